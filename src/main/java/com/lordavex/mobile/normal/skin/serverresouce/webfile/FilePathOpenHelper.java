/*
 * Defines the single SQLite table WEB_FILE_PATH, which maps a unique NAME key to a LOCALPATH text.
 * It creates the table on first open and rebuilds it when the version passed to the constructor
 * rises.
 */
package com.lordavex.mobile.normal.skin.serverresouce.webfile;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FilePathOpenHelper extends SQLiteOpenHelper {
    /**
     * 直接传入构造参数就行
     *
     * @param context     上下文
     * @param name        数据库的名称
     * @param factory     游标
     * @param version     版本号
     */
    public FilePathOpenHelper(Context context, String name,
                              SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //建表
        String sql= "CREATE TABLE IF NOT EXISTS WEB_FILE_PATH (" +
                "NAME VARCHAR(50) PRIMARY KEY NOT NULL UNIQUE ,"+
                "LOCALPATH TEXT)";
        // IF NOT EXISTS means running the create statement again does no harm.
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table with every stored path and recreates it empty, so rows do not
        // survive a version increase.
        if(newVersion>oldVersion){

            String sql="DROP TABLE IF EXISTS WEB_FILE_PATH";
            //删表
            db.execSQL(sql);
            //再创建新版本表结构
            String sql_create= "CREATE TABLE IF NOT EXISTS WEB_FILE_PATH (" +
                    "NAME VARCHAR(50) PRIMARY KEY NOT NULL UNIQUE ,"+
                    "LOCALPATH TEXT)";
            db.execSQL(sql_create);
        }
    }
}
