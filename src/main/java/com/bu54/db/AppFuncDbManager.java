/*
 * Gives singleton access to the app_func table kept by AppFuncDbHelper, in database app_database
 * at version 4. Writes replace a row by appid, deletes remove it, and reads parse the stored JSON
 * text into an AppFuncResponseVo. Each method catches and prints its own exceptions, so the only
 * error signal callers get is a null read result.
 */
package com.bu54.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.bu54.net.vo.AppFuncResponseVo;
import com.bu54.net.zjson.ZIJsonFactory;
import com.bu54.net.zjson.ZJsonResponse;

import org.json.JSONObject;

public class AppFuncDbManager {
    private static AppFuncDbManager instance = null;

    private static String dbName = "app_database";
    /**
     * Raising this makes AppFuncDbHelper.onUpgrade drop and reseed the table the next time the
     * database is opened.
     */
    private static int dbVersion = 4;

	AppFuncDbHelper dbHelper;


	private AppFuncDbManager(Context context) {
        dbHelper = new AppFuncDbHelper(context, dbName, null, dbVersion);
    }


	/**
	 * Created lazily with the first caller's context, which is then used for every later call; the
	 * null check isn't synchronized.
	 */
	public static AppFuncDbManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppFuncDbManager(context);
        }
        return instance;
    }
	
	/**
	 * Deletes any existing row for appid, then inserts with CONFLICT_REPLACE; either step alone
	 * would already keep one row per appid.
	 */
	public void insertOrUpdateAppModel(String appid,String data) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            
            Cursor cursor;
            StringBuilder additionalSql = new StringBuilder("SELECT * FROM app_func");
            additionalSql.append(" where appid = ?");
            cursor = db.rawQuery(additionalSql.toString(), new String[]{appid});
            try {
                if (cursor.moveToNext()) {
                	db.delete("app_func", "appid = ?", new String[]{appid});
                }
            } finally {
                cursor.close();
            }
            ContentValues values = new ContentValues();
            values.put("appid", appid);
            values.put("data", data);
            db.insertWithOnConflict("app_func", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Removes the row for appid; when no row matches, the lookup finds nothing and no delete runs.
	 */
	public void deleteAppModel(String appid) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            
            Cursor cursor;
            StringBuilder additionalSql = new StringBuilder("SELECT * FROM app_func");
            additionalSql.append(" where appid = ?");
            cursor = db.rawQuery(additionalSql.toString(), new String[]{appid});
            try {
                if (cursor.moveToNext()) {
                	db.delete("app_func", "appid = ?", new String[]{appid});
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Reads only the first matching row, parses its data column as JSON and converts it through
	 * ZIJsonFactory using the AppFuncResponseVo object id. Returns null when no row exists or when
	 * parsing or the cast fails.
	 */
	public <T> AppFuncResponseVo queryAppModelByAppid(String appid) {
        AppFuncResponseVo res = null;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            Cursor cursor;
            StringBuilder additionalSql = new StringBuilder("SELECT * FROM app_func");
            additionalSql.append(" where appid = ?");
            cursor = db.rawQuery(additionalSql.toString(), new String[]{appid});
            try {
                while (cursor.moveToNext()) {
                	String data = cursor.getString(cursor.getColumnIndex("data"));
                	Log.d("fbb","DBData: "+data);
                	ZJsonResponse zJsonResponse = ZJsonResponse.getDefault();
                	zJsonResponse.setObjId("AppFuncResponseVo");
                	zJsonResponse =  ZIJsonFactory.getDate(zJsonResponse, new JSONObject(data));
                	res = (AppFuncResponseVo) zJsonResponse.getData();
                	break;
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

}
