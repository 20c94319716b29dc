package com.bu54.db;

import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;

import com.bu54.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the bundled province/city/district database of the invoice address (raw resource
 * china_city, tables province(id, code, name), city(id, code, name, pcode) and
 * district(id, code, name, pcode), names stored as GBK bytes), copied into the files directory
 * on first use.
 */
public class CityDBManager {

    private static final String DB_NAME = "china_city";

    private Context context;
    private SQLiteDatabase database;

    public CityDBManager(Context context) {
        this.context = context;
    }

    /** Copies the file out of the resources if needed and opens it; any earlier handle is closed. */
    public void openDatabase() {
        closeDatabase();
        File file = new File(context.getFilesDir(), DB_NAME);
        if (!file.exists()) {
            copyFromRaw(file);
        }
        database = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public void closeDatabase() {
        if (database != null && database.isOpen()) {
            database.close();
        }
        database = null;
    }

    private void copyFromRaw(File file) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = context.getResources().openRawResource(R.raw.china_city);
            fos = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int count;
            while ((count = is.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
