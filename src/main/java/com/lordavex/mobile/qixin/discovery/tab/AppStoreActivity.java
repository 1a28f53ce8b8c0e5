/*
 * Shows the user's apps split into installed and not-installed lists, plus a horizontal strip of
 * recommended-app banners. onCreate binds the views, then posts two requests: the app list and the
 * recommendations. Each request code comes back through onHttpSuccessd, which fills the lists or
 * banners. Tapping an installed app's operate button starts an open-token handshake. A token
 * cached in SharedPreferences is verified (request 103); otherwise a new one is fetched
 * (GETACCESSTOKEN). A success response launches the app with the returned data. The appId and
 * appShemeForAndroid fields carry the tapped app from the click to the response handler.
 */
package com.lordavex.mobile.qixin.discovery.tab;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.qixin.discovery.AppDetail;
import com.lordavex.mobile.qixin.discovery.BaseActivity;
import com.lordavex.mobile.qixin.discovery.adapter.AppIconBaseAdapter;
import com.lordavex.mobile.qixin.discovery.listener.OnMyListViewScrollListener;
import com.lordavex.mobile.qixin.discovery.url.UrlPools;
import com.lordavex.mobile.qixin.discovery.util.Utility;
import com.lordavex.mobile.qixin.discovery.view.ImageHorizontalScrollView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Lists the user's apps in two sections, installed and not installed, above a strip of
 * recommended-app banners. Each request code passed to httpPost comes back as requestCode in
 * onHttpSuccessd and selects the branch there.
 */
public class AppStoreActivity extends BaseActivity  {
	
