/*
 * Base fragment that, once its activity exists, loads the signed-in user's stored identity and
 * sets up logging and two image loaders. It is also where subclasses start HTTP posts and where
 * the request callbacks land. httpPost merges caller parameters with device info, stores an
 * HttpAsynchPost under the string form of its int flag in https, and may show a loading dialog
 * stored under the same flag in pdMap; the success, failure, error and disconnect callbacks use
 * that flag to dismiss the dialog and drop the request. httpPost must not run before
 * onActivityCreated, because context and logger are set there. A broadcast receiver, once
 * registered, passes parsed push extras to setUnReadNum, and onDestroyView unregisters it.
 */
package com.lordavex.mobile.normal.skin.tab;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.baidu.mobstat.StatService;
import com.lordavex.mobile.app.net.base.HttpAsynchPost;
import com.lordavex.mobile.app.net.base.HttpAsynchTools;
import com.lordavex.mobile.app.util.PhoneInfo;
import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.application.App;
import com.lordavex.mobile.normal.skin.listener.HttpRequestListener;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;
import com.lordavex.mobile.normal.skin.util.BitmapCache;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.Logger;
import com.lordavex.mobile.normal.skin.util.PTJsonModelKeys;
import com.lordavex.mobile.normal.skin.util.PostPhoneInfoDataUtil;
import com.lordavex.mobile.normal.skin.util.SharedEncryptUtils;
import com.lordavex.mobile.normal.skin.util.SharedPrefsUtils;
import com.lordavex.mobile.normal.skin.util.apptool.ActivityUtils;
import com.lordavex.mobile.normal.skin.util.apptool.AppUtils;
import com.lordavex.mobile.normal.skin.util.apptool.HttpRequestUtils;
import com.lordavex.mobile.normal.skin.view.LoadingProgressDialog;
import com.lordavex.mobile.ui.widget.auto.AutoLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;

@SuppressLint("UseSparseArrays")
public class BaseFragment extends Fragment implements View.OnClickListener, HttpRequestListener {
	protected Handler  h = new Handler();
	protected String sessionTokenId, headImgUrl;
	protected App app;
	/** 全局上下文变量*/
	private Context context;
	protected String app_name;
	protected String loginId, loginName,fullName;
	
	/**
	 * Built per user in getUserInfoFromSharedPrefs: skinHtmlUrlKey followed by loginId, e.g.
	 * loginId "42" gives the key with "42" appended, and a null loginId appends "null".
	 */
	protected String webSkinKey;
	/**
	 * Keyed by the decimal string of the request flag, so flag 3 is stored as "3". A second
	 * httpPost with the same flag replaces the earlier entry, and only the latest request for that
	 * flag can then be disconnected.
	 */
	protected Map<String, HttpAsynchTools> https = new ConcurrentHashMap<String, HttpAsynchTools>();
	/**
	 * Keyed by the same int flag as https, which pairs each loading dialog with its request; a
	 * later dialog for the same flag replaces the map entry.
	 */
	protected Map<Integer, LoadingProgressDialog> pdMap = new HashMap<Integer, LoadingProgressDialog>();
	protected Logger logger;
	/**
	 * Overwritten on every httpPost call, so they only ever hold the parameters of the most recent
	 * request.
	 */
	Map<String, String> deviceInfo, resultMap;
	protected DisplayImageOptions options;
	protected ImageLoader mImageLoader;

