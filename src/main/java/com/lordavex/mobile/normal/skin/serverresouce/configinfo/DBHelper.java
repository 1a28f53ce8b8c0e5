package com.lordavex.mobile.normal.skin.serverresouce.configinfo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lordavex.mobile.normal.skin.serverresouce.db.DbKeys;

/**
 * 服务端资源数据库 SERVER_RESOURCE.DB：客户端配置 CONFIG_INFO(NAME, VALUE)，
 * 以及 h5 文件的本地路径 WEB_FILE_PATH(NAME, LOCALPATH)（webfile.FilePathOpenHelper 以同一库名、同一版本打开，
 * 库已由本类建好时它的 onCreate 不再执行，所以两张表都在这里建）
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
        db.execSQL("CREATE TABLE IF NOT EXISTS " + DbKeys.WebFileKey.WEBFILE_DB_NAME + " (" +
                DbKeys.WebFileKey.KEY + " VARCHAR(50) PRIMARY KEY NOT NULL UNIQUE ," +
                DbKeys.WebFileKey.LOCALPATH + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            //删表后重建
            db.execSQL("DROP TABLE IF EXISTS " + DbKeys.ConfigKeys.CONFIG_INFO);
            db.execSQL("DROP TABLE IF EXISTS " + DbKeys.WebFileKey.WEBFILE_DB_NAME);
            onCreate(db);
        }
    }
}
