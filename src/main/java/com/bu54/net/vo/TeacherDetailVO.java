/*
 * Holds a teacher's account and profile values as flat strings with plain getters and setters,
 * plus a toString that prints part of them. Every field, including the ids and birthdate, is a
 * String, so no parsing or validation happens here, and an optional CmsTeacherSimpleVO is carried
 * in vo.
 */
package com.bu54.net.vo;

import java.io.Serializable;

public class TeacherDetailVO implements Serializable {
   
	/**
	 * Explicit, so Java serialization keeps matching this class across compatible member changes.
	 */
	private static final long serialVersionUID = -3455637758888664641L;

	/**
	 * Built by string concatenation, so a null field prints as null instead of throwing, and vo
	 * adds its own toString output, or null, right after the city_id value. avatar_new, birthdate,
	 * pwd, isqq, isweibo, isweixin, service_name and famous_tag are not included.
	 */
	@Override
	public String toString() {
		return "TeacherDetailVO [user_id=" + user_id + ", ad_content=" + ad_content + ", tech_range_id="
				+ tech_range_id + ", gender=" + gender + ", user_account=" + user_account + ", pri_mobile=" + pri_mobile
				+ ", nickname=" + nickname + ", c_name=" + c_name + ", avatar=" + avatar + ", area_id=" + area_id
				+ ", service_type=" + service_type + ", province_id=" + province_id + ", city_id=" + city_id + vo + "]";
	}
	public String getAd_content() {
		return ad_content;
	}
	public String getArea_id() {
		return area_id;
	}
	public String getAvatar() {
		return avatar;
	}
	public String getAvatar_new() {
		return avatar_new;
	}
	public String getBirthdate() {
		return birthdate;
	}
	public String getC_name() {
		return c_name;
	}
	public String getCity_id() {
		return city_id;
	}
	public String getFamous_tag() {
		return famous_tag;
	}
	public String getGender() {
		return gender;
	}
	public String getIsqq() {
		return isqq;
	}
	public String getIsweibo() {
		return isweibo;
	}
	public String getIsweixin() {
		return isweixin;
	}
	public String getNickname() {
		return nickname;
	}
	public String getPri_mobile() {
		return pri_mobile;
	}
	public String getProvince_id() {
		return province_id;
	}
	public String getPwd() {
		return pwd;
	}
	public String getService_name() {
		return service_name;
	}
	public String getService_type() {
		return service_type;
	}
	public String getStatus() {
		return status;
	}
	
	public String getTech_range_id() {
		return tech_range_id;
	}
	public String getUser_account() {
		return user_account;
	}
	public String getUser_id() {
		return user_id;
	}
	public CmsTeacherSimpleVO getVo() {
		return vo;
	}
	public void setAd_content(String ad_content) {
		this.ad_content = ad_content;
	}
	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setAvatar_new(String avatar_new) {
		this.avatar_new = avatar_new;
	}
	public void setBirthdate(String birthdate) {
		this.birthdate = birthdate;
	}
	public void setC_name(String c_name) {
		this.c_name = c_name;
	}
	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}
	public void setFamous_tag(String famous_tag) {
		this.famous_tag = famous_tag;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public void setIsqq(String isqq) {
		this.isqq = isqq;
	}
	public void setIsweibo(String isweibo) {
		this.isweibo = isweibo;
	}
	public void setIsweixin(String isweixin) {
		this.isweixin = isweixin;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setPri_mobile(String pri_mobile) {
		this.pri_mobile = pri_mobile;
	}
	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	public void setService_name(String service_name) {
		this.service_name = service_name;
	}
	public void setService_type(String service_type) {
		this.service_type = service_type;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
	public void setTech_range_id(String tech_range_id) {
		this.tech_range_id = tech_range_id;
	}
	public void setUser_account(String user_account) {
		this.user_account = user_account;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public void setVo(CmsTeacherSimpleVO vo) {
		this.vo = vo;
	}

	/**
	 * Public fields here can be read and written directly as well as through the accessors; the
	 * accessors add no checks, so both routes behave the same.
	 */
	public String user_id;
	
	public String ad_content;
	
	public String tech_range_id;
	
	public String gender;
	
	public String user_account;
	
	public String pri_mobile;
	
	public String nickname;
	
	public String c_name;
	
	public String avatar;
	
	private String avatar_new;
	
	private String area_id;
	
	public String status;
	public String service_type;
	
	/**
	 * Kept as text, unlike the Date in TeacherDetail, so its format is whatever the caller
	 * supplies.
	 */
	public String birthdate;
	
	public String pwd;
	
	private String province_id;
	
	private String city_id;
	
	private String isqq;
	
	private String isweibo;
	
	private String isweixin;
	
	//服务名称
	private String service_name;
	
	private String famous_tag;
	
	/**
	 * Null until setVo is called; getVo returns the stored reference itself.
	 */
	private CmsTeacherSimpleVO vo;
}
