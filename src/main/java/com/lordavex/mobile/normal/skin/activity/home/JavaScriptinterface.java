/*
 * Lets an H5 page hand an access token to native code and log the user in with it. goAutoLogin
 * stores the token through App and posts it to the user-info endpoint. The parsed reply is kept in
 * responObject; when CODE is "0" the DATA map is saved through LoginUtils and the main page opens
 * as a new task, and otherwise a long toast shows the server MESSAGE or a fixed error text. The
 * Context given to the constructor must be an Activity, because it is cast to one.
 */
package com.lordavex.mobile.normal.skin.activity.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.lordavex.mobile.app.net.base.HttpOnConnectionListener;
import com.lordavex.mobile.normal.skin.application.App;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.normal.skin.util.HttpUtils;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.apptool.ActivityUtils;
import com.lordavex.mobile.normal.skin.util.apptool.LoginUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class JavaScriptinterface {
	
	private Context mContext;
	Activity activity;
	private Map<String, Object> responObject;
	
	public JavaScriptinterface(Context c) {
		mContext = c;
		// The cast throws ClassCastException for any Context that is not an Activity, such as an
		// application context.
		this.activity= (Activity) c;
	}
	
	//供H5页面调用：保存令牌并自动登录
	@JavascriptInterface
	public void goAutoLogin(String token) {
		App app = new App(mContext);
		app.saveString("ACCESSTOKEN", token);
		// The token is saved before the request is sent, so it stays stored even if the lookup
		// later fails.
		getThirdPartyUserInfo(token);
	}
	
	/*
	 * login,去登录
	 */
	private void getThirdPartyUserInfo(String accessToken) {

		final HttpOnConnectionListener onConnectionListener = new HttpOnConnectionListener() {
			@Override
			public void onResponseOK() {
			}

			@Override
			public void onDisconnected() {
			}

			@Override
			public void onResponseFailed(int failedCode) {
				toast(mContext,"服务器数据异常！");
			}

			@Override
			public void onError(Exception exception) {
				toast(mContext,"服务器数据异常！");
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccessd(byte[] data) {
				// Bytes are decoded with the platform default charset.
				String dataString = new String(data);
				
				try {
					JsonStrUtil jsonUtil = new JsonStrUtil(dataString);
					responObject = (Map<String, Object>) jsonUtil.getResultObject();
				} catch (JSONException e) {
					e.printStackTrace();
					responObject = null;
				}

				if (responObject != null) {
					// String.valueOf turns whatever CODE holds into text, so a missing CODE
					// becomes "null" and falls to the else branch.
					if (String.valueOf(responObject.get("CODE")).equals("0")) {

						String userID = "";
						Map<String, String> resultMap = (Map<String, String>) responObject.get("DATA");

						LoginUtils.saveUserInfoIntoSp(resultMap);

						userID = String.valueOf(resultMap.get("USERID"));

						Log.e("JavaScriptinterface", responObject.toString());
						ActivityUtils.gotMainPageActivityUseNewTask(mContext);
					} else {
						// If MESSAGE is absent or empty, toast() shows nothing.
						toast(mContext,(String)responObject.get("MESSAGE"));
					}

				} else {
					toast(mContext,"服务器数据异常！");
				}
			}
		};
		
		String url = UrlPool.HOST + UrlPool.QM_USER_INFO;
		Map<String, String> paramMap = new HashMap<>();
		// The token is sent under the same ACCESSTOKEN key it was saved with, and the reply
		// reaches the listener above.
		paramMap.put("ACCESSTOKEN", accessToken);
		
		HttpUtils
		.init(mContext)
		.httpPost(url,
				5, paramMap, null, true, onConnectionListener);
	}
	
	@SuppressLint("ShowToast")
	protected void toast(Context context, String text) {
		// Null or empty text is skipped, so a missing server message produces no blank toast.
		if (!TextUtils.isEmpty(text)) {
			Toast.makeText(context, text, Toast.LENGTH_LONG).show();
		}
	}
	
	
	
}
