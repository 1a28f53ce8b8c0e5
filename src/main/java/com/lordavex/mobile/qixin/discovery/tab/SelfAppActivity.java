/*
 * Shows the user's own apps, as served by the ifMyAppList request, in a grid and opens them
 * through a token exchange. Rows that qualify are filtered into canopenlist by notifyAdapter. A
 * tap either downloads a newer APK or launches the app. onCreate ensures DownloadService is
 * running, then initWidget and initData load the list. Launching first reads a stored openToken
 * from SharedPreferences; without one it requests an access token, with one it asks the server to
 * check it, and onHttpSuccessd routes each response by request code. Both routes end in startAPP.
 * The clicked app's appId and scheme are kept in fields, and onHttpSuccessd reads them when a
 * token response arrives.
 */
package com.lordavex.mobile.qixin.discovery.tab;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.qixin.discovery.BaseActivity;
import com.lordavex.mobile.normal.skin.DownloadService;
import com.lordavex.mobile.qixin.discovery.url.UrlPools;
import com.lordavex.mobile.qixin.discovery.util.DonutProgress;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SelfAppActivity extends BaseActivity {

    /**
     * Request codes passed to httpPost and matched in onHttpSuccessd to tell the three responses
     * apart.
     */
    public static final int MYAPPLIST = 101;
    public static final int GETACCESSTOKEN = 102;
    public static final int CHECKOPENTOKEN = 103;
    protected GridView self_appstore_gv;
    private TextView selfstore_tv_item_state;
    private DonutProgress selfstore_item_bar;
    /**
     * Static, so the last downloaded list outlives this activity instance; each MYAPPLIST response
     * replaces it.
     */
    public static List<Map<String, Object>> myapplist = new ArrayList<Map<String, Object>>();
    private String appId;
    private String openId;
    /**
     * Only the entries of myapplist that are self-hosted (ISAPPSTORE "0") and installed on the
     * device; grid positions index into this list.
     */
    private List canopenlist = new ArrayList();
    private String appShemeForAndroid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(context, "layout", "activity_self_store"));
        if (!backImageShow) {
            hideBackImage();
        }
        // Searches the running services for DownloadService by class name and starts it only if it
        // is not listed.
        if (!isServiceRunning("com.lordavex.mobile.normal.skin.DownloadService", context)) {
            logger.i(" 下载 服务未运行   ");
            Intent intent = new Intent(context, DownloadService.class);
            context.startService(intent);
        } else {
            logger.i("  下载服务已运行   ");
        }
        initWidget();
        initData(true);

    }

    /**
     * Reloads the list when the user returns, so apps installed or removed meanwhile are filtered
     * again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        initData(true);
    }

    @Override
    public void initWidget() {
        self_appstore_gv = (GridView) findViewById(MResource.getIdByName(context, "id", "self_appstore_gv"));
        self_appstore_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or beyond canopenlist's size do not map to an app, and a tap there
                // opens AppStoreActivity.
                if (position < canopenlist.size()) {
                    Map map = (Map) canopenlist.get(position);
                    String mClientVersionName = "";
                    // If the package is not installed, the version stays "", which compareVersion
                    // reads as 0, so any positive VERSIONCODE chooses the update path.
                    try {
                        mClientVersionName = context.getPackageManager().getPackageInfo("" + map.get("APPSCHEMEFORANDROID"), 0).versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    // A lower installed version starts a download of the newer APK instead of
                    // launching the app.
                    if (compareVersion(mClientVersionName, (String) map.get("VERSIONCODE")) < 0) {
                        downloadApp((String) map.get("ANDROID"), (String) map.get("APPID"), (String) map.get("APPNAME"));
                        // The tapped cell's state text and progress bar are kept in fields so
                        // refreshAppProgressState can update that bar while the download runs.
                        selfstore_tv_item_state = (TextView) view.findViewById(MResource.getIdByName(context, "id", "selfstore_tv_item_state"));
                        selfstore_item_bar = (DonutProgress) view.findViewById(MResource.getIdByName(context, "id", "selfstore_item_bar"));
                        selfstore_item_bar.setVisibility(View.VISIBLE);
                        selfstore_tv_item_state.setText(ConfigFileUtils.init(context).queryValue("appstore_updating"));
                    } else {
                        appId = (String) map.get("APPID");
                        // Reads the key "OPENID"; the upper-cased literal matches the key's casing
                        // in the server data.
                        openId = (String) map.get((new String("openId").toUpperCase()));
                        // 先判断本地是否有token
                        String openToken = getOpenToken(appId);
                        // An empty result means no token has been stored for this user and app.
                        if (TextUtils.isEmpty(openToken)) {
                            getAcessToken(true, appId);
                        } else {
                            // openToken有
                            checkOpenToken(true, openToken);
                        }
                        // Kept in a field because the token responses in onHttpSuccessd use it as
                        // the package to launch.
                        appShemeForAndroid = (String) map.get("APPSCHEMEFORANDROID");
                    }
                } else {
                    Intent intent = new Intent(context, AppStoreActivity.class);
                    startActivity(intent);
                }

            }
        });
        super.initWidget();
    }

    // 获取access-token
    private void getAcessToken(boolean showDailog, String appId) {
        // Sends the app id, the login name and the session token so the server can issue a token
        // for this user and this app.
        Map map = new HashMap<>();
        map.put("AppID", appId);
        map.put("user_id", loginName);
        map.put("ATOK", sessionTokenId);
        httpPost(UrlPools.HOST + UrlPools.THIRD_APP_ACCESSTOKEN, GETACCESSTOKEN, map, null, showDailog);
    }

    // 校验openToken
    protected void checkOpenToken(boolean showDailog, String openToken) {
        Map map = new HashMap<>();
        map.put("openToken", openToken);
        httpPost(UrlPool.HOST + "oauth/checkOpenToken.do?", CHECKOPENTOKEN, map, null, showDailog);

    }

    /**
     * Fetches the user's app list; the response arrives in onHttpSuccessd under MYAPPLIST.
     */
    private void initData(boolean showDailog) {
        Map params = new HashMap();
        params.put("ATOK", sessionTokenId);
        String url = UrlPools.HOST + UrlPools.HOST_3 + "ifMyAppList&";
        httpPost(url, MYAPPLIST, params, null, showDailog);
    }

    @Override
    public void onHttpSuccessd(byte[] result, int requestCode, String oldUrl) {
        // If the body cannot be parsed into a Map, mapDataJson stays null and the response is
        // ignored for every request code.
        super.onHttpSuccessd(result, requestCode, oldUrl);
        String resul_str = new String(result);
        Map<?, ?> mapDataJson = null;
        try {
            JsonStrUtil j = new JsonStrUtil(resul_str);
            mapDataJson = (Map<?, ?>) j.getResultObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mapDataJson != null) {
            String code = (String) JsonStrUtil.getItemObject(mapDataJson, "CODE");
            switch (requestCode) {
                case MYAPPLIST:
                    // Replaces the static list with DATA, then rebuilds the filtered grid from it.
                    myapplist = (List<Map<String, Object>>) JsonStrUtil.getItemObject(mapDataJson, "DATA");
                    notifyAdapter();
                    break;
                case GETACCESSTOKEN:
                    if(code.equals("0")){
                        String openToken = (String) JsonStrUtil.getItemObject(mapDataJson, "DATA", "accessToken");
                        String openId = (String) JsonStrUtil.getItemObject(mapDataJson, "DATA", "OPENID");
                        // The raw DATA object, re-read as JSON text and trimmed, is passed to
                        // startAPP as its second argument; if that read fails, an empty string is
                        // passed.
                        String data ="";
                        try {
                            data = new JSONObject(resul_str).getString("DATA").trim();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Stored under the appId of the last tapped app, so the next tap on it
                        // goes through checkOpenToken.
                        saveOpenToken(openToken, appId);
                        startAPP(appShemeForAndroid, data, openId);
                    }
                    break;
                case CHECKOPENTOKEN:
                    if (mapDataJson != null){
                        // Code "1" only shows the server message; code "3" also drops the stored
                        // token, so the next tap requests a new one through getAcessToken.
                        if (code.equals("1")) {
                            String msg = (String) JsonStrUtil.getItemObject(mapDataJson, "MESSAGE");
                            toast(context, msg);
                        } else if (code.equals("3")) {
                            String msg = (String) JsonStrUtil.getItemObject(mapDataJson, "MESSAGE");
                            toast(context, msg);
                            // 清除本地token
                            remTopenToken(appId);
                        } else if (code.equals("0")) {
                            String openId = (String) JsonStrUtil.getItemObject(mapDataJson, "DATA", "OPENID");
                            String data ="";
                            try {
                                data = new JSONObject(resul_str).getString("DATA").trim();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            startAPP(appShemeForAndroid, data, openId);
                        }

                    }
                    break;
                default:
                    break;
            }


        }
    }


    /**
     * 保存openToken
     *
     * @param openToken
     */
    public void saveOpenToken(String openToken, String aPPID) {
        // Tokens live in the private "OpenToken" preferences file, keyed by login name followed by
        // app id, so each user keeps a separate token for each app.
        SharedPreferences sharedPreferences = context.getSharedPreferences("OpenToken",
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(loginName + aPPID, openToken);
        editor.commit();
    }

    /**
     * 取出openToken
     *
     * @return
     */
    public String getOpenToken(String aPPID) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("OpenToken",
                Activity.MODE_PRIVATE);
        // Returns "" when no token is stored, which the click handler treats as missing.
        return sharedPreferences.getString(loginName + aPPID, "");
    }

    /**
     * 清除openToken
     */
    public void remTopenToken(String aPPID) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("OpenToken",
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Removes only this user and app's entry and leaves tokens for other apps in place.
        editor.remove(loginName + aPPID);// 清空删除
        editor.commit();
    }

    /**
     * Rebuilds canopenlist from myapplist and installs a new grid adapter each time, so every
     * caller gets a full refresh, not an incremental update.
     */
    protected void notifyAdapter() {
        canopenlist.clear();
        if (myapplist != null && myapplist.size() > 0) {
            for (Map<String, Object> myAppMap : myapplist) {
                if ("0".equals((String) myAppMap.get("ISAPPSTORE"))) {
                    String TAG = (String) myAppMap.get("APPSCHEMEFORANDROID");
                    logger.i("TAG " + (TAG == null ? "null" : TAG));
                    // An entry whose APPSCHEMEFORANDROID is missing or empty fails checkApkExist
                    // and is left out of the grid.
                    if (checkApkExist(TAG)) {
                        canopenlist.add(myAppMap);
                    }
                }
            }
        }
        SelfAppGridAdapter myflowGridAdapter = new SelfAppGridAdapter(context, canopenlist);
        myflowGridAdapter.setmResources(mResources);
        self_appstore_gv.setAdapter(myflowGridAdapter);
        myflowGridAdapter.notifyDataSetChanged();
    }

    /**
     * 打开其他客户端
     * @param packageName
     * @param openToken
     * @param openId
     * @param Timestamp
     * @param Nonce
     * @param Signature
     * @param Echostr
     */
    public void startAPP(String packageName, String openToken, String openId,
                            String Timestamp, String Nonce,String Signature,String Echostr) {
        try {
            logger.i("TAG 打开 " + packageName);
            Intent localIntent = new Intent();
            // Throws NameNotFoundException for a package that is not installed; the outer catch
            // then ends the call without starting anything.
            PackageInfo localPackageInfo =
                    context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            if (localPackageInfo != null) {
                Intent localIntent1 = new Intent("android.intent.action.MAIN", null);
                localIntent1.addCategory("android.intent.category.LAUNCHER");

                localIntent1.setPackage(localPackageInfo.packageName);
                // Launches the package's launcher activity, or the first activity in the package
                // info if none is found. A missing package or null activities array ends in the
                // catch below.
                List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(localIntent1, 0);
                ActivityInfo localActivityInfo = (resolveInfos == null || resolveInfos.isEmpty())
                        ? localPackageInfo.activities[0] : resolveInfos.get(0).activityInfo;
                ComponentName localComponentName =
                        new ComponentName(packageName, localActivityInfo.name);
                localIntent.setComponent(localComponentName);
                // The six values are packed into one JSON string under the "_data" extra; if
                // building it fails, an empty string is sent.
                JSONObject jsonObject = new JSONObject();
                String userStr = "";
                try {
                    jsonObject.put("openToken", openToken);
                    jsonObject.put("openId", openId);
                    jsonObject.put("Timestamp", Timestamp);
                    jsonObject.put("Nonce", Nonce);
                    jsonObject.put("Signature", Signature);
                    jsonObject.put("Echostr", Echostr);
                    userStr = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                localIntent.putExtra("_data", userStr);
                startActivity(localIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares dotted versions segment by segment as numbers and returns -1, 0 or 1. Each segment
     * is cut at its first non-digit, and an empty or missing segment counts as 0. For "1.2.10" and
     * "1.2.9" the third segments give 10 - 9 = 1, so the result is 1. "1.2" and "1.2.0" give 0,
     * and "2.0beta" compares like "2.0".
     */
    static int compareVersion(String a, String b) {
        String[] x = (a == null ? "" : a).split("\\.");
        String[] y = (b == null ? "" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i].replaceAll("\\D.*", "") : "";
            String q = i < y.length ? y[i].replaceAll("\\D.*", "") : "";
            long d = (p.isEmpty() ? 0 : Long.parseLong(p)) - (q.isEmpty() ? 0 : Long.parseLong(q));
            if (d != 0) return d < 0 ? -1 : 1;
        }
        return 0;
    }

    @Override
    public boolean checkApkExist(String packageName) {
        // A null or empty package name returns false without querying PackageManager.
        if (TextUtils.isEmpty(packageName))
            return false;
        try {
            ((Activity) context).getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void downloadApp(String link, String id, String appName) {
        // Only non-empty links ending in ".apk", in any case, are handed to DownloadService;
        // anything else shows a missing-link toast.
        if (link != null && !link.equals("") && link.toLowerCase().endsWith(".apk"))
            DownloadService.downNewFile(link, id, appName);
        else {
            toast(context, ConfigFileUtils.init(context).queryValue("appstore_not_have_link"));
        }
    }

    /**
     * Check the service is running
     */
    public static boolean isServiceRunning(String ServiceName, Context context) {
        ActivityManager myManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Checks at most the first 100 running services that ActivityManager reports.
        for (ActivityManager.RunningServiceInfo runningService : myManager.getRunningServices(100)) {
            if (ServiceName.equals(runningService.service.getClassName())) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void refreshAppInstallState() {
        super.refreshAppInstallState();
        // Fetches the list again without a dialog, so the grid refreshes silently after an
        // install.
        initData(false);
    }

    @Override
    public void refreshAppUnInstallState() {
        super.refreshAppInstallState();
        notifyAdapter();
    }

    @Override
    public void refreshAppProgressState(int progress) {
        super.refreshAppProgressState(progress);
        // The bar is set only after an update tap has stored it; until then progress events are
        // ignored.
        if (selfstore_item_bar != null)
            selfstore_item_bar.setProgress(progress);
    }

    @Override
    protected void refreshAppDownFail() {
        // Rebuilding the adapter redraws the cells, replacing the progress and state text a failed
        // download left behind.
        notifyAdapter();
    }

    @Override
    public void onBackPressed() {
        // When the back image is hidden, back asks to exit instead of closing this screen straight
        // away.
        if (!backImageShow) {
            showExitAlert();
        } else {
            finish();
        }
    }

    @Override
    public void updateTheme() {
        super.updateTheme();
        // A new adapter is made so the grid cells are drawn again under the new theme.
        notifyAdapter();
    }
}
