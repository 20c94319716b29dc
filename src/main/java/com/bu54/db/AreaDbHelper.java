/*
 * Reads areas from a SQLite table bundled with the app. The single instance, when created, stores
 * the app files directory in the static filesDir and copies the raw database resource there if no
 * file exists yet. Each query method opens that file read-write through openDatabase, runs one
 * parameterized select on the area table and maps each row into an Area. It then closes the cursor
 * and the database in a finally block, so no handle stays open between calls. openDatabase depends
 * on filesDir, so initDB must run first, which the private constructor ensures.
 */
package com.bu54.db;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bu54.R;
import com.bu54.application.Bu54Application;
import com.bu54.bean.Area;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class AreaDbHelper {
    /**
     * File name used both as the copy target and for opening; filesDir is null until initDB sets
     * it.
     */
    static String dbName = "laoshihao_area";
    static String filesDir;

    private static AreaDbHelper instance;

    /**
     * Handle for the current query only: openDatabase closes any earlier one before reopening, and
     * each query closes it again.
     */
    private SQLiteDatabase database = null;

    private AreaDbHelper() {
        initDB();
    }

    private SQLiteDatabase openDatabase() {
        closeDatabase();
        database = SQLiteDatabase.openDatabase(
                (new File(filesDir + "/" + dbName)).getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
        return database;
    }

    // Copies the bundled area database out of the raw resources on first use.
    private static void copyDatabaseFromRaw(Context cxt) {
        // A file that is already present is kept, so the copy runs only when the file is missing.
        File file = new File(filesDir + "/" + dbName);
        if (!file.exists()) {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = cxt.getResources().openRawResource(R.raw.laoshihao_area);
                fos = new FileOutputStream(file);
                // Copies in chunks of up to 1024 bytes until read reports no more data.
                byte[] buffer = new byte[1024];
                int count = 0;
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
                return;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            } catch (IOException e) {
                e.printStackTrace();
                // The partial file is removed so that the existence check lets a later initDB copy
                // it again.
                file.delete();
                return;
            } finally {
                try {
                    is.close();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void closeDatabase() {
        if (database != null && database.isOpen()) {
            database.close();
            database = null;
        }
    }

    /**
     * Synchronized so that simultaneous first calls create one instance and run the copy only
     * once.
     */
    public static synchronized AreaDbHelper getInstance() {
        if (instance == null) {
            instance = new AreaDbHelper();
        }
        return instance;
    }

    /**
     * The level is passed as its decimal string, and rows are sorted by city_jp ascending.
     * parent_id and city_code are read as integers and turned back into strings. A level with no
     * rows gives an empty list.
     */
    public ArrayList<Area> getAllAreaByLevel(int level) {
        SQLiteDatabase db = openDatabase();
        Cursor cursor = db.rawQuery("select * from area where level = ? order by city_jp asc", new String[]{""
                + level});
        ArrayList<Area> areaList = new ArrayList<Area>();
        try {
            while (cursor.moveToNext()) {
                Area area = new Area();
                area.setCityName(cursor.getString(cursor.getColumnIndex("city")));
                area.setParentId(String.valueOf(cursor.getInt(cursor.getColumnIndex("parent_id"))));
                area.setCityCode(String.valueOf(cursor.getInt(cursor.getColumnIndex("city_code"))));
                area.setCityQP(cursor.getString(cursor.getColumnIndex("city_qp")));
                area.setCityJP(cursor.getString(cursor.getColumnIndex("city_jp")));
                areaList.add(area);
            }
        } finally {
            cursor.close();
            closeDatabase();
        }
        return areaList;
    }

    /**
     * Returns the children of one parent in id order. A null parentId becomes the text "null"
     * through String.valueOf and is searched as that text.
     */
    public ArrayList<Area> getAllAreaByParentId(String parentId) {
        SQLiteDatabase db = openDatabase();
        Cursor cursor = db.rawQuery("select * from area where parent_id = ? order by id asc",
                new String[]{String.valueOf(parentId)});
        ArrayList<Area> areaList = new ArrayList<Area>();
        try {
            while (cursor.moveToNext()) {
                Area area = new Area();
                area.setCityName(cursor.getString(cursor.getColumnIndex("city")));
                area.setParentId(String.valueOf(cursor.getInt(cursor.getColumnIndex("parent_id"))));
                area.setCityCode(String.valueOf(cursor.getInt(cursor.getColumnIndex("city_code"))));
                area.setCityQP(cursor.getString(cursor.getColumnIndex("city_qp")));
                area.setCityJP(cursor.getString(cursor.getColumnIndex("city_jp")));
                areaList.add(area);
            }
        } finally {
            cursor.close();
            closeDatabase();
        }
        return areaList;
    }

    /**
     * Returns null when no row has the code. If several rows do, the loop keeps the last one it
     * reads.
     */
    public Area getAreaByCode(String cityCode) {
        SQLiteDatabase db = openDatabase();
        Cursor cursor = db.rawQuery("select * from area where city_code = ?",
                new String[]{String.valueOf(cityCode)});
        Area area = null;
        try {
            while (cursor.moveToNext()) {
                area = new Area();
                area.setCityName(cursor.getString(cursor.getColumnIndex("city")));
                area.setParentId(String.valueOf(cursor.getInt(cursor.getColumnIndex("parent_id"))));
                area.setCityCode(String.valueOf(cursor.getInt(cursor.getColumnIndex("city_code"))));
                area.setCityQP(cursor.getString(cursor.getColumnIndex("city_qp")));
                area.setCityJP(cursor.getString(cursor.getColumnIndex("city_jp")));
            }
        } finally {
            cursor.close();
            closeDatabase();
        }
        return area;
    }

    /**
     * Matches names that start with the given text, because a % is appended; a % or _ inside the
     * input also acts as a wildcard. As in getAreaByCode, the last matching row is returned, and
     * no match gives null.
     */
    public Area getAreaByName(String cityName) {
        SQLiteDatabase db = openDatabase();
        Cursor cursor = db.rawQuery("select * from area where city like ?",
                new String[]{String.valueOf(cityName) + "%"});
        Area area = null;
        try {
            while (cursor.moveToNext()) {
                area = new Area();
                area.setCityName(cursor.getString(cursor.getColumnIndex("city")));
                area.setParentId(String.valueOf(cursor.getInt(cursor.getColumnIndex("parent_id"))));
                area.setCityCode(String.valueOf(cursor.getInt(cursor.getColumnIndex("city_code"))));
                area.setCityQP(cursor.getString(cursor.getColumnIndex("city_qp")));
                area.setCityJP(cursor.getString(cursor.getColumnIndex("city_jp")));
            }
        } finally {
            cursor.close();
            closeDatabase();
        }
        return area;
    }

    /**
     * Public, so calling it again resets filesDir and copies the file again only if it is gone.
     */
    public void initDB() {
        Context context = Bu54Application.getInstance().getApplicationContext();
        filesDir = context.getFilesDir().getAbsolutePath();
        copyDatabaseFromRaw(context);
    }
}
