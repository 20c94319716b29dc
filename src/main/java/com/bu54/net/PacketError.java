/*
 * Lists the error conditions a response can report, each carrying a hyphenated condition name, an
 * ErrorType category and a numeric code. fromCode turns a received code back into its constant,
 * and the getters expose the three parts. No two constants share a code, so a lookup matches at
 * most one.
 */
package com.bu54.net;

public enum PacketError {
	ok("ok", ErrorType.ok, 2001), // 请求成功
	bad_request("bad-request", ErrorType.modify, 4001), // 请求参数错误
	conflict("conflict", ErrorType.cancel, 4091), // 资源有冲突
	feature_not_implemented("feature-not-implemented", ErrorType.cancel, 5011), // 回复的功能没完全实现
	forbidden("forbidden", ErrorType.auth, 4031), // 请求不被允许
	gone("gone", ErrorType.modify, 3021),
	internal_server_error("internal-server-error", ErrorType.wait, 5001), // 服务器内部错误
	item_not_found("item-not-found", ErrorType.cancel, 4041), // 请求不存在
	user_not_found("user-not-found", ErrorType.modify, 4002), // 请求异常
	not_acceptable("not-acceptable", ErrorType.modify, 4061),
	not_allowed("not-allowed", ErrorType.cancel, 4051), // 请求不被允许
	not_authorized("not-authorized", ErrorType.auth, 4011), // 请求没有验证
	payment_required("payment-required", ErrorType.auth, 4021), // 请求支持收费
	recipient_unavailable("recipient-unavailable", ErrorType.wait, 4042), // 接受方不可用
	redirect("redirect", ErrorType.modify, 3022),
	registration_required("registration-required", ErrorType.auth, 4071), // 注册不成功
	remote_server_not_found("remote-server-not-found", ErrorType.cancel, 4043), // 远程服务器未找到
	remote_server_timeout("remote-server-timeout", ErrorType.wait, 5041), // 服务超时
	resource_constraint("resource-constraint", ErrorType.wait, 5002), // 超过资源限制
	service_unavailable("service-unavailable", ErrorType.cancel, 5031), // 服务不可用
	subscription_required("subscription-required", ErrorType.auth, 4072), // 订阅不成功
	undefined_condition("undefined-condition", ErrorType.wait, 5003),
	unexpected_request("unexpected-request", ErrorType.wait, 4003);// 意外的请求

	/**
	 * Boxed Integer, but the comparisons in fromCode set it against an int, which unboxes it, so
	 * equality is numeric and not by reference.
	 */
	Integer code;
	ErrorType type;
	/**
	 * Holds the condition name, e.g. "bad-request" for bad_request.
	 */
	String msg;

	/**
	 * The parameter order is name, type, code, and every constant above is written in that order.
	 */
	PacketError(String msg, ErrorType type, int code) {
		this.code = code;
		this.type = type;
		this.msg = msg;
	}

	/**
	 * Linear search by code. A code that matches no constant throws IllegalArgumentException.
	 */
	public static PacketError fromCode(int code) {
		// The checks run in a fixed order and end in a throw. For example, fromCode(4042) fails
		// thirteen earlier checks and then returns recipient_unavailable. Because codes are
		// unique, the order affects only how many checks run, not the result.
		if (ok.getCode() == code) {
			return ok;
		}
		if (user_not_found.getCode() == code) {
			return user_not_found;
		}
		if (PacketError.bad_request.code == code) {
			return bad_request;
		}
		if (conflict.getCode() == code) {
			return conflict;
		}
		if (feature_not_implemented.getCode() == code) {
			return feature_not_implemented;
		}
		if (forbidden.getCode() == code) {
			return forbidden;
		}
		if (gone.getCode() == code) {
			return gone;
		}
		if (internal_server_error.getCode() == code) {
			return internal_server_error;
		}
		if (item_not_found.getCode() == code) {
			return item_not_found;
		}
		if (not_acceptable.getCode() == code) {
			return not_acceptable;
		}
		if (not_allowed.getCode() == code) {
			return not_allowed;
		}
		if (not_authorized.getCode() == code) {
			return not_authorized;
		}
		if (payment_required.getCode() == code) {
			return payment_required;
		}
		if (recipient_unavailable.getCode() == code) {
			return recipient_unavailable;
		}
		if (redirect.getCode() == code) {
			return redirect;
		}
		if (registration_required.getCode() == code) {
			return registration_required;
		}
		if (remote_server_not_found.getCode() == code) {
			return remote_server_not_found;
		}
		if (remote_server_timeout.getCode() == code) {
			return remote_server_timeout;
		}
		if (resource_constraint.getCode() == code) {
			return resource_constraint;
		}
		if (service_unavailable.getCode() == code) {
			return service_unavailable;
		}
		if (subscription_required.getCode() == code) {
			return subscription_required;
		}
		if (undefined_condition.getCode() == code) {
			return undefined_condition;
		}
		if (unexpected_request.getCode() == code) {
			return unexpected_request;
		}
		// A newly added constant also needs a check above; otherwise its code falls through to
		// this exception.
		throw new IllegalArgumentException("Code invalid:" + code);
	}

	/**
	 * Unboxes the Integer field, which is never null because the constructor only takes an int.
	 */
	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public ErrorType getType() {
		return type;
	}

}
