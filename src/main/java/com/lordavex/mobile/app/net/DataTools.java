/*
 * Fetches data over HTTP by POST or GET, optionally backed by a WebCacheManager keyed on the
 * request, and packs or unpacks zlib payloads with Deflater and Inflater. Each cached request
 * method first looks up the cache. On a 200 response it reads the whole body into memory, writes
 * it to the cache in compressed form and returns it as a String; any other status, or any
 * exception, is logged and yields null. The plain methods compress text before caching it, and the
 * zip methods cache the server's compressed bytes, so every cache hit is decoded with
 * decompressData. The volatile mFinish flag is shared by all read loops and lets another thread
 * abort the running transfer through disConnection.
 */
package com.lordavex.mobile.app.net;

import android.content.Context;
import android.util.Log;

import com.lordavex.mobile.app.db.WebCacheManager;
import com.valvivik.net.URL;
import com.valvivik.net.httpclient.DefaultHttpClient;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;

/**
 * Http协议的工具类
 * 
 */
public class DataTools
{
	// 访问协议的缓冲为100K
	private final static int HTTP_CACHE = 100 * 1024;
	/**
	 * 20000 milliseconds, used both as the connect timeout and as the read timeout in every
	 * request method.
	 */
	private final static int TIME_OUT = 20 * 1000;
	public final static String TAG = "HttpTools";
	// 是否终止连接
	private volatile boolean mFinish = false;
	// 程序上下文
	private Context mContext = null;
	
	/**
	 * The context is used only to open a WebCacheManager inside each cached request method.
	 */
	public DataTools(Context context) {
		mContext = context;
	}

	/**
	 * 终止连接
	 */
	public void disConnection() {
		// Only raises the flag. A read loop that sees it resets it to false and throws, and that
		// request's own catch block logs the error and returns null. The flag is checked after
		// each chunk or line, so the abort lands only after the next read completes. If no
		// transfer is running, the flag stays set and stops the next transfer after its first
		// chunk.
		mFinish = true;
	}

	/**
	 * 把post或者get 回来的 压缩数据进行解压，返回JSON
	 * 
	 * @param inData
	 * @return
	 * @throws Exception
	 */
	public String decompressData(byte[] inData) throws Exception {
		// Inflates the zlib data and then decodes it with the platform default charset; truncated
		// or malformed input throws DataFormatException to the caller.
		byte[] data = decompress(inData);
		// 把JSON数据转换成字符串
		String jsonStr = new String(data);
		return jsonStr;
	}
	
