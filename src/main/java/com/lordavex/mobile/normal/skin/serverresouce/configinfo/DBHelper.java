package com.lordavex.mobile.normal.skin.serverresouce.configinfo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lordavex.mobile.normal.skin.serverresouce.db.DbKeys;

/**
 * 客户端配置数据库：CONFIG_INFO(NAME, VALUE)
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final int DB_VERSION = 1;

    public DBHelper(Context context) {
        super(context, DbKeys.SERVER_RESOURCE_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //建表
        String sql = "CREATE TABLE IF NOT EXISTS " + DbKeys.ConfigKeys.CONFIG_INFO + " (" +
                DbKeys.ConfigKeys.KEY + " VARCHAR(100) PRIMARY KEY NOT NULL UNIQUE ," +
                DbKeys.ConfigKeys.VALUE + " TEXT)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            //删表后重建
            db.execSQL("DROP TABLE IF EXISTS " + DbKeys.ConfigKeys.CONFIG_INFO);
            onCreate(db);
        }
    }
}
