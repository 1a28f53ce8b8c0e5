/*
 * Creates the "data_stat" SQLite database at version 1 with one table, "info". The table has an
 * autoincrement _id and a text column, data. StatDao reads and writes it through DatabaseManager.
 */
package com.lordavex.mobile.boncmobstat.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class StatDbHelper extends SQLiteOpenHelper {

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_DATA = "data";
    public static final String TABLE_NAME = "info";
    private static final String DATABASE_NAME = "data_stat";
    private static final int DATABASE_VERSION = 1;

    /**
     * Built during class initialization. It calls getColumnDefinitions, which only returns a
     * literal, so the order of the static fields does not matter here.
     */
    private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + getColumnDefinitions();

    private Context context;

    public StatDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    private static String getColumnDefinitions() {
        return "(_id integer primary key autoincrement, data text)";
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(CREATE_TABLE_SQL);
    }

    /**
     * Does nothing, so raising DATABASE_VERSION would leave the existing table and rows unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
    }

}
