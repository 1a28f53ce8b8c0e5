/*
 * Creates and versions the SQLite database holding one table of cached responses, where each row
 * stores a URL, a data blob, the time it was stored and its lifetime.
 */
package com.lordavex.mobile.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * web缓存数据帮助类
 */
public class CacheDBHelper extends SQLiteOpenHelper {
	
	public static final String DB_NAME = "data_cache";
	public static final int DB_VERSION = 1;
	
	public static final String TABLE = "web_cache";
	
	private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE +
			" (id integer primary key autoincrement, url varchar(255) not null, data blob not null," +
			" alive integer not null," +
			"time integer not null)";
	
	public static final String DROP_TABLE = "drop table if exists " + TABLE;
	
	public CacheDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE);
	}

	@Override
	public void onUpgrade(
			SQLiteDatabase db, 
			int oldVersion,
			int newVersion) {
		// Any version change drops the table, discarding all cached data, and recreates it empty.
		db.execSQL(DROP_TABLE);
		onCreate(db);
	}

}
