/*
 * Stores and reads typed values in one private SharedPreferences file. Every method opens that
 * file through the Context it is given and writes with commit, which saves synchronously; the
 * boolean that commit returns is not checked. When a key is missing, the getters return fixed
 * defaults: false or true for booleans, -1 for numbers, and null for strings. The public constants
 * are key names for callers to pass in.
 */
package com.bu54.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

public class UtilSharedPreference {
    public static final String BJY_TOKEN = "BJG_TOKEN";
    public static final String ONE_TO_ONE_URL = "ONE_TO_ONE_URL";
    public static final String PAY_TYPE0 = "PAY_TYPE0";
    public static final String PAY_TYPE1 = "PAY_TYPE1";
    public static final String ISFIRST_OPEN_INDEX = "ISFIRST_OPEN_INDEX";  //首次打开首页
    public static final String ISFIRST_OPEN_CENTER = "ISFIRST_OPEN_CENTER";//首次打开个人中心

    /**
     * All reads and writes share this file name, so changing it leaves every earlier saved value
     * unreachable.
     */
    private static final String PREFERENCE_FILE_NAME = "info_SharedPreference";


    /**
     * 根据key删除sharePreference中的数据
     *
     * @param cont
     * @param keys 数量不定的key
     */
    public static void clearDataByKey(Context cont, String... keys) {
        // A null or empty key list returns without opening the preferences, and null or empty keys
        // inside the list are skipped below.
        if (keys == null || keys.length == 0) {
            return;
        }
        SharedPreferences setPreferences = cont.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        Editor editor = setPreferences.edit();
        // Each edit() call returns a new editor, and only this second editor receives the removals
        // and is committed.
        editor = setPreferences.edit();
        for (String key : keys) {
            if (!TextUtils.isEmpty(key)) {
                editor.remove(key);
            }
        }
        // All removals are applied together in this single commit.
        editor.commit();
    }

    public static boolean getBooleanValue(Context context, String name) {
        SharedPreferences spf = context.getSharedPreferences(PREFERENCE_FILE_NAME,
                Context.MODE_PRIVATE);
        // A missing key and a stored false both read as false, so callers cannot tell them apart.
        return spf.getBoolean(name, false);
    }

    public static boolean getBooleanValueDefaultTrue(Context context, String name) {
        SharedPreferences spf = context.getSharedPreferences(PREFERENCE_FILE_NAME,
                Context.MODE_PRIVATE);
        return spf.getBoolean(name, true);
    }

    public static int getIntValue(Context context, String name) {
        SharedPreferences spf = context.getSharedPreferences(PREFERENCE_FILE_NAME,
                Context.MODE_PRIVATE);
        // The default of -1 is indistinguishable from a stored -1.
        return spf.getInt(name, -1);
    }

    /**
     * 获取long
     *
     * @param cont
     * @param key
     * @return long
     * @Title: getLongValue
     */
    public static long getLongValue(Context cont, String key) {
        SharedPreferences spf = cont.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        return spf.getLong(key, -1);
    }

    /**
     * @param key
     * @return String
     * @Title: getStringValue
     */
    public static String getStringValue(Context cont, String key) {
        SharedPreferences spf = cont.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        // Returns null when the key was never saved or has been cleared by clearDataByKey.
        return spf.getString(key, null);
    }

    /**
     * 保存bool
     *
     * @param context
     * @param keyname
     * @param value
     * @return void
     */
    public static void saveBoolean(Context context, String keyname,
                                   java.lang.Boolean value) {

        SharedPreferences setPreferences = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        Editor editor = setPreferences.edit();

        editor = setPreferences.edit();

        // The Boolean is unboxed here, so passing null throws a NullPointerException.
        editor.putBoolean(keyname, value);
        editor.commit();
    }

    /**
     * 保存int
     *
     * @param context
     * @param keyname
     * @param value
     * @return void
     */
    public static void saveInt(Context context, String keyname, int value) {

        SharedPreferences setPreferences = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        Editor editor = setPreferences.edit();

        editor = setPreferences.edit();

        editor.putInt(keyname, value);
        editor.commit();
    }

    /**
     * 保存long
     *
     * @param context
     * @param keyname
     * @param value
     * @return void
     */
    public static void saveLong(Context context, String keyname, long value) {

        SharedPreferences setPreferences = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        Editor editor = setPreferences.edit();

        editor = setPreferences.edit();

        editor.putLong(keyname, value);
        editor.commit();
    }

    /**
     * 保存Object
     *
     * @param context
     * @param keyname
     * @param value
     * @return void
     */
    public static void saveOBj(Context context, String keyname, Object value) {

        SharedPreferences setPreferences = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        Editor editor = setPreferences.edit();

        editor = setPreferences.edit();
        // Only String, Integer, Boolean, Float and Long are stored. Any other type, or null,
        // writes nothing, although commit still runs.
        if (value instanceof String) {
            editor.putString(keyname, value.toString());
        } else if (value instanceof Integer) {
            editor.putInt(keyname, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(keyname, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(keyname, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(keyname, (Long) value);
        }
        editor.commit();
    }

    /**
     * 保存string
     *
     * @param context
     * @param keyname
     * @param value
     * void
     * @Title: saveString
     */
    public static void saveString(Context context, String keyname, String value) {
        SharedPreferences setPreferences = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        Editor editor = setPreferences.edit();

        editor = setPreferences.edit();

        editor.putString(keyname, value);
        editor.commit();
    }

    /**
     * 用于包装对象，避免引用问题.
     * 原始类型复制都不存在问题
     * @param <T>
     */
    class Type<T>{
        /**
         * Holds one mutable value of type T. Because this is a non-static inner class, an instance
         * can only be created with an enclosing UtilSharedPreference object.
         */
        private T value;

        public T getValue() {
            return value;
        }

        public void setValue(T value) {
            this.value = value;
        }
    }


}
