package com.lordavex.mobile.app.net.base;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * 本类实现的功能
 * 1. Get请求
 * 2. post请求
 */
public interface HttpAsynchTools
{	
	/**
	 * 设置监听接口
	 * @param listener 监听者
	 */
	public void setOnConnectionListener(HttpOnConnectionListener listener);
	
	/**
	 * post请求可以是压缩或非压缩格式的数据，默认值是非压缩格式的数据
	 * @param actionUrl 访问的服务器路径
	 * @param requestData 请求的数据
	 * @return byte 服务器返回的数据
	 */
	public byte[] requestData(String actionUrl, Object requestData);
	
	/**
	 * post请求可以是压缩或非压缩格式的数据，默认值是非压缩格式的数据
	 * @param url 访问的服务器路径
	 * @param requestData 请求的数据
	 * @param inStream 证书数据流
	 * @return byte 服务器返回的数据
	 */
	public byte[] requestCerData(Context context, String url, Object requestData, InputStream inStream);
	
	/**
	 * 上传数据到服务器The content of loadMap map is  text data and imageView data
	 * @param actionUrl 访问的服务器路径
	 * @param requestData 上传的数据
	 * @param fileMap 上传的文件
	 * @return byte[] 服务器返回的数据
	 */
	public byte[] uploadData(String actionUrl, Map<String, String> requestData, Map<String, File> fileMap);

	/**
	 * 上传数据到服务器The content of loadMap map is  text data and imageView data
	 * @param actionUrl 访问的服务器路径
	 * @param requestData 上传的数据
	 * @param fileMap 上传的文件
	 * @param inStream 证书数据流
	 * @return byte[] 服务器返回的数据
	 */
	public byte[] uploadCerData(Context context, String actionUrl, Map<String, String> requestData, Map<String, File> fileMap, InputStream inStream);
	
	/**
	 * 发送请求到服务器，The content of loadMap map is  text data and imageView data
	 * @param actionUrl 访问的服务器路径
	 * @param dataMap 上传的数据
	 * @param pictsList 上传的图片数据
	 * @param picts 上传的图片数据文件
	 * @param fileType 上传图片的文件类型
	 * @param filed 上传图片的key
	 * @return byte[] 服务器返回的数据
	 */
	public byte[] uploadMultiPartData(String actionUrl, Map<String, String> dataMap,
			List<Map<String, String>> pictsList,List<File> picts, String fileType, String filed);
	
	/**
	 * 发送请求到服务器，The content of loadMap map is  text data and imageView data
	 * @param actionUrl 访问的服务器路径
	 * @param dataMap 上传的数据
	 * @param pictsList 上传的图片数据
	 * @param picts 上传的图片数据文件
	 * @param fileType 上传图片的文件类型 
	 * @param filed  上传图片的key
	 * @param inStream 证书数据流
	 * @return byte[] 服务器返回的数据
	 */
	public byte[] uploadCerMultiPartData(Context context, String actionUrl, Map<String, String> dataMap,
			List<Map<String, String>> pictsList,List<File> picts, String fileType, String filed,
			InputStream inStream);
		
	/**
	 * 取消请求
	 */
	public void disConnection();
}
