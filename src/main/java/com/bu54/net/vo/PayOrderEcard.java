/*
 * Holds one e-card package order as a Serializable data holder with hour counts, grade, area,
 * level, teacher details, order ids and time strings. Callers fill it in one of two ways: through
 * the 26-argument constructor, or through the no-argument constructor followed by setters. They
 * read it back through the getters, and no method computes or checks anything. A separate boolean
 * isSelected sits beside the order data; it defaults to false and changes only through
 * setSelected.
 */
package com.bu54.net.vo;

import java.io.Serializable;

/**
 * e卡包订单实体
 */
public class PayOrderEcard implements Serializable{
	private String id;
	private String order_id;
	private String order_id_p;
	/**
	 * type, num and the hour counts are boxed Integers, so any of them may be null, and unboxing a
	 * null one in arithmetic throws NullPointerException.
	 */
	private Integer type;
	private String e_id;
	private Integer num;
	private Integer tecardHours;
	private Integer xhours;
	private Integer syhours;
	private Integer grade_group;
	private Integer area_id;
	private String level_name;
	private Integer xyhours;
	private String grade_group_name;
	private String area_name;
	private String e_name;
	private Integer level;
	private String headUrl;

	/**
	 * time, pay_time and sort_time are kept as Strings with no parsing or format check here, so
	 * any comparison of them is textual unless the caller parses them first.
	 */
	private String time;
	private String teacher_name;
	private Integer e_confirmed_hours;//已兑换

	private Integer e_returns_hours;//退款

	private Integer sub_hours;//等待确认的
	private Integer orderer;
	/**
	 * student_user_id and teacer_id are not constructor parameters, so they stay null until their
	 * setters run.
	 */
	private String student_user_id;
	private String teacer_id;
	private String pay_time;
	private String sort_time;
	
	/**
	 * A primitive boolean that starts false and is left out of both constructors and of toString.
	 */
	private boolean isSelected;
	
