package com.bu54.net.zjson;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the app's wire format. A value travels as "data" beside "objId", its type id
 * from ZJsonConstants: an object as its fields (JsonUtil), a List as a JSON array of such objects
 * (objId names the element type), a String, Integer or Boolean as a JSON primitive. An id that is
 * "Unknown" or not registered reads as a plain value (Object: map, list, number, string).
 */
public class ZIJsonFactory {

	/** Parses a response body {"code", "msg", "time", "objId", "data"}; absent fields stay null/0. */
	public static ZJsonResponse getResponseFromJson(String json) {
		JsonObject object = new JsonParser().parse(json).getAsJsonObject();
		ZJsonResponse<Object> response = new ZJsonResponse<Object>();
		response.code = isSet(object, "code") ? Integer.valueOf(object.get("code").getAsInt()) : null;
		response.msg = isSet(object, "msg") ? object.get("msg").getAsString() : null;
		response.time = isSet(object, "time") ? object.get("time").getAsLong() : 0L;
		response.setObjId(isSet(object, "objId") ? object.get("objId").getAsString() : null);
		response.setData(readValue(object.get("data"), response.getObjId()));
		return response;
	}

	/** Sets response's data from data, read as the type response's objId names. */
	@SuppressWarnings("unchecked")
	public static ZJsonResponse getDate(ZJsonResponse response, JSONObject data) {
		response.setData(readValue(new JsonParser().parse(data.toString()), response.getObjId()));
		return response;
	}

	private static boolean isSet(JsonObject object, String name) {
		return object.has(name) && !object.get(name).isJsonNull();
	}

	/** The type id written for data: that of its class (of a List: of its first element), else "Unknown". */
	static String objIdOf(Object data) {
		if (data == null) {
			return null;
		}
		Object sample = data;
		if (data instanceof List) {
			List<?> list = (List<?>) data;
			sample = list.isEmpty() ? null : list.get(0);
		}
		String objId = sample == null ? null : ZJsonConstants.getObjId(sample.getClass());
		return objId == null ? "Unknown" : objId;
	}

	static JsonElement toTree(Object data) {
		return data == null ? JsonNull.INSTANCE : JsonUtil.GSON.toJsonTree(data);
	}

	/** A JSON array becomes an ArrayList whose elements are read as objId's class. */
	static Object readValue(JsonElement element, String objId) {
		if (element == null || element.isJsonNull()) {
			return null;
		}
		Class<?> clazz = ZJsonConstants.getClasz(objId);
		if (clazz == null) {
			clazz = Object.class;
		}
		if (element.isJsonArray()) {
			JsonArray array = element.getAsJsonArray();
			List<Object> list = new ArrayList<Object>();
			for (JsonElement item : array) {
				list.add(readOne(item, clazz));
			}
			return list;
		}
		return readOne(element, clazz);
	}

	private static Object readOne(JsonElement element, Class<?> clazz) {
		// A String may also be written as a JSON object or array; the caller gets its JSON text.
		if (clazz == String.class && !element.isJsonPrimitive() && !element.isJsonNull()) {
			return element.toString();
		}
		return JsonUtil.GSON.fromJson(element, clazz);
	}
}
