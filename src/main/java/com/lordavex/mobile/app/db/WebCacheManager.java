/*
 * Stores and reads gzip-compressed response bodies keyed by URL. The constructor opens a writable
 * database that stays open until release, so a manager is created, used and then released. A row
 * counts as live while its stored time plus its alive value is greater than the current time.
 */
package com.lordavex.mobile.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lordavex.mobile.utils.zip.GZipTools;

import java.util.Calendar;

/**
 * web缓存管理类
 */
public class WebCacheManager {
	
	/**
	 * 7 × 24 × 3,600,000 = 604,800,000 ms, which is one week; the product fits in an int before it
	 * is widened to long.
	 */
	public static final long ALIVE = 7 * 24 * 3600000; //缓存保存默认时间
	
	private CacheDBHelper helper = null;
	private SQLiteDatabase db = null;
	public WebCacheManager(Context context) {
		helper = new CacheDBHelper(context);
		db = helper.getWritableDatabase();
	}
	
	/**
	 * 清空缓存
	 */
	public void deleteCache() {
		db.execSQL(CacheDBHelper.DROP_TABLE);
		helper.onCreate(db);
	}
	
	/**
	 * 释放数据库连接
	 */
	public void release() {
		if (db != null && db.isOpen()) db.close();
		db = null;
	}
	
	/**
	 * 查询缓存数据
	 * @param url 地址
	 * @return 缓存内容
	 */
	public byte[] getCache(String url) {
		String[] columns = {"data"};
		// Only the current time is spliced into the SQL, while the URL is bound as an argument;
		// with time 1,000 and alive 604,800,000, the row matches until the clock reaches
		// 604,801,000 ms.
		String selection = "url = ? and alive + time > " + Calendar.getInstance().getTimeInMillis();
		String[] selectionArgs = {url};
		Cursor c = db.query(CacheDBHelper.TABLE, columns, selection, selectionArgs, null, null, null);
		if (c != null) {
			try {
				while (c.moveToNext()) {
					return GZipTools.decompress(
							c.getBlob(c.getColumnIndex("data")));
				}
			} catch (Exception e) {
				// Errors, including a failed decompression, are rethrown unchecked and carry only
				// the message text.
				throw new RuntimeException(e.toString());
			} finally {
				c.close();
			}
		}
		return null;
	}
	
	/**
	 * 添加缓存数据
	 * @param url 网址
	 * @param data 缓存数据
	 * @param alive 缓存保存时间
	 */
	public boolean setCache(String url, byte[] data, long alive) {
		try {
			byte[] tmp = GZipTools.compress(data);
			String[] sArgs = null;
			sArgs = new String[1];
			sArgs[0] = url;
			// Deleting earlier rows for the URL first leaves only the newest entry for it.
			db.delete(CacheDBHelper.TABLE, "url = ?", sArgs);
			ContentValues values = new ContentValues();
			values.put("url", url);
			values.put("data", tmp);
			values.put("alive", alive);
			values.put("time", Calendar.getInstance().getTimeInMillis());
			db.insert(CacheDBHelper.TABLE, null, values);
			return true;
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		}
	}
	
	public boolean setCache(String url, byte[] data) {
		return setCache(url, data, ALIVE);
	}
	
	public int deleteCache(String url) {
		String[] sArgs = {url};
		return db.delete(CacheDBHelper.TABLE, "url = ?", sArgs);
	}

}
