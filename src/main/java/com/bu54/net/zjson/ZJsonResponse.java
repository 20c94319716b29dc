package com.bu54.net.zjson;

import com.bu54.net.PacketError;
import com.google.gson.JsonObject;

/**
 * A server answer: code (PacketError.ok's code on success, null when the server sent none), msg
 * (the error text shown to the user), time (server clock in ms, 0 when absent) and data, whose
 * type id objId names (see ZIJsonFactory).
 */
public class ZJsonResponse<T> {

	Integer code;
	String msg;
	long time;
	private String objId;
	private T data;

	/** A success answer without data. */
	public static <T> ZJsonResponse<T> getDefault() {
		ZJsonResponse<T> response = new ZJsonResponse<T>();
		response.code = PacketError.ok.getCode();
		return response;
	}

	public Integer getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public long getTime() {
		return time;
	}

	String getObjId() {
		return objId;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	/** The body as the server sends it; objId is data's own id unless one was set. */
	public String toJson() {
		JsonObject json = new JsonObject();
		if (code != null) {
			json.addProperty("code", code);
		}
		if (msg != null) {
			json.addProperty("msg", msg);
		}
		if (time > 0) {
			json.addProperty("time", time);
		}
		String id = objId != null ? objId : ZIJsonFactory.objIdOf(data);
		if (id != null) {
			json.addProperty("objId", id);
		}
		if (data != null) {
			json.add("data", ZIJsonFactory.toTree(data));
		}
		return json.toString();
	}

	@Override
	public String toString() {
		return toJson();
	}
}
