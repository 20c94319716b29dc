/*
 * Serializable bean for one consultation record: record and answer ids, type and text, the
 * consultant's name, sex, age, birthday and nickname, area, city and country codes, teacher
 * profile fields, status, reject reason, count, reply flag and a changing-time text, plus page and
 * pageSize for paging. Most values are Strings taken and returned as given, with no parsing or
 * checks. page and pageSize are Integer wrappers, so null means unset.
 */
package com.bu54.net.vo;

import java.io.Serializable;

public class OnlineVO  implements Serializable{

	/**
	 * Fixed value, so changing it stops streams written earlier from deserializing into this
	 * class.
	 */
	private static final long serialVersionUID = 5599852639602190850L;
	private String recordId;
	private String answerId;
	/**
	 * Nothing checks that page or pageSize is positive or bounded, and unboxing a null one into an
	 * int throws NullPointerException.
	 */
	private Integer page;
	private Integer pageSize;
	private String answerType;
	private String answerDesc;
	/**
	 * applyTime, changeTime and childBirthday are text with no enforced format, so any date
	 * handling happens outside this class.
	 */
	private String applyTime;
	private String consultName;
	private String areaCode;
	private String consultSex;
	/**
	 * recordStatus is a free String, and no set of allowed values is kept here.
	 */
	private String recordStatus;
	private String childBirthday;
	/**
	 * consultAge is stored on its own and not derived from childBirthday, so the two can disagree.
	 */
	private String consultAge;
	private String areaName;
	private String teacherId;
	private String consultId;
	private String goodName;
	private String changeTime;
	private String teacherNickName;
	private String headUrl;
	
	private String cityCode;
	private String countryCode;
	private String teacherSchoolName;
	private String teacherHeadUrl;
	private String teacherFamousTag;
	/**
	 * changeAging is only stored, not computed from changeTime.
	 */
	private String changeAging;
	private String consultNickName;
	private String rejectReason;
	/**
	 * recordCount is text, so it must be parsed before any arithmetic, and it is not tied to any
	 * list size here.
	 */
	private String recordCount;
	/**
	 * isReply is a String flag, so callers compare text rather than a boolean.
	 */
	private String isReply;
	/**
	 * gender is public, so it can be written directly, bypassing setGender. It is a separate field
	 * from consultSex, and each is set on its own.
	 */
	public String gender;
	

	public String getAnswerDesc() {
		return answerDesc;
	}



	public String getAnswerId() {
		return answerId;
	}



	public String getAnswerType() {
		return answerType;
	}

	public String getApplyTime() {
		return applyTime;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public String getAreaName() {
		return areaName;
	}

	public String getChangeAging() {
		return changeAging;
	}

	public String getChangeTime() {
		return changeTime;
	}

	public String getChildBirthday() {
		return childBirthday;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getConsultAge() {
		return consultAge;
	}


	public String getConsultId() {
		return consultId;
	}

	public String getConsultName() {
		return consultName;
	}

	public String getConsultNickName() {
		return consultNickName;
	}

	public String getConsultSex() {
		return consultSex;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getGender() {
		return gender;
	}

	public String getGoodName() {
		return goodName;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public String getIsReply() {
		return isReply;
	}
	public Integer getPage() {
		return page;
	}
	public Integer getPageSize() {
		return pageSize;
	}
	public String getRecordCount() {
		return recordCount;
	}
	public String getRecordId() {
		return recordId;
	}

	public String getRecordStatus() {
		return recordStatus;
	}

	public String getRejectReason() {
		return rejectReason;
	}
	public String getTeacherFamousTag() {
		return teacherFamousTag;
	}
	public String getTeacherHeadUrl() {
		return teacherHeadUrl;
	}


	public String getTeacherId() {
		return teacherId;
	}
	
	public String getTeacherNickName() {
		return teacherNickName;
	}
	public String getTeacherSchoolName() {
		return teacherSchoolName;
	}
	public void setAnswerDesc(String answerDesc) {
		this.answerDesc = answerDesc;
	}

	public void setAnswerId(String answerId) {
		this.answerId = answerId;
	}

	public void setAnswerType(String answerType) {
		this.answerType = answerType;
	}
	public void setApplyTime(String applyTime) {
		this.applyTime = applyTime;
	}
	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public void setChangeAging(String changeAging) {
		this.changeAging = changeAging;
	}
	public void setChangeTime(String changeTime) {
		this.changeTime = changeTime;
	}
	public void setChildBirthday(String childBirthday) {
		this.childBirthday = childBirthday;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	public void setConsultAge(String consultAge) {
		this.consultAge = consultAge;
	}
	public void setConsultId(String consultId) {
		this.consultId = consultId;
	}
	public void setConsultName(String consultName) {
		this.consultName = consultName;
	}
	public void setConsultNickName(String consultNickName) {
		this.consultNickName = consultNickName;
	}
	public void setConsultSex(String consultSex) {
		this.consultSex = consultSex;
	}
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	/**
	 * The parameter goodDesc is stored unchanged into goodName, the same field getGoodName
	 * returns.
	 */
	public void setGoodName(String goodDesc) {
		this.goodName = goodDesc;
	}
	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}
	public void setIsReply(String isReply) {
		this.isReply = isReply;
	}

	public void setPage(Integer page) {
		this.page = page;
	}


	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}


	public void setRecordCount(String recordCount) {
		this.recordCount = recordCount;
	}
	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}
	public void setRecordStatus(String recordStatus) {
		this.recordStatus = recordStatus;
	}
	public void setRejectReason(String rejectReason) {
		this.rejectReason = rejectReason;
	}
	public void setTeacherFamousTag(String teacherFamousTag) {
		this.teacherFamousTag = teacherFamousTag;
	}
	public void setTeacherHeadUrl(String teacherHeadUrl) {
		this.teacherHeadUrl = teacherHeadUrl;
	}
	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}
	public void setTeacherNickName(String teacherNickName) {
		this.teacherNickName = teacherNickName;
	}

	public void setTeacherSchoolName(String teacherSchoolName) {
		this.teacherSchoolName = teacherSchoolName;
	}
	
	@Override
	public String toString() {
		// Prints only recordId through areaName. Teacher fields, codes, counts, reply flag, gender
		// and the rest are left out, so log output of this object will not show them, and unset
		// fields print as "null".
		return "OnlineVO [recordId=" + recordId + ", answerId=" + answerId +
				", page=" + page + ", pageSize=" + pageSize + 
				", answerType=" + answerType + ", answerDesc=" + answerDesc + ", applyTime=" + applyTime +
				", consultName=" + consultName + ", areaCode=" + areaCode + ", consultSex=" + consultSex + ", recordStatus=" + recordStatus +
				", childBirthday=" + childBirthday + ", consultAge=" + consultAge + ", areaName=" + areaName + "]";
	}

}
