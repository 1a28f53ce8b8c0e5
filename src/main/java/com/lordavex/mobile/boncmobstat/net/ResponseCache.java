package com.lordavex.mobile.boncmobstat.net;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 响应数据缓存,存于CacheDbHelper的web_cache表,数据原样保存
 */
public class ResponseCache {

    /**
     * 默认缓存7天
     */
    private static final long DEFAULT_TTL = 604800000L;

    private CacheDbHelper helper;
    private SQLiteDatabase db;

    public ResponseCache(Context context) {
        helper = new CacheDbHelper(context);
        db = helper.getWritableDatabase();
    }

    /**
     * 查询未过期的缓存,没有时返回null
     */
    public byte[] get(String key) {
        Cursor c = db.query(CacheDbHelper.TABLE_NAME, new String[]{"data"},
                "url = ? and alive + time > CAST(? AS INTEGER)",
                new String[]{key, String.valueOf(System.currentTimeMillis())},
                null, null, null);
        try {
            if (c.moveToFirst()) {
                return c.getBlob(0);
            }
            return null;
        } finally {
            c.close();
        }
    }

    public void put(String key, byte[] data) {
        put(key, data, DEFAULT_TTL);
    }

    /**
     * 保存缓存,同一key只保留最新的一条
     * @param ttl 有效时间(毫秒)
     */
    public void put(String key, byte[] data, long ttl) {
        db.delete(CacheDbHelper.TABLE_NAME, "url = ?", new String[]{key});
        ContentValues values = new ContentValues();
        values.put("url", key);
        values.put("data", data);
        values.put("alive", ttl);
        values.put("time", System.currentTimeMillis());
        db.insert(CacheDbHelper.TABLE_NAME, null, values);
    }

    public void close() {
        if (db != null && db.isOpen()) {
            db.close();
        }
        db = null;
    }
}
