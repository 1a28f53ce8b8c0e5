/*
 * Wraps one BoncHttpGet and one BoncHttpPost built on the same Context and turns their raw byte
 * results into strings. Each get, post and upload passes its bytes to
 * BoncDataFactory.parseFinalData with the type argument: NORMAL uses the bytes as they are, and
 * GZIP decompresses them first. Null bytes, an unknown type or a failed decompression give null.
 */
package com.lordavex.mobile.app.net;

import android.content.Context;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 数据处理、获取工具类
 */
public class BoncDataTools {
	
	/**
	 * These are the type values BoncDataFactory.parseData recognises; any other value makes the
	 * request methods return null.
	 */
	public static final int NORMAL = 0;
	public static final int GZIP = 1;
	
	private Context mContext;
	
	private BoncHttpGet bhg;
	private BoncHttpPost bhp;
	/**
	 * 构造方法
	 */
	public BoncDataTools(Context context) {
		this.mContext = context;
		bhg = new BoncHttpGet(mContext);
		bhp = new BoncHttpPost(mContext);
	}
	
	////////get请求相关方法//////////////////////////////////////////////////////////////////////////////////////////////////
	public String getData(
			String url, 
			int type, 
			boolean save, 
			boolean useCache) {
		// Without ignore, the cache key is the full URL; alive defaults to WebCacheManager.ALIVE
		// inside BoncHttpGet.
		return getData(url, type, save, useCache, null);
	}
	
	public String getData(
			String url,
			int type,
			boolean save,
			boolean useCache,
			String[] ignore) {
		// When useCache is true only the cache is read and save has no effect; otherwise the
		// network reply is cached when save is set.
		return BoncDataFactory.parseFinalData(bhg.getData(url, save, useCache, ignore), type);
	}
	
	public String getData(
			String url,
			int type,
			boolean save,
			boolean useCache,
			String[] ignore,
			long alive) {
		return BoncDataFactory.parseFinalData(
				bhg.getData(url, save, useCache, ignore, alive), type);
	}
	
	/////post请求相关方法///////////////////////////////////////////////////////////////////////////////////////////////
	public String postData(
			String url,
			Map<String, String> params,
			int type,
			boolean save,
			boolean useCache) {
		// A null ignore keeps every parameter in the cache key built by BoncHttpPost.
		return BoncDataFactory.parseFinalData(
				bhp.postData(url, params, save, useCache, null), type);
	}
	
	public String postData(
			String url,
			Map<String, String> params,
			int type,
			boolean save,
			boolean useCache,
			String[] ignore) {
		return BoncDataFactory.parseFinalData(
				bhp.postData(url, params, save, useCache, ignore), type);
	}
	
	public String postData(
			String url,
			Map<String, String> params,
			int type,
			boolean save,
			boolean useCache,
			String[] ignore,
			long alive) {
		return BoncDataFactory.parseFinalData(
				bhp.postData(url, params, save, useCache, ignore, alive), type);
	}
	
	/**
	 * 通过POST形式上传文件
	 * @param url 地址
	 * @param fileMap 参数
	 * @param type 返回数据类型
	 * @return String类型返回值
	 */
	public String uploadByPost(
			String url,
			Map<String, File> fileMap,
			int type) {
		// No extra text fields are sent, only the files.
		return uploadByPost(url, null, fileMap, type);
	}
	
	/**
	 * 通过POST形式上传文件
	 * @param url 地址
	 * @param paramsMap key-value格式参数
	 * @param fileMap 附带的文件
	 * @param type 返回数据类型
	 * @return String类型返回值
	 */
	public String uploadByPost(
			String url,
			Map<String, String> paramsMap,
			Map<String, File> fileMap,
			int type) {
		return BoncDataFactory.parseFinalData(
				bhp.postFile(url, paramsMap, fileMap), type);
	}

	public String uploadByPost(
			String url,
			Map<String, String> paramsMap,
			List<Map<String, String>> parentList,
			List<File> fileList,
			String fileKey,
			int type) {
		// Every file in fileList is sent under the same fileKey part name.
		return BoncDataFactory.parseFinalData(
				bhp.postFile(url, paramsMap, parentList, fileList, fileKey), type);
	}
	
	public String uploadByGet(
			String url, 
			Map<String, File> fileMap, 
			int type) {
		return null;
	}
}
