/*
 * Serializable topic bean with id, area and channel as primitive ints and name, image, link and
 * remark as Strings. No serialVersionUID is declared, so one is computed from the class shape and
 * changes whenever fields change.
 */
package com.bu54.net.vo;

import java.io.Serializable;

public class LiveTopicVo implements Serializable {
	
	/**
	 * Primitive ints default to 0 when never set, so 0 cannot be told apart from a missing value.
	 */
	private int area_id;
	private int id;
	private String remark;
	private String topic_img;
	private String topic_linked;
	private String topic_name;
	private int channel_id;
	public int getArea_id() {
		return area_id;
	}
	public int getChannel_id() {
		return channel_id;
	}
	public int getId() {
		return id;
	}
	public String getRemark() {
		return remark;
	}
	public String getTopic_img() {
		return topic_img;
	}
	public String getTopic_linked() {
		return topic_linked;
	}
	public String getTopic_name() {
		return topic_name;
	}
	public void setArea_id(int area_id) {
		this.area_id = area_id;
	}
	public void setChannel_id(int channel_id) {
		this.channel_id = channel_id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setTopic_img(String topic_img) {
		this.topic_img = topic_img;
	}
	public void setTopic_linked(String topic_linked) {
		this.topic_linked = topic_linked;
	}
	public void setTopic_name(String topic_name) {
		this.topic_name = topic_name;
	}

	
}
