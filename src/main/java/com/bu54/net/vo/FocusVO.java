/*
 * Pairs a focus id and name with a select flag. The flag starts false by Java's default and only
 * setSelect changes it, so it can track a selection state in a list.
 */
package com.bu54.net.vo;

import java.io.Serializable;

public class FocusVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	
	private String focusName;
	
	private boolean select;

	public String getFocusName() {
		return focusName;
	}

	public String getId() {
		return id;
	}

	public boolean isSelect() {
		return select;
	}

	public void setFocusName(String focusName) {
		this.focusName = focusName;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
	
	
	
}
