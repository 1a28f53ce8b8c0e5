/*
 * Sends POST requests through HttpPostTools, either as form parameters with an optional response
 * cache or as multipart uploads of text fields and files. postData builds a cache key from the URL
 * and parameters, strips any ignored parameters, and then either reads only the cache or calls the
 * server and optionally stores the reply. Both postFile variants assemble a MultipartEntity and
 * return the upload result, logging any exception and returning null.
 */
package com.lordavex.mobile.app.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lordavex.mobile.app.db.WebCacheManager;
import com.lordavex.mobile.app.net.base.HttpPostTools;

import java.io.File;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * POST请求接口类
 */
public class BoncHttpPost {
	
	private final static String TAG = "BoncHttpPost";
	private Context mContext;
	
	private HttpPostTools hpt;
	
	/**
	 * 构造方法,设置Context对象实例
	 * @param context
	 */
	public BoncHttpPost(Context context) {
		this.mContext = context;
		hpt = new HttpPostTools();
	}
	
	/**
	 * POST方式请求服务器
	 * 
	 * @param url
	 *            地址
	 * @param params
	 *            参数
	 * @param save
	 *            是否保存缓存
	 * @param useCache
	 *            是否使用缓存
	 * @param ignore
	 *            忽略参数
	 * @return byte[] data
	 */
	public byte[] postData(
			String url, 
			Map<String, String> params, 
			boolean save, 
			boolean useCache, 
			String... ignore) {
		return postData(url, params, save, useCache, ignore, WebCacheManager.ALIVE);
	}
	
	/**
	 * POST方式请求服务器
	 * 
	 * @param url
	 *            地址
	 * @param params
	 *            参数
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
	public byte[] postData(
			String url, 
			Map<String, String> params, 
			boolean save, 
			boolean useCache, 
			String[] ignore,
			long alive) {
		// The manager opens the database here and is released in finally, even when an ignored
		// parameter is missing and the exception propagates.
		WebCacheManager webCache = new WebCacheManager(mContext);
		byte[] result = null;
		try {
			// 以地址加参数作为缓存键，并去掉忽略的参数
			StringBuffer sb = new StringBuffer("");
			sb.append(url);
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					sb.append("&" + entry.getKey() + "=" + entry.getValue());
				}
			}
			if (ignore != null && ignore.length > 0) {
				for (String key : ignore) {
					if (key != null && !key.equals("")) {
						// Matches only a whole parameter name, as in BoncHttpGet.
						int pos1 = BoncHttpGet.indexOfParam(new StringBuilder(sb), key);
						if (pos1 == -1)
							throw new IllegalArgumentException(
									"can't find given param '" + key + "' in String[]");
						int pos2 = sb.indexOf("&", pos1);
						if (pos2 == -1) {
							pos2 = sb.length();
							pos1--;
						}
						sb.replace(pos1, pos2, "");
					}
				}
			}

			// With useCache set, the server is never called and a cache miss returns null; save
			// only applies on the network path.
			if (useCache) {
				result = webCache.getCache(sb.toString());
			} else {
				result = hpt.postGetData(url, params);
				if (save && result != null) {
					webCache.setCache(sb.toString(), result, alive);
				}
			}
		} finally {
			webCache.release();
			webCache = null;
		}
		return result;
	}

	/**
	 * POST提交带文件请求
	 * @param url 地址
	 * @param paramsMap 文件附带的参数值，key-value形式
	 * @param fileMap 携带的文件
	 * @return byte[]形式返回值
	 */
	public byte[] postFile(String url, Map<String, String> paramsMap, Map<String, File> fileMap) {
		try {
			MultipartEntity entity = new MultipartEntity();
			// Null or empty text values are skipped, and text parts are encoded as UTF-8.
			if (paramsMap != null && !paramsMap.isEmpty()) {
				for (Map.Entry<String, String> en : paramsMap.entrySet()) {
					if (!TextUtils.isEmpty(en.getValue())) {
						StringBody value = new StringBody(en.getValue(), Charset.forName("UTF-8"));
						entity.addPart(en.getKey(), value);
					}
				}
			}
			if (fileMap != null && !fileMap.isEmpty()) {
				for (Map.Entry<String, File> en : fileMap.entrySet()) {
					// Null file entries are skipped; each file becomes a FileBody part under its
					// map key.
					if (en.getValue() != null) {
						FileBody fb = new FileBody(en.getValue());
						entity.addPart(en.getKey(), fb);
					}
				}
			}
			return hpt.upload(url, entity);
		} catch (Exception e) {
			// Any failure while building or sending is logged and reported as null.
			Log.e(TAG, e.toString());
		}
		return null;
	}
	
	/**
	 * POST提交带文件请求，二级列表
	 * @param url 地址
	 * @param paramsMap 文件附带的参数值，key-value形式
	 * @param parentList 附带的参数列表，每项为key-value形式
	 * @param fileList 携带的文件
	 * @param fileKey 文件对应的参数名
	 * @return byte[]形式返回值
	 */
	public byte[] postFile(
			String url,
			Map<String, String> paramsMap,
			List<Map<String, String>> parentList,
			List<File> fileList,
			String fileKey) {
		try {
			MultipartEntity entity = new MultipartEntity();
			if (paramsMap != null && !paramsMap.isEmpty()) {
				for (Map.Entry<String, String> en : paramsMap.entrySet()) {
					// Unlike the map variant, these values are added without an empty check.
					StringBody value = new StringBody(en.getValue(), Charset.forName("UTF-8"));
					entity.addPart(en.getKey(), value);
				}
			}
			if (parentList != null && parentList.size() > 0) {
				// The maps in parentList are flattened into the same entity, so a key repeated
				// across maps becomes repeated parts.
				for (Map<String, String> childMap : parentList) {
					for (Map.Entry<String, String> en : childMap.entrySet()) {
						StringBody value = new StringBody(en.getValue(), Charset.forName("UTF-8"));
						entity.addPart(en.getKey(), value);
					}
				}
			}
			if (fileList != null && !fileList.isEmpty()) {
				for (File file : fileList) {
					FileBody fb = new FileBody(file);
					entity.addPart(fileKey, fb);
				}
			}
			return hpt.upload(url, entity);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return null;
	}
	
	/**
	 * 设置超时时间
	 * @param timeout 新的超时时间
	 */
	public void setConnectionTimeout(int timeout) {
		// Applies to later requests made through this instance's HttpPostTools.
		hpt.setConnectionTimeout(timeout);
	}
	
}
