/*
 * Serializable value object that carries one request record between layers: ids linking it to a
 * consult, a callback record and an order, student and teacher contact details, location ids,
 * timing, money amounts and status codes. Every field except time_start (a Date) and mostGoods (a
 * list) is a String, and each setter stores its argument as given with no parsing or checks. The
 * one derived value is getServeiceStatusName, which turns the service_status code into a display
 * label. Callers fill the object with setters, then read it back through getters, so no call order
 * is required.
 */
package com.bu54.net.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class TproposeMobileVO implements Serializable {
	/**
	 * Fixed version id so serialized instances stay readable while the fields stay compatible;
	 * changing it makes older serialized copies fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -2364424371783824141L;
	
	private String id;				//申请请求的ID
	private String consult_id;		//关联bz_consult的ID
	private String record_id;		//回拨记录的ID
	private String order_id;		//订单编号
	private String student_id;		//咨询学生用户ID
	private String student_name;	//咨询学生姓名
	private String student_mobile;	//咨询学生电话
	private String student_avatar;	//咨询学生头像地址
	private String gender;			//学生性别
	private String teacher_id;		//老师ID
	private String teacher_name;	//老师名称
	
	private String	city_id;
	private String	city;
	private String	area_id;
	private String	province_id;
	
	private String major_name;
	private String rank_name;
	
	/**
	 * The only Date-typed time; the other time fields are preformatted strings, so their format is
	 * whatever the code that fills them chose.
	 */
	private Date time_start;	//服务开始时间
	private String	appoint_long;	//预约时长
	private String	consult_desc;	//详情
	
	private String	create_time;	//创建时间(申请时间)
	private String	update_time;	//更新时间
 
	private String title;
	private String title_name;
	
	private String	mobile_time_start;
	private String	mobile_time_end;
	
	/**
	 * Amounts are held as strings, so no arithmetic happens here and any caller that needs numbers
	 * has to parse them itself.
	 */
	private String	amount;
	
	private String	status;
	private String teacher_mobile;
	private String teacher_avatar;
	private String fromid;
	private String type;
	 
	private String agency_name;
	private String real_amount;
	
	/**
	 * Public, so code can read or replace the list directly without going through getMostGoods and
	 * setMostGoods.
	 */
	public List<TeacherMostGoodVO> mostGoods;
	
	private String coupon_ids;
	
	private String refund_amount;
	
	private String xuedou_amount;
	
	/**
	 * Code read by getServeiceStatusName; only "0" to "8" produce a label.
	 */
	private String service_status;
	
	private String real_time;
	
	private String day_of_time;
	
	/**
	 * Static accessor that returns the serialization version constant, not any per-object data.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	public String getDay_of_time() {
		return day_of_time;
	}
	
	public void setDay_of_time(String day_of_time) {
		this.day_of_time = day_of_time;
	}
	
	public String getService_status() {
		return service_status;
	}
	
	public String getXuedou_amount() {
		return xuedou_amount;
	}
	public void setService_status(String service_status) {
		this.service_status = service_status;
	}
	
	public void setXuedou_amount(String xuedou_amount) {
		this.xuedou_amount = xuedou_amount;
	}
	public String getRefund_amount() {
		return refund_amount;
	}
	
	public void setRefund_amount(String refund_amount) {
		this.refund_amount = refund_amount;
	}
	
	/**
	 * Returns the stored list reference itself, so changes the caller makes to it show up in this
	 * object.
	 */
	public List<TeacherMostGoodVO> getMostGoods() {
		return mostGoods;
	}
	
	public String getAgency_name() {
		return agency_name;
	}
	public String getReal_amount() {
		return real_amount;
	}
	
	public void setAgency_name(String agency_name) {
		this.agency_name = agency_name;
	}
	
	public void setReal_amount(String real_amount) {
		this.real_amount = real_amount;
	}
	
	public String getCoupon_ids() {
		return coupon_ids;
	}
	
	public void setCoupon_ids(String coupon_ids) {
		this.coupon_ids = coupon_ids;
	}
	
	public void setMostGoods(List<TeacherMostGoodVO> mostGoods) {
		this.mostGoods = mostGoods;
	}
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getTitle_name() {
		return title_name;
	}
	public void setTitle_name(String title_name) {
		this.title_name = title_name;
	}
	public String getFromid() {
		return fromid;
	}
	public void setFromid(String fromid) {
		this.fromid = fromid;
	}
	public String getTeacher_avatar() {
		return teacher_avatar;
	}
	public void setTeacher_avatar(String teacher_avatar) {
		this.teacher_avatar = teacher_avatar;
	}
	public String getStudent_avatar() {
		return student_avatar;
	}
	public void setStudent_avatar(String student_avatar) {
		this.student_avatar = student_avatar;
	}
	public String getTeacher_mobile() {
		return teacher_mobile;
	}
	public void setTeacher_mobile(String teacher_mobile) {
		this.teacher_mobile = teacher_mobile;
	}
	/**
	 * Declared among the accessors rather than with the other fields; Java does not care where a
	 * field is declared, and its accessors are further down.
	 */
	private String reject_reasion;//拒绝原因
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getConsult_id() {
		return consult_id;
	}
	public void setConsult_id(String consult_id) {
		this.consult_id = consult_id;
	}
	public String getRecord_id() {
		return record_id;
	}
	public void setRecord_id(String record_id) {
		this.record_id = record_id;
	}
	public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public String getStudent_id() {
		return student_id;
	}
	public void setStudent_id(String student_id) {
		this.student_id = student_id;
	}
	public String getStudent_name() {
		return student_name;
	}
	public void setStudent_name(String student_name) {
		this.student_name = student_name;
	}
	public String getStudent_mobile() {
		return student_mobile;
	}
	public void setStudent_mobile(String student_mobile) {
		this.student_mobile = student_mobile;
	}
	public String getTeacher_id() {
		return teacher_id;
	}
	public void setTeacher_id(String teacher_id) {
		this.teacher_id = teacher_id;
	}
	public String getTeacher_name() {
		return teacher_name;
	}
	public void setTeacher_name(String teacher_name) {
		this.teacher_name = teacher_name;
	}
	public String getCity_id() {
		return city_id;
	}
	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getArea_id() {
		return area_id;
	}
	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}
	public String getProvince_id() {
		return province_id;
	}
	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}
	/**
	 * Returns the held Date itself, and Date is mutable, so a caller that changes it also changes
	 * this object's start time.
	 */
	public Date getTime_start() {
		return time_start;
	}
	public void setTime_start(Date time_start) {
		this.time_start = time_start;
	}
	public String getAppoint_long() {
		return appoint_long;
	}
	public void setAppoint_long(String appoint_long) {
		this.appoint_long = appoint_long;
	}
	public String getConsult_desc() {
		return consult_desc;
	}
	public void setConsult_desc(String consult_desc) {
		this.consult_desc = consult_desc;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getUpdate_time() {
		return update_time;
	}
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getMobile_time_start() {
		return mobile_time_start;
	}
	public void setMobile_time_start(String mobile_time_start) {
		this.mobile_time_start = mobile_time_start;
	}
	public String getMobile_time_end() {
		return mobile_time_end;
	}
	public void setMobile_time_end(String mobile_time_end) {
		this.mobile_time_end = mobile_time_end;
	}
	public String getReject_reasion() {
		return reject_reasion;
	}
	public void setReject_reasion(String reject_reasion) {
		this.reject_reasion = reject_reasion;
	}
	
	public String getStatus() {
		return status;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}
	
	
	public String getMajor_name() {
		return major_name;
	}
	
	public void setMajor_name(String major_name) {
		this.major_name = major_name;
	}
	public String getRank_name() {
		return rank_name;
	}
	public void setRank_name(String rank_name) {
		this.rank_name = rank_name;
	}
	
	public String getGender() {
		return gender;
	}
	
	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getReal_time() {
		return real_time;
	}
	
	public void setReal_time(String real_time) {
		this.real_time = real_time;
	}
	
	public String getAmount() {
		return amount;
	}
	
	public void setAmount(String amount) {
		this.amount = amount;
	}
	
	public String getApply_time() {
		return apply_time;
	}
	
	public void setApply_time(String apply_time) {
		this.apply_time = apply_time;
	}
	/**
	 * Declared after its own accessors; Java allows this because field order does not affect
	 * method access.
	 */
	private String apply_time;
	/**
	 * Chooses the label with an else-if chain on service_status. For example "3" gives the
	 * completed label, while "9", "" or null match nothing and give "". The declared return type
	 * is CharSequence, but the value is always a String.
	 */
	public CharSequence getServeiceStatusName() {
		// Empty default, so any unmatched code, including null, returns "" instead of throwing.
		String serName="";
		// Calling equalsIgnoreCase on the literal keeps a null service_status from causing a
		// NullPointerException.
		if("0".equalsIgnoreCase(this.service_status)){
			serName="待支付";
		} else if("1".equalsIgnoreCase(this.service_status)){
			serName="待回拨";
		} else if("2".equalsIgnoreCase(this.service_status)){
			serName="拒单";
		} else if("3".equalsIgnoreCase(this.service_status)){
			serName="已完成";
		} else if("4".equalsIgnoreCase(this.service_status)){
			serName="正在通话";
		} else if("5".equalsIgnoreCase(this.service_status)){
			serName="已失效";
		} else if("6".equalsIgnoreCase(this.service_status) || "8".equalsIgnoreCase(this.service_status)){
			serName="已取消";
		} else if("7".equalsIgnoreCase(this.service_status)){
			serName="已退费";
		}
		return serName;
	}
}
