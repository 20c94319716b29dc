/*
 * Describes a price range from min_value to max_value for an area, grade, level and subject code.
 * The fields are public and also have getters and setters, so code can write them directly and
 * bypass the setters.
 */
package com.bu54.net.vo;

import java.io.Serializable;

public class PriceSpaceVO implements Serializable{
	public String area_id;
	public String grade_id;
	public String level_id;
	/**
	 * The setters store min_value and max_value as given, with no check that either is non-null or
	 * that min_value is at most max_value.
	 */
	public Integer max_value;

	public Integer min_value;
	public String subject_code;

	public String getArea_id()
	{
		return area_id;
	}

	public String getGrade_id()
	{
		return grade_id;
	}

	public String getLevel_id()
	{
		return level_id;
	}

	public Integer getMax_value()
	{
		return max_value;
	}

	public Integer getMin_value()
	{
		return min_value;
	}

	public String getSubject_code()
	{
		return subject_code;
	}

	public void setArea_id(String area_id)
	{
		this.area_id = area_id;
	}

	public void setGrade_id(String grade_id)
	{
		this.grade_id = grade_id;
	}

	public void setLevel_id(String level_id)
	{
		this.level_id = level_id;
	}

	public void setMax_value(Integer max_value)
	{
		this.max_value = max_value;
	}

	public void setMin_value(Integer min_value)
	{
		this.min_value = min_value;
	}

	public void setSubject_code(String subject_code)
	{
		this.subject_code = subject_code;
	}

}
