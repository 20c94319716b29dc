/*
 * Carries one teacher record: subject, grade, area, level, score, tag, alias, avatar and chat
 * fields as plain properties. Every getter returns its field unchanged and every setter overwrites
 * it, with no validation and no derived values. Grade and subject are each held twice, as an id
 * and as a display name in the matching Format field. Each of the two is set on its own, so
 * nothing keeps them in step.
 */
package com.bu54.net.vo;

import java.io.Serializable;

public class FamousTeacherSVO implements Serializable {
	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable after recompiling,
	 * as long as field changes stay compatible. Changing this value breaks reading them.
	 */
	private static final long serialVersionUID = -5095934138178937185L;

	private String area_id;// 区域 Id
	/**
	 * Counts and ids use Integer rather than int, so an unset value reads as null instead of 0. A
	 * caller that unboxes one must check for null first.
	 */
	private Integer ask_num;// 提问数
	private Integer askedNum;
	private String avatar;// 头像
	private String avatar_new;// 头像 new
	/**
	 * avg_score is a String, so any numeric comparison or formatting needs the caller to parse it.
	 */
	private String avg_score;
	private String chatUsername;

	private String famous_tag;
	private String gender;
	private String grade; // 年级 Id
	private String gradeFormat; // 年级名字
	private Integer id;
	private String levelFormat; // 级别
	private String subject; // 科目 id
	private String subjectFormat; // 科目名字
	private String teacher_alias; // 教师别名
	/**
	 * teacher_id is separate from id; this class never links one to the other or copies between
	 * them.
	 */
	private Integer teacher_id;
	private String tech_range_id; // 方向 Id
	
	public String getArea_id() {
		return area_id;
	}
	public Integer getAsk_num() {
		return ask_num;
	}
	public Integer getAskedNum() {
		return askedNum;
	}
	public String getAvatar() {
		return avatar;
	}
	public String getAvatar_new() {
		return avatar_new;
	}
	public String getAvg_score() {
		return avg_score;
	}
	public String getChatUsername() {
		return chatUsername;
	}
	public String getFamous_tag() {
		return famous_tag;
	}
	public String getGender() {
		return gender;
	}
	public String getGrade() {
		return grade;
	}
	public String getGradeFormat() {
		return gradeFormat;
	}
	public Integer getId() {
		return id;
	}
	public String getLevelFormat() {
		return levelFormat;
	}
	public String getSubject() {
		return subject;
	}
	public String getSubjectFormat() {
		return subjectFormat;
	}
	public String getTeacher_alias() {
		return teacher_alias;
	}
	public Integer getTeacher_id() {
		return teacher_id;
	}
	public String getTech_range_id() {
		return tech_range_id;
	}
	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}
	public void setAsk_num(Integer ask_num) {
		this.ask_num = ask_num;
	}
	public void setAskedNum(Integer askedNum) {
		this.askedNum = askedNum;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setAvatar_new(String avatar_new) {
		this.avatar_new = avatar_new;
	}
	public void setAvg_score(String avg_score) {
		this.avg_score = avg_score;
	}
	public void setChatUsername(String chatUsername) {
		this.chatUsername = chatUsername;
	}
	public void setFamous_tag(String famous_tag) {
		this.famous_tag = famous_tag;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public void setGrade(String grade) {
		this.grade = grade;
	}
	public void setGradeFormat(String gradeFormat) {
		this.gradeFormat = gradeFormat;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public void setLevelFormat(String levelFormat) {
		this.levelFormat = levelFormat;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public void setSubjectFormat(String subjectFormat) {
		this.subjectFormat = subjectFormat;
	}
	public void setTeacher_alias(String teacher_alias) {
		this.teacher_alias = teacher_alias;
	}
	public void setTeacher_id(Integer teacher_id) {
		this.teacher_id = teacher_id;
	}
	public void setTech_range_id(String tech_range_id) {
		this.tech_range_id = tech_range_id;
	}
	
	
	
	
	
}
