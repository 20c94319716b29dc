/*
 * Carries a teacher profile together with user account details, display and status flags, and a
 * list of related goods records, as one mutable transfer object. It repeats every field of the
 * plain profile bean and adds many more, but nothing here copies between the two, so callers fill
 * each field themselves. Fields are a mix of public and private; public ones can be written
 * directly without the setter, and no accessor validates, converts or derives anything. Every
 * value except two defaults is null until set, and most numbers, flags and dates other than
 * update_dt and birthdate are carried as strings.
 */
package com.bu54.net.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class TeacherProfileVO implements Serializable {

	/**
	 * Fixed so that adding or removing fields does not by itself make previously serialized
	 * objects unreadable; change it only when old serialized forms must be rejected.
	 */
	private static final long serialVersionUID = -3455637758888664641L;

	/**
	 * Stored by reference, with no copy. When it is non-null, Java serialization of this object
	 * also writes it, which requires CmsTeacherSimpleVO to be serializable.
	 */
	private CmsTeacherSimpleVO csv;
	/**
	 * Because id and most other fields are public, direct assignment and the setter are
	 * interchangeable. Any work later added to a setter will not run for code that writes the
	 * field directly.
	 */
	public String id;
	public String user_id;
	public String user_account;
	public String cert_no;
	public String tech_range_id;
	public String level;
	public String subject;
	public String coach_type;
	public String charge_rate;
	public String contact_tel;
	public String email;
	public String lecture_price;// 课程单价
	public String display_addr;
	public String lecture_addr;
	public String latitude;
	public String longitude;
	public String exterior_score;
	public String service_score;
	public String avg_score;
	public String self_assessment;
	public String teacher_alias;
	public String student_count;
	public String status;
	public String update_user_id;
	public Date update_dt;

	/**
	 * Fields from nickname through id_card_no hold account and identity values alongside the
	 * profile data. birthdate is a Date that is stored and returned by reference; the others are
	 * strings.
	 */
	public String nickname;
	public String role;
	public String pwd;
	/**
	 * avatar and avatar_new are separate fields, and nothing here falls back from one to the other
	 * when one of them is null.
	 */
	public String avatar;
	public String pri_mobile;
	public String gender;
	public Date birthdate;
	public String id_type;
	public String id_card_no;
	/**
	 * c_name and the later public cname field are two separate values with separate accessors,
	 * getC_name and getCname. Setting one leaves the other unchanged, so readers must use the
	 * field their writer filled.
	 */
	public String c_name;
	public String lecture_score;
	private String satisfaction;
	public String dateTime;
	/**
	 * geo_hash is stored exactly as given. Nothing here computes it from latitude and longitude,
	 * so updating the coordinates leaves it stale unless it is also set.
	 */
	public String geo_hash;
	private String major_name;//专业名称
	public String msg;
	public String msgType;
	private String page_view;
	public String ad_weight;
	public String ad_content;
	public String grade;
	private String follower;
	/**
	 * Defaults to "0" rather than null, so a profile whose comment count was never set reports
	 * zero through getComments.
	 */
	private String comments = "0";
	public String in_school;
	public String educationcertpicpath;
	public String titlecertpicpath;
	public String idpicpath;
	/**
	 * Defaults to "1". Apart from comments, this is the only field with a non-null default, so
	 * callers that never call setHot still read "1".
	 */
	private String hot = "1";
	/**
	 * newLevel and newLevelTitleName are stored separately from level and title_name, and no
	 * accessor maps between the two pairs.
	 */
	private String newLevel;
	public String protection;
	/**
	 * famous_tag and famousTag are distinct fields with accessors getFamous_tag and getFamousTag.
	 * Nothing keeps them equal, so a value written through one pair is not visible through the
	 * other.
	 */
	public String famous_tag;
	private  String famousTag;//是否名师
	private String newLevelTitleName;
	
	
	
	public String pushchannelid;//绑定设备
	public String pushuserid;//绑定设备
	public String pushtag;
	public String avatar_new;//头像图片地址
	/**
	 * useraccount is separate from user_account near the top, with getters getUseraccount and
	 * getUser_account, and the two can hold different values.
	 */
	public String useraccount;
	public String tag;

	public String is_sign;
	/**
	 * area_id is public and area_name is private, but both are plain stored strings; setting
	 * area_id does not look up or clear area_name.
	 */
	public String area_id;
	private String area_name;
	public String teachercertpicpath;
	/**
	 * Accessors are not grouped with their fields. Several fields, such as title_name,
	 * province_name, teacher_type and Invite_code, are declared after the methods that use them,
	 * which Java permits for instance fields.
	 */
	public String getDateTime() {
		return dateTime;
	}

	public String getTag() {
		return tag;
	}
	
	public String getNewLevel() {
		return newLevel;
	}
	
	public String getNewLevelTitleName() {
		return newLevelTitleName;
	}
	
	public void setNewLevel(String newLevel) {
		this.newLevel = newLevel;
	}
	
	public void setNewLevelTitleName(String newLevelTitleName) {
		this.newLevelTitleName = newLevelTitleName;
	}
	
	public String getFamousTag() {
		return famousTag;
	}
	
	public void setFamousTag(String famousTag) {
		this.famousTag = famousTag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
	
	public String getEducationcertpicpath() {
		return educationcertpicpath;
	}

	public void setEducationcertpicpath(String educationcertpicpath) {
		this.educationcertpicpath = educationcertpicpath;
	}

	public String getTitlecertpicpath() {
		return titlecertpicpath;
	}

	public void setTitlecertpicpath(String titlecertpicpath) {
		this.titlecertpicpath = titlecertpicpath;
	}

	public String getIdpicpath() {
		return idpicpath;
	}

	public void setIdpicpath(String idpicpath) {
		this.idpicpath = idpicpath;
	}

	public void setCsv(CmsTeacherSimpleVO csv) {
		this.csv = csv;
	}

	public String getHot() {
		return hot;
	}
	
	public void setHot(String hot) {
		this.hot = hot;
	}

	public void setProtection(String protection) {
		this.protection = protection;
	}
	
	public String getProtection() {
		return protection;
	}
	
	public String getFamous_tag() {
		return famous_tag;
	}

	public void setFamous_tag(String famous_tag) {
		this.famous_tag = famous_tag;
	}
	
	public String getAd_content() {
		return ad_content;
	}

	public void setAd_content(String ad_content) {
		this.ad_content = ad_content;
	}

	public String getAd_weight() {
		return ad_weight;
	}
	
	public String getComments() {
		return comments;
	}
	
	public String getGrade() {
		return grade;
	}
	
	public String getTitle_name() {
		return title_name;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	
	public void setGrade(String grade) {
		this.grade = grade;
	}
	
	public void setTitle_name(String title_name) {
		this.title_name = title_name;
	}
	private String title_name;
	/**
	 * gradeGroupSubject is declared further down, next to teacher_type. This setter and its getter
	 * only store and return it, independently of grade and subject.
	 */
	public void setGradeGroupSubject(String gradeGroupSubject) {
		this.gradeGroupSubject=gradeGroupSubject;
	}
	public String getGradeGroupSubject() {
		return gradeGroupSubject;
	}
	public void setAd_weight(String ad_weight) {
		this.ad_weight = ad_weight;
	}

	public String getPage_view() {
		return page_view;
	}

	public void setPage_view(String page_view) {
		this.page_view = page_view;
	}

	public String getAvg_score() {
		return avg_score;
	}

	public void setAvg_score(String avg_score) {
		this.avg_score = avg_score;
	}

	public String getCert_no() {
		return cert_no;
	}

	public void setCert_no(String cert_no) {
		this.cert_no = cert_no;
	}

	public String getCharge_rate() {
		return charge_rate;
	}

	public void setCharge_rate(String charge_rate) {
		this.charge_rate = charge_rate;
	}

	public String getCoach_type() {
		return coach_type;
	}

	public void setCoach_type(String coach_type) {
		this.coach_type = coach_type;
	}

	public String getContact_tel() {
		return contact_tel;
	}

	public void setContact_tel(String contact_tel) {
		this.contact_tel = contact_tel;
	}

	public String getDisplay_addr() {
		return display_addr;
	}

	public void setDisplay_addr(String display_addr) {
		this.display_addr = display_addr;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getExterior_score() {
		return exterior_score;
	}

	public void setExterior_score(String exterior_score) {
		this.exterior_score = exterior_score;
	}

	public String getGeo_hash() {
		return geo_hash;
	}

	public void setGeo_hash(String geo_hash) {
		this.geo_hash = geo_hash;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLecture_addr() {
		return lecture_addr;
	}

	public void setLecture_addr(String lecture_addr) {
		this.lecture_addr = lecture_addr;
	}

	public String getLecture_price() {
		return lecture_price;
	}

	public void setLecture_price(String lecture_price) {
		this.lecture_price = lecture_price;
	}

	public String getLecture_score() {
		return lecture_score;
	}

	public void setLecture_score(String lecture_score) {
		this.lecture_score = lecture_score;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getSelf_assessment() {
		return self_assessment;
	}

	public void setSelf_assessment(String self_assessment) {
		this.self_assessment = self_assessment;
	}

	public String getService_score() {
		return service_score;
	}

	public void setService_score(String service_score) {
		this.service_score = service_score;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStudent_count() {
		return student_count;
	}

	public void setStudent_count(String student_count) {
		this.student_count = student_count;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getTeacher_alias() {
		return teacher_alias;
	}

	public void setTeacher_alias(String teacher_alias) {
		this.teacher_alias = teacher_alias;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getTech_range_id() {
		return tech_range_id;
	}

	public void setTech_range_id(String tech_range_id) {
		this.tech_range_id = tech_range_id;
	}

	/**
	 * Returns the stored Date object itself, not a copy, so mutating it changes this object's
	 * update_dt; setUpdate_dt keeps the caller's instance in the same way.
	 */
	public Date getUpdate_dt() {
		return update_dt;
	}

	public void setUpdate_dt(Date update_dt) {
		this.update_dt = update_dt;
	}

	public String getUpdate_user_id() {
		return update_user_id;
	}

	public void setUpdate_user_id(String update_user_id) {
		this.update_user_id = update_user_id;
	}


	public String getSatisfaction() {
		return satisfaction;
	}

	public void setSatisfaction(String satisfaction) {
		this.satisfaction = satisfaction;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getPri_mobile() {
		return pri_mobile;
	}

	public void setPri_mobile(String pri_mobile) {
		this.pri_mobile = pri_mobile;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public Date getBirthdate() {
		return birthdate;
	}

	public void setBirthdate(Date birthdate) {
		this.birthdate = birthdate;
	}

	public String getId_type() {
		return id_type;
	}

	public void setId_type(String id_type) {
		this.id_type = id_type;
	}

	public String getId_card_no() {
		return id_card_no;
	}

	public void setId_card_no(String id_card_no) {
		this.id_card_no = id_card_no;
	}

	public String getUser_account() {
		return user_account;
	}

	public void setUser_account(String user_account) {
		this.user_account = user_account;
	}

	public String getC_name() {
		return c_name;
	}

	public void setC_name(String c_name) {
		this.c_name = c_name;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getIn_school() {
		return in_school;
	}

	public void setIn_school(String in_school) {
		this.in_school = in_school;
	}

	public String getMajor_name() {
		return major_name;
	}

	public void setMajor_name(String major_name) {
		this.major_name = major_name;
	}

	public String getProvince_name() {
		return province_name;
	}

	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}

	private String province_name;
	
	
	
	public String getFollower() {
		return follower;
	}

	public void setFollower(String follower) {
		this.follower = follower;
	}

	public String getTeacher_type() {
		return teacher_type;
	}

	public void setTeacher_type(String teacher_type) {
		this.teacher_type = teacher_type;
	}

	private String teacher_type;
	private String gradeGroupSubject;
	
	
	public String getIs_myblack() {
		return is_myblack;
	}

	public void setIs_myblack(String is_myblack) {
		this.is_myblack = is_myblack;
	}

	public String getIs_blackme() {
		return is_blackme;
	}

	public void setIs_blackme(String is_blackme) {
		this.is_blackme = is_blackme;
	}

	/**
	 * is_myblack, is_blackme and is_follow are plain strings, and no fixed set of values is
	 * enforced here. Being private, each is read and written from outside only through its own
	 * accessor pair.
	 */
	private String is_myblack;
	private String is_blackme;
	private String is_follow;

	public String getIs_follow() {
		return is_follow;
	}

	public void setIs_follow(String is_follow) {
		this.is_follow = is_follow;
	}

	public String getMyfollow() {
		return myfollow;
	}

	public void setMyfollow(String myfollow) {
		this.myfollow = myfollow;
	}

	private String myfollow;
	/**
	 * good_list is public, but its accessors are named getList and setList, so JavaBeans
	 * introspection reports the property as list, not good_list. The setter stores the caller's
	 * list itself, so later changes to that list show up here.
	 */
	public List<TeacherGoodVO> good_list;

	public List<TeacherGoodVO> getList() {
		return good_list;
	}

	public void setList(List<TeacherGoodVO> good_list) {
		this.good_list = good_list;
	}

	public String getIs_sign() {
		return is_sign;
	}

	public void setIs_sign(String is_sign) {
		this.is_sign = is_sign;
	}

	public String getService_type() {
		return service_type;
	}

	public void setService_type(String service_type) {
		this.service_type = service_type;
	}

	private String service_type;

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getArea_name() {
		return area_name;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}

	public String getTeachercertpicpath() {
		return teachercertpicpath;
	}

	public void setTeachercertpicpath(String teachercertpicpath) {
		this.teachercertpicpath = teachercertpicpath;
	}

	public String getPushchannelid() {
		return pushchannelid;
	}

	public void setPushchannelid(String pushchannelid) {
		this.pushchannelid = pushchannelid;
	}

	public String getPushuserid() {
		return pushuserid;
	}

	public void setPushuserid(String pushuserid) {
		this.pushuserid = pushuserid;
	}
	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}
	public String getUseraccount() {
		return useraccount;
	}

	public void setUseraccount(String useraccount) {
		this.useraccount = useraccount;
	}

	public String cname;

	public CmsTeacherSimpleVO getCsv() {
		return csv;
	}

	public String getPushtag() {
		return pushtag;
	}

	public void setPushtag(String pushtag) {
		this.pushtag = pushtag;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getInvite_code() {
		return Invite_code;
	}

	/**
	 * The parameter is named invite_code and the field Invite_code; the names differ only in case,
	 * so the assignment needs no this prefix and still targets the field.
	 */
	public void setInvite_code(String invite_code) {
		Invite_code = invite_code;
	}

	/**
	 * Declared public after its accessors, so a direct write to this field and a call to
	 * setInvite_code have the same effect.
	 */
	public String Invite_code;

	public String getAvatar_new() {
		return avatar_new;
	}

	public void setAvatar_new(String avatar_new) {
		this.avatar_new = avatar_new;
	}
	
	/**
	 * Held as a string rather than a boolean, so its getter is getIsConsultExpert and not
	 * isConsultExpert, and callers compare the text themselves.
	 */
	private String isConsultExpert;

	public String getIsConsultExpert() {
		return isConsultExpert;
	}

	public void setIsConsultExpert(String isConsultExpert) {
		this.isConsultExpert = isConsultExpert;
	}
	
	private  String schoolName;

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}
	
	/**
	 * The amount is kept as a string and nothing here parses it, so callers must convert it and
	 * check for null before doing arithmetic.
	 */
	private String xuedou_amount;
	/*
	 * 获取学豆余额
	 */
	public String getXuedou_amount() {
		return xuedou_amount;
	}

	public void setXuedou_amount(String xuedou_amount) {
		this.xuedou_amount = xuedou_amount;
	}
}
