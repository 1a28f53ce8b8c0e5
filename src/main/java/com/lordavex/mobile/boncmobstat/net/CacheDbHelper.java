/*
 * Creates the "data_cache" SQLite database at version 1 with one table, "web_cache", holding a
 * url, a data blob, an alive flag and a time. Any version change wipes the cache.
 */
package com.lordavex.mobile.boncmobstat.net;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CacheDbHelper extends SQLiteOpenHelper {

    // 数据库版本
    public static final int DATABASE_VERSION = 1;
    // 数据库名称
    public static final String DATABASE_NAME = "data_cache";
    //web_cache表名
    public static final String TABLE_NAME = "web_cache";

    // 创建必要数据表的脚本
    private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            "id integer primary key autoincrement, url varchar(255) not null, data blob not null" +
            ", alive integer not null,time integer not null)";

    // 删除全部数据表的脚本
    public static final String DROP_TABLE_SQL = "drop table if exists " + TABLE_NAME;

    public CacheDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // 执行这个脚本去创建表
        sqLiteDatabase.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // 当版本号改变时,执行这里的代码
        sqLiteDatabase.execSQL(DROP_TABLE_SQL);
        // Recreating right after the drop rebuilds an empty table with the current schema. All
        // cached rows are lost on a version change, whether upgrading or not.
        onCreate(sqLiteDatabase);
    }
}
