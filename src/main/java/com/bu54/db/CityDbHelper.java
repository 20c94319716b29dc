/*
 * Keeps a city database file in the app's files directory and answers city list queries from it.
 * The only instance, built by getInstance, runs initDB, which records the files directory in a
 * static field and copies the bundled raw database over the file when the file is missing or the
 * version stored in shared preferences is below DB_VERSION. Each query opens a fresh handle, first
 * closing any earlier one. It then maps every row to a City and closes both the cursor and the
 * database before returning.
 */
package com.bu54.db;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bu54.R;
import com.bu54.application.Bu54Application;
import com.bu54.bean.City;
import com.bu54.util.UtilSharedPreference;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class CityDbHelper {
	/**
	 * Set by initDB. openDatabase and copyBundledDb both build the path as filesDir + "/" +
	 * dbName, so initDB must run before either of them. The constructor sees to this.
	 */
	static String filesDir;
	private static CityDbHelper instance;
	/**
	 * Compared with the preference "bu54city_db_version". For example, a stored value of 1, which
	 * is below 2, makes copyBundledDb overwrite the existing file.
	 */
	public static final int DB_VERSION = 2;
	static String dbName = "bu54_citys";
	/**
	 * Holds the one handle opened by openDatabase, or null once closeDatabase has closed it.
	 */
	private SQLiteDatabase database = null;

	/**
	 * Closing first means a second query never leaves an earlier handle open. openOrCreateDatabase
	 * creates an empty file if the copy never produced one.
	 */
	private SQLiteDatabase openDatabase() {
		closeDatabase();
		database = SQLiteDatabase.openOrCreateDatabase(
				new File(filesDir+"/"+dbName).getAbsolutePath(), null);
		return database;
	}

	/**
	 * 检查数据库版本，库不存在或版本较旧，copy应用内的数据库到files目录
	 */
	private static void copyBundledDb(Context context){
		File file = new File(filesDir + "/" + dbName);
        int databaseVersion = UtilSharedPreference.getIntValue(context,"bu54city_db_version");
        // Copies when the file is absent, or when it exists but the stored version is older.
        if (!file.exists() || databaseVersion < DB_VERSION) {
            
            InputStream myInput = null;
        	OutputStream myOutput = null; 
        	try {
        		// The raw resource overwrites the file in 1024-byte chunks. Errors are only
        		// printed; a copy that stops on a read or write error deletes the partial file.
        		myInput = context.getResources().openRawResource(R.raw.bu54_city);
        		myOutput = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int length;
                while ((length = myInput.read(buffer)) > 0) {
                        myOutput.write(buffer, 0, length);
                }
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				file.delete();
			}finally{
				try {
					myInput.close();
					myOutput.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
        }
	}

	/**
	 * The field is reset only when the handle was open. A handle that is already closed stays
	 * referenced until the next open replaces it.
	 */
	private void closeDatabase() {
		if (database != null && database.isOpen()) {
			database.close();
			database = null;
		}
	}

	/**
	 * Synchronized so that concurrent first calls build one instance. The first call performs
	 * initDB, including any file copy, on the calling thread.
	 */
	public synchronized static CityDbHelper getInstance() {
		if (instance == null) {
			instance = new CityDbHelper();
		}
		return instance;
	}

	private CityDbHelper() {
		initDB();
	}

	/**
	 * The argument is wrapped as "%arg%" and bound to all three LIKE parameters. For example, "bj"
	 * matches any row whose abc, pinyin or area_name contains "bj". Results are ordered by abc.
	 */
	public ArrayList<City> getAllCitysByPinyin(String pinyin) {
		Cursor cursor = openDatabase()
				.rawQuery(
						"select * from city where abc like ? or pinyin like ? or area_name like ? order by abc asc ",
						new String[] { "%"+pinyin+"%" ,"%"+pinyin+"%","%"+pinyin+"%"});
		ArrayList<City> citys = new ArrayList<City>();
		while (cursor.moveToNext()) {
			City city = new City();
			city.areaName = cursor.getString(cursor
					.getColumnIndex("area_name"));
			city.pinyin = cursor.getString(cursor
					.getColumnIndex("pinyin"));
			city.areaCode = cursor.getString(cursor
					.getColumnIndex("area_code"));
			city.fristWord = cursor.getString(cursor
					.getColumnIndex("frist_word"));
			city.abc = cursor.getString(cursor
					.getColumnIndex("abc"));
			citys.add(city);
		}
		// The cursor and the database are both closed before returning, so the returned list does
		// not depend on an open handle.
		cursor.close();
		closeDatabase();
		return citys;
	}

	/**
	 * Returns every row, mapped the same way as the search, ordered by the abc column.
	 */
	public ArrayList<City> getAllCitysSortByFristWord() {
		Cursor cursor = openDatabase().rawQuery(
				"select * from city order by abc asc", null);
		ArrayList<City> citys = new ArrayList<City>();
		while (cursor.moveToNext()) {
			City city = new City();
			city.areaName = cursor.getString(cursor
					.getColumnIndex("area_name"));
			city.pinyin = cursor.getString(cursor
					.getColumnIndex("pinyin"));
			city.areaCode = cursor.getString(cursor
					.getColumnIndex("area_code"));
			city.fristWord = cursor.getString(cursor
					.getColumnIndex("frist_word"));
			city.abc = cursor.getString(cursor
					.getColumnIndex("abc"));
			citys.add(city);
		}
		cursor.close();
		closeDatabase();
		return citys;
	}
	
	/**
	 * Public, so calling it again re-reads the files directory and re-checks whether the bundled
	 * copy is needed.
	 */
	public void initDB() {
		Context context = Bu54Application.getInstance().getApplicationContext();
		filesDir = context.getFilesDir().getAbsolutePath();
		copyBundledDb(context);
	}
}
