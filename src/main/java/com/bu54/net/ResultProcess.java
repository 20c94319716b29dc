/*
 * Holds a callback, a result code and a payload; ResultHandler reads these fields from msg.obj to
 * route the result.
 */
package com.bu54.net;

/**
 * post和get里面，用来post消息出去的实体类
 *
 */
public class ResultProcess {
	public BaseRequestCallback callback;
	public int code;
	public Object data;
	
	public ResultProcess(BaseRequestCallback incallback, int incode, Object indata) {
		callback = incallback;
		code = incode;
		data = indata;
	}
}
