/*
 * Keeps one shared object that sends POST requests, or multipart uploads when files are given,
 * built from the caller's params merged with device info. Each request is stored in a concurrent
 * map keyed by the string form of its what code, and each optional loading dialog is stored in a
 * map under the same code. The HttpListener inner class relays network callbacks: it runs the
 * matching Before hook at once, then posts the main hook to handler h. The default main hooks show
 * a toast and close that code's dialog. Both dialogs and callbacks are skipped once
 * checkActivityIsAlive reports false.
 */
package com.lordavex.mobile.normal.skin.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lordavex.mobile.app.listener.BaseHttpListener;
import com.lordavex.mobile.app.net.base.HttpAsynchPost;
import com.lordavex.mobile.app.net.base.HttpAsynchTools;
import com.lordavex.mobile.app.net.base.HttpOnConnectionListener;
import com.lordavex.mobile.app.util.PhoneInfo;
import com.lordavex.mobile.normal.skin.application.App;
import com.lordavex.mobile.normal.skin.listener.HttpRequestListener;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;
import com.lordavex.mobile.normal.skin.util.apptool.HttpRequestUtils;
import com.lordavex.mobile.normal.skin.view.LoadingProgressDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one shared instance whose context is the latest activity passed in; checkActivityIsAlive
 * casts that context to Activity, so the first context must be an Activity.
 */
public class HttpUtils {
	private static HttpUtils httpUtils;
	private Context context;
	Map<String, String> deviceInfo;
	Map<String, String> resultMap;
	ProgressBar bar;
	/**
	 * Handler() binds to the Looper of the thread that builds the instance, so posted hooks run
	 * there; the first init call must be on a thread that has a Looper.
	 */
	protected Handler h = new Handler();
	protected Map<Integer, LoadingProgressDialog> pdMap = new HashMap<Integer, LoadingProgressDialog>();
	protected Map<String, HttpAsynchTools> https = new ConcurrentHashMap<String, HttpAsynchTools>();
	
	/**
	 * 初始化
	 * @param c
	 * @return
	 */
	public static synchronized HttpUtils init(Context c) {
		// Later calls return the existing instance, pointed at their own activity argument.
		if (httpUtils == null) {
			httpUtils = new HttpUtils(c);
		} else if (c instanceof Activity) {
			httpUtils.context = c;
		}
		return httpUtils;
	}

	private HttpUtils(Context c) {
		context = c;
	}

