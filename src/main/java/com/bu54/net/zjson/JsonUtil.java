package com.bu54.net.zjson;

import com.bu54.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Plain JSON of an object: its Java field names and values (Gson), without type ids. A Date is
 * written as epoch milliseconds and read from milliseconds or from "yyyy-MM-dd HH:mm:ss" /
 * "yyyy-MM-dd" text.
 */
public class JsonUtil {

	static final Gson GSON = new GsonBuilder().registerTypeAdapter(Date.class, new DateAdapter()).create();

	public static String object2json(Object object) {
		return GSON.toJson(object);
	}

	public static String getJsonFromObject(Object object) {
		return GSON.toJson(object);
	}

	/** Null when json is not a valid form of clazz. */
	public static <T> T getObjectFromJson(String json, Class<T> clazz) {
		try {
			return GSON.fromJson(json, clazz);
		} catch (JsonParseException e) {
			LogUtil.e(e.getMessage());
			return null;
		}
	}

	private static class DateAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {

		@Override
		public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
			return new JsonPrimitive(src.getTime());
		}

		@Override
		public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
				throws JsonParseException {
			JsonPrimitive value = json.getAsJsonPrimitive();
			if (value.isNumber()) {
				return new Date(value.getAsLong());
			}
			String text = value.getAsString();
			String pattern = text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
			try {
				return new SimpleDateFormat(pattern).parse(text);
			} catch (ParseException e) {
				throw new JsonParseException(e);
			}
		}
	}
}
