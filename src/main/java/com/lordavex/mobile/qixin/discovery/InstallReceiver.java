/*
 * Listens for system package broadcasts and reports installs and updates of known store apps to
 * the server. On an add or replace, findAppid looks up the package name in several static
 * in-memory app lists and returns the APPID of the first match. If a match is found, addAppScore
 * posts it with the stored access token to either the add or the update endpoint, then sets
 * AppStore.updateAppFlag. On a removal, the receiver sends a custom broadcast and makes no server
 * call. httpPost logs the request URL with the token masked and hands the request to
 * HttpAsynchPost with an HttpListener that carries the flag.
 */
package com.lordavex.mobile.qixin.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lordavex.mobile.app.net.base.HttpAsynchPost;
import com.lordavex.mobile.app.net.base.HttpAsynchTools;
import com.lordavex.mobile.normal.skin.application.App;
import com.lordavex.mobile.normal.skin.util.Logger;
import com.lordavex.mobile.normal.skin.util.PTJsonModelKeys;
import com.lordavex.mobile.qixin.discovery.listener.HttpListener;
import com.lordavex.mobile.qixin.discovery.tab.AppStoreActivity;
import com.lordavex.mobile.qixin.discovery.tab.SelfAppActivity;
import com.lordavex.mobile.qixin.discovery.tab.SelfAppFragment;
import com.lordavex.mobile.qixin.discovery.url.UrlPools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class InstallReceiver extends BroadcastReceiver{
	protected Logger logger;
	@Override
	public void onReceive(Context context, Intent intent) {
		App app = new App(context);
		logger = Logger.getLogger(BaseActivity.class);
		// The log level comes from the stored app state, so it is set before anything is logged.
		logger.setLevel(app.getInt(PTJsonModelKeys.AppStateKey.showLogKey));
		
		// With no data string there is no package name, so the broadcast is ignored.
		if(intent==null||TextUtils.isEmpty(intent.getDataString()))
			return;
		// strip the "package:" prefix from the data string
		String packageName = intent.getDataString().substring(8);
		// "package:" is 8 characters, so a data string "package:a.b" gives "a.b". The lookup runs
		// for every action, but only the add and replace branches use its result.
		String appid = findAppid(packageName);
		logger.i("TAG "+packageName+"   "+appid);
		if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED))  
		{  
			logger.e("TAG "+" "+Intent.ACTION_PACKAGE_ADDED);
			// A package that is not in any in-memory list is never reported to the server.
			if(appid==null)
			{
				return;
			}
			addAppScore(context,appid,ADDFLAG);
			
		}  
		else if(intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) 
		{
			logger.e("TAG "+" "+Intent.ACTION_PACKAGE_REMOVED);
			// This broadcast carries no extras and does not depend on appid, so it is sent even
			// for packages the store does not know.
			Intent i = new Intent();
			i.setAction("data.broadcast.action.delappbroadcast");
			context.sendBroadcast(i);
		}
		else if(intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED))
		{
			logger.e("TAG "+" "+Intent.ACTION_PACKAGE_REPLACED);
			if(appid==null)
			{
				return;
			}
			addAppScore(context,appid,UPDATEFLAG);
		}
	}
	/**
	 * Searches seven static lists in a fixed order: AppStore.applist, AppStore.myapplist,
	 * AppStore.recommendapplist, SelfAppActivity.myapplist, SelfAppFragment.myapplist,
	 * AppStoreActivity.appStoreList and AppStoreActivity.recommendappList. It returns the APPID of
	 * the first entry whose APPSCHEMEFORANDROID equals packageName, so earlier lists win when two
	 * lists hold the same package. It returns null if no entry matches.
	 */
	private String findAppid(String packageName) {
		// One local list is reused. Each source is copied into it and the list is cleared before
		// the next source, so iteration runs over a snapshot of each static list.
		List applist = new ArrayList();
		if (AppStore.applist != null) {
			applist.addAll(AppStore.applist);
			if (applist != null && applist.size() > 0) {
				for (int i = 0; i < applist.size(); i++) {
					Map<String, Object> tempmap = (Map<String, Object>) applist
							.get(i);
					if (packageName.equals((String) tempmap.get("APPSCHEMEFORANDROID"))) {
						return (String) tempmap.get("APPID");
					}
				}
			}
		}
		applist.clear();
		if (AppStore.myapplist != null) {
			applist.addAll(AppStore.myapplist);
			if (applist != null && applist.size() > 0) {
				for (int i = 0; i < applist.size(); i++) {
					Map<String, Object> tempmap = (Map<String, Object>) applist
							.get(i);
					if (packageName.equals((String) tempmap.get("APPSCHEMEFORANDROID"))) {
						return (String) tempmap.get("APPID");
					}
				}
			}
		}
		applist.clear();
		if (AppStore.recommendapplist != null) {
			applist.addAll(AppStore.recommendapplist);
			if (applist != null && applist.size() > 0) {
				for (int i = 0; i < applist.size(); i++) {
					Map<String, Object> tempmap = (Map<String, Object>) applist
							.get(i);
					if (packageName.equals((String) tempmap.get("APPSCHEMEFORANDROID"))) {
						return (String) tempmap.get("APPID");
					}
				}
			}
		}
		applist.clear();
		if (SelfAppActivity.myapplist != null) {
			applist.addAll(SelfAppActivity.myapplist);
			if (applist != null && applist.size() > 0) {
				for (int i = 0; i < applist.size(); i++) {
					Map<String, Object> tempmap = (Map<String, Object>) applist
							.get(i);
					if (packageName.equals((String) tempmap.get("APPSCHEMEFORANDROID"))) {
						return (String) tempmap.get("APPID");
					}
				}
			}
		}
		applist.clear();
		if (SelfAppFragment.myapplist != null) {
			applist.addAll(SelfAppFragment.myapplist);
			if (applist != null && applist.size() > 0) {
				for (int i = 0; i < applist.size(); i++) {
					Map<String, Object> tempmap = (Map<String, Object>) applist
							.get(i);
					if (packageName.equals((String) tempmap.get("APPSCHEMEFORANDROID"))) {
						return (String) tempmap.get("APPID");
					}
				}
			}
		}
		applist.clear();
		if (AppStoreActivity.appStoreList != null) {
			applist.addAll(AppStoreActivity.appStoreList);
			if (applist != null && applist.size() > 0) {
				for (int i = 0; i < applist.size(); i++) {
					Map<String, Object> tempmap = (Map<String, Object>) applist
							.get(i);
					if (packageName.equals((String) tempmap.get("APPSCHEMEFORANDROID"))) {
						return (String) tempmap.get("APPID");
					}
				}
			}
		}
		applist.clear();
		if (AppStoreActivity.recommendappList != null) {
			applist.addAll(AppStoreActivity.recommendappList);
			if (applist != null && applist.size() > 0) {
				for (int i = 0; i < applist.size(); i++) {
					Map<String, Object> tempmap = (Map<String, Object>) applist
							.get(i);
					if (packageName.equals((String) tempmap.get("APPSCHEMEFORANDROID"))) {
						return (String) tempmap.get("APPID");
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * These flags select the endpoint in addAppScore and are also passed on to HttpListener.
	 */
	protected final int ADDFLAG = 1;
	protected final int UPDATEFLAG = 2;

	private void addAppScore(Context context ,String appId,int flag)
	{
		Map<String, String> param = new HashMap<String, String>();
		App app = new App(context);
		String atok = app.getString("ACCESSTOKEN");
		param.put("ATOK", atok);
		param.put("APPID", appId);
		if(flag==ADDFLAG)
			httpPost(UrlPools.HOST +UrlPools.HOST_3 + "ifAddUserAppVersion&", 0, param, null, context,flag);
		else
			httpPost(UrlPools.HOST+UrlPools.HOST_3 + "ifUpUserAppVersion&", 0, param, null, context,flag);
		// The flag is set as soon as the request is queued, without waiting for the response.
		AppStore.updateAppFlag = true;
	}
	
	protected void httpPost(String url, int code, Map<String, String> params, Map<String, File> filesList,Context c,int flag) {
		
		// mUrl is built only for the log line. The actual request sends the bare url and the
		// params map.
		Iterator iter = params.keySet().iterator();
		String mUrl = url;
		while (iter.hasNext()) {
			String key = (String) iter.next();
			// the access token is masked in the logged url
			mUrl = mUrl + key + "=" + ("ATOK".equals(key) ? "***" : params.get(key)) + "&";
		}
		// The substring drops the trailing '&', e.g. "...ifAddUserAppVersion&ATOK=***&APPID=42&"
		// is logged without its last '&'. Keys come from a HashMap, so their order in the log is
		// not fixed.
		logger.i("post" + ">>url" + "   " + mUrl.substring(0, mUrl.length() - 1));
		HttpAsynchTools hat = new HttpAsynchPost();

		hat.setOnConnectionListener(new HttpListener(code, url,c , flag));
		// A null filesList makes a plain request, and a non-null one makes a multipart upload.
		if (filesList == null) {
			hat.requestData(url, params);
		} else {
			hat.uploadData(url, params, filesList);
		}
	}
}
