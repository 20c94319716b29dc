/*
 * Serializable ad record made only of public fields with no accessors. The strings stay null and
 * actionType stays 0 until they are assigned.
 */
package com.bu54.net.vo;

import java.io.Serializable;

public class AdVo implements Serializable {
	private static final long serialVersionUID = -5045561321324605055L;
	/**
	 * id
	 */
	public String id;

	/**
	 * 标题
	 */
	public String title;
	/**
	 * 图片地址
	 */
	public String image;
	public String image_new;
	/**
	 * 链接类型
	 */
	public int actionType;
	/**
	 * URL
	 */
	public String url;
	/**
	 * 备注
	 */
	public String remark;
	/**
	 * 缩略图
	 */
	public String thumbnail_img;

}
