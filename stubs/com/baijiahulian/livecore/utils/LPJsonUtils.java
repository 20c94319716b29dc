// Stand-in for the live SDK's JSON helper (com.baijiahulian.livecore.utils.LPJsonUtils): small working replacement on Gson.
package com.baijiahulian.livecore.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Date;

public class LPJsonUtils {
    // Dates travel as milliseconds since the epoch, so they read back the same on any locale.
    private static final TypeAdapter<Date> DATE_ADAPTER = new TypeAdapter<Date>() {
        @Override
        public void write(JsonWriter out, Date value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                out.value(value.getTime());
            }
        }

        @Override
        public Date read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            String text = in.nextString();
            try {
                return new Date(Long.parseLong(text));
            } catch (NumberFormatException e) {
                return null;
            }
        }
    };

    public static final Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, DATE_ADAPTER).create();
    public static final JsonParser jsonParser = new JsonParser();

    public static String toString(Object object) {
        if (object instanceof JsonElement) {
            return object.toString();
        }
        return gson.toJson(object);
    }

    public static <T> T parseJsonObject(JsonObject jsonObject, Class<T> clazz) {
        if (jsonObject == null) {
            return null;
        }
        return gson.fromJson(jsonObject, clazz);
    }

    public static JsonObject toJsonObject(Object object) {
        return jsonParser.parse(toString(object)).getAsJsonObject();
    }
}
