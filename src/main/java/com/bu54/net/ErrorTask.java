/*
 * Runnable that reports a failed request by calling the callback's onError and then onFinshed with
 * the same code and message.
 */
package com.bu54.net;

final class ErrorTask implements Runnable {

	final BaseRequestCallback callback;
	final int code;
	final String msg;
	
	ErrorTask(BaseRequestCallback inCallback, int inCode, String inMsg) {
		callback = inCallback;
		code = inCode;
		msg = inMsg;
	}

	public void run() {
		callback.onError(code, msg);
		callback.onFinshed(code, msg);
	}

}
