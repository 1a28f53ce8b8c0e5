/*
 * Fetches permission data for a web page. getPermissionData posts paramsMap to baseUrl on a new
 * background thread. It then posts the response handling to a Handler created with the plugin, so
 * callbacks run on that Handler's thread. The registered WebPermissInterface receives the DATA
 * list on success, or error code 1 otherwise; with no interface set, results are discarded.
 */
package com.lordavex.mobile.plugin.web;

import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;
import android.webkit.WebView;

import com.lordavex.mobile.app.net.BoncHttpPost;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * javascript接口类，请求权限数据并通过回调返回结果
 */
public class WebPermissionPlugin {
	private WebPermissInterface webPermissInterface;
	/**
	 * Bound to the Looper of the thread that constructs the plugin, so that thread needs a Looper,
	 * and both callbacks are delivered there.
	 */
	final Handler handler = new Handler();

	private Context context;
	public WebPermissionPlugin(Context context) {
		this.context = context;
	}
	
	public void getPermissionData(final Context context,final WebView webView, SparseArray<String> errorIndex, final String baseUrl, final Map<String, String> paramsMap) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final byte[] datas = new BoncHttpPost(context).postData(baseUrl, paramsMap, false, false ,null);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A null byte array means the post returned no data, so it falls through
						// to the error callback.
						if (datas != null) {
							Map<String, Object> result = null;
							try {
								JsonStrUtil jsonUtil = new JsonStrUtil(new String(datas));
								result = (Map<String, Object>) jsonUtil.getResultObject();
								// Success requires CODE to be the string "0". Any other code, a
								// null result or a parse failure is a failed request.
								if(result != null && "0".equals(result.get("CODE"))){
									List<Map<String, Object>> resultList = (List<Map<String, Object>>)result.get("DATA");
									if(webPermissInterface != null){
										webPermissInterface.setSuccessCallback(resultList);
									}
									// Returning here keeps the failure callback below from also
									// firing after a success.
									return;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						//请求失败
						if (webPermissInterface != null) {
							webPermissInterface.setErrorCallback(1);
						}
					}
				});
			}
		}).start();
	}

	public void setPermissionInterface(WebPermissInterface helper){
		this.webPermissInterface = helper;
	}

	public interface WebPermissInterface{
		void setSuccessCallback(List<Map<String, Object>> resultList);

		void setErrorCallback(int i);
	}
}
