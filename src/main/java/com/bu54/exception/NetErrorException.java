/*
 * Unchecked exception for network errors. Its four constructors pass their message and cause
 * straight to RuntimeException.
 */
package com.bu54.exception;

/**
 * 网络错误
 *
 */
public class NetErrorException extends RuntimeException {

	public NetErrorException() {
	}

	public NetErrorException(String detailMessage) {
		super(detailMessage);
	}

	public NetErrorException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public NetErrorException(Throwable throwable) {
		super(throwable);
	}

}
