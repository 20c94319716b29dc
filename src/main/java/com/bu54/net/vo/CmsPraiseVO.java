/*
 * Holds one praise entry for a teacher together with paging fields, as simple properties with
 * getters and setters and no logic. Time, level and label values are kept as strings, so any
 * parsing happens wherever they are read.
 */
package com.bu54.net.vo;

import java.io.Serializable;

public class CmsPraiseVO implements Serializable{
	
	private String praiseId;
	private String teacherId;
	private String praiseContent;//点评表里的内容
	private String praiseTime;
	/**
	 * headUrl is stored as given; nothing here builds or checks it.
	 */
	private String headUrl;
	private String praiserId;//点评人的id
	private String praiserName;//点评人的姓名
	private String o_id;
	private String levelId;
	private String levelName;
	/**
	 * Kept as a string rather than a boolean, so callers compare its text.
	 */
	private String hasPraised;
	/**
	 * All labels share one string; this class does not fix how they are separated.
	 */
	private String praiseLabels;
	private String praise_type;
	private String item;
	/**
	 * Boxed Integers, so an unset page or pageSize stays null instead of 0.
	 */
	private Integer page;
	private Integer pageSize;
	/**
	 * The getters and setters below only read and write the matching field.
	 */
	public String getHasPraised() {
		return hasPraised;
	}
	public String getHeadUrl() {
		return headUrl;
	}
	public String getItem() {
		return item;
	}
	public String getLevelId() {
		return levelId;
	}
	public String getLevelName() {
		return levelName;
	}

	public String getO_id() {
		return o_id;
	}
	public Integer getPage() {
		return page;
	}
	public Integer getPageSize() {
		return pageSize;
	}
	public String getPraiseContent() {
		return praiseContent;
	}
	public String getPraiseId() {
		return praiseId;
	}
	public String getPraiseLabels() {
		return praiseLabels;
	}
	public String getPraiseTime() {
		return praiseTime;
	}
	public String getPraise_type() {
		return praise_type;
	}
	public String getPraiserId() {
		return praiserId;
	}
	public String getPraiserName() {
		return praiserName;
	}
	public String getTeacherId() {
		return teacherId;
	}
	public void setHasPraised(String hasPraised) {
		this.hasPraised = hasPraised;
	}
	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}
	public void setItem(String item) {
		this.item = item;
	}
	public void setLevelId(String levelId) {
		this.levelId = levelId;
	}
	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	public void setO_id(String o_id) {
		this.o_id = o_id;
	}
	public void setPage(Integer page) {
		this.page = page;
	}
	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}
	public void setPraiseContent(String praiseContent) {
		this.praiseContent = praiseContent;
	}
	public void setPraiseId(String praiseId) {
		this.praiseId = praiseId;
	}
	public void setPraiseLabels(String praiseLabels) {
		this.praiseLabels = praiseLabels;
	}
	public void setPraiseTime(String praiseTime) {
		this.praiseTime = praiseTime;
	}
	public void setPraise_type(String praise_type) {
		this.praise_type = praise_type;
	}
	public void setPraiserId(String praiserId) {
		this.praiserId = praiserId;
	}
	public void setPraiserName(String praiserName) {
		this.praiserName = praiserName;
	}
	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}
	
	
}