	/**
	 * Leaves every reference field null so the object can be filled field by field through
	 * setters.
	 */
	public PayOrderEcard(){
		
	}
	/**
	 * Arguments are assigned strictly by position. With many adjacent Integer and String
	 * parameters, the compiler cannot catch two swapped values of the same type, such as xhours
	 * passed where syhours belongs.
	 */
	public PayOrderEcard(String id, String order_id, String order_id_p,
			Integer type, String e_id, Integer num, Integer tecardHours,
			Integer xhours, Integer syhours, Integer grade_group,
			Integer area_id, String level_name, Integer xyhours,
			String grade_group_name, String area_name, String e_name,
			Integer level, String headUrl, String time, String teacher_name,
			Integer e_confirmed_hours, Integer e_returns_hours,
			Integer sub_hours, Integer orderer, String pay_time, String sort_time) {
		super();
		this.id = id;
		this.order_id = order_id;
		this.order_id_p = order_id_p;
		this.type = type;
		this.e_id = e_id;
		this.num = num;
		this.tecardHours = tecardHours;
		this.xhours = xhours;
		this.syhours = syhours;
		this.grade_group = grade_group;
		this.area_id = area_id;
		this.level_name = level_name;
		this.xyhours = xyhours;
		this.grade_group_name = grade_group_name;
		this.area_name = area_name;
		this.e_name = e_name;
		this.level = level;
		this.headUrl = headUrl;
		this.time = time;
		this.teacher_name = teacher_name;
		this.e_confirmed_hours = e_confirmed_hours;
		this.e_returns_hours = e_returns_hours;
		this.sub_hours = sub_hours;
		this.orderer = orderer;
		this.pay_time = pay_time;
		this.sort_time = sort_time;
	}
	/**
	 * The isSelected/setSelected pair follows the JavaBeans boolean pattern, so bean-style tools
	 * see a property named selected.
	 */
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public Integer getArea_id() {
		return area_id;
	}
	public String getArea_name() {
		return area_name;
	}
	public Integer getE_confirmed_hours() {
		return e_confirmed_hours;
	}
	public String getE_id() {
		return e_id;
	}
	public String getE_name() {
		return e_name;
	}
	public Integer getE_returns_hours() {
		return e_returns_hours;
	}
	public Integer getGrade_group() {
		return grade_group;
	}
	public String getGrade_group_name() {
		return grade_group_name;
	}
	public String getHeadUrl() {
		return headUrl;
	}
	public String getId() {
		return id;
	}
	public Integer getLevel() {
		return level;
	}
	public String getLevel_name() {
		return level_name;
	}
	public Integer getNum() {
		return num;
	}
	public String getOrder_id() {
		return order_id;
	}
	public String getOrder_id_p() {
		return order_id_p;
	}
	public Integer getOrderer() {
		return orderer;
	}
	public String getPay_time() {
		return pay_time;
	}
	public String getSort_time() {
		return sort_time;
	}
	public String getStudent_user_id() {
		return student_user_id;
	}
	public Integer getSub_hours() {
		return sub_hours;
	}
	public Integer getSyhours() {
		return syhours;
	}
	public String getTeacer_id() {
		return teacer_id;
	}
	public String getTeacher_name() {
		return teacher_name;
	}
	public Integer getTecardHours() {
		return tecardHours;
	}
	public String getTime() {
		return time;
	}
	public Integer getType() {
		return type;
	}
	public Integer getXhours() {
		return xhours;
	}
	public Integer getXyhours() {
		return xyhours;
	}
	public void setArea_id(Integer area_id) {
		this.area_id = area_id;
	}
	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}
	public void setE_confirmed_hours(Integer e_confirmed_hours) {
		this.e_confirmed_hours = e_confirmed_hours;
	}
	public void setE_id(String e_id) {
		this.e_id = e_id;
	}
	public void setE_name(String e_name) {
		this.e_name = e_name;
	}
	public void setE_returns_hours(Integer e_returns_hours) {
		this.e_returns_hours = e_returns_hours;
	}
	public void setGrade_group(Integer grade_group) {
		this.grade_group = grade_group;
	}
	public void setGrade_group_name(String grade_group_name) {
		this.grade_group_name = grade_group_name;
	}
	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setLevel(Integer level) {
		this.level = level;
	}
	public void setLevel_name(String level_name) {
		this.level_name = level_name;
	}
	public void setNum(Integer num) {
		this.num = num;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public void setOrder_id_p(String order_id_p) {
		this.order_id_p = order_id_p;
	}
	public void setOrderer(Integer orderer) {
		this.orderer = orderer;
	}
	public void setPay_time(String pay_time) {
		this.pay_time = pay_time;
	}
	public void setSort_time(String sort_time) {
		this.sort_time = sort_time;
	}
	public void setStudent_user_id(String student_user_id) {
		this.student_user_id = student_user_id;
	}
	public void setSub_hours(Integer sub_hours) {
		this.sub_hours = sub_hours;
	}
	public void setSyhours(Integer syhours) {
		this.syhours = syhours;
	}
	public void setTeacer_id(String teacer_id) {
		this.teacer_id = teacer_id;
	}
	public void setTeacher_name(String teacher_name) {
		this.teacher_name = teacher_name;
	}
	public void setTecardHours(Integer tecardHours) {
		this.tecardHours = tecardHours;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setType(Integer type) {
		this.type = type;
	}
	public void setXhours(Integer xhours) {
		this.xhours = xhours;
	}
	public void setXyhours(Integer xyhours) {
		this.xyhours = xyhours;
	}
	/**
	 * Concatenates the fields in the same order as the 26-argument constructor, and null fields
	 * print as "null". isSelected, student_user_id and teacer_id are not included.
	 */
	@Override
	public String toString() {
		return "PayOrderEcard [id=" + id + ", order_id=" + order_id
				+ ", order_id_p=" + order_id_p + ", type=" + type + ", e_id="
				+ e_id + ", num=" + num + ", tecardHours=" + tecardHours
				+ ", xhours=" + xhours + ", syhours=" + syhours
				+ ", grade_group=" + grade_group + ", area_id=" + area_id
				+ ", level_name=" + level_name + ", xyhours=" + xyhours
				+ ", grade_group_name=" + grade_group_name + ", area_name="
				+ area_name + ", e_name=" + e_name + ", level=" + level
				+ ", headUrl=" + headUrl + ", time=" + time + ", teacher_name="
				+ teacher_name + ", e_confirmed_hours=" + e_confirmed_hours
				+ ", e_returns_hours=" + e_returns_hours + ", sub_hours="
				+ sub_hours + ", orderer=" + orderer + ", pay_time=" + pay_time
				+ ", sort_time=" + sort_time + "]";
	}
	
}
