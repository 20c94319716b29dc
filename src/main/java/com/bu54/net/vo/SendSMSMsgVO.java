package com.bu54.net.vo;

import java.io.Serializable;

/**
 * Push message shown as a dialog; style "3" recommends a teacher.
 */
public class SendSMSMsgVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String style;

	public String getStyle() {
		return style;
	}
}
