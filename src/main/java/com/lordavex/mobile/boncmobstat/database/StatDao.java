/*
 * Records analytics events as JSON text rows in the "info" table, and reads or trims those rows.
 * Every save method starts from the object DeviceInfo.toJsonObject returns for the context, adds
 * an "action" code and event fields, then hands the JSON to insertRecord. Each database access
 * brackets its work with DatabaseManager openDatabase/closeDatabase, except the two query methods,
 * which return a live Cursor.
 */
package com.lordavex.mobile.boncmobstat.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lordavex.mobile.boncmobstat.deviceinfo.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class StatDao {
    /**
     * Counts by selecting every row and reading the cursor's row count, so the cost grows with the
     * table size.
     */
    public static int countRecords() {
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = database.rawQuery("select * from " + StatDbHelper.TABLE_NAME, null);
        int count = cursor.getCount();
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        return count;
    }

    public static void deleteOldest(int n) {
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        // SQLite reads "limit 0,n" as offset 0, count n, so the n rows with the lowest _id go. For
        // example, with ids 1..10 and n=3, rows 1, 2 and 3 are deleted. A negative n means no
        // limit in SQLite, so every row is deleted.
        database.execSQL("DELETE FROM " + StatDbHelper.TABLE_NAME + " where _id in (SELECT _id FROM " + StatDbHelper.TABLE_NAME + " order by _id limit 0," + n + ")");
        DatabaseManager.getInstance().closeDatabase();
    }

    public static void savePageEnter(Context context, String pageName, String userID, String location) {
        // Action codes used by the save methods: "0" custom event, "1" page enter, "2" page exit,
        // "3" error, "4" page load time, "5" session end. Page enter and exit also write an empty
        // "message".
        JSONObject jsonObject = DeviceInfo.toJsonObject(context);
        try {
            jsonObject.put("action", "1");
            jsonObject.put("message", "");
            jsonObject.put("appCurrPage", pageName);
            jsonObject.put("userId", userID);
            jsonObject.put("coordinate", location);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        insertRecord(jsonObject);
    }

    public static void savePageLoadTime(Context context, String pageName, String userID, String location,
                                        String time) {
        JSONObject jsonObject = DeviceInfo.toJsonObject(context);
        try {
            jsonObject.put("action", "4");
            jsonObject.put("appCurrPage", pageName);
            jsonObject.put("userId", userID);
            jsonObject.put("coordinate", location);
            jsonObject.put("pageLoadTime", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        insertRecord(jsonObject);
    }

    public static void savePageExit(Context context, String pageName, String userID, String location) {
        JSONObject jsonObject = DeviceInfo.toJsonObject(context);
        try {
            jsonObject.put("action", "2");
            jsonObject.put("message", "");
            jsonObject.put("appCurrPage", pageName);
            jsonObject.put("userId", userID);
            jsonObject.put("coordinate", location);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        insertRecord(jsonObject);
    }

    public static void saveCustomEvent(Context context, String customEventID, String userID, String location, String result, String message) {
        JSONObject jsonObject = DeviceInfo.toJsonObject(context);
        try {
            jsonObject.put("action", "0");
            jsonObject.put("result", result);
            jsonObject.put("message", message);
            jsonObject.put("customEventId", customEventID);
            jsonObject.put("userId", userID);
            jsonObject.put("coordinate", location);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        insertRecord(jsonObject);
    }

    /**
     * The parameter order differs from the other save methods: the page name and error message
     * come before the context.
     */
    public static void saveError(String pageName, String errMsg, Context context, String userID, String location) {
        JSONObject jsonObject = DeviceInfo.toJsonObject(context);
        try {
            jsonObject.put("action", "3");
            jsonObject.put("message", errMsg);
            jsonObject.put("appCurrPage", pageName);
            jsonObject.put("userId", userID);
            jsonObject.put("coordinate", location);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        insertRecord(jsonObject);
    }

    public static void saveSessionEnd(Context context, String pageName, String userID, String location) {
        JSONObject jsonObject = DeviceInfo.toJsonObject(context);
        try {
            jsonObject.put("action", "5");
            jsonObject.put("appCurrPage", pageName);
            jsonObject.put("userId", userID);
            jsonObject.put("coordinate", location);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        insertRecord(jsonObject);
    }

    /**
     * Stores the whole event as one string in the "data" column of "info", the same names as
     * StatDbHelper.COLUMN_DATA and TABLE_NAME. _id is assigned by autoincrement, which is the
     * order deleteOldest relies on.
     */
    private static void insertRecord(JSONObject json) {
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        ContentValues cv = new ContentValues();
        cv.put("data", json.toString());
        database.insert("info", null, cv);
        DatabaseManager.getInstance().closeDatabase();
    }

    public static Cursor queryRecentRecords() {
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        // Returns at most 50 rows, with no ORDER BY. The reference taken by openDatabase is not
        // released in this method, so the count stays raised by one after it returns.
        return database.rawQuery("select * from " + StatDbHelper.TABLE_NAME + " limit 50", null);
    }

    public static Cursor queryAllRecords() {
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        // Same as queryRecentRecords but without the row limit. This method also leaves the count
        // raised by one after returning the cursor.
        return database.rawQuery("select * from " + StatDbHelper.TABLE_NAME, null);
    }
}
