/*
 * The fields are public and have no accessors; courseId defaults to 0 when unset.
 */
package com.bu54.net.vo;

import java.io.Serializable;

/**
 * 授课科目：包含id、名字和图片地址
 * 
 * */
public class CourseVO implements Serializable{
	
	public int courseId;
	public String courseName;
	public String url;
	
	
}
