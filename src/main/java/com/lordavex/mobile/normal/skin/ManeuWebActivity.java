/*
 * Shows web pages in a web-view activity and adds a few native behaviours on top of the parent
 * activity. On creation it either hides its navigation controls for URLs tagged with
 * menu_group_id=8 or loads the URL stored under "jumploadWebUrl". Calls from the web page pass
 * through callNativeMethod after the parent has handled them: "bindSuccse" closes the screen and
 * "cardCell" saves the page's parameters to preferences. startThirdApp hands a JSON-described
 * module to ThirdAppUtils. HTTP callbacks are posted to the UI thread through uiHandler, where an
 * expired-token reply clears the stored token and a failure shows a toast and the failed-network
 * view.
 */
package com.lordavex.mobile.normal.skin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lordavex.mobile.app.util.PhoneInfo;
import com.lordavex.mobile.normal.skin.activity.home.NextWebActivty;
import com.lordavex.mobile.normal.skin.application.App;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;
import com.lordavex.mobile.normal.skin.util.HttpUtils;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.ThirdAppUtils;
import com.lordavex.mobile.plugin.web.BehaviorOfWebCallNative;
import com.lordavex.mobile.plugin.web.ParamsOfWebCallNative;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManeuWebActivity extends NextWebActivty
{
	protected App app;

	/* ui主线程Handler */
	final Handler uiHandler = new Handler();

	/**
	 * Sent back as the "isChangeRole" result extra on back navigation; this class never reassigns
	 * it, so the result carries "0".
	 */
	private String isChangeRole = "0";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = new App(context);

        // The match is literal and needs the leading "&", so a URL with "?menu_group_id=8" keeps
        // its controls.
        if (getIntent().getStringExtra("loadWebUrl") != null) {
            if (getIntent().getStringExtra("loadWebUrl").contains("&menu_group_id=8")) {
                webLeftRelView.setVisibility(View.GONE);
                this.backToFrontOrClose.setVisibility(View.GONE);
                this.backToFirstPageOrClose.setVisibility(View.GONE);
            }
        } else {
            // Runs only when the intent carries no loadWebUrl extra.
            String loadUrl = new App(this.context).getString("jumploadWebUrl");
            webView.loadUrl(loadUrl);
        }
	}

	@Override
	protected void setBackAndForkImageVisible() {
		// Uses the same test as onCreate, so the parent does not make the back and fork images
		// visible again on menu-group-8 pages.
		String loadWebUrl = getIntent().getStringExtra("loadWebUrl");
		if (loadWebUrl == null || !loadWebUrl.contains("&menu_group_id=8"))
		{
			super.setBackAndForkImageVisible();
		}
	}

	@Override
	protected void callNativeMethod(ParamsOfWebCallNative pownow, BehaviorOfWebCallNative bownow)
	{
		super.callNativeMethod(pownow, bownow);
		String method = bownow.getAction();
		switch (method)
		{
			/* 绑定成功后关闭页面 */
			case "bindSuccse":
				finish();
				break;

			/* 保存页面传来的参数 */
			case "cardCell":
				String cardMenuIdParams = bownow.getParams();
				// Each call overwrites the previous "cardMenuIdParams" value in the "cardRefresh"
				// file, and commit writes it synchronously.
				SharedPreferences cardGetSelectPreferences = context.getSharedPreferences("cardRefresh", Context.MODE_PRIVATE);
				SharedPreferences.Editor cardGet = cardGetSelectPreferences.edit();
				cardGet.putString("cardMenuIdParams", cardMenuIdParams);
				cardGet.commit();
				break;

			default:
				break;
		}
	}

	private void removeRightViews(String url) {
		// Clears the option views only for a non-empty URL containing "mobile-service".
		if (!TextUtils.isEmpty(url) && url.contains("mobile-service")) {
			if (this.optionsViewGroup != null) {
				this.optionsViewGroup.removeAllViews();
			}
		}
	}

	public void startThirdApp(String arrsinfo) {
		try {
			// Only element 0 is read; an empty array or a missing key throws JSONException, which
			// is printed, and nothing is launched.
			JSONArray jsonArr = new JSONArray(arrsinfo);
			JSONObject data = (JSONObject) jsonArr.get(0);

			String appId = data.getString("appId");
			String moduleId = data.getString("moduleId");
			String type = data.getString("type");
            String url = data.getString("url");
            url = spliceParamsKey(data, url);

			// Only type "1" reaches ThirdAppUtils, so "3" and every other type are ignored; the
			// map carries the full JSON next to the ids and the spliced URL.
			if (!"3".equals(type) && "1".equals(type)) {
				HashMap<String, Object> paramsMap = new HashMap<>();
				paramsMap.put("paramsKey", data.toString());
				paramsMap.put("APPID", appId);
				paramsMap.put("MOUDLE_ID", moduleId);
				paramsMap.put("MENU_HTML_URL", url);
				ThirdAppUtils.init(context).chcekAccessToken(paramsMap, null, false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 拼接添加参数字段
	 * @param data
	 * @param url
     */
    @NonNull
    String spliceParamsKey(JSONObject data, String url) {
        // "a.html" becomes "a.html?paramsKey=…", while "a.html?x=1" becomes
        // "a.html?x=1&paramsKey=…".
        if(url.contains("?")) {
            url		+= "&paramsKey=" + ManeuWebActivity.this.encoderValue(data.toString());
        } else {
            url		+= "?paramsKey=" + ManeuWebActivity.this.encoderValue(data.toString());
        }
        return url;
    }

    @Override
	protected void setBackToFrontOrCloseWebView() {
		/* 返回isChangeRole字段 */
        Intent intent = new  Intent();
        // The result is attached before delegating, so it is already in place if the parent call
        // closes the activity.
        intent.putExtra("isChangeRole", isChangeRole);
        setResult(Activity.RESULT_OK,  intent);

        super.setBackToFrontOrCloseWebView();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent() calls, as in setBackAndForkImageVisible,
		// read the new loadWebUrl.
		setIntent(intent);
	}

	/**
	 * 业务http请求成功
	 * 
	 * @param response
	 * @param id
	 */
	public void onHttpSuccessd(final byte[] response, final int id, final String url) {
		// The Handler was built on the thread that created the activity, so dialog removal and
		// response handling run on the UI thread whatever thread calls back.
		uiHandler.post(() -> {
			HttpUtils.init(context).removeDialog1(id);
			switch (id) {
				default:
					String resD = new String(response);
					Map<String, Object> resO = null;
				try
				{
					JsonStrUtil jsonstrUtil = new JsonStrUtil(resD);
					resO = (Map<String, Object>) jsonstrUtil.getResultObject();
				}
				catch (Exception e1)
				{
					e1.printStackTrace();
					resO = null;
				}
				// Token expiry is handled only when CODE is "2" and MESSAGE is non-empty; an
				// unparsable body leaves resO null and is ignored. The return exits only the
				// posted lambda.
				if(resO != null && "2".equals((String) JsonStrUtil.getItemObject(resO, "CODE")))
				{
					if(!TextUtils.isEmpty((String) resO.get("MESSAGE")))
					{
						/* OPENTOKE失效 */
						atokLoseEffect(resO);
					}
					return;
				}
					break;
			}
		});
	}
	
	/**
	 * 处理业务数据时OPENTOKEN失效
	 * @param map
	 */
	public void atokLoseEffect(Map<String, Object> map) {
		SharedPreferences shared = context.getSharedPreferences("OpenToken", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		// Removes every key in the "OpenToken" file before the re-login prompt is shown.
		editor.clear();
		editor.commit();
		String msg = (String) map.get("MESSAGE");
		if(!TextUtils.isEmpty(msg)) {
			showNewLoginAler(msg);
		}
	}

	/**
	 * http请求失败
	 */
	public void onHttpResponseFailed(final int ecode, final int id,final String url) {
		uiHandler.post(() -> {
			// The toast text depends on connectivity: "server_connect_failed" when online,
			// "net_failed" otherwise.
			if (PhoneInfo.isOnline(context)) {
				Toast.makeText(context, ConfigFileUtils.init(context).queryValue("server_connect_failed"), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, ConfigFileUtils.init(context).queryValue("net_failed"), Toast.LENGTH_SHORT).show();
			}
			HttpUtils.init(context).removeDialog1(id);
			View faildNetView = getFaildNetView();
			// The layout may lack this view, hence the null check.
			if (faildNetView != null)
				faildNetView.setVisibility(View.VISIBLE);
		});
	}

	public View getFaildNetView() {
		//查找失败布局控件faild_net_view
		return ((Activity)context).findViewById(R.id.faild_net_view);
	}
}
