package com.bu54.net.zjson;

/**
 * Writes a value as the plain JSON that ZIJsonFactory.getDate reads back (see JsonUtil).
 */
public class ObjectMapper {

	public String writeValueAsString(Object value) throws IllegalArgumentException, IllegalAccessException {
		return JsonUtil.object2json(value);
	}
}