	protected RequestQueue mQueue;
	protected com.android.volley.toolbox.ImageLoader mVImageLoader;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		AutoLayout.getInstance().auto(getActivity());
		// initTools sets context, which httpPost and removeDialog1 read later; logger must exist
		// before any request is logged.
		initTools();
		initLogger();
		getUserInfoFromSharedPrefs();
		initImageLoader();
	}
	
	private void initTools() {
		context = getActivity();
		app = (App) AppUtils.getApp();
		// Concatenating with "" turns a null title into the text "null"; the value only prefixes
		// the success log line.
		app_name = ((Activity) context).getTitle() + "";
	}

	
	private void initLogger() {
		logger = Logger.getLogger(getClass());
		SharedPrefsUtils sharedPrefsUtils = SharedPrefsUtils.getInstance("quickMobile");
		// The log level comes from the "quickMobile" preferences, so the amount of logging can
		// change without touching this class.
		int showProglog = sharedPrefsUtils.getInt(PTJsonModelKeys.AppStateKey.showLogKey);
		logger.setLevel(showProglog);
	}
	private void getUserInfoFromSharedPrefs() {
		loginId = SharedEncryptUtils.getString("USERID");
		loginName =SharedEncryptUtils.getString("LOGINNAME");
		fullName = SharedEncryptUtils.getString("FULLNAME");
		sessionTokenId = SharedEncryptUtils.getString("ACCESSTOKEN");
		headImgUrl = SharedEncryptUtils.getString("HEADIMGURL");
		webSkinKey = PTJsonModelKeys.SkinListKeys.skinHtmlUrlKey + loginId;
	}
	private void initImageLoader() {
		// init Volley mVImageLoader
		mQueue = App.mQueue;
		mVImageLoader = new com.android.volley.toolbox.ImageLoader(mQueue,new BitmapCache());
		
		// init universal imageloader
		mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        // Bitmaps are cached in memory and on disk, rotated by their EXIF data, and decoded as
        // RGB_565, which uses 2 bytes per pixel instead of the 4 of ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Subclasses override this to supply their layout; while it returns null, getView stays
		// null, so hideBackImage does nothing and the failure-view getters throw.
		return null;
	}

	@Override
	public void onResume() {
	    super.onResume();
	    // Reports the resume to two analytics SDKs; onPause reports the matching pause so they can
	    // measure time on screen.
	    StatService.onResume(getActivity());
	    com.tencent.stat.StatService.onResume(getActivity());
	}

	@Override
	public void onPause() {
	    super.onPause();
	    StatService.onPause(getActivity());
	    com.tencent.stat.StatService.onPause(getActivity());
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isBackShow", true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels every loading dialog still held in pdMap before dropping the loader references;
		// getvImageLoader can rebuild the Volley loader afterwards if needed.
		clearAllHttpDialog(pdMap);
		options = null;
		mImageLoader = null;
		mVImageLoader = null;
	}

	private void clearAllHttpDialog(Map<Integer, LoadingProgressDialog> pdMap2) {
		Set<Integer> keys = pdMap2.keySet();
		for (Integer key : keys) {
			pdMap2.get(key).cancel();
		}
	}

	protected void httpDisconnection(int flag) {
		// Only stops the request; the entry stays in https until clearHttp, clearHttps or a
		// callback removes it.
		if (https.get(String.valueOf(flag)) != null) {
			https.get(String.valueOf(flag)).disConnection();
		}
	}

	protected void httpPost(String url, int flag, Map pars,
			Map<String, File> maps, boolean isShowDialog) {
		// Device info is read fresh on each call and added after pars, so a device-info key
		// overwrites a caller parameter that has the same name.
		deviceInfo = PostPhoneInfoDataUtil.getDeviceInfo(context);
		resultMap = new HashMap<String, String>();
		resultMap.clear();
		if (pars != null)
			resultMap.putAll(pars);
		if (deviceInfo != null)
			resultMap.putAll(deviceInfo);

		// Only the caller's parameters are logged, not the merged device info.
		printNetRequestUrl(url, pars);
		HttpAsynchTools ht = new HttpAsynchPost();
		// The listener gets the flag and this fragment; the callbacks below use requestTag to find
		// the matching https and pdMap entries.
		ht.setOnConnectionListener(new HttpRequestUtils(flag, url,this));
		https.put("" + flag, ht);
		// Without files the parameters are posted with requestData; with files uploadData sends
		// both.
		if (maps == null) {
			ht.requestData(url, resultMap);
		} else {
			ht.uploadData(url, resultMap, maps);
		}
		showHttpRequestDialog(isShowDialog, flag);
	}

	private void printNetRequestUrl(String url, Map<String, String> pars) {
		// The log text is the url followed directly by key=value& pairs, with no "?" added, and
		// the trailing character is dropped at the end. For example "/api/x" with {a="1"} logs
		// "/api/xa=1".
		StringBuilder sb = new StringBuilder(url);
		if (pars != null) {
			Set<String> set = pars.keySet();
			for (String keyStr : set) {
				try {
					String value = pars.get(keyStr);
					if (value != null) {
						// Values are URL-decoded for readability; a malformed % sequence throws
						// IllegalArgumentException, which is printed and skips only that pair.
						sb.append(keyStr).append("=")
								.append(URLDecoder.decode(value, "UTF-8")).append("&");
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		}
		logger.i("post>>url   "
				+ sb.substring(0, sb.length() - 1));
	}

	private void showHttpRequestDialog(boolean isShowDialog, int flag) {
		// A dialog needs both the caller's request and a config value "isShowDialog" other than
		// "0"; a missing value counts as allowed, because "0".equals(null) is false.
		if (canShowDialog(isShowDialog)) {
			// The dialog is only created when ActivityUtils reports this fragment's class as
			// existing in the package.
			if (ActivityUtils.isActivityExists(getActivity().getPackageName(),
					getClass().getName())) {
				LoadingProgressDialog pd = new LoadingProgressDialog(getActivity());
				pd.show();
				pdMap.put(flag, pd);
			}

		}
	}

	private boolean canShowDialog(boolean isShowDialog) {
		String str = "0";
		return isShowDialog
		&& !str.equals(ConfigFileUtils.init(getActivity()).queryValue(
				"isShowDialog"));
	}

	protected void clearHttps() {
		https.clear();
	}
	
	protected void clearHttp(int flag) {
		https.remove(String.valueOf(flag));
	}

	/**
	 * Cancels the flag's dialog only if it is showing; the entry stays in pdMap, so onDestroy
	 * cancels it again.
	 */
	public void removeDialog1(int flag) {
		if (!ActivityUtils.isActivityExists(context.getPackageName(),
				getClass().getName())) {
			return;
		}
		if (pdMap == null) {
			return;
		}
		if (pdMap.get(flag) != null) {
			if (pdMap.get(flag).isShowing()) {
				pdMap.get(flag).cancel();
			}
		}
	}

	@SuppressLint("ShowToast")
	protected void toast(Context context, String text) {
		// Null or empty text is skipped; the int overload below takes a string resource id.
		if (!TextUtils.isEmpty(text))
			Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	@SuppressLint("ShowToast")
	protected void toast(Context context, int text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
	
	//获取加载数据显示为空的布局
	public View getFaildDataView() {
		// Throws before onCreateView or after onDestroyView; the HTTP failure callbacks check
		// getView() before they call getFaildNetView.
		if(getView() == null){
			throw new NullPointerException("View is null");
		}
		return getView().findViewById(R.id.faild_data_view);
	}
	//获取网络请求失败时显示的布局
	public View getFaildNetView() {
		if(getView() == null){
			throw new NullPointerException("View is null");
		}
		return getView().findViewById(R.id.faild_net_view);
	}
	/**
	 * Empty hook that jPushReceiver calls with the parsed push extras; subclasses override it.
	 */
	protected void setUnReadNum(Map<String, String> resultMap2) {
		
	}
	/** 
     * 作用：隐藏返回图片,在该书对象的view中必须存在logo_image_back
     */  
	protected void hideBackImage() {
		if(getView() != null) {
			// The layout must contain logo_image_back. The icon is hidden but keeps a width of
			// activity_horizontal_margin, so neighbouring views keep their spacing. The new
			// LayoutParams carries no RelativeLayout rules, and getMeasuredHeight is 0 before the
			// first layout pass.
			ImageView ivBack = (ImageView)getView().findViewById(R.id.logo_image_back);
			ivBack.setVisibility(View.INVISIBLE);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin),
					ivBack.getMeasuredHeight());
			ivBack.setLayoutParams(lp);
		}
	}
	
	public ImageLoader getImageLoader() {
		return mImageLoader;
	}
	/**
	 * Rebuilds the Volley loader when onDestroy has cleared it.
	 */
	public com.android.volley.toolbox.ImageLoader getvImageLoader() {
		if (mVImageLoader == null) {
			mVImageLoader = new com.android.volley.toolbox.ImageLoader(
					mQueue, new BitmapCache());
    	}
		return mVImageLoader;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Subclasses that set this fragment as a click listener on rl_back get back navigation by
		// finishing the host activity.
		case R.id.rl_back:
			getActivity().finish();
			break;
		}
	}
	
	private Context jPushContext;
	protected void registerJPushBroadCast(Context jPushContext) {
		// Kept so that onDestroyView unregisters from the same context the receiver was registered
		// with.
		this.jPushContext = jPushContext;
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.MY_BROADCAST");
		jPushContext.registerReceiver(jPushReceiver, filter);
	}
	
	BroadcastReceiver jPushReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null) {
				if( "android.intent.action.MY_BROADCAST".equals( intent. getAction())) {  
					// The "extras" string is parsed as JSON and cast to a string map without a
					// check; a JSONException is printed and the broadcast is ignored.
					String extra = intent.getStringExtra("extras");
					try {
						JsonStrUtil util = new JsonStrUtil(extra);
						Object objs = util.getResultObject();
						@SuppressWarnings("unchecked")
						Map<String, String> resultMap = (Map<String, String>) objs;
						setUnReadNum(resultMap);
					} catch (JSONException e) {
						e.printStackTrace();
					} 
				}
			}
		}
		
	};
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (jPushReceiver != null && jPushContext != null)
			jPushContext.unregisterReceiver(jPushReceiver);
	}
	
	
	
	@Override
	public void onHttpResponseFailedBefore(int errorNo, int requestTag,
			String url) {
		logger.i("onHttpResponseFailedBefore>>>>>>>>>>>");
	}

	@Override
	public void onHttpResponseFailed(int errorNo, int requestTag, String url) {
		logger.i("onHttpResponseFailed>>>>>>>");
		// The message depends on connectivity: online means the server failed, offline means the
		// network is down.
		if (PhoneInfo.isOnline(getActivity())) {
			toast(getActivity(), ConfigFileUtils.init(getActivity())
					.queryValue("server_connect_failed"));
		} else {
			toast(getActivity(), ConfigFileUtils.init(getActivity())
					.queryValue("net_failed"));
		}
		removeDialog1(requestTag);
		https.remove("" + requestTag);
		// getFaildNetView throws when there is no view, so it is only called while a view exists.
		View emptyView = getView() != null ? getFaildNetView() : null;
		if(emptyView != null) {
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onHttpErrorBefore(Exception e, int requestTag, String url) {
		logger.i("onHttpErrorBefore>>>>>>>>>>>");
	}

	@Override
	public void onHttpError(Exception e, int requestTag, String url) {
		logger.i("onHttpError>>>>>>>");
		toast(getActivity(), ConfigFileUtils.init(getActivity()).queryValue(
				"net_failed"));
		removeDialog1(requestTag);
		https.remove("" + requestTag);
		View emptyView = getView() != null ? getFaildNetView() : null;
		if(emptyView != null) {
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onHttpDisconnectedBefore(int requestTag, String url) {
		logger.i("onHttpDisconnectedBefore>>>>>>>>>>>");
	}

	@Override
	public void onHttpDisconnected(int requestTag, String url) {
		logger.i("onHttpDisconnected>>>>>>>>>>>"
				+ "ssssssssss" + requestTag);
		// The request is disconnected and removed; the dialog is only dismissed once no request
		// remains. With two pending requests, a disconnect on one leaves its dialog up.
		if (https.get("" + requestTag) != null) {
			https.get("" + requestTag).disConnection();
		}
		https.remove("" + requestTag);
		if (https.size() == 0) {
			removeDialog1(requestTag);
		}
	}

	@Override
	public void onHttpResponseOKBefore(int requestTag, String url) {
		logger.i("onHttpResponseOKBefore>>>>>>>>>>>");
	}

	@Override
	public void onHttpResponseOK(int requestTag, String url) {
		logger.i("onHttpResponseOK>>>>>>>");
	}

	@Override
	public void onHttpSuccessdBefore(byte[] bt, int requestTag, String url) {
		logger.i("onHttpSuccessdBefore>>>>>>>>>>>");
	}

	@Override
	public void onHttpSuccessd(byte[] bt, int requestTag, String url) {
		removeDialog1(requestTag);
		https.remove("" + requestTag);
		// Decodes with the platform default charset.
		String message = new String(bt);
		Object objs = null;
		logger.i(app_name + "_onHttpSuccessd>>>>>>>>>>>" + message);
		try {
			JsonStrUtil util = new JsonStrUtil(message);
			objs = util.getResultObject();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (objs != null) {
			Map<String, String> resultMap = (Map<String, String>) objs;
			String code;
			// A CODE of "2" clears the "OpenToken" preferences and, if MESSAGE is not empty, shows
			// it in the re-login dialog; any other code is left to subclasses.
			code = (String) JsonStrUtil.getItemObject(resultMap,"CODE");
			if (code.equals("2")) {
				String loginString;
				SharedPrefsUtils.getInstance("OpenToken").clear();
				loginString = resultMap.get("MESSAGE");
				if (!TextUtils.isEmpty(loginString)) {
					showNewLoginAler(loginString);
				}
			}
		}
	}

	protected void showNewLoginAler(String loginString) {
		// The dialog cannot be dismissed by back or an outside tap, so its only exit is the button
		// that calls gotoLoginActivity.
		AlertDialog dialog = new AlertDialog.Builder(getActivity())
		.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {  
	             @Override
	             public void onClick(DialogInterface dialog, int arg1) {   
	            	 gotoLoginActivity();
	             }
	         })
			.setTitle("提示")
			.setMessage(loginString).create();
		dialog.setCancelable(false);
		dialog.show();
	}
	
	@SuppressLint("InlinedApi")
	protected void gotoLoginActivity() {
		SharedPrefsUtils sp = SharedPrefsUtils.getInstance("quickMobile");
		// Clears the token in the plain "quickMobile" preferences, not the encrypted store that
		// getUserInfoFromSharedPrefs reads.
		sp.put("ACCESSTOKEN", "");
		ActivityUtils.gotoLoginActivityUseNewTask(getActivity());
	}

	private long lastClickTime = 0;// 上一次点击退出按钮的时间
	/**
	 * Double-press exit. The first press shows the "onBack" toast and records the time; a press
	 * less than 1500 ms later finishes all activities, and a later press shows the toast again and
	 * resets the time. For example, presses at 0 ms and 1200 ms exit, while presses at 0 ms and
	 * 2000 ms toast again and store 2000.
	 */
	public void showExitAlert(){
		if(lastClickTime <= 0){
			Toast.makeText(getActivity(), ConfigFileUtils.init(getActivity()).queryValue("onBack"), Toast.LENGTH_SHORT).show();
			lastClickTime = System.currentTimeMillis();
		}else{
			long currentTime = System.currentTimeMillis();
			if(currentTime - lastClickTime < 1500){//判断当前时间与上一次时间间隔
				//1.5秒
				ActivityUtils.finishAllActivities(false);
			}else{
				Toast.makeText(getActivity(), ConfigFileUtils.init(getActivity()).queryValue("onBack"), Toast.LENGTH_SHORT).show();
				lastClickTime = currentTime;
			}
		}
	}

}
