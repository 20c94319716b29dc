package com.bu54.net.zjson;

import com.bu54.util.GlobalCache;
import com.bu54.util.GlobalUtils;
import com.google.gson.JsonObject;

/**
 * A request body: data with its type id objId (see ZIJsonFactory), the login token, the device
 * id (yid) and app version, and on a resend after an image-code prompt the typed code with the
 * code's id (yzmid, the key the other request path uses too).
 */
public class ZJsonRequest<T> {

	private String objId;
	private T data;
	private String token;
	private String yid;
	private String version;
	private String code;
	private String vericodeId;

	/** A request carrying the current token, device id and app version. */
	public static <T> ZJsonRequest<T> getDefault() {
		ZJsonRequest<T> request = new ZJsonRequest<T>();
		request.token = GlobalCache.getInstance().getToken();
		request.yid = GlobalUtils.getYid();
		request.version = GlobalUtils.getVersionCode();
		return request;
	}

	public void setData(T data) {
		this.data = data;
	}

	/** Overrides the id taken from data's class. */
	public void setObjId(String objId) {
		this.objId = objId;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setYid(String yid) {
		this.yid = yid;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setVericodeId(String vericodeId) {
		this.vericodeId = vericodeId;
	}

	public String toJson() {
		JsonObject json = new JsonObject();
		String id = objId != null ? objId : ZIJsonFactory.objIdOf(data);
		if (id != null) {
			json.addProperty("objId", id);
		}
		if (data != null) {
			json.add("data", ZIJsonFactory.toTree(data));
		}
		if (token != null) {
			json.addProperty("token", token);
		}
		if (yid != null) {
			json.addProperty("yid", yid);
		}
		if (version != null) {
			json.addProperty("version", version);
		}
		if (code != null) {
			json.addProperty("code", code);
		}
		if (vericodeId != null) {
			json.addProperty("yzmid", vericodeId);
		}
		return json.toString();
	}

	@Override
	public String toString() {
		return toJson();
	}
}
