package com.bu54.net.vo;

import java.io.Serializable;

/**
 * Request that mails a note link to an address.
 */
public class MailRequestVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String receiverMail;
	private String noteUrl;

	public void setReceiverMail(String receiverMail) {
		this.receiverMail = receiverMail;
	}

	public void setNoteUrl(String noteUrl) {
		this.noteUrl = noteUrl;
	}
}
