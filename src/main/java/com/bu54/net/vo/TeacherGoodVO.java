/*
 * Stores four strings, good_name, good_id, good_level and good_sort, behind plain getters and
 * setters, with three of them also public; since no serialVersionUID is declared, Java computes
 * one from the class structure, so changing members changes it.
 */
package com.bu54.net.vo;

import java.io.Serializable;

public class TeacherGoodVO implements Serializable {

    private String good_name;

    public String good_id;
    
    public String good_level;
    
    public String good_sort;

	public String getGood_id() {
		return good_id;
	}

	public String getGood_level() {
		return good_level;
	}

	public String getGood_name() {
		return good_name;
	}

	public String getGood_sort() {
		return good_sort;
	}

	public void setGood_id(String good_id) {
		this.good_id = good_id;
	}

	public void setGood_level(String good_level) {
		this.good_level = good_level;
	}

	public void setGood_name(String good_name) {
		this.good_name = good_name;
	}

	public void setGood_sort(String good_sort) {
		this.good_sort = good_sort;
	}
}
