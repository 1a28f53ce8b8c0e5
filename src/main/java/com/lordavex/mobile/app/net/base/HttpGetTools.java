package com.lordavex.mobile.app.net.base;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GET请求工具类(http),结果同时通过返回值和监听者送出
 */
public class HttpGetTools {

	private static final String TAG = "HttpGetTools";
	private static final int TIME_OUT = 20 * 1000;
	// 访问协议的缓冲为100K
	private static final int HTTP_CACHE = 1024 * 100;
	private volatile boolean mFinish;
	private int mTimeout = TIME_OUT;
	protected HttpOnConnectionListener hol; // 连接监听者

	public void setConnectionListener(HttpOnConnectionListener hol) {
		this.hol = hol;
	}

	/**
	 * GET方式请求服务器
	 * @param url 地址
	 * @param data GET请求不带请求体,不使用
	 * @return 服务器返回的数据,失败或取消时为null
	 */
	public byte[] postGetData(String url, Object data) {
		if (mFinish) {
			throw new HttpToolsException("Connection has been terminated！");
		}
		HttpURLConnection httpConnection = null;
		byte[] _strData = null;
		try {
			URL _uURL = new URL(url);
			byte[] _tempBuffer = new byte[HTTP_CACHE];
			httpConnection = (HttpURLConnection) _uURL.openConnection();
			httpConnection.setConnectTimeout(mTimeout); // 设置超时的时间
			httpConnection.setReadTimeout(mTimeout);
			httpConnection.setRequestMethod("GET");
			httpConnection.setRequestProperty("Charset", "UTF-8"); // 设置编码
			httpConnection.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
			httpConnection.connect();
			int resCode = httpConnection.getResponseCode();
			if (resCode == HttpURLConnection.HTTP_OK) {
				Log.i(TAG, "the http resposed");
				if (hol != null) {
					hol.onResponseOK();
				}
				int _iTempRes;
				InputStream _isUrlInputStream = httpConnection.getInputStream();
				ByteArrayOutputStream _baTempResult = new ByteArrayOutputStream();
				while ((_iTempRes = _isUrlInputStream.read(_tempBuffer)) > 0) {
					_baTempResult.write(_tempBuffer, 0, _iTempRes);
					if (mFinish) {
						if (hol != null) {
							hol.onDisconnected();
						}
						return null;
					}
				}
				_baTempResult.close();
				_isUrlInputStream.close();
				_strData = _baTempResult.toByteArray();
				if (hol != null) {
					if (!mFinish) {
						hol.onSuccessd(_strData);
					} else {
						hol.onDisconnected();
					}
				}
			} else {
				if (hol != null && !mFinish) {
					hol.onResponseFailed(resCode);
				}
				return null;
			}
		} catch (Exception e) {
			_strData = null;
			Log.e(TAG, e.toString());
			if (hol != null && !mFinish) {
				hol.onError(e);
			}
		} finally {
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
		}
		return _strData;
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
