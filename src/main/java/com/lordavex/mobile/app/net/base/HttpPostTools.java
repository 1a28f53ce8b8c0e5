package com.lordavex.mobile.app.net.base;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;

/**
 * POST请求工具类(http),表单提交与文件上传,结果同时通过返回值和监听者送出
 */
public class HttpPostTools {

	private static final String TAG = "HttpPostTools";
	private static final int TIME_OUT = 20 * 1000;
	// 访问协议的缓冲为100K
	private static final int HTTP_CACHE = 1024 * 100;
	private int mTimeout = TIME_OUT;
	private volatile boolean mFinish;
	protected HttpOnConnectionListener hol; // 连接监听者

	public void setConnectionListener(HttpOnConnectionListener hol) {
		this.hol = hol;
	}

	/**
	 * POST表单方式请求服务器
	 * @param url 地址
	 * @param postDatas 表单参数 Map&lt;String, String&gt;,空值不提交
	 * @return 服务器返回的数据,失败或取消时为null
	 */
	@SuppressWarnings("unchecked")
	public byte[] postGetData(String url, Object postDatas) {
		if (mFinish) {
			throw new HttpToolsException("Connection has been terminated！");
		}
		try {
			Map<String, String> params = (Map<String, String>) postDatas;
			HttpPost post = new HttpPost(url);
			post.setHeader("Accept-Encoding", "gzip;sdch;deflate");
			List<BasicNameValuePair> _alnvpData = new ArrayList<BasicNameValuePair>();
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					if (!TextUtils.isEmpty(entry.getValue())) {
						_alnvpData.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
					}
				}
			}
			post.setEntity(new UrlEncodedFormEntity(_alnvpData, "UTF-8"));
			return execute(post);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			if (hol != null && !mFinish) {
				hol.onError(e);
			}
		}
		return null;
	}

	/**
	 * 上传普通字段和文件
	 * @param url 地址
	 * @param dataParams 普通字段,空值不提交
	 * @param formFiles 文件,key为字段名
	 */
	public byte[] uploadMultiPartData(String url, Map<String, String> dataParams,
			Map<String, File> formFiles) {
		try {
			MultipartEntity entity = new MultipartEntity();
			// 普通字段
			if (dataParams != null && !dataParams.isEmpty()) {
				for (Map.Entry<String, String> entry : dataParams.entrySet()) {
					if (!TextUtils.isEmpty(entry.getValue())) {
						entity.addPart(entry.getKey(),
								new StringBody(entry.getValue(), Charset.forName("UTF-8")));
					}
				}
			}
			// 上传的文件
			if (formFiles != null && !formFiles.isEmpty()) {
				for (Map.Entry<String, File> file : formFiles.entrySet()) {
					if (file.getValue() == null) {
						continue;
					}
					entity.addPart(file.getKey(), new FileBody(file.getValue()));
				}
			}
			return upload(url, entity);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			if (hol != null && !mFinish) {
				hol.onError(e);
			}
			return null;
		}
	}

	/**
	 * 上传普通字段、数组字段和同一字段下的多个文件
	 * @param mime 所有文件的mime类型,为null时使用默认类型
	 * @param fileField 服务器指定的文件字段
	 */
	public byte[] uploadMultiPartData(String url, Map<String, String> dataParams,
			List<Map<String, String>> dataListParams, List<File> fileList, String mime,
			String fileField) {
		try {
			MultipartEntity entity = new MultipartEntity();
			// 普通字段
			if (dataParams != null && !dataParams.isEmpty()) {
				for (Map.Entry<String, String> entry : dataParams.entrySet()) {
					entity.addPart(entry.getKey(),
							new StringBody(entry.getValue(), Charset.forName("UTF-8")));
				}
			}
			// 数组字段
			if (dataListParams != null && dataListParams.size() > 0) {
				for (Map<String, String> dataMap : dataListParams) {
					for (Map.Entry<String, String> entry : dataMap.entrySet()) {
						entity.addPart(entry.getKey(),
								new StringBody(entry.getValue(), Charset.forName("UTF-8")));
					}
				}
			}
			// 上传的文件
			if (fileList != null && !fileList.isEmpty()) {
				for (File file : fileList) {
					FileBody fileBody = mime == null ? new FileBody(file) : new FileBody(file, mime);
					entity.addPart(fileField, fileBody);
				}
			}
			return upload(url, entity);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			if (hol != null && !mFinish) {
				hol.onError(e);
			}
			return null;
		}
	}

	/**
	 * 文件上传关键方法
	 * @param url 地址
	 * @param entity 上传的内容
	 * @return 服务器返回的数据,失败或取消时为null
	 */
	public byte[] upload(String url, MultipartEntity entity) {
		if (mFinish) {
			throw new HttpToolsException("Connection has been terminated！");
		}
		try {
			HttpPost post = new HttpPost(url);
			post.setHeader("Charset", "UTF-8");
			post.setHeader("Accept-Encoding", "gzip;sdch;deflate");
			post.setEntity(entity);
			return execute(post);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			if (hol != null && !mFinish) {
				hol.onError(e);
			}
		}
		return null;
	}

	/**
	 * 发出请求并读取返回的数据,按响应头解压gzip数据
	 */
	private byte[] execute(HttpPost post) throws Exception {
		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, mTimeout);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, mTimeout);
		httpClient.getParams().setParameter("Connection", "Keep-Alive");
		try {
			HttpResponse response = httpClient.execute(post);
			if (mFinish) {
				if (hol != null) {
					hol.onDisconnected();
				}
				return null;
			}
			int _iCode = response.getStatusLine().getStatusCode();
			if (_iCode != HttpStatus.SC_OK) {
				if (hol != null && !mFinish) {
					hol.onResponseFailed(_iCode);
				}
				return null;
			}
			Log.i(TAG, "the http resposed");
			if (hol != null) {
				hol.onResponseOK();
			}
			HttpEntity responseEntity = response.getEntity();
			InputStream inputStream = responseEntity.getContent();
			Header encoding = responseEntity.getContentEncoding();
			if (encoding != null && encoding.getValue().equalsIgnoreCase("gzip")) {
				inputStream = new GZIPInputStream(inputStream);
			}
			byte[] _tempBuffer = new byte[HTTP_CACHE];
			ByteArrayOutputStream _outputStream = new ByteArrayOutputStream();
			int _iTempRes;
			while ((_iTempRes = inputStream.read(_tempBuffer)) > 0) {
				_outputStream.write(_tempBuffer, 0, _iTempRes);
				if (mFinish) {
					if (hol != null) {
						hol.onDisconnected();
					}
					return null;
				}
			}
			_outputStream.close();
			inputStream.close();
			byte[] _bResult = _outputStream.toByteArray();
			if (hol != null) {
				if (mFinish) {
					hol.onDisconnected();
				} else {
					hol.onSuccessd(_bResult);
				}
			}
			return _bResult;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * 终止连接
	 */
	public void disConnection() {
		mFinish = true;
	}

	public void setConnectionTimeout(int connectionTimeout) {
		mTimeout = connectionTimeout;
	}
}