	/**
	 * Request code for the detail screen opened from the not-installed list; onActivityResult
	 * reloads the list when that screen returns RESULT_OK.
	 */
	private static final int APPDETACODE = 1;
	protected TextView tv_allapp, tv_notinstall, tv_hasinstall;
	protected LinearLayout ll_hasinstall, ll_notinstall;
	protected ListView lv_hasinstall, lv_notinstall;
	/**
	 * Rebuilt by every setData call and handed to the adapters, so list positions in listener1 and
	 * listener2 index these same lists.
	 */
	protected List hasinstalllist = new ArrayList(), notinstalllist = new ArrayList();
	AppIconBaseAdapter adapter_notinstall;
	HasInstallAdapter adapter_hasinstall;
	/**
	 * Request codes echoed back as requestCode in onHttpSuccessd; the open-token check uses the
	 * literal 103 instead of a constant.
	 */
	protected static final int APPLIST = 102;
	protected static final int RECOMMENDAPP = 106;
	protected static final int ENABLEAPP = 104;
	public static final int GETACCESSTOKEN = 105;
	/**
	 * Holds the last server app list so refreshAppUnInstallState can regroup it locally without a
	 * new request.
	 */
	public static List appStoreList = new ArrayList();
	public static List recommendappList = new ArrayList();
	int screenWidth;
	LinearLayout ll_view;
	ImageHorizontalScrollView horscrollview;
	private String appId;
	private String appShemeForAndroid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(context, "layout",
				"appstore_appstore"));

		initWidget();
		initData();
		initRecommend();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Null until setData has seen at least one not-installed app.
		if (adapter_notinstall != null) {
			adapter_notinstall.notifyDataSetChanged();
		}

	}

	@Override
	public void initWidget() {
		findViewById(MResource.getIdByName(context, "id", "header")).setVisibility(View.VISIBLE);
		tv_allapp = (TextView) findViewById(MResource.getIdByName(context, "id", "appstore_appstore_tv_allapp"));
		tv_notinstall = (TextView) findViewById(MResource.getIdByName(context, "id", "appstore_appstore_tv_notinstall"));
		tv_hasinstall = (TextView) findViewById(MResource.getIdByName(context, "id", "appstore_appstore_tv_hasinstall"));
		ll_hasinstall = (LinearLayout) findViewById(MResource.getIdByName(context, "id", "appstore_appstore_ll_hasinstall"));
		ll_notinstall = (LinearLayout) findViewById(MResource.getIdByName(context, "id", "appstore_appstore_ll_notinstall"));
		lv_notinstall = (ListView) findViewById(MResource.getIdByName(context, "id", "appstore_appstore_lv_notinstall"));
		lv_hasinstall = (ListView) findViewById(MResource.getIdByName(context, "id", "appstore_appstore_lv_hasinstall"));
		lv_notinstall.setOnItemClickListener(listener1);
		lv_hasinstall.setOnItemClickListener(listener2);

		screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();

		ll_view = (LinearLayout) findViewById(MResource.getIdByName(context, "id", "ll_view"));
		horscrollview = (ImageHorizontalScrollView) findViewById(MResource.getIdByName(context, "id", "horscrollview"));
		// Each banner is 7/11 of the screen width, using integer division: a 1080 px screen gives
		// 7560 / 11 = 687 px. getImageView uses the same width for each banner, and the 10 px
		// padding here matches the banner margins.
		horscrollview.setChildWidth(screenWidth * 7 / 11);
		horscrollview.setPadding(10);

		super.initWidget();
	}

	/**
	 * Only entries whose ISAPPSTORE is "0" are shown; all others are dropped. Each entry goes to
	 * the installed list when checkApkExist accepts its APPSCHEMEFORANDROID value, and to the
	 * not-installed list otherwise. A null or empty list clears both sections and sets every count
	 * to 0.
	 */
	public void setData(List<Map<String, Object>> list) {

		hasinstalllist.clear();
		notinstalllist.clear();
		if(list != null && !list.isEmpty()){
			for (Map<String, Object> map : list) {
				String isAppStore = (String) map.get("ISAPPSTORE");
				if("0".equals(isAppStore)){
					String androidPackage = (String) map.get("APPSCHEMEFORANDROID");
					if (checkApkExist(androidPackage)) {
						hasinstalllist.add(map);
					} else {
						notinstalllist.add(map);
					}
				}
			}
		}
		
		tv_allapp.setText(""+(hasinstalllist.size()+notinstalllist.size()));
		tv_hasinstall.setText(""+hasinstalllist.size());
		tv_notinstall.setText(""+notinstalllist.size());
		// An empty section is hidden rather than shown with no rows, and its adapter from an
		// earlier call is left in place.
		if(hasinstalllist.size() == 0){
			ll_hasinstall.setVisibility(View.GONE);
		}else{
			ll_hasinstall.setVisibility(View.VISIBLE);
			
			adapter_hasinstall = new HasInstallAdapter(context, hasinstalllist, mResources);
			adapter_hasinstall
					.setOnItemClickListener(new HasInstallAdapter.OnItemClickListener() {

						@Override
						public void onItemClick(String appShemeForAndroid,
								String id) {
							// Stored on the activity because the response to the token request
							// only carries the request code. onHttpSuccessd reads appId and
							// appShemeForAndroid to know which token to save and which app to
							// start.
							AppStoreActivity.this.appId = id;
							
							// An empty string from getOpenToken means no token is cached for this
							// user and app, so a new one is requested instead of verified.
							String openToken = getOpenToken(appId);
							if(TextUtils.isEmpty(openToken)){
								getAcessToken(true, id);
							}else{
								checkOpenToken(true, openToken);
							}
							AppStoreActivity.this.appShemeForAndroid = appShemeForAndroid;
						}
					});
			lv_hasinstall.setAdapter(adapter_hasinstall);
			lv_hasinstall.setOnScrollListener(new OnMyListViewScrollListener(context, adapter_hasinstall));
			Utility.setListViewHeightBasedOnChildren(lv_hasinstall);
			
		}
		
		if(notinstalllist.size() == 0){
			ll_notinstall.setVisibility(View.GONE);
		}else{
			ll_notinstall.setVisibility(View.VISIBLE);
			
			adapter_notinstall = new NotInstallAdapter(context, notinstalllist, mResources);
			lv_notinstall.setAdapter(adapter_notinstall);
			lv_notinstall.setOnScrollListener(new OnMyListViewScrollListener(context, adapter_notinstall));
			Utility.setListViewHeightBasedOnChildren(lv_notinstall);
		}
		

	}
	
	/**
	 * Asks the server for an access token for the given app, identified by the login name and
	 * session token. The reply is handled under GETACCESSTOKEN.
	 */
	private void getAcessToken(boolean canDismiss,String id){
		Map<String, String> map = new HashMap<String, String>();
		map.put("AppID", id);
		map.put("user_id", loginName);
		map.put("ATOK", sessionTokenId);
		httpPost(UrlPools.HOST+ UrlPools.THIRD_APP_ACCESSTOKEN, GETACCESSTOKEN, map, null, canDismiss);
	}
	
	/**
	 * Sends a cached token for verification; the reply comes back as request 103.
	 */
	protected void checkOpenToken(boolean canDismiss,String accessToken){
		Map<String, String> map = new HashMap<String, String>();
		map.put("openToken", accessToken);
		httpPost(UrlPool.HOST + "oauth/checkOpenToken.do?", 103, map, null, canDismiss);
	}
	
	/**
	 * Tokens are stored per user and app under the key loginName + appid. For example, user
	 * "alice" and app "42" give the key "alice42".
	 */
	public void saveOpenToken(String token,String appid){
		SharedPreferences sp =  context.getSharedPreferences("OpenToken",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString(loginName+appid, token);
		edit.commit();
	}
	
	public String getOpenToken(String appid){
		SharedPreferences sp =  context.getSharedPreferences("OpenToken",
				Context.MODE_PRIVATE);
		return sp.getString(loginName+appid, "");
	}
	
	public void remTopenToken(String appid){
		SharedPreferences sp =  context.getSharedPreferences("OpenToken",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.remove(loginName+appid);
		edit.commit();
	}



	/**
	 * Only entries with both a non-blank BANNERIMG and a non-blank APPID get a banner; each one
	 * adds a new view, so banners from earlier calls stay in place.
	 */
	public void setRecommendData(List<Map<String, Object>> lists) {

		if (lists != null && lists.size() > 0) {
			for (Map<String, Object> m : lists) {

				String bannerImg = (String) m.get("BANNERIMG");
				String appId = (String) m.get("APPID");

				if (bannerImg != null && appId != null
						&& !"".equals(bannerImg.trim())
						&& !"".equals(appId.trim())) {

					loadImg(bannerImg, appId);
				}

			}
		}
	}

	private void loadImg(String bannerImg, final String appId) {
		ImageView imageView = getImageView(appId);
		Glide.with(context).load(bannerImg).dontAnimate().into(imageView);
	}

	private ImageView getImageView(final String appId) {
		// The strip becomes visible only once at least one valid banner exists.
		if (!horscrollview.isShown()) {
			horscrollview.setVisibility(View.VISIBLE);
		}

		ImageView imageView = new ImageView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				screenWidth * 7 / 11, LinearLayout.LayoutParams.MATCH_PARENT);
		params.setMargins(10, 0, 10, 0);
		imageView.setLayoutParams(params);
		imageView.setBackgroundColor(Color.TRANSPARENT);
		ll_view.addView(imageView);

		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				Intent intent = new Intent(context, AppDetail.class);
				intent.putExtra("appId", appId);
				startActivity(intent);

			}
		});

		return imageView;

	}

	/**
	 * Reloads the user's app list; its reply, under APPLIST, runs setData again. Installs, enables
	 * and returns from the detail screen all call this.
	 */
	private void initData() {
		Map<String, String> p = getParamsMap();
		p.put("USERID", loginId);
		httpPost(entityUrl + "app_appList&", APPLIST, p, null);
	}

	private void initRecommend() {
		Map<String, String> p = getParamsMap();
		httpPost(entityUrl + "app_recommendApp&", RECOMMENDAPP, p, null, false);
	}

	/**
	 * If the body fails to parse, response stays null and nothing is done. Any CODE other than "0"
	 * shows the error message and stops, except "1" and "3" for request 103, whose branch handles
	 * them.
	 */
	@Override
	public void onHttpSuccessd(byte[] responseBody, int requestCode, String url) {
		super.onHttpSuccessd(responseBody, requestCode, url);
		String temp = new String(responseBody);

		// Stays null if the body cannot be parsed, which skips all handling below.
		Map<String, String> response = null;
		try {
			JsonStrUtil jsonStrUtil = new JsonStrUtil(temp);
			response = (Map<String, String>) jsonStrUtil.getResultObject();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (response != null) {

			final String code = (String) JsonStrUtil.getItemObject(response,
					"CODE");
			// Request 103 lets codes "1" and "3" through so its branch can show their message. For
			// every other request, any non-"0" code shows the server error. For example,
			// GETACCESSTOKEN with code "1" stops here, but 103 with code "3" goes on.
			if (!"0".equals(code) && !(requestCode == 103 && ("1".equals(code) || "3".equals(code)))) {
				showErrMsg(context, response);
				return;
			}

			switch (requestCode) {
			case APPLIST:
				appStoreList = (List) JsonStrUtil.getItemObject(response,
						"DATA");
				setData(appStoreList);
				break;
			case RECOMMENDAPP:
				recommendappList = (List) JsonStrUtil.getItemObject(response,
						"DATA");
				setRecommendData(recommendappList);
				break;
			case ENABLEAPP:
				initData();
				break;
			case GETACCESSTOKEN:
					if (code.equals("0")) {
						String openid = (String) JsonStrUtil.getItemObject(
								response, "DATA", "OPENID");
						String token = (String) JsonStrUtil.getItemObject(
								response, "DATA", "accessToken");

						// The whole DATA value is read again as raw text from the body and passed
						// to startAPP; if that parse fails, an empty string is passed.
						String temp1 = "";
						try {
							JSONObject json = new JSONObject(temp);
							temp1 = json.getString("DATA").trim();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Caches the new token under this user and the tapped appId, so the next
						// tap verifies it instead of fetching a new one.
						saveOpenToken(token, appId);
						startAPP(appShemeForAndroid, temp1, openid);
					}

				break;
			// open token check result
			case 103:
				if (response != null) {
					// "3" means the cached token was rejected; removing it makes the next tap
					// fetch a fresh token through getAcessToken.
					if (code.equals("1")) {
						toast(context,
								(String) JsonStrUtil.getItemObject(response,
										"MESSAGE"));
					} else if (code.equals("3")) {
						toast(context,
								(String) JsonStrUtil.getItemObject(response,
										"MESSAGE"));
						remTopenToken(appId);

					} else if (code.equals("0")) {
						String openid = (String) JsonStrUtil.getItemObject(
								response, "DATA", "OPENID");
						String temp1 = "";
						try {
							JSONObject json = new JSONObject(temp);
							temp1 = json.getString("DATA").trim();
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						startAPP(appShemeForAndroid, temp1, openid);
					}
				}
				break;
			}
		}
	}

	@Override
	public void refreshAppInstallState() {
		initData();
	}

	@Override
	public void refreshAppUnInstallState() {
		super.refreshAppUnInstallState();
		setData(appStoreList);
	}

	@Override
	protected void refreshAppDownFail() {
		if (adapter_notinstall != null) {
			adapter_notinstall.notifyDataSetChanged();
		}
	}

	@Override
	public void updateTheme() {
		super.updateTheme();
	}

	/**
	 * Called by HasInstallAdapter when an installed app has no OPENID. A successful ENABLEAPP
	 * reply reloads the list, which refreshes the row's state.
	 */
	public void enableApp(String appId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("APPID", appId);
		map.put("ATOK", sessionTokenId);
		httpPost(UrlPools.HOST + UrlPools.HOST_3+ "ifAddUserAppVersion&", ENABLEAPP, map, null, true);
	}

	AdapterView.OnItemClickListener listener1 = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			Intent intent = new Intent(context, AppDetail.class);
			intent.putExtra("appId", (String) ((Map) notinstalllist.get(position)).get("APPID"));
			intent.putExtra("userId", loginId);
			// Started for a result so a change made on the detail screen can trigger initData in
			// onActivityResult; the installed-list listener2 opens the same screen without that
			// reload.
			startActivityForResult(intent, APPDETACODE);
			

		}

	};
	
	AdapterView.OnItemClickListener listener2 = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			Intent intent = new Intent(context, AppDetail.class);
			intent.putExtra("appId", (String) ((Map) hasinstalllist.get(position)).get("APPID"));
			intent.putExtra("userId", loginId);
			startActivity(intent);
			
		
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == APPDETACODE && resultCode == RESULT_OK) {
			
			initData();
			
		}
	}
	
}
