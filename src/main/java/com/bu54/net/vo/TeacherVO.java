/*
 * Holds one teacher for list display, read-only through getters. The teacher's goods appear both
 * as a list of GoodVO objects and as one joined string.
 */
package com.bu54.net.vo;

import java.io.Serializable;
import java.util.List;

/**
 * One teacher as shown in lists (experts, search, reward).
 */
public class TeacherVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String teacherId;
	private String name;
	private String nickName;
	private String genderStr;
	private String headUrl;
	private String schoolName;
	private String famousTag;
	private String teacher_type;
	/**
	 * Nothing in this class derives mostGoodNames from mostGoods, so the two can disagree.
	 */
	private List<GoodVO> mostGoods;
	private String mostGoodNames; // comma separated
	/**
	 * Flag-like fields such as hasOfflineCourse and isExpert are Strings, so callers compare text
	 * values rather than booleans.
	 */
	private String hasOfflineCourse;
	private String service_type;
	private String isExpert;
	/**
	 * Pay is held as text, so parse it before doing arithmetic.
	 */
	private String unitPay;

	public String getTeacherId() {
		return teacherId;
	}

	public String getName() {
		return name;
	}

	public String getNickName() {
		return nickName;
	}

	public String getGenderStr() {
		return genderStr;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public String getFamousTag() {
		return famousTag;
	}

	public String getTeacher_type() {
		return teacher_type;
	}

	public List<GoodVO> getMostGoods() {
		return mostGoods;
	}

	public String getMostGoodNames() {
		return mostGoodNames;
	}

	public String getHasOfflineCourse() {
		return hasOfflineCourse;
	}

	public String getService_type() {
		return service_type;
	}

	public String getIsExpert() {
		return isExpert;
	}

	public String getUnitPay() {
		return unitPay;
	}
}
