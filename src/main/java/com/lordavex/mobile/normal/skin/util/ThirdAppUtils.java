/*
 * Resolves menu entries into pages or app launches. Web menus get a jump-centre URL that carries
 * the access token, app id and encoded target page, and load in a WebView or a web activity. H5
 * card packages are downloaded under external storage and shown from local files once a refresh
 * broadcast arrives. Native third-party apps are fetched from the server, checked for install and
 * version, then started with a JSON payload built from a cached or fetched open-id response. init
 * must run first because it sets the static logger, login name, token and host used later. Several
 * paths cast the context to Activity, and network results reach the UI through uiHandler.
 */
package com.lordavex.mobile.normal.skin.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.app.net.BoncDataTools;
import com.lordavex.mobile.app.net.base.HttpOnConnectionListener;
import com.lordavex.mobile.app.util.PhoneInfo;
import com.lordavex.mobile.normal.skin.BaseActivity;
import com.lordavex.mobile.normal.skin.DownloadService;
import com.lordavex.mobile.normal.skin.ManeuWebActivity;
import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.application.App;
import com.lordavex.mobile.normal.skin.menu.MenusPlatformActivity;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;
import com.lordavex.mobile.normal.skin.serverresouce.utils.SPUtils;
import com.lordavex.mobile.normal.skin.serverresouce.webfile.DownLoadWebFileUtils;
import com.lordavex.mobile.normal.skin.serverresouce.webfile.DownloadCallBack;
import com.lordavex.mobile.normal.skin.speech_recognition.ReqKeys;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.normal.skin.util.apptool.ActivityUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：接入第三方应用统一跳转参数处理工具类
 */
public class ThirdAppUtils {
    /**
     * 处理h5卡片的appId列表
     */
    public static List appIdList = new ArrayList();
    /**
     * 监听 webview 列表
     */
    public static List<BroadcastReceiver> cardRefreshReceiverList = new ArrayList<>();
    /**
     * 监听 H5 卡片的 列表
     */
    public static List<BroadcastReceiver> h5CardRefreshReceiverList = new ArrayList<>();
    /**
     * 处理h5包的ID
     */
    public static List<String> listH5Id = new ArrayList<>();
    /**
     * Shared instance built by init. gotoLoginActivity sets it to null so that the next init after
     * a fresh login builds a new one.
     */
    protected static ThirdAppUtils httpUtils;
    /**
     * Created in init with a level read from app settings; the dialog helpers and network handlers
     * log through it, so they assume init has run.
     */
    protected static Logger logger;
    /**
     * 登录名
     */
    protected static String loginName;
    /**
     * 接口安全凭证 token
     */
    protected static String sessionTokenId;

    /**
     * Used for preferences, storage paths, dialogs and starting activities; getFaildNetView,
     * checkActivityIsAlive and the login dialog cast it to Activity.
     */
    protected Context context;
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs this object, so
     * build instances on the main thread for the posted toasts and dialogs to run there.
     */
    Handler uiHandler = new Handler();
    /**
     * Receiver for getAuthInfo results, set through setGetAuthInfoCallBack and called from the
     * runnables posted to handler.
     */
    private GetAuthInfoCallBack getAuthInfoCallBack;
    /**
     * Supplied on each getAuthInfo call; auth results are posted to it only when it is non-null,
     * so a null handler drops them.
     */
    private Handler handler;

    /**
     * 构造函数
     */
    public ThirdAppUtils(Context context) {
        // Only the context is per instance; login name, token, logger and host stay whatever the
        // last init call set.
        this.context = context;
    }

    /**
     * Each call replaces the shared instance and re-reads the log level, login name and access
     * token from App storage, so callers get values current at that moment.
     */
    public static synchronized ThirdAppUtils init(Context context) {
        httpUtils = new ThirdAppUtils(context);
        logger = Logger.getLogger(BaseActivity.class);
        logger.setLevel(new App(context).getInt(PTJsonModelKeys.AppStateKey.showLogKey));
        loginName = new App(context).getString("LOGINNAME");
        // This snapshot is what checkThirdPlatform and the open-id request send;
        // returnSpliceParamsString, downloadFile and getAuthInfo re-read ACCESSTOKEN on each call
        // instead.
        sessionTokenId = new App(context).getString("ACCESSTOKEN");
        // Sets UrlPool.HOST, which every request URL in this class is prefixed with, so it must
        // precede any request.
        UrlPool.setHost(context);
        return httpUtils;
    }

    /**
     * 把sessionToken和appid值拼接在需要加载页面的地址上
     *
     * @param url    需要加载页面的地址
     * @param appId  第三方应用id
     * @param params h5参数列表中参数paramsKey组成
     * @return 拼接后的地址
     */

    public String returnSpliceParamsString(String url, String appId, String params, String type) {
        // Reads the token fresh on each call rather than using the static snapshot from init.
        String sessionTokenId = new App(context).getString("ACCESSTOKEN");
        String spliceUrl = "";
        // With no app id the URL comes back unchanged, and getTargetUrl then also returns it
        // unchanged, so the page loads directly.
        if (TextUtils.isEmpty(appId)) {
            return url;
        }
        spliceUrl = "accessToken=" + sessionTokenId + "&AppID=" + appId + "&boncMenuType=1" + "&redirctURL=" + encoderValue(url);
        return spliceUrl;
    }

