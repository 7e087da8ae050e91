/*
 * Opens a bundled SQLite database from the app's database directory and answers province and
 * city-code lookups from its citys_code table. If the file is missing, or the first open throws,
 * the asset copy is written out and opened again. If both opens fail, database stays null.
 * getCityCode checks for that null and returns an empty string. getProvinces relies on its catch
 * block to return null. close releases the handle, so each helper is created, queried and then
 * closed.
 */
package com.brivelia.dev.common.weather;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivelia.dev.common.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class WeatherDbHelper{

    private SQLiteDatabase database;
    /**
     * An existing file is opened directly. Any Throwable on either branch, including a corrupt
     * existing file, leads to one more copy that overwrites it and one more open. A failure there
     * is only printed.
     */
    public WeatherDbHelper(Context context) {
        try {
            if (new File(context.getDatabasePath("weather3_total.db").getAbsoluteFile().toString()).exists() ) {
                database = SQLiteDatabase.openDatabase(context.getDatabasePath("weather3_total.db").getAbsoluteFile().toString(), null,
                        SQLiteDatabase.OPEN_READWRITE);
            }else{
                copyDatabase(context);
                database = SQLiteDatabase.openDatabase(context.getDatabasePath("weather3_total.db").getAbsoluteFile().toString(), null,
                        SQLiteDatabase.OPEN_READWRITE);
            }
        } catch (Throwable e) {
            try {
                copyDatabase(context);
                database = SQLiteDatabase.openDatabase(context.getDatabasePath("weather3_total.db").getAbsoluteFile().toString(), null,
                        SQLiteDatabase.OPEN_READWRITE);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Streams the asset of the same name into the database path in 1024-byte chunks, truncating
     * any existing file. Errors are printed, not thrown, so a failed copy only shows up as a
     * failed open in the constructor.
     */
    private void copyDatabase(Context mContext){
        byte[] buffer = new byte[1024];
        FileOutputStream out = null;
        InputStream is = null;
        try {
            File dbFile = mContext.getDatabasePath("weather3_total.db");
            // createNewFile runs only when the directory had to be made; otherwise the
            // FileOutputStream creates or truncates the file itself.
            if (!dbFile.getParentFile().exists()) {
                dbFile.getParentFile().mkdirs();
                dbFile.createNewFile();
            }

            out = new FileOutputStream(dbFile);
            is = mContext.getAssets().open("weather3_total.db");
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed here, so out is still released when opening the asset throws
            // after out was created.
            Utils.closeIO(out);
            Utils.closeIO(is);
        }
    }


    /**
     * 获取省份列表
     */
    public ArrayList<String> getProvinces() {
        Cursor cursor = null;
        ArrayList<String> provinces=null;
        try {
            // This is a distinct query grouped on province_name and ordered by _id, so each
            // province is listed once. If the query throws, including when database is null, the
            // method returns null rather than an empty list.
            cursor = database.query(true, "citys_code", new String[]{"province_name"}, null, null, "province_name", null, "_id", null);

            if (cursor != null) {
                provinces = new ArrayList<String>();
                while (cursor.moveToNext()) {
                    String province = cursor.getString(cursor.getColumnIndex("province_name"));
                    provinces.add(province);
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return provinces;
    }

    /**
     * Matches city_name exactly. moveToFirst picks the lowest _id when several rows match. A
     * missing database, no match or a failed query all yield an empty string, which WeatherTask
     * reads as no code.
     */
    public String getCityCode(String city) {
        if (this.database == null) {
            return "";
        }
        Cursor cursor = null;
        try {
            cursor = this.database.query("citys_code", null, "city_name=?", new String[]{city}, null, null, "_id");
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex("code"));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return "";
    }

    public void close() {
        if (database != null) {
            database.close();
        }
    }
}
