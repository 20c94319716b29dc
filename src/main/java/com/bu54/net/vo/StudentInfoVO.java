/*
 * Serializable holder for one student's account, profile, avatar upload, location, session and
 * chat details. Every field is a string except the nested StudentDetail, and each has a matching
 * getter and setter that store or return the value unchanged. Nothing checks formats, so callers
 * must parse dates, codes and identifiers themselves.
 */
package com.bu54.net.vo;

import java.io.Serializable;

public class StudentInfoVO implements Serializable {

    /**
     * Fixed so that adding or removing fields stays stream-compatible under Java serialization;
     * changing this number makes earlier serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -5651028486934536652L;

    private String nickname;
    private String pri_mobile;// 手机号
    private String avatar;// 图像
    private String gender;
    /**
     * Kept apart from avatar, so both can hold different values and neither setter updates the
     * other.
     */
    private String absolute_avatar;//当前应该初始化的头像
    /**
     * This field and the three after it describe one uploaded avatar file and are set one by one,
     * so nothing keeps them consistent with each other.
     */
    private String buketname;//7牛存放头像的空间名
    private String c_name;//头像文件名称
    private String file_sign;//头像的领牌
    private String url;//头像的路径
    private String id_card_no;
    /**
     * Free-form string; no set of allowed values is enforced here.
     */
    private String status;
    private String role;
    private String user_id;// 用户代号
    private String area_id;// 区域代号
    private String city_id;// 城市代号
    private String province_id;// 省份代号
    private String user_account;
    /**
     * Held as given; no hashing or masking happens in this class, and getPwd returns the stored
     * text.
     */
    private String pwd;
    /**
     * Java serialization writes this nested object too, so when it is non-null, StudentDetail must
     * itself be Serializable or writing fails with NotSerializableException.
     */
    private StudentDetail studentDetail;// 学员信息
    private String remark;
    /**
     * A string code, so compare with equals("1") and not as a number.
     */
    private String headStatus;//用户头像的状态1：审核中
    /**
     * Stored as text in the stated pattern and never parsed here, so a wrong format only fails
     * where a caller parses it.
     */
    private String birthdate;//yyyy-MM-dd
    /**
     * Kept in memory and written out with the rest of the object when it is serialized.
     */
    private String token;//APP端token保存

    private String chatUsername;//环信注册的用户名
    private String chatPassword;//环信注册的密码

    /**
     * Passed through unchanged like the chat credentials above.
     */
    private String tls_sign;//腾讯云TLS签名

    public String getAbsolute_avatar() {
        return absolute_avatar;
    }

    public String getArea_id() {
        return area_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public String getBuketname() {
        return buketname;
    }

    public String getC_name() {
        return c_name;
    }

    public String getChatPassword() {
        return chatPassword;
    }

    public String getChatUsername() {
        return chatUsername;
    }

    public String getCity_id() {
        return city_id;
    }

    public String getFile_sign() {
        return file_sign;
    }

    public String getGender() {
        return gender;
    }

    public String getHeadStatus() {
        return headStatus;
    }

    public String getId_card_no() {
        return id_card_no;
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

    public String getRemark() {
        return remark;
    }

    public String getRole() {
        return role;
    }

    public String getStatus() {
        return status;
    }

    public StudentDetail getStudentDetail() {
        return studentDetail;
    }

    public String getTls_sign() {
        return tls_sign;
    }

    public String getToken() {
        return token;
    }

    public String getUrl() {
        return url;
    }

    public String getUser_account() {
        return user_account;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setAbsolute_avatar(String absolute_avatar) {
        this.absolute_avatar = absolute_avatar;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public void setBuketname(String buketname) {
        this.buketname = buketname;
    }

    public void setC_name(String c_name) {
        this.c_name = c_name;
    }

    public void setChatPassword(String chatPassword) {
        this.chatPassword = chatPassword;
    }

    public void setChatUsername(String chatUsername) {
        this.chatUsername = chatUsername;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public void setFile_sign(String file_sign) {
        this.file_sign = file_sign;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setHeadStatus(String headStatus) {
        this.headStatus = headStatus;
    }

    public void setId_card_no(String id_card_no) {
        this.id_card_no = id_card_no;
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

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStudentDetail(StudentDetail studentDetail) {
        this.studentDetail = studentDetail;
    }

    public void setTls_sign(String tls_sign) {
        this.tls_sign = tls_sign;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUser_account(String user_account) {
        this.user_account = user_account;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
