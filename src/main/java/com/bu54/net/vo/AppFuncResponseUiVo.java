/*
 * Serializable look of an app function entry: normal and pressed images, normal and pressed
 * backgrounds and colors, three text lines and a corner radius. Unlike the neighbouring app
 * function objects, it sets no defaults, so every string starts null rather than the "" none
 * marker its field comments describe. That marker only appears when whoever fills the object
 * writes it.
 */
package com.bu54.net.vo;

import java.io.Serializable;

public class AppFuncResponseUiVo implements Serializable {
	private String imagessrc;// 图片
	private String pressimagessrc;// 点击图片
	private String background;// 背景图片， "" （无）
	private String backgroundcolor;// 背景颜色, "" （无 透明）
	private String background_passed;// 点击后背景图片, "" （无），Imgsrc，
	private String backgroundcolor_passed;// 点击后背景颜色, "" （无 透明）,colorstring
	private String title;// 标题， "" （无），str
	private String subtitle;// 副标题， "" （无），str
	private String desc;// 描述， "" （无），str
	/**
	 * Being an int, a missing value reads as 0, the no-rounding case, and cannot be told apart
	 * from an explicit 0.
	 */
	private int radius;// 圆角，0（无），int

	public String getBackground() {
		return background;
	}

	public String getBackground_passed() {
		return background_passed;
	}

	public String getBackgroundcolor() {
		return backgroundcolor;
	}

	public String getBackgroundcolor_passed() {
		return backgroundcolor_passed;
	}

	public String getDesc() {
		return desc;
	}

	public String getImagessrc() {
		return imagessrc;
	}

	public String getPressimagessrc() {
		return pressimagessrc;
	}

	public int getRadius() {
		return radius;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getTitle() {
		return title;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public void setBackground_passed(String background_passed) {
		this.background_passed = background_passed;
	}

	public void setBackgroundcolor(String backgroundcolor) {
		this.backgroundcolor = backgroundcolor;
	}

	public void setBackgroundcolor_passed(String backgroundcolor_passed) {
		this.backgroundcolor_passed = backgroundcolor_passed;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setImagessrc(String imagessrc) {
		this.imagessrc = imagessrc;
	}

	public void setPressimagessrc(String pressimagessrc) {
		this.pressimagessrc = pressimagessrc;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
