package com.lordavex.mobile.app.net;

import android.content.Context;

import com.lordavex.mobile.app.db.WebCacheManager;
import com.lordavex.mobile.app.net.base.HttpGetTools;

import java.io.File;
import java.util.Map;

/**
 * Get请求接口类
 */
public class BoncHttpGet {
	
	private Context mContext;
	
	private HttpGetTools hgt;
	
	/**
	 * 构造方法,设置Context对象实例
	 * @param context
	 */
	public BoncHttpGet(Context context) {
		this.mContext = context;
		hgt = new HttpGetTools();
	}
	
	/**
	 * GET方式请求服务器
	 * 
	 * @param url
	 *            地址
	 * @param save
	 *            是否保存缓存
	 * @param useCache
	 *            是否使用缓存
	 * @param ignore
	 *            忽略参数
	 * @return byte[] data
	 */
	public byte[] getData(
			String url, 
			boolean save, 
			boolean useCache, 
			String[] ignore) {
		return getData(url, save, useCache, ignore, WebCacheManager.ALIVE);
	}
	
	/**
	 * GET方式请求服务器
	 * 
	 * @param url
	 *            地址
	 * @param save
	 *            是否保存缓存
	 * @param useCache
	 *            是否使用缓存
	 * @param ignore
	 *            忽略参数
	 * @param alive
	 *            保存缓存时间
	 * @return byte[] data
	 */
	public byte[] getData(
			String url, 
			boolean save, 
			boolean useCache, 
			String[] ignore,
			long alive) {
		// 从缓存键中去掉忽略的参数
		StringBuilder builder = new StringBuilder(url);
		if (ignore != null && ignore.length > 0) {
			for (String key : ignore) {
				if (key != null && !key.equals("")) {
					// Matches only a whole parameter name, so key "x" does not hit the x inside
					// "p?max=1".
					int pos1 = indexOfParam(builder, key);
					// An ignore key absent from the url is a caller error and throws.
					if (pos1 == -1)
						throw new IllegalArgumentException(
								"can't find given param '" + key + "' in String[]");
					// Example: ignoring b in "p?a=1&b=2&c=3" removes only "b=2", giving
					// "p?a=1&&c=3".
					int pos2 = builder.indexOf("&", pos1);
					if (pos2 == -1) {
						pos2 = builder.length();
						// Last parameter: step back one char to remove its leading '&' or '?' too.
						// Ignoring c above gives "p?a=1&b=2".
						pos1--;
					}
					builder.replace(pos1, pos2, "");
				}
			}
		}
		// A new manager, and a database open, per call; it is released in finally.
		WebCacheManager webCache = new WebCacheManager(mContext);
		try {
			byte[] result = null;
			// useCache reads only the cache and never falls back to the network. A miss or expired
			// entry returns null.
			if (useCache) {
				result = webCache.getCache(builder.toString());
			} else {
				// The full url, ignored parameters included, is requested; only the cache key
				// drops them.
				result = hgt.postGetData(url, null);
				// Only fresh, non-null responses are cached.
				if (save && result != null) {
					webCache.setCache(
							builder.toString(), 
							result,
							alive);
				}
			}
			return result;
		} finally {
			webCache.release();
			webCache = null;
		}
	}
	
	static int indexOfParam(StringBuilder builder, String key) {
		int pos = builder.indexOf(key);
		while (pos != -1) {
			int end = pos + key.length();
			boolean start = pos > 0
					&& (builder.charAt(pos - 1) == '?' || builder.charAt(pos - 1) == '&');
			boolean stop = end == builder.length() || key.endsWith("=")
					|| builder.charAt(end) == '=' || builder.charAt(end) == '&';
			if (start && stop)
				return pos;
			pos = builder.indexOf(key, pos + 1);
		}
		return -1;
	}
	
	/**
	 * 设置超时时间
	 * @param timeout 超时时间
	 */
	public void setConnectionTimeout(int timeout) {
		hgt.setConnectionTimeout(timeout);
	}
	
	/**
	 * 通过GET形式上传文件
	 * @param url 地址
	 * @param fileMap 上传的文件
	 * @return 返回byte数组
	 */
	public byte[] uploadFile(String url, Map<String, File> fileMap) {
		return null;
	}
}
