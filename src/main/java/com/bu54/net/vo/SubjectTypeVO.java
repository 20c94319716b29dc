/*
 * Holds one subject as read-only text fields, each with a getter and none with a setter.
 */
package com.bu54.net.vo;

import java.io.Serializable;

/**
 * One subject of the meta data.
 */
public class SubjectTypeVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String gradetype;
	/**
	 * The price is kept as text, so parse it, for example with BigDecimal, before doing
	 * arithmetic.
	 */
	private String institutionprice;
	private String subjectcode;
	private String subjectdesc;
	private String subjectname;
	private String remark;

	public String getId() {
		return id;
	}

	public String getGradetype() {
		return gradetype;
	}

	public String getInstitutionprice() {
		return institutionprice;
	}

	public String getSubjectcode() {
		return subjectcode;
	}

	public String getSubjectdesc() {
		return subjectdesc;
	}

	public String getSubjectname() {
		return subjectname;
	}

	public String getRemark() {
		return remark;
	}
}