	/**
	 * @param url
	 *            连接
	 * @param params
	 *            请求参数 -- 默认会包含设备 信息
	 * @param files
	 *            上传文件
	 * @param showDialog
	 *            是否进入数据加载 状态
	 * @param listener
	 */
	public void httpPost(String url, int what, Map params,
			Map<String, File> files, boolean showDialog,
			HttpOnConnectionListener listener) {
		// Device info is merged after params, so when a key appears in both, the device value is
		// sent; for example params {id=1} and device {id=9} post id=9.
		deviceInfo = PostPhoneInfoDataUtil.getDeviceInfo(context);
		resultMap = new HashMap<String, String>();
		resultMap.clear();
		if (params != null) {
			resultMap.putAll(params);
		}
		if (deviceInfo != null) {
			resultMap.putAll(deviceInfo);
		}
		// 拼接完整请求地址（结果未使用）
		if (resultMap != null) {
			String s = url;
			for (Iterator<String> itor = resultMap.keySet().iterator(); itor
					.hasNext();) {
				String key = itor.next();
				try {
					s += key + "=" + URLDecoder.decode(resultMap.get(key), "UTF-8") + "&";
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		HttpAsynchTools http = new HttpAsynchPost();
		http.setOnConnectionListener(listener);
		// A new request with the same what code replaces the earlier map entry, so
		// httpDisconnection and onHttpDisconnected can reach only the newest request for that
		// code.
		https.put("" + what, http);
		if (files == null) {
			http.requestData(url, resultMap);
		} else {
			http.uploadData(url, resultMap, files);
		}

		if (showDialog && checkActivityIsAlive()) {
			LoadingProgressDialog pd = new LoadingProgressDialog(context);
			pd.show();
			// put returns the dialog already stored for this code; cancelling it if it is still
			// showing leaves only the newest dialog on screen.
			LoadingProgressDialog old = pdMap.put(what, pd);
			if (old != null && old.isShowing()) {
				old.cancel();
			}

		}
	}

	/**
	 * @param url
	 *            连接
	 * @param params
	 *            请求参数 -- 默认会包含设备 信息
	 * @param files
	 *            上传文件
	 * @param showDialog
	 *            是否进入数据加载 状态
	 * @param listener
	 */
	public void httpPostFlag(String url, int what, Map<String, String> params,
			Map<String, File> files, boolean showDialog,
			HttpRequestListener listener) {
		deviceInfo = PostPhoneInfoDataUtil.getDeviceInfo(context);
		resultMap = new HashMap<String, String>();
		resultMap.clear();
		if (params != null) {
			resultMap.putAll(params);
		}
		if (deviceInfo != null) {
			resultMap.putAll(deviceInfo);
		}
		HttpAsynchTools http = new HttpAsynchPost();
		// The caller's listener is wrapped together with the what code and url, so its callbacks
		// can tell which request they belong to.
		http.setOnConnectionListener(new HttpRequestUtils(what, url, listener));
		https.put("" + what, http);
		if (files == null) {
			http.requestData(url, resultMap);
		} else {
			http.uploadData(url, resultMap, files);
		}

		if (showDialog && checkActivityIsAlive()) {
			LoadingProgressDialog pd = new LoadingProgressDialog(context);
			pd.show();
			// This only replaces the map entry; an earlier dialog stored under the same code is
			// left as it is.
			pdMap.put(what, pd);
		}
	}

	/**
	 * Every callback does nothing once the activity is no longer alive. The Before hook runs on
	 * the callback's own thread, and the main hook is posted to h's thread. For onSuccessd, only
	 * the Before hook does any work, because its posted runnable is empty.
	 */
	public class HttpListener extends BaseHttpListener {
		private int flag;
		private String url;

		public HttpListener(int flag, String url) {
			this.flag = flag;
			this.url = url;
		}

		@Override
		public void onResponseFailed(final int responseCode) {
			if (checkActivityIsAlive()) {
				onHttpResponseFailedBefore(responseCode, flag, url);
				h.post(new Runnable() {

					@Override
					public void run() {
						onHttpResponseFailed(responseCode, flag, url);
					}
				});
			}
		}

		@Override
		public void onResponseOK() {
			if (checkActivityIsAlive()) {

				onHttpResponseOKBefore(flag, url);
				h.post(new Runnable() {
					@Override
					public void run() {
						onHttpResponseOK(flag, url);
					}

				});
			}
		}

		@Override
		public void onError(final Exception e) {
			if (checkActivityIsAlive()) {

				onHttpErrorBefore(e, flag, url);

				h.post(new Runnable() {
					@Override
					public void run() {
						onHttpError(e, flag, url);
					}
				});
			}
		}

		@Override
		public void onDisconnected() {
			if (checkActivityIsAlive()) {
				onHttpDisconnectedBefore(flag, url);
				h.post(new Runnable() {
					@Override
					public void run() {
						onHttpDisconnected(flag, url);
					}
				});
			}
		}

		@Override
		public void onSuccessd(final byte[] response) {
			if (checkActivityIsAlive()) {
				onHttpSuccessdBefore(response, flag, url);
				h.post(new Runnable() {
					@Override
					public void run() {
					}
				});
			}
		}
	}

	/**
	 * Disconnects the request but leaves it in the map; clearHttp and clearHttps remove entries
	 * without disconnecting them.
	 */
	protected void httpDisconnection(int flag) {
		if (https.get("" + flag) != null) {
			https.get("" + flag).disConnection();
		}
	}

	protected void clearHttps() {
		https.clear();
	}

	protected void clearHttp(int flag) {
		https.remove("" + flag);
	}

	public void onHttpResponseFailedBefore(int responseCode, int what,
			String url) {
	
	}

	public void onHttpResponseOKBefore(int what, String url) {
	
	}

	public void onHttpErrorBefore(Exception e, int what, String url) {
	
	}

	public void onHttpDisconnectedBefore(int what, String url) {
	}

	public void onHttpSuccessdBefore(byte[] response, int requestCode,
			String url) {
	
	}

	/**
	 * The message is picked by connectivity: when online, the config value for
	 * server_connect_failed is shown, otherwise the value for net_failed; then this code's dialog
	 * is closed.
	 */
	public void onHttpResponseFailed(int responseCode, int what, String url) {
		if (PhoneInfo.isOnline(context)) {
			Toast.makeText(
					context,
					ConfigFileUtils.init(context).queryValue(
							"server_connect_failed"), Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(context,
					ConfigFileUtils.init(context).queryValue("net_failed"),
					Toast.LENGTH_SHORT).show();
		}
		removeDialog1(what);
	}

	public void onHttpResponseOK(int what, String url) {
	}

	public void onHttpError(Exception e, int what, String url) {
		Toast.makeText(context,
				ConfigFileUtils.init(context).queryValue("net_failed"),
				Toast.LENGTH_SHORT).show();
		removeDialog1(what);
	}

	/**
	 * The dialog is closed only when no other requests remain in the map. For example, with codes
	 * 1 and 2 pending, a disconnect on 1 leaves code 2 in the map, so dialog 1 stays on screen.
	 */
	public void onHttpDisconnected(int what, String url) {
		if (https.get("" + what) != null) {
			https.get("" + what).disConnection();
		}
		https.remove("" + what);
		if (https.size() == 0) {
			removeDialog1(what);
		}
	}

	/**
	 * Each call creates a new bar and overwrites the field, so removeDialog1 can hide only the
	 * most recently created one.
	 */
	protected ProgressBar getBar() {
		bar = new ProgressBar(context);
		return bar;
	}

	/**
	 * 
	 * 取消对话框
	 */
	public void removeDialog1(int what) {
		// A cancelled dialog stays in pdMap, so a later call for the same code finds it again and
		// skips it because it is no longer showing.
		if (checkActivityIsAlive()) {
			if (pdMap != null && pdMap.get(what) != null) {
				if (pdMap.get(what).isShowing()) {
					pdMap.get(what).cancel();
				}
			}
			if (bar != null) {
				bar.setVisibility(View.GONE);
			}
		}
	}


	/**
	 * 
	 * 判断当前Activity是否已经被销毁
	 */
	protected boolean checkActivityIsAlive() {
		// Alive means the activity is not finishing and is still listed in App.listActivitys; any
		// other case returns false.
		if (!((Activity) context).isFinishing()
				&& App.listActivitys.contains(context)) {
			return true;
		} else {
			return false;
		}
	}
}