    /**
     * @Title: encoderValue
     * @Description: 利用java原生的URLEncoder的encode方法编码
     */
    public String encoderValue(String data) {
        // Null or empty input yields an empty string, so the redirect parameter is present but
        // empty.
        if (TextUtils.isEmpty(data)) {
            return "";
        } else {
            try {
                // URLEncoder applies form encoding, so a space becomes "+" and "/" becomes %2F.
                return URLEncoder.encode(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // UTF-8 support is required of every Java platform, so this fallback to an empty
                // value is not expected to run.
                return "";
            }
        }
    }

    /**
     * @param menuParams 拼接好的参数
     * @param appId      第三方应用id，为空时直接返回参数
     * @return String    跳转中心地址加参数
     * @Title: getTargetUrl
     * @Description: 把参数拼接到配置的跳转中心地址上
     */
    public String getTargetUrl(String menuParams, String appId) {
        // jumpURL comes from the configuration file and is read before the appId check.
        String result = ConfigFileUtils.init(context).queryValue("jumpURL");
        // An empty appId means menuParams is the plain page URL returned by
        // returnSpliceParamsString, so it is passed through as the final address.
        if (TextUtils.isEmpty(appId)) {
            return menuParams;
        } else {
            if (result.contains("?")) {
                result = result + "&" + menuParams;
            } else {
                result = result + "?" + menuParams;
            }
        }

        return result;
    }

    /**
     * 根据菜单类型加载页面：有 webView 时在其中加载，否则打开 web 应用页面
     *
     * @param map 菜单数据
     */
    public void chcekAccessToken(Map<String, Object> map, WebView webView, boolean isDialog) {
        // The menu map supplies the app id, the page address or package id, the menu type and
        // paramsKey.
        String APPID = (String) map.get("APPID");
        String MENU_ID = (String) map.get("MOUDLE_ID");
        // Concatenating with "" turns a missing MENU_HTML_URL into the text "null" rather than a
        // null reference.
        String menuUrl = "" + map.get("MENU_HTML_URL");
        String type = (String) map.get("MENU_TYPE");
        String paramsKey = (String) map.get("paramsKey");

        // Type "7" entries name a file bundled in the app's assets, so they get the asset URL
        // prefix before splicing.
        if ("7".equals(type)) {
            menuUrl = "file:///android_asset/" + menuUrl;
        }

        // Both addresses are built before branching; the type "5" WebView branch and the
        // no-WebView branch do not use tempUrl.
        String spliceParamsString = returnSpliceParamsString(menuUrl, APPID, paramsKey, type);
        String tempUrl = getTargetUrl(spliceParamsString, APPID);
        if (webView != null) {
            // Type "5" entries are H5 card packages; loadH5Page downloads and shows them instead
            // of loading the jump-centre URL.
            if ("5".equals(type)) {
                loadH5Page(webView, map);
            } else {
                webView.loadUrl(tempUrl);
            }
        } else {
            // Without a WebView the raw menu URL, not the jump-centre address, is opened in a web
            // activity, and APPID travels as a separate extra.
            startWebApp(menuUrl, APPID);
        }

    }

    /**
     * 加载 H5 页面
     */
    private void loadH5Page(WebView webView, Map<String, Object> map) {
        // 请求地址，取的是 h5 卡片的 id
        String params = (String) map.get("MENU_PARAMS");
        // For card menus MENU_HTML_URL holds the card package id, which names the download
        // request, the storage folder and the refresh broadcast.
        String urlID = (String) map.get("MENU_HTML_URL");
        String mAppId = (String) map.get("APPID");
        String type = (String) map.get("MENU_TYPE");
        String mFirstPage = "";
        try {
            // Only the "path" value of MENU_PARAMS is carried forward, as the card's first page;
            // when parsing fails mFirstPage stays empty and showH5Html falls back to path.txt.
            if (!TextUtils.isEmpty(params)) {
                String resultStr = params;
                JsonStrUtil jsonStrUtil = new JsonStrUtil(resultStr);
                Map<String, Object> resultMap = (Map<String, Object>) jsonStrUtil.getResultObject();
                String showNavibar = (String) resultMap.get("showNavibar");
                String updateType = (String) resultMap.get("updateType");
                Map<String, String> extraDataMap = (Map<String, String>) resultMap.get("extraData");
                mFirstPage = (String) resultMap.get("path");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 对比当前 ID 是否在处理中
        if (listH5Id.size() > 0) {
            if (listH5Id.contains(urlID)) {
                // 加载等待的
                webView.loadUrl("file:///android_asset/pageLoading.html");
            } else {
                //没有正在处理中，将其存入集合后去下载
                cacheHtIdAndDownloadFile(webView, urlID, mAppId, mFirstPage, params, type);
            }
        } else {
            //集合为0，将其存入集合后去下载
            cacheHtIdAndDownloadFile(webView, urlID, mAppId, mFirstPage, params, type);
        }
    }

    /**
     * 将 ID 存入集合后去下载
     */
    private void cacheHtIdAndDownloadFile(WebView webView, String urlID, String mAppId, String mFirstPage, String params, String type) {
        // 加入本次下载的 id
        listH5Id.add(urlID);
        // 加载等待的
        webView.loadUrl("file:///android_asset/pageLoading.html");
        // 去下载
        downloadFile(urlID, mFirstPage, webView, mAppId, params, type);
    }

    /**
     * 去下载
     */
    private void downloadFile(String id, String firstPage, WebView webView, String mAppId, String params, String type) {
        // getExternalFilesDir returns null when shared storage is unavailable; in that case
        // nothing is downloaded and only an error is logged.
        File externalFilesDir = context.getExternalFilesDir(null);
        if (externalFilesDir != null) {
            // Packages live under <app external files>/www/<id>; showH5Html and getFileName build
            // the same root, so all three must change together.
            String absolutePath = externalFilesDir.getAbsoluteFile() + File.separator + "www";
            // 开启下载
            DownLoadWebFileUtils downLoadWebFileUtils = new DownLoadWebFileUtils();
            // Success and failure run the same steps: drop the id from the pending list, then
            // broadcast a refresh. Listeners therefore re-render from whatever is on disk, which
            // gives the failure page if no package exists.
            downLoadWebFileUtils.setDownloadCallBack(new DownloadCallBack() {
                @Override
                public void setSuccessInfo() {
                    //下载完成将其清除
                    for (int i = 0; i < listH5Id.size(); i++) {
                        // The id compared here is the same String object that was added to
                        // listH5Id before this download started, so the reference comparison finds
                        // that entry.
                        if (id == listH5Id.get(i)) {
                            listH5Id.remove(i);
                        }
                    }
                    // 刷新卡片
                    refreshH5Page(id, mAppId, params, type);
                }

                @Override
                public void setFailInfo() {
                    //下载失败
                    for (int i = 0; i < listH5Id.size(); i++) {
                        if (id == listH5Id.get(i)) {
                            listH5Id.remove(i);
                        }
                    }
                    // 刷新卡片
                    refreshH5Page(id, mAppId, params, type);
                }
            });

            // Device info is copied first, so the ACCESSTOKEN, id and queryTime entries put
            // afterwards overwrite any same-named device keys.
            Map<String, String> deviceInfoMap = PostPhoneInfoDataUtil.getDeviceInfo(context.getApplicationContext());
            Map<String, String> pageMap = new HashMap<>();
            pageMap.clear();
            if (deviceInfoMap != null) {
                pageMap.putAll(deviceInfoMap);
            }
            // 请求数据需要的参数
            String accessToken = new App(context).getString("ACCESSTOKEN");
            pageMap.put("ACCESSTOKEN", accessToken);
            // 需要的 id
            pageMap.put("id", id);
            //保持上次进入的时间
            String queryTime = SPUtils.getInstance("qm_webh5_page", context).getString(id);
            // Sends whatever time the qm_webh5_page store holds for this id along with the
            // request.
            pageMap.put("queryTime", queryTime);
            // 开启下载
            downLoadWebFileUtils.downLoadWebFile(context.getApplicationContext(), new Handler(), mAppId, UrlPool.HOST +
                    UrlPool.getClientHtmlById, pageMap, absolutePath);
        } else {
            // With no external directory the card keeps showing the loading page it was given.
            Log.e("testuser", "卡片目录为空");
        }
    }

    /**
     * 刷新所有H5卡片
     */
    private void refreshH5Page(String id, String appId, String params, String type) {
        Log.e("refreshH5", "refreshH5Page 卡片   " + id);
        // 广播通知刷新
        Intent intent = new Intent(ReqKeys.BroadcastNameKey.cardRefreshBroadCastKey + id);
        // The action is the card-refresh key with the id appended, so only receivers registered
        // for this card's action get the broadcast; the h5Id extra repeats the id for them.
        intent.putExtra("h5Id", id);
        context.sendBroadcast(intent);
    }

    /**
     * 展示 H5 卡片
     */
    public void showH5Html(String id, String firstPage, WebView webView, String appId, String paramsKey, String type) {
        // Typically called by a refresh receiver after the download finishes; it loads either the
        // local package or the failure page.
        Log.e("refreshH5", "showH5Html卡片   " + id);
        // isExistH5File decides between the local package and the bundled failure page.
        if (com.lordavex.mobile.normal.skin.serverresouce.utils.FileUtils.isExistH5File(context, id)) {
            // The package folder holds a single extracted subfolder, and its name is inserted into
            // every file path below.
            String tempFileName = getFileName(id);
            File externalFilesDir = context.getExternalFilesDir(null);
            String absolutePath = externalFilesDir.getAbsoluteFile() + File.separator + "www";
            // 没有首页地址去读取文件目录找到首页
            if (TextUtils.isEmpty(firstPage)) {
                // With no first page from MENU_PARAMS, path.txt inside the extracted folder
                // supplies the entry page.
                String filePath = absolutePath + File.separator + id + File.separator + tempFileName + File.separator +
                        "path.txt";
                try {
                    FileInputStream fis = new FileInputStream(filePath);
                    // The file size from available() sizes the buffer, and one read fills it.
                    int length = fis.available();
                    byte[] buffer = new byte[length];
                    int read = fis.read(buffer);
                    String res = EncodingUtils.getString(buffer, "UTF-8");
                    // 加载的网页路径
                    String webPath = "file://" + absolutePath + File.separator + id + File.separator + tempFileName +
                            res;
                    fis.close();
                    // Local card pages go through the same splice and jump-centre wrapping as menu
                    // pages, so a card with an appId also receives the token.
                    String spliceParamsString = returnSpliceParamsString(webPath, appId, paramsKey, type);
                    String tempUrl = getTargetUrl(spliceParamsString, appId);
                    webView.loadUrl(tempUrl);
                } catch (Exception e) {
                    // On any read or parse failure the WebView keeps whatever page it was showing.
                    e.printStackTrace();
                }
            } else {
                // firstPage is appended straight after the folder name, so it too must begin with
                // a path separator.
                String base = "file://";
                String spliceParamsString = returnSpliceParamsString(base + absolutePath + File.separator + id + File
                        .separator + tempFileName + firstPage, appId, paramsKey, type);
                String tempUrl = getTargetUrl(spliceParamsString, appId);
                webView.loadUrl(tempUrl);
            }
        } else {
            // Reached when the package files are absent, including after a failed download.
            webView.loadUrl("file:///android_asset/loadFailed/loadFailed.html");
        }
    }

    /**
     * 获取 H5 包目录下的文件夹名字
     *
     * @param file H5 包 id
     * @return 文件名字
     */
    public String getFileName(String file) {
        // 查找是否存在
        String filePath = context.getExternalFilesDir(null).getAbsoluteFile() + File.separator + "www" + File
                .separator + file;
        // Returns "" when the folder is missing, which collapses later paths to www/<id>/ followed
        // by the first page.
        File f = new File(filePath);
        String tempFileName = "";
        if (f.exists()) {
            // When several entries remain, the last one returned by listFiles wins, and that order
            // is not defined by the platform.
            File[] files = f.listFiles();
            for (File file1 : files) {
                // Skips the __MACOSX folder and .DS_Store file that macOS archives include, so
                // they are not taken as the package folder.
                if ("__MACOSX".equals(file1.getName()) || ".DS_Store".equals(file1.getName())) {
                } else {
                    tempFileName = file1.getName();
                }
            }
        }
        // Example: www/abc containing __MACOSX and dist returns "dist".
        return tempFileName;
    }


    /**
     * 打开 web 应用页面
     *
     * @param urlString 页面地址
     */
    public void startWebApp(String urlString, String APPID) {
        // 自定义 webView 拦截器的类路径
        String webviewInterceptorClass = ConfigFileUtils.init(context).queryValue("webview_interceptor_class");
        // The configured class name lets a custom WebView activity take over; an empty value means
        // the default activity is used.
        Intent intent = null;
        // 获得Class的实例对象,如果不存在指定包名的类，使用未定制的webView加载
        if (!TextUtils.isEmpty(webviewInterceptorClass)) {
            Class<?> clss = null;
            try {
                // The named class must be an activity declared in the manifest for startActivity
                // to accept it. A name that cannot be loaded falls back to ManeuWebActivity.
                clss = Class.forName(webviewInterceptorClass);
                intent = new Intent(context, clss);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                intent = new Intent(context, ManeuWebActivity.class);
            }
        } else {
            intent = new Intent(context, ManeuWebActivity.class);
        }
        // The activity reads these extras: a back button flag, the navigation bar colour from the
        // skin or local config, the URL to load and the app id.
        intent.putExtra("isBackShow", true);
        intent.putExtra("navigationBarDefaultBgColor", SkinConfig.getSkinOrLocalColor(context, "navigation_background_color"));
        intent.putExtra("loadWebUrl", urlString);
        intent.putExtra("APPID", APPID);
        // NEW_TASK lets this start from a non-Activity context, such as the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // ---------------------------------- 第三方应用辅助方法
    // -------------------------------

    /**
     * 存所有Json字符串到data
     *
     * @param titlesKey
     * @param data
     */
    public void save_Data(String titlesKey, String data) {
        // Cached data lives in the "_data" file under key loginName + id + "jsonData". Example:
        // user u1 and app A give u1AjsonData, so each login name keeps separate entries.
        SharedPreferences sp = context.getSharedPreferences("_data",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor et = sp.edit();
        et.putString(loginName + titlesKey + "jsonData", data);
        // commit writes synchronously, so a got_Data call that follows sees the value.
        et.commit();
    }

    /**
     * 取保存的Json字符串
     *
     * @param appid 应用id
     * @return 保存的json
     */
    public String got_Data(String appid) {
        SharedPreferences sp = context.getSharedPreferences("_data",
                Context.MODE_PRIVATE);
        // An empty string means nothing is cached, which getAppOpenId treats as a cue to fetch
        // from the server.
        return sp.getString(loginName + appid + "jsonData", "");

    }

    /**
     * 清除保存的OpenToken和登录状态使再次登录方便
     */
    protected void atokLoseEffect(final Map<String, Object> recMap) {
        // Clears the whole OpenToken and _data files, not just the current user's keys, so every
        // cached open-id payload is dropped and must be fetched again.
        SharedPreferences sp = context.getSharedPreferences("OpenToken",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.clear();
        et.commit();
        SharedPreferences sp1 = context.getSharedPreferences("_data",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor et1 = sp1.edit();
        et1.clear();// 清除Token和登录状态
        et1.commit();
        // 继续点击后再登录
        String message = (String) recMap.get("MESSAGE");
        // The relogin dialog appears only when the server sent a message.
        if (!TextUtils.isEmpty(message)) {
            showNewLoginAler(message);
        }
    }

    /**
     * Token失效提示
     */
    protected void showNewLoginAler(String message) {
        // Button text and title come from the configuration file; the only button leads to the
        // login screen.
        AlertDialog dialog = new AlertDialog.Builder(context).setPositiveButton(ConfigFileUtils.init(context).queryValue("login_again"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                gotoLoginActivity();
            }
        })
                .setTitle(ConfigFileUtils.init(context).queryValue("Logoff_notification"))
                .setMessage(message).create();
        // Not cancelable, so back or an outside tap cannot dismiss it and the user must choose to
        // log in again.
        dialog.setCancelable(false);
        // Showing a dialog on a finishing activity fails with a bad window token, so it is skipped
        // then.
        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    /**
     * 清除 token 后跳转登录页
     */
    protected void gotoLoginActivity() {
        // Blanks the stored token in the quickMobile store before opening login in a new task.
        SharedPrefsUtils.getInstance("quickMobile").put("ACCESSTOKEN", "");
        ActivityUtils.gotoLoginActivityUseNewTask(context);
        // 共用的一个是空指针，重新建立一个！
        httpUtils = null;
    }

    /**
     * An activity counts as alive only while it is not finishing and is still listed in
     * App.listActivitys; failure handlers skip UI work otherwise.
     */
    protected boolean checkActivityIsAlive() {
        if (((Activity) context).isFinishing() || !App.listActivitys.contains(context)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * @param menuMap  菜单数据
     * @param isDialog 是否显示请求对话框
     * @Title: checkThirdPlatform
     * @Description: 获取第三方应用详情，检查安装和版本后启动应用
     */
    public void checkThirdPlatform(final Map<String, Object> menuMap, final boolean isDialog) {
        // Here MENU_HTML_URL is the third-party app's id for the detail request, while APPID
        // separately drives the open-id step.
        final String AppID = (String) menuMap.get("MENU_HTML_URL");
        final String APPID = (String) menuMap.get("APPID");
        Map<String, String> postMap = new HashMap<String, String>();
        postMap.put("AppID", AppID);
        // Uses the static token captured by the last init.
        postMap.put("ACCESSTOKEN", sessionTokenId);
        // The request number is passed to every handler below so that removeDialog1 dismisses this
        // request's dialog.
        HttpUtils.init(context)
                .httpPost(
                        UrlPool.HOST + UrlPool.getAppDetailInfoById,
                        1312, postMap, null, isDialog,
                        new HttpOnConnectionListener() {
                            @Override
                            public void onResponseFailed(final int res) {
                                // onHttpResponseFailed posts its work to uiHandler again, so the
                                // toast runs one message-queue turn after this post.
                                if (checkActivityIsAlive()) {
                                    onHttpResponseFailedBefore(
                                            res,
                                            1312,
                                            UrlPool.HOST
                                                    + UrlPool.getAppDetailInfoById);
                                    uiHandler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            onHttpResponseFailed(
                                                    res,
                                                    1312,
                                                    UrlPool.HOST
                                                            + UrlPool.getAppDetailInfoById);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onResponseOK() {
                                onHttpResponseOK(1312, "");
                            }

                            @Override
                            public void onError(Exception e) {
                                onHttpError(e, 1312, "");
                            }

                            @Override
                            public void onDisconnected() {
                                onHttpDisconnected(
                                        1312, "");
                            }

                            @Override
                            public void onSuccessd(final byte[] bytes) {
                                // The generic handler runs first; if it finds CODE "2" it starts
                                // the relogin flow, and the runnable below then ignores the
                                // response because CODE is not "0".
                                onHttpSuccessd(bytes,
                                        1312, "");
                                uiHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        // new String(bytes) uses the platform default charset,
                                        // which is UTF-8 on Android.
                                        String jsonStr = new String(bytes);
                                        Map<String, Object> recMap = null;
                                        try {
                                            JsonStrUtil js = new JsonStrUtil(jsonStr);
                                            recMap = (Map<String, Object>) js
                                                    .getResultObject();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // A body that is not a JSON object ends the flow without
                                        // any message.
                                        if (recMap == null) {
                                            return;
                                        }

                                        // Only CODE "0" continues; other codes were already
                                        // handled, or ignored, by onHttpSuccessd.
                                        if (recMap.get("CODE").equals("0")) {
                                            Map<String, Object> dataMap = (Map<String, Object>) recMap
                                                    .get("DATA");
                                            // 第三方应用schemes 链接
                                            String appschemes = (String) dataMap.get("APPSCHEMEFORANDROID");
                                            // 第三方应用版本
                                            String appVersion = (String) dataMap.get("APPVERSIONFORANDROID");
                                            // 第三方应用最低版本
                                            String appVersionLow = (String) dataMap.get("APPLOWVERSIONFORANDROID");
                                            // 第三方应用下载链接
                                            String androidURL = (String) dataMap.get("ANDROID");
                                            // 第三方应用名称
                                            String appName = (String) dataMap.get("APPNAME");
                                            // The details are written into the caller's map so
                                            // that getAppOpenId can read APPSCHEMEFORANDROID from
                                            // it later.
                                            menuMap.put("APPSCHEMEFORANDROID", appschemes);
                                            menuMap.put("APPVERSIONFORANDROID", appVersion);
                                            menuMap.put("APPLOWVERSIONFORANDROID", appVersionLow);
                                            menuMap.put("ANDROID", androidURL);
                                            menuMap.put("APPNAME", appName);
                                            menuMap.put("APPID", APPID);
                                            try {
                                                // 判断第三方应用是否存在
                                                if (isAppInstall(context, appschemes)) {

                                                    // 获取本地应用版本
                                                    PackageManager pm = context.getPackageManager();
                                                    // The scheme field is used as the Android package
                                                    // name for the install check, version lookup and
                                                    // launch.
                                                    PackageInfo pi = pm.getPackageInfo(appschemes,
                                                            0);
                                                    // Example with minimum 1.2 and latest 1.5: installed
                                                    // 1.1 forces an update, 1.3 offers an optional
                                                    // update, and 1.5 or 1.6 launches the app.
                                                    String currentAppVersion = pi.versionName;
                                                    // 判断是否需要全量更新
                                                    if (compareVersion(appVersionLow, currentAppVersion) > 0) {
                                                        // 强制更新
                                                        showForceUpdateDialog(androidURL, AppID, appName);
                                                    } else {
                                                        // 判断是否需要增量更新
                                                        if (compareVersion(currentAppVersion, appVersionLow) >= 0
                                                                && compareVersion(currentAppVersion, appVersion) < 0) {
                                                            // Optional update is offered when installed >=
                                                            // minimum and installed < latest.
                                                            showUpdateDialog(androidURL, AppID, appName);
                                                        } else {
                                                            // 判断直接取 Openid 启动第三方应用
                                                            if (!TextUtils.isEmpty(APPID)) {
                                                                // A non-empty APPID sends the launch through the
                                                                // open-id payload; otherwise the raw MENU_PARAMS
                                                                // text is passed straight to the app.
                                                                getAppOpenId(APPID, menuMap, isDialog);
                                                            } else {
                                                                String params = "";
                                                                if (menuMap
                                                                        .containsKey("MENU_PARAMS")) {
                                                                    params = (String) menuMap
                                                                            .get("MENU_PARAMS");
                                                                }
                                                                startAPP(appschemes, params);
                                                            }
                                                        }
                                                    }

                                                } else {
                                                    // 显示下载应用对话框
                                                    showDownloadDialog(androidURL, AppID, appName);
                                                }
                                            } catch (PackageManager.NameNotFoundException e) {
                                                // Raised if the package disappears between the
                                                // install check and the version lookup; nothing is
                                                // shown to the user.
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                            }

                        });

    }

    /**
     * @param androidURL 下载地址
     * @param appId      应用id
     * @Title: showDownloadDialog
     * @Description: 应用未安装时提示下载
     */
    private void showDownloadDialog(final String androidURL, final String appId, final String appName) {
        // While DownloadService is running only a toast appears, so a second download is not
        // started from this prompt.
        if (!MenusPlatformActivity.isServiceRunning(DownloadService.class.getName(), context)) {
            logger.i(" 下载 服务未运行   ");
            // The dialog is built 500 ms later on uiHandler; it is not cancelable, and its cancel
            // button only dismisses it.
            uiHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    new AlertDialog.Builder(context)
                            .setTitle(context.getString(R.string.hint))
                            // 提示
                            .setMessage(context.getString(R.string.not_install_goto_down))
                            .setPositiveButton(context.getString(R.string.download_now), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    downloadApp(androidURL, appId, appName);
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setCancelable(false).create().show();
                }
            }, 500);
        } else {
            logger.i("  下载服务已运行   ");
            Toast.makeText(context,
                    context.getString(R.string.downloading_message), Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * @param androidURL 下载地址
     * @param appId      应用id
     * @Title: showUpdateDialog
     * @Description: 有新版本时提示更新
     */
    private void showUpdateDialog(final String androidURL, final String appId, final String appName) {
        // Same service check and delayed non-cancelable dialog as the download prompt, with an
        // update message; the user may cancel and keep the installed version.
        if (!MenusPlatformActivity.isServiceRunning(DownloadService.class.getName(), context)) {
            logger.i(" 下载 服务未运行   ");
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(context)
                            .setTitle(context.getString(R.string.hint))
                            // 提示
                            .setMessage(context
                                    .getString(R.string.app_has_new_version_message))
                            .setPositiveButton(context.getString(R.string.update_immediately),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            downloadApp(androidURL, appId, appName);
                                            dialog.dismiss();
                                        }
                                    })
                            .setNegativeButton(context.getString(R.string.cancel),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            dialog.dismiss();
                                        }
                                    })
                            .setCancelable(false)
                            .create().show();
                }
            }, 500);
        } else {
            logger.i("  下载服务已运行   ");
            Toast.makeText(context,
                    context.getString(R.string.downloading_message), Toast.LENGTH_SHORT)
                    .show();
        }

    }

    /**
     * @param androidURL 下载地址
     * @param appId      应用id
     * @Title: showForceUpdateDialog
     * @Description: 版本低于最低版本时提示强制更新
     */
    private void showForceUpdateDialog(final String androidURL, final String appId, final String appname) {
        // Forced update has no negative button and cannot be cancelled, so downloading is the only
        // way out of the dialog.
        if (!MenusPlatformActivity.isServiceRunning(DownloadService.class.getName(), context)) {
            logger.i(" 下载 服务未运行   ");
            uiHandler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    AlertDialog dialog = new AlertDialog.Builder(context)
                            .setTitle(context.getString(R.string.hint))
                            // 提示
                            .setMessage(context.getString(R.string.app_has_new_version_message))
                            .setPositiveButton(context.getString(R.string.force_update), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    downloadApp(androidURL, appId, appname);
                                    dialog.dismiss();
                                }
                            }).setCancelable(false).create();
                    // Checked at show time, 500 ms after scheduling, because the activity may have
                    // started finishing in between.
                    if (!((Activity) context).isFinishing()) {
                        dialog.show();
                    }
                }
            }, 500);
        } else {
            logger.i("  下载服务已运行   ");
            Toast.makeText(context, context.getString(R.string.downloading_message), Toast.LENGTH_SHORT)
                    .show();
        }


    }

    /**
     * @Title: getAppOpenId
     * @Description: 获取openId数据
     */
    public void getAppOpenId(final String APPID, final Map<String, Object> menuMap, final boolean isDialog) {
        // A cached payload for this login and APPID starts the app at once with no network call.
        String jsonData = got_Data(APPID);
        if (!TextUtils.isEmpty(jsonData)) {
            String appschemes = (String) menuMap.get("APPSCHEMEFORANDROID");
            try {
                String params = "";
                if (menuMap.containsKey("MENU_PARAMS")) {
                    params = (String) menuMap.get("MENU_PARAMS");
                }
                // Example of the merge: cached {"a":1} with params
                // {"path":"/p","extraData":{"k":2}} gives {"a":1,"path":"/p","extraData":{"k":2}};
                // other keys in params are ignored.
                JSONObject jsonObjectData = new JSONObject(jsonData);
                // 设置path、extraData
                if (TextUtils.isEmpty(params)) {
                } else {
                    JSONObject jsonParam = new JSONObject(params);
                    if (jsonParam != null) {
                        if (jsonParam.has("path")) {
                            jsonObjectData.put("path", jsonParam.getString("path"));
                        }
                        if (jsonParam.has("extraData")) {
                            JSONObject extraDataObj = jsonParam.getJSONObject("extraData");
                            jsonObjectData.put("extraData", extraDataObj);
                        }
                    }
                    // jsonData is replaced only when params are non-empty. If parsing throws
                    // before this line, the unmerged cached text is still used for the launch.
                    jsonData = jsonObjectData.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The merged payload is not written back, so the cache keeps only the server's DATA.
            startAPP(appschemes, jsonData);
        } else {
            Map<String, String> postMap = new HashMap<String, String>();
            postMap.put("AppID", APPID);
            postMap.put("category", "1");
            postMap.put("ACCESSTOKEN", sessionTokenId);
            // category "1" is sent with the app id and init's token to request the open-id
            // payload.
            HttpUtils.init(context)
                    .httpPost(
                            UrlPool.HOST + UrlPool.THIRD_APP_ACCESSTOKEN,
                            1286, postMap, null, isDialog,
                            new HttpOnConnectionListener() {
                                @Override
                                public void onResponseFailed(final int res) {
                                    if (checkActivityIsAlive()) {
                                        onHttpResponseFailedBefore(
                                                res,
                                                1286,
                                                UrlPool.HOST
                                                        + UrlPool.THIRD_APP_ACCESSTOKEN);
                                        uiHandler.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                onHttpResponseFailed(
                                                        res,
                                                        1286,
                                                        UrlPool.HOST
                                                                + UrlPool.THIRD_APP_ACCESSTOKEN);
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onResponseOK() {
                                    onHttpResponseOK(1286,
                                            "");
                                }

                                @Override
                                public void onError(Exception e) {
                                    onHttpError(e, 1286,
                                            "");
                                }

                                @Override
                                public void onDisconnected() {
                                    onHttpDisconnected(1286,
                                            "");
                                }

                                @Override
                                public void onSuccessd(final byte[] bytes) {
                                    onHttpSuccessd(bytes,
                                            1286, "");
                                    uiHandler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            String jsonStr = new String(bytes);
                                            Map<String, Object> recMap = null;
                                            try {
                                                JsonStrUtil js = new JsonStrUtil(jsonStr);
                                                recMap = (Map<String, Object>) js
                                                        .getResultObject();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            if (recMap != null) {
                                                // Only CODE "0" saves and launches; other codes end
                                                // here after onHttpSuccessd's generic handling.
                                                if (recMap.get("CODE").equals("0")) {
                                                    String jsonData = "";
                                                    try {
                                                        JSONObject jsonResult = new JSONObject(
                                                                jsonStr);
                                                        jsonData = jsonResult
                                                                .getString("DATA").trim();
                                                        // Saved before merging, so the cache holds the
                                                        // server's DATA text without the menu's path or
                                                        // extraData.
                                                        save_Data(APPID, jsonData);
                                                        // 设置path、extraData
                                                        String params = "";
                                                        if (menuMap.containsKey("MENU_PARAMS")) {
                                                            params = (String) menuMap.get("MENU_PARAMS");
                                                        }
                                                        JSONObject jsonObjectData = new JSONObject(
                                                                jsonData);
                                                        if (TextUtils.isEmpty(params)) {
                                                        } else {
                                                            JSONObject jsonParam = new JSONObject(
                                                                    params);
                                                            if (jsonParam != null) {
                                                                if (jsonParam.has("path")) {
                                                                    jsonObjectData
                                                                            .put("path",
                                                                                    jsonParam
                                                                                            .getString("path"));
                                                                }
                                                                if (jsonParam
                                                                        .has("extraData")) {
                                                                    JSONObject extraDataObj = jsonParam
                                                                            .getJSONObject("extraData");
                                                                    jsonObjectData
                                                                            .put("extraData",
                                                                                    extraDataObj);
                                                                }
                                                            }
                                                            jsonData = jsonObjectData
                                                                    .toString();
                                                        }
                                                    } catch (Exception e) {
                                                        // On failure jsonData is either still empty or the
                                                        // saved unmerged text, and the app is launched with
                                                        // it anyway.
                                                        e.printStackTrace();
                                                    }
                                                    // The package name comes from the map that
                                                    // checkThirdPlatform filled, so direct callers of
                                                    // getAppOpenId must supply APPSCHEMEFORANDROID
                                                    // themselves.
                                                    String appschemes = (String) menuMap
                                                            .get("APPSCHEMEFORANDROID");
                                                    startAPP(appschemes, jsonData);

                                                }
                                            }
                                        }
                                    });
                                }

                            });
        }

    }

    /**
     * @param appschemes 应用包名
     * @param resList    传递给应用的参数
     * @Title: startAPP
     * @Description: 开始启动APP
     */
    public void startAPP(String appschemes, String resList) {
        // One hard-coded package is launched by resolving its launcher activity explicitly; every
        // other package uses its launch intent.
        if ("com.cattsoft.res.check".equals(appschemes)) {
            toThirdApp2(appschemes, resList);
        } else {
            toThirdApp1(appschemes, resList);
        }

    }

    /**
     * @param appschemes 应用包名
     * @param resList    传递给应用的参数
     * @Title: toThirdApp1
     * @Description: 通过应用的启动 Intent 传递参数
     */
    private void toThirdApp1(String appschemes, String resList) {
        try {
            // getPackageInfo throws for a package that is not installed, and the catch below
            // swallows it, so nothing starts.
            if (context.getPackageManager().getPackageInfo(appschemes, PackageManager.GET_ACTIVITIES) != null) {

                // 调用第三方应用 appschemes 为 应用包名
                Intent intentBC = context.getPackageManager()
                        .getLaunchIntentForPackage(appschemes);
                // A non-empty payload must parse as JSON; otherwise the exception skips
                // startActivity, so the app is not opened at all.
                if (!TextUtils.isEmpty(resList)) {
                    JSONObject json = null;
                    json = new JSONObject(resList);
                    // The "_data" extra carries the JSON text as re-serialized by JSONObject,
                    // which can differ from the input in key order and spacing.
                    intentBC.putExtra("_data", json.toString());
                }
                context.startActivity(intentBC);
            }
        } catch (Exception e) {
            // Any exception, including a package with no launch intent, ends the call without
            // starting anything.
            e.printStackTrace();
        }
    }

    /**
     * @param appschemes 应用包名
     * @param resList    传递给应用的参数
     * @Title: toThirdApp2
     * @Description: 查询应用的启动类后传递参数
     */
    private void toThirdApp2(String appschemes, String resList) {
        PackageInfo packageinfo = null;
        try {
            // For a package that is not installed the lookup fails, packageinfo stays null, and
            // the method returns without launching.
            packageinfo = context.getPackageManager().getPackageInfo(appschemes, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageinfo == null) {
            return;
        }

        // Queries the package's MAIN/LAUNCHER activities to find a concrete component to start.
        Intent intent2 = new Intent(Intent.ACTION_MAIN, null);
        intent2.addCategory(Intent.CATEGORY_LAUNCHER);
        intent2.setPackage(packageinfo.packageName);
        List<ResolveInfo> resolveinfoList = context.getPackageManager().queryIntentActivities(intent2, 0);

        // Only the first matching launcher activity is used.
        ResolveInfo resolveinfo = resolveinfoList.isEmpty() ? null : resolveinfoList.iterator().next();
        if (resolveinfo != null) {
            String packageName = resolveinfo.activityInfo.packageName;
            String className = resolveinfo.activityInfo.name;
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName cn = new ComponentName(packageName, className);
            intent.setComponent(cn);
            // Unlike toThirdApp1, a payload that is not valid JSON is still passed, as the raw
            // string.
            if (!TextUtils.isEmpty(resList)) {
                JSONObject json = null;
                try {
                    json = new JSONObject(resList);
                    intent.putExtra("_data", json.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    intent.putExtra("_data", resList);
                }

            }
            // The explicit intent sets no NEW_TASK flag, unlike startWebApp.
            context.startActivity(intent);
        }
    }


    public void downloadApp(String androidURL, String appId, String appName) {
        if (androidURL != null && !androidURL.equals("") && androidURL.toLowerCase().endsWith(".apk")) {
            Intent intent = new Intent(context, DownloadService.class);
            intent.putExtra("url", androidURL);
            intent.putExtra("appId", appId);
            intent.putExtra("appName", appName);
            context.startService(intent);
        } else {
            // The message string is looked up by resource name through MResource rather than
            // through R.
            Toast.makeText(
                    context,
                    context.getResources().getString(
                            MResource.getIdByName(context, "string",
                                    "appstore_not_have_link")), Toast.LENGTH_SHORT)
                    .show();
        }

    }

    /**
     * 判断指定包名的程序是否存在
     *
     * @param context context
     * @param pkgName 包名
     * @return boolean
     */
    protected boolean isAppInstall(Context context, String pkgName) {
        // Scans every installed package for an exact name match; an empty or null name returns
        // false. On Android versions with package visibility rules the list holds only packages
        // visible to this app.
        List<PackageInfo> pinfo = context.getPackageManager()
                .getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (!TextUtils.isEmpty(pkgName) && pkgName.equals(pn)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 按段比较版本号，数字段按数值比较
     */
    public static int compareVersion(String v1, String v2) {
        // Splits on dots and trims each segment; a missing segment counts as "0", so "1.0" equals
        // "1".
        String[] a = v1.split("\\.");
        String[] b = v2.split("\\.");
        int n = Math.max(a.length, b.length);
        for (int i = 0; i < n; i++) {
            String s1 = i < a.length ? a[i].trim() : "0";
            String s2 = i < b.length ? b[i].trim() : "0";
            int c;
            try {
                // Numeric segments compare as longs, so "1.10" is newer than "1.9". A non-numeric
                // segment, or one too large for a long, falls back to string comparison: "2a"
                // against "10" compares '2' with '1' and gives a positive result.
                c = Long.valueOf(s1).compareTo(Long.valueOf(s2));
            } catch (NumberFormatException e) {
                c = s1.compareTo(s2);
            }
            if (c != 0) {
                // The raw compareTo value is returned, not only -1, 0 or 1, so callers test only
                // its sign.
                return c;
            }
        }
        return 0;
    }

    /**
     * Empty hook that runs on the callback thread before onHttpResponseFailed is posted; a
     * subclass can override it for early work.
     */
    public void onHttpResponseFailedBefore(int responseCode, int RequestId, String url) {
    }

    /**
     * Chooses between the server-failure and network-failure toasts by current connectivity, then
     * dismisses the request dialog and reveals the activity's failure view if it has one.
     */
    public void onHttpResponseFailed(final int responseCode, int RequestId, String url) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                Boolean flag = PhoneInfo.isOnline(context);
                if (flag) {
                    Toast.makeText(context, ConfigFileUtils.init(context).queryValue("server_connect_failed"), Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(context, ConfigFileUtils.init(context).queryValue("net_failed"), Toast.LENGTH_SHORT).show();
                }
                HttpUtils.init(context).removeDialog1(RequestId);
                View content = getFaildNetView();
                if (null != content) {
                    content.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Always shows the network-failure toast, then dismisses this request's dialog and reveals the
     * failure view.
     */
    public void onHttpError(Exception e, int ID, String url) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                logger.i("onHttpError>>>>>>>");
                Toast.makeText(context, ConfigFileUtils.init(context).queryValue("net_failed"), Toast.LENGTH_SHORT).show();
                HttpUtils.init(context).removeDialog1(ID);
                View content = getFaildNetView();
                if (null != content) {
                    content.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Hands the disconnect to HttpUtils' own handler, then dismisses the request dialog.
     */
    public void onHttpDisconnected(final int ID, final String url) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                logger.i("onHttpDisconnected>>>>>>>>>>>ssssssssss" + ID);
                HttpUtils.init(context).onHttpDisconnected(ID, url);
                HttpUtils.init(context).removeDialog1(ID);
            }
        });

    }

    /**
     * Only dismisses the dialog; the response body is handled in onHttpSuccessd.
     */
    public void onHttpResponseOK(final int ID, String url) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                logger.i("onHttpResponseOK>>>>>>>");
                HttpUtils.init(context).removeDialog1(ID);
            }
        });


    }

    /**
     * Handles codes common to every request: CODE "2" with a non-empty MESSAGE clears stored
     * tokens and asks the user to log in again. Other codes are left to each request's own
     * runnable.
     */
    public void onHttpSuccessd(final byte[] data, final int ID, String url) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                HttpUtils.init(context).removeDialog1(ID);
                String jsonStr = new String(data);
                Map<String, Object> recMap = null;
                try {
                    JsonStrUtil js = new JsonStrUtil(jsonStr);
                    recMap = (Map<String, Object>) js.getResultObject();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (recMap != null) {
                    String code = (String) JsonStrUtil.getItemObject(recMap,
                            "CODE");
                    if ("2".equals(code)) {
                        if (!TextUtils.isEmpty((String) recMap.get("MESSAGE"))) {
                            atokLoseEffect(recMap);
                        }
                        return;
                    }

                }

            }
        });

    }

    /**
     * @Title: getFaildNetView
     * @Description: 获取网络失败提示视图
     */
    public View getFaildNetView() {
        // Looks up the view by its resource name "faild_net_view"; this returns null when the
        // current layout lacks it, which callers check.
        return ((Activity) context).findViewById(MResource.getIdByName(context, "id",
                "faild_net_view"));
    }

    /**
     * 提供外部调用的获取第三方平台授权信息的方法
     */
    public void getAuthInfo(Context context, Handler handler, final String appId, final String appSecret) {
        // The handler given here receives both result callbacks; the request runs on a new thread
        // with the context passed in, not the instance's.
        this.handler = handler;
        final Map<String, String> postMap = new HashMap<String, String>();
        postMap.put("ACCESSTOKEN", new App(context).getString("ACCESSTOKEN"));
        postMap.put("AppID", appId);
        postMap.put("appSecret", appSecret);
        postMap.put("category", "1");
        new Thread(new Runnable() {
            @Override
            public void run() {
                BoncDataTools dataTools = new BoncDataTools(context);
                String result = "";
                // postData blocks on this background thread; an empty result is reported as a
                // failure.
                result = dataTools.postData(UrlPool.HOST + UrlPool.THIRD_APP_ACCESSTOKEN, postMap, 0, false, false);
                if (TextUtils.isEmpty(result)) {
                    setErrorCallBack();
                } else {
                    Map<String, Object> recMap = null;
                    try {
                        JsonStrUtil js = new JsonStrUtil(result);
                        recMap = (Map<String, Object>) js.getResultObject();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (recMap != null) {
                        // CODE "0" delivers DATA as text; any other code, or an unparseable body,
                        // reports failure.
                        if (recMap.get("CODE").equals("0")) {
                            String accessToken = (String) JsonStrUtil.getItemObject(recMap, "DATA", "accessToken");
                            try {
                                JSONObject jsonResult = new JSONObject(result);
                                // optString yields an empty string when DATA is absent, so success
                                // can be reported with empty data.
                                String jsonData = jsonResult.optString("DATA").trim();
                                setSuccessCallBack(jsonData);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            //获取授权失败，转加载错误页面
                            setErrorCallBack();
                        }
                    } else {
                        //获取的信息有问题转加载错误页
                        setErrorCallBack();
                    }
                }

            }
        }).start();
    }

    /**
     * 设置获取授权信息的回调
     *
     * @param getAuthInfoCallBack 回调
     */
    public void setGetAuthInfoCallBack(GetAuthInfoCallBack getAuthInfoCallBack) {
        // The posted runnables call this receiver directly, so set it before a getAuthInfo result
        // can arrive.
        this.getAuthInfoCallBack = getAuthInfoCallBack;
    }

    /**
     * 异步加载数据失败的函数回调
     */
    private void setErrorCallBack() {
        // Without a handler the failure is not reported; with one, the callback runs on that
        // handler's thread.
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    getAuthInfoCallBack.setFailInfo();
                }
            });
        }
    }


    /**
     * 数据获取成功的函数回调
     */
    private void setSuccessCallBack(final String _data) {
        // Like the failure path, the success result is delivered only when a handler was supplied,
        // and on that handler's thread.
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    getAuthInfoCallBack.setSuccessInfo(_data);

                }
            });
        }
    }

    /**
     * 定义个回调接口
     */
    public interface GetAuthInfoCallBack {
        /**
         * Receives the trimmed DATA text from a CODE "0" response.
         */
        void setSuccessInfo(String _data);

        /**
         * Called for an empty response, a non-zero CODE or a body that is not a JSON object; no
         * detail is passed.
         */
        void setFailInfo();
    }
}
