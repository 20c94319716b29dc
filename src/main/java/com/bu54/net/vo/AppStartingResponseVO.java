/*
 * Serializable bundle of lookup tables delivered at app start: areas, grades, tags, categories,
 * levels, payment methods, live gifts, teaching models and a dictionary list, plus a URL, a
 * teacher fee range and the underCon flag. Every field has a plain getter and setter and no
 * default, so a table the source omits reads as null rather than as an empty list. It also
 * declares five public Integer constants with fixed codes between 1017 and 1022.
 */
package com.bu54.net.vo;

import java.io.Serializable;
import java.util.List;

public class AppStartingResponseVO implements Serializable {

	/**
	 * These constants are boxed Integers above the small-value cache, so comparing two of them
	 * with == may compare references; equals or intValue gives a numeric comparison.
	 */
	public static final Integer PRESENT_SWITCH_P_CODE = 1017;

	/**
	 * 广场的停留时长
	 */
	public static final Integer SQUARE_STOP_TIME = 1018;

	/**
	 * The codes are not in field order: 1019 here, then 1022 for teachers before 1021 for
	 * students.
	 */
	public static final Integer XUEDOU_SWITCH_PCODE = 1019;
	/**
	 * 老师最少提现参数
	 */
	public static final Integer TEACH_MIN_TX = 1022;
	/**
	 * 用户最少提现参数
	 */
	public static final Integer STU_MIN_TX = 1021;
	/**
	 * 老师分组列表初始化
	 */
	private List<GradeVO> initialization_Grade;
	/**
	 * 地区信息集合
	 */
	private List<AreaResponse> list_area;
	
	/**
	 *  证件类型表
	 */
	private List<CertTypeVO> list_certtype;
	/**
	 * 名师标签表
	 */
	private List<FamousTeacherTagSVO> list_famousteachertag;
	
	/**
	 * 擅长分类一级目录
	 */
	private List<GoodVO> list_good_all_channel;
	
	/**
	 * 擅长分类
	 */
	private List<GoodVO> list_goodat;
	
	/**
	 * 学生年级目录
	 */
	private List<GradeVO> list_grade;
	
	/**
	 * 字典表
	 */
	private List<ItemVO> list_itemVo;
	
	/**
	 * 等级
	 */
	private List<LevelListResponse> list_level;
	
	/**
	 * List of PayMethodVO entries, null until set like every other table here.
	 */
	private List<PayMethodVO> list_pay;
	/**
	 * 直播间礼物集合
	 */
	private List<LivePresentVO> list_present;
	
	/**
	 * 栏目分类
	 */
	private List<SubjectTypeVO> list_subjecttype;
	
	/**
	 * 老师标签
	 */
	private List<TeacherTagVO> list_teachertag;
	
	private List<TeachModelListResponse> list_teachmodel;

	private String otoUrl;
	
	/**
	 * Unlike the tables, this is a single object, so a missing fee range is one null, not an empty
	 * list.
	 */
	private TeacherFeeRangeVO teacherfeerange;// 老师提现信息
	
	/**
	 * 是否是线上课程（学豆支付）0：不是，1：是
	 */
	private String underCon;

	/**
	 * Returns the stored list itself, so changes made through it show up in this object.
	 */
	public List<GradeVO> getInitialization_Grade() {
		return initialization_Grade;
	}

	public List<AreaResponse> getList_area() {
		return list_area;
	}

	public List<CertTypeVO> getList_certtype() {
		return list_certtype;
	}

	public List<FamousTeacherTagSVO> getList_famousteachertag() {
		return list_famousteachertag;
	}

	public List<GoodVO> getList_good_all_channel() {
		return list_good_all_channel;
	}

	public List<GoodVO> getList_goodat() {
		return list_goodat;
	}

	public List<GradeVO> getList_grade() {
		return list_grade;
	}

	public List<ItemVO> getList_itemVo() {
		return list_itemVo;
	}

	public List<LevelListResponse> getList_level() {
		return list_level;
	}

	public List<PayMethodVO> getList_pay() {
		return list_pay;
	}

	public List<LivePresentVO> getList_present() {
		return list_present;
	}

	public List<SubjectTypeVO> getList_subjecttype() {
		return list_subjecttype;
	}

	public List<TeacherTagVO> getList_teachertag() {
		return list_teachertag;
	}

	public List<TeachModelListResponse> getList_teachmodel() {
		return list_teachmodel;
	}

	public String getOtoUrl() {
		return otoUrl;
	}

	public TeacherFeeRangeVO getTeacherfeerange() {
		return teacherfeerange;
	}

	/**
	 * Returns text, "0" or "1" per the field comment, or null if the field was never set, so
	 * callers must compare strings rather than test a boolean.
	 */
	public String getUnderCon() {
		return underCon;
	}

	/**
	 * Stores the caller's list reference as is, with no copy and no null check.
	 */
	public void setInitialization_Grade(List<GradeVO> initialization_Grade) {
		this.initialization_Grade = initialization_Grade;
	}

	public void setList_area(List<AreaResponse> list_area) {
		this.list_area = list_area;
	}

	public void setList_certtype(List<CertTypeVO> list_certtype) {
		this.list_certtype = list_certtype;
	}

	public void setList_famousteachertag(List<FamousTeacherTagSVO> list_famousteachertag) {
		this.list_famousteachertag = list_famousteachertag;
	}

	public void setList_good_all_channel(List<GoodVO> list_good_all_channel) {
		this.list_good_all_channel = list_good_all_channel;
	}

	public void setList_goodat(List<GoodVO> list_goodat) {
		this.list_goodat = list_goodat;
	}

	public void setList_grade(List<GradeVO> list_grade) {
		this.list_grade = list_grade;
	}

	public void setList_itemVo(List<ItemVO> list_itemVo) {
		this.list_itemVo = list_itemVo;
	}

	public void setList_level(List<LevelListResponse> list_level) {
		this.list_level = list_level;
	}

	public void setList_pay(List<PayMethodVO> list_pay) {
		this.list_pay = list_pay;
	}

	public void setList_present(List<LivePresentVO> list_present) {
		this.list_present = list_present;
	}

	public void setList_subjecttype(List<SubjectTypeVO> list_subjecttype) {
		this.list_subjecttype = list_subjecttype;
	}

	public void setList_teachertag(List<TeacherTagVO> list_teachertag) {
		this.list_teachertag = list_teachertag;
	}

	public void setList_teachmodel(List<TeachModelListResponse> list_teachmodel) {
		this.list_teachmodel = list_teachmodel;
	}

	public void setOtoUrl(String otoUrl) {
		this.otoUrl = otoUrl;
	}

	public void setTeacherfeerange(TeacherFeeRangeVO teacherfeerange) {
		this.teacherfeerange = teacherfeerange;
	}

	public void setUnderCon(String underCon) {
		this.underCon = underCon;
	}
	
	
}
