/*
 * Enumerates error categories, each paired with a lowercase wire string. toXMPP returns that
 * string, and fromXMPP maps a string back to its constant without regard to case.
 */
package com.bu54.net;

public enum ErrorType {
	ok("ok"), // 成功
	cancel("cancel"), // 停止处理请求，并且不应重试
	continue_processing("continue"), // 告诉发送者接下来的动作并不需要处理
	modify("modify"), // 在重新提交之前需要修改数据
	auth("auth"), // 在重发之前验证信息是必须的
	wait("wait"); // 等待并稍后重试同样的请求，可能从错误中恢复

	private String value;

	private ErrorType(String value) {
		this.value = value;
	}

	/**
	 * Lowercases the input before comparing, so "WAIT" gives wait. Null throws
	 * NullPointerException, and a string matching none of the checks throws
	 * IllegalArgumentException.
	 */
	public static ErrorType fromXMPP(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		value = value.toLowerCase();
		if (cancel.toXMPP().equals(value)) {
			return cancel;
		} else if (continue_processing.toXMPP().equals(value)) {
			return continue_processing;
		} else if (modify.toXMPP().equals(value)) {
			return modify;
		} else if (auth.toXMPP().equals(value)) {
			return auth;
		} else if (wait.toXMPP().equals(value)) {
			return wait;
		}
		throw new IllegalArgumentException("Type invalid:" + value);

	}

	public String toXMPP() {
		return value;
	}

}
