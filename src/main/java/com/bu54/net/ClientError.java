package com.bu54.net;

/**
 * Errors raised on the device before or instead of a server answer. The codes are negative so
 * they never clash with HTTP statuses or the server's PacketError codes.
 */
public enum ClientError {
	normal(-1, "网络请求失败，请稍后重试"), // 其他异常
	neterror(-2, "当前网络不可用,请检查网络链接"), // 无网络
	nettimeout(-3, "网络连接超时，请稍后重试"); // 超时

	private final int code;
	private final String msg;

	ClientError(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
