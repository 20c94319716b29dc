package com.bu54.net.vo;

import java.io.Serializable;

/**
 * Request of a check code sent to a phone.
 */
public class ReqCheckObjVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String outboundtelno;
	private String type;

	public void setOutboundtelno(String outboundtelno) {
		this.outboundtelno = outboundtelno;
	}

	public void setType(String type) {
		this.type = type;
	}
}