    /** 
     * 上传MultiPartData有效方法
     * @param uri 访问的服务器路径 
     * @param requestData 上传的MultipartEntity数据
     * @return byte[] 服务器返回的数据 
     */ 
    public byte[] uploadMultipartData(final String uri,
            MultipartEntity requestData) { 
    	
        StringBuffer sb = new StringBuffer("");
        HttpClient client = null;
        try{
        	byte[] buffer = new byte[HTTP_CACHE];// 缓冲
	        HttpPost request = new HttpPost(uri); 
	        request.setEntity(requestData);
	        client = new DefaultHttpClient();
	        client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,TIME_OUT);
	        client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, TIME_OUT);
	        client.getParams().setParameter("Connection", "Keep-Alive");
	        HttpResponse response = client.execute(request);
	        // 判断是否访问服务器成功
	        if (response.getStatusLine().getStatusCode() == 200) {
	        	System.out.println("the web was responsed");
	        	// The body is copied as-is, with no decompression, so the caller gets the server's
	        	// raw bytes.
	        	InputStream is = response.getEntity().getContent();
				ByteArrayOutputStream baos = null;
				int len = 0;
				baos = new ByteArrayOutputStream();
	            // 读取发过来的数据
				while ((len = is.read(buffer)) > 0) {
					baos.write(buffer, 0, len);
					// Checked after each chunk so that disConnection can stop a long upload
					// response early; the throw ends in the catch below and the method returns
					// null.
					if (mFinish) {
						mFinish = false;
						throw new RuntimeException(
								"the program disconnection the connection");
					}
				}
				baos.close();
				return baos.toByteArray();
	        }
        }catch(Exception e){
        	Log.e(TAG, e.toString());
        } finally {
        	if (client != null) {
        		// Each call builds its own client, so its connection manager is shut down here
        		// whether the request succeeded, failed or threw.
        		client.getConnectionManager().shutdown();
        	}
        }
        // Reached on a non-200 status or after any exception, including the abort raised through
        // mFinish.
        return null;
	}
    
	/**
	 * 此方法Post请求抓取压缩格式的数据
	 * 
	 * @param actionUrl
	 * @param requestData
	 * @return
	 */
	public String postZipData(String actionUrl,
			Map<String, String> requestData, boolean isNeedCache) {
		
		// Opened on every call, even when isNeedCache is false, and released in the finally block.
		WebCacheManager wcm = new WebCacheManager(mContext);
		HttpClient client = null;
		StringBuffer sb = new StringBuffer("");
		StringBuffer keyStrBuffer = new StringBuffer("");
		try {
			// 读缓存
			if(isNeedCache){
				/* 首先去组装key */
				keyStrBuffer.append(actionUrl);
				// With a null map the key is just the URL. Otherwise "&name=value" is appended for
				// each entry in the map's iteration order: URL u with id=5 and p=2 gives
				// "u&id=5&p=2". The same parameters iterated in another order give another key.
				if(requestData != null){
					Set<Entry<String, String>> entrys = requestData.entrySet();
					for(Entry<String, String> entry : entrys){
						keyStrBuffer.append("&"+entry.getKey()+"="+entry.getValue());
					}
				}
				/* 查询是否有缓存 */
				byte[] data = wcm.getCache(keyStrBuffer.toString());
				// A hit returns without any network access, and the finally block still releases
				// the cache manager.
				if(data != null)
					return decompressData(data);
			}	
			
			byte[] buffer = new byte[HTTP_CACHE];// 缓冲
			HttpPost request = new HttpPost(actionUrl);
			// 提交请求参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Parameters go out as a UTF-8 url-encoded form body; a null map posts an empty form.
			if (requestData != null) {
				for (Map.Entry<String, String> entry : requestData.entrySet()) {
					params.add(new BasicNameValuePair(entry.getKey(), entry
							.getValue()));
				}
			}
			// 进行UTF-8的效验
			request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			client = new DefaultHttpClient();
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,TIME_OUT);
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, TIME_OUT);
			client.getParams().setParameter("Connection", "Keep-Alive");
			// 执行POST请求
			HttpResponse response = client.execute(request);
			// 判断是否访问服务器成功
			if (response.getStatusLine().getStatusCode() == 200) {
				Log.i(TAG, "the http resposed");
				// 获取响应的数据,是服务器压缩过的数据
				InputStream is = response.getEntity().getContent();
				ByteArrayOutputStream baos = null;
				int len = 0;
				baos = new ByteArrayOutputStream();
				// 读取发过来的数据
				while ((len = is.read(buffer)) > 0) {
					baos.write(buffer, 0, len);
					// Same abort rule as in uploadMultipartData: the flag is reset before
					// throwing, so one disConnection call stops one transfer.
					if (mFinish) {
						mFinish = false;
						throw new RuntimeException(
								"the program interrupt the connection");
					}
				}
				baos.close();
				byte[] data = baos.toByteArray();
				//写缓存
				if(isNeedCache){
					// The raw compressed bytes are stored before decompression, under the same key
					// the cache lookup built above.
					wcm.setCache(keyStrBuffer.toString(), data);
				}	
				// 解压请求回来的数据
				sb.append(new String(decompress(data)));
				// Reached only after decompress succeeds; on an exception the catch runs instead.
				is.close();
				//把解压后的数据返回
				return sb.toString();
			}

		} catch (Exception e) {
			Log.e(TAG, e.toString());
		} finally {
			wcm.release();
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		return null;
	}
	
	/**
	 * 此方法Post请求抓取没有压缩格式的数据
	 * 
	 * @param actionUrl
	 * @param requestData
	 * @return
	 */
	public String postData(String actionUrl, Map<String, String> requestData, boolean isNeedCache) {
		// Same cache and request flow as postZipData, except that the response is plain text.
		WebCacheManager wcm = new WebCacheManager(mContext);
		HttpClient client = null;
		StringBuffer sb = new StringBuffer("");
		StringBuffer keyStrBuffer = new StringBuffer("");
		try {
			// 读缓存
			if(isNeedCache){
				/* 首先去组装key */
				keyStrBuffer.append(actionUrl);
				if(requestData != null){
					Set<Entry<String, String>> entrys = requestData.entrySet();
					for(Entry<String, String> entry : entrys){
						keyStrBuffer.append("&"+entry.getKey()+"="+entry.getValue());
					}
				}
				/* 查询是否有缓存 */
				byte[] data = wcm.getCache(keyStrBuffer.toString());
				if(data != null)
					return decompressData(data);
			}					
			
			HttpPost request = new HttpPost(actionUrl);
			// 提交请求参数,  
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			if (requestData != null) {
				for (Map.Entry<String, String> entry : requestData.entrySet()) {
					params
							.add(new BasicNameValuePair(entry.getKey(), entry
									.getValue()));
				}
			}
			// 进行UTF-8的效验
			
			request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			client = new DefaultHttpClient();
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,TIME_OUT);
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, TIME_OUT);
			client.getParams().setParameter("Connection", "Keep-Alive");
			
			HttpResponse response = client.execute(request);
			// 判断是否访问服务器成功
			if (response.getStatusLine().getStatusCode() == 200) {
				Log.i(TAG, "the http resposed");
				// 获取响应的数据,是服务器未压缩的字符串
				InputStream is = response.getEntity().getContent();
				// Lines are decoded with the platform default charset and joined with no
				// separators, so a body "a\nb" comes back as "ab".
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));
				String line;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
					if (mFinish) {
						mFinish = false;
						throw new RuntimeException(
								"the program disconnection the connection");
					}
				}
				//写缓存，压缩后以组装的key保存
				if(isNeedCache){
					// The joined text is compressed so that a later hit can go through
					// decompressData like the zip methods; the cached copy has no line breaks
					// either.
					wcm.setCache(keyStrBuffer.toString(), compress(sb.toString().getBytes()));
				}
				is.close();
				return sb.toString();
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			sb = new StringBuffer("");
		} finally {
			wcm.release();
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		return null;
	}

	/**
	 * 此方法Get请求抓取压缩过的数据
	 * 
	 * @param actionUrl
	 * @return
	 */
	public String getZipData(String actionUrl, boolean isNeedCache) {
		// Same GET flow as getData, but the body is read as raw bytes and inflated before it is
		// returned.
		WebCacheManager wcm = new WebCacheManager(mContext);
		HttpURLConnection connecyion = null;
		StringBuffer sb = new StringBuffer("");
		try {
			if(isNeedCache){
				/* 查询是否有缓存 */
				byte[] data = wcm.getCache(actionUrl);
				if(data != null){
					return decompressData(data);
				}					
			}	
			URL url = new URL(actionUrl);
			byte[] buffer = new byte[HTTP_CACHE];
			connecyion = (HttpURLConnection) url
					.openConnection();
			// 设置连接超时为20秒
			connecyion.setConnectTimeout(TIME_OUT);
			connecyion.setReadTimeout(TIME_OUT);
			connecyion.setRequestMethod("GET");
			// 设置http协议的请求为UTF-8
			connecyion.setRequestProperty("Charset", HTTP.UTF_8);
			connecyion.setRequestProperty("Connection", "Keep-Alive");
			connecyion.connect();
			// Any status other than 200 skips the body and falls through to return null.
			if (connecyion.getResponseCode() == 200) {
				Log.i(TAG, "the http resposed");
				// 获取响应的数据,是服务器压缩过的字符串
				InputStream is = connecyion.getInputStream();
				ByteArrayOutputStream baos = null;
				baos = new ByteArrayOutputStream();
				int len = 0;
				while ((len = is.read(buffer)) > 0) {
					baos.write(buffer, 0, len);
					if (mFinish) {
						mFinish = false;
						throw new RuntimeException(
								"the program disconnection the connection");
					}
				}
				baos.close();
				byte[] data = baos.toByteArray();
				// The server's compressed bytes are cached as received, before they are inflated.
				if(isNeedCache){
					//写缓存
					wcm.setCache(actionUrl, data);
				}				
				sb.append(new String(decompress(data)));
				is.close();
				connecyion.disconnect();
				return sb.toString();
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		} finally {
			wcm.release();
			if (connecyion != null) {
				connecyion.disconnect();
			}
		}
		return null;
	}

	/**
	 * 此方法Get请求抓取没有压缩过的数据
	 * 
	 * @param actionUrl
	 * @return
	 */
	public String getData(String actionUrl, boolean isNeedCache) {
		WebCacheManager wcm = new WebCacheManager(mContext);
		HttpURLConnection connecyion = null;
		StringBuffer sb = new StringBuffer("");
		try {
			if(isNeedCache){			
				/* 查询是否有缓存 */
				byte[] data = wcm.getCache(actionUrl);
				if(data != null)
					return decompressData(data);
			}
			URL url = new URL(actionUrl);
			connecyion = (HttpURLConnection) url
					.openConnection();
			// 设置连接超时为20秒
			connecyion.setConnectTimeout(TIME_OUT);
			connecyion.setReadTimeout(TIME_OUT);
			connecyion.setRequestMethod("GET");
			// 设置http协议的请求为UTF-8
			connecyion.setRequestProperty("Charset", HTTP.UTF_8);
			connecyion.setRequestProperty("Connection", "Keep-Alive");
			connecyion.connect();
			if (connecyion.getResponseCode() == 200) {
				Log.i(TAG, "the http resposed");
				// 获取响应的数据,是服务器未压缩的字符串
				InputStream is = connecyion.getInputStream();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));
				String line;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
					if (mFinish) {
						mFinish = false;
						throw new RuntimeException(
								"the program disconnection the connection");
					}
				}
				// Compressed before caching so that the hit path above can decode it with
				// decompressData.
				if(isNeedCache){
					//写缓存
					wcm.setCache(actionUrl, compress(sb.toString().getBytes()));
				}				
				is.close();
				connecyion.disconnect();
				return sb.toString();
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		} finally {
			wcm.release();
			if (connecyion != null) {
				connecyion.disconnect();
			}
		}
		return null;
	}

	/** 压缩方法 */
	public byte[] compress(byte[] data) throws IOException, DataFormatException {
		// The default Deflater writes the zlib format with header and checksum, which the default
		// Inflater in decompress expects, so the two methods round-trip.
		Deflater compressor = new Deflater();
		// The highest compression level, trading speed for the smallest output.
		compressor.setLevel(Deflater.BEST_COMPRESSION);
		compressor.setInput(data);
		// finish() must come before the loop; without it finished() never becomes true and the
		// loop would not end.
		compressor.finish();
		// Create an expandable byte array to hold the compressed data.
		// You cannot use an array that's the same size as the orginal because
		// there is no guarantee that the compressed data will be smaller than
		// the uncompressed data.
		ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);
		// Compress the data
		byte[] buf = new byte[HTTP_CACHE];
		while (!compressor.finished()) {
			// Each call writes at most HTTP_CACHE bytes into buf, so large inputs take several
			// passes.
			int count = compressor.deflate(buf);
			bos.write(buf, 0, count);
		}
		// Frees the native zlib memory; the Deflater cannot be used after this.
		compressor.end();
		bos.close();
		return bos.toByteArray();
	}

	/** 解压方法 */
	public byte[] decompress(byte[] data) throws IOException, DataFormatException {
		Inflater decompressor = new Inflater();
		decompressor.setInput(data);
		// Create an expandable byte array to hold the decompressed data
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Decompress the data
		byte[] buf = new byte[HTTP_CACHE];
		while (!decompressor.finished()) {
			// Output comes in pieces of up to HTTP_CACHE bytes and is appended until the end of
			// the zlib stream is reached.
			int count = decompressor.inflate(buf);
			// A zero-byte inflate while the Inflater wants more input, or a preset dictionary this
			// code never supplies, means the stream cannot go on. Without this check the loop
			// would spin forever on truncated data.
			if (count == 0 && (decompressor.needsInput() || decompressor.needsDictionary())) {
				decompressor.end();
				throw new DataFormatException("incomplete compressed data");
			}
			bos.write(buf, 0, count);
		}

		// Reached only after a complete stream; the error path above calls end itself before
		// throwing.
		decompressor.end();
		// Get the decompressed data
		bos.close();
		return bos.toByteArray();
	}
	

}
