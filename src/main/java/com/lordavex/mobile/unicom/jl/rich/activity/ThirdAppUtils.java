package com.lordavex.mobile.unicom.jl.rich.activity;

import static com.lordavex.mobile.normal.skin.util.ThirdAppUtils.compareVersion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.app.net.base.HttpOnConnectionListener;
import com.lordavex.mobile.app.util.PhoneInfo;
import com.lordavex.mobile.normal.skin.BaseActivity;
import com.lordavex.mobile.normal.skin.LoginActivity;
import com.lordavex.mobile.normal.skin.application.App;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;
import com.lordavex.mobile.normal.skin.serverresouce.utils.SPUtils;
import com.lordavex.mobile.normal.skin.serverresouce.webfile.DownLoadWebFileUtils;
import com.lordavex.mobile.normal.skin.serverresouce.webfile.DownloadCallBack;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.normal.skin.util.HttpUtils;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.Logger;
import com.lordavex.mobile.normal.skin.util.PTJsonModelKeys;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.normal.skin.view.LoadingProgressDialog;
import com.lordavex.mobile.normal.skin.menu.MenusPlatformActivity;
import com.lordavex.mobile.qixin.discovery.activity.friend.FriendActivity;
import com.lordavex.mobile.unicom.jl.rich.activity.ExpertConsultation.ExpertMain;
import com.lordavex.mobile.unicom.jl.rich.activity.scan.ScanBaseActivity;
import com.lordavex.mobile.unicom.jl.rich.app.JlApp;
import com.lordavex.mobile.unicom.jl.rich.net.UrlPools;
import com.lordavex.mobile.unicom.jl.rich.service.DownloadService;
import com.lordavex.mobile.unicom.jl.rich.utils.ReqKeys;
import com.lordavex.mobile.normal.skin.channel.channel_edit.utils.ToastUtil;
import com.lordavex.mobile.unicom.jl.rich.view.ScrollWebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances come only from init, because the constructor is private. context, loginName,
 * sessionTokenId, logger and listH5Id are static, so every instance shares them and each init call
 * replaces them for all instances at once. Instance state is limited to the Handler and the dialog
 * map.
 */
public class ThirdAppUtils {
    //获取unionId的标志
    public static final int GETUNIONID = 1290;

    //第三方应用上下文
    private static Context context;
    /**
     * Set to the new instance by each init call and reset to null by gotoLoginActivity after the
     * login screen is launched.
     */
    private static ThirdAppUtils httpUtils;
    //日志对象
    private static Logger logger;
    //登录的账号
    private static String loginName;
    //登录后返回的token
    private static String sessionTokenId;

    /**
     * When non-null, gotoLoginActivity opens this class instead of LoginActivity. Nothing in this
     * class assigns it, so code elsewhere has to set it before a re-login if another login screen
     * is wanted.
     */
    protected static Class<?> loginClassName;

    /**
     * Result of checkAppState. NOTINSTALL means the package is absent. FORCEUPDATE means the
     * installed versionName is below the required minimum. MAYUPDATE means it is at or above the
     * minimum but below the latest version. Any other case, including a lookup failure after the
     * install check, yields NONEEDUPDATE.
     */
    public enum AppState {
        NONEEDUPDATE, NOTINSTALL, FORCEUPDATE, MAYUPDATE
    }

    /**
     * Shared by all instances. It holds the MENU_HTML_URL values of cards whose download is in
     * progress, so opening the same card again only shows the loading page and does not start a
     * second download. Both download callbacks remove the entry.
     */
    public static List<String> listH5Id = new ArrayList<String>();// 缓存是否正在下载的卡片id

    /**
     * Created while the instance is constructed, so it posts to the looper of the thread that
     * called init. init therefore has to run on a thread with a looper, normally the main thread,
     * because the HTTP callbacks post their dialog and view work through this Handler.
     */
    Handler handler = new Handler();

    protected Map<Integer, LoadingProgressDialog> pdMap = new HashMap<>();

    /**
     * 初始化，创建管理器
     *
     * @param context 上下文
     * @return 应用管理器
     */
    public synchronized static ThirdAppUtils init(Context context) {
        // Replaces any earlier instance. The constructor also overwrites the shared static
        // context, so the most recent caller's Context is used by every instance from this point
        // on.
        httpUtils = new ThirdAppUtils(context);

        logger = Logger.getLogger(BaseActivity.class);
        // The log level comes from the value stored under showLogKey in App storage, so logging
        // can be changed without code changes.
        logger.setLevel(new App(context).getInt(PTJsonModelKeys.AppStateKey.showLogKey));

        App app = new App(context);
        // loginName is read once here and is part of every key in the OpenToken preferences. If it
        // changes, tokens cached under the old name are no longer found until init runs again.
        loginName = app.getString("LOGINNAME");
        // The session token is captured at init time and sent as ACCESSTOKEN by the token,
        // user-info and open-app requests. returnSpliceParamsString and downloadFile read
        // ACCESSTOKEN from App storage again, so they follow storage changes made after init.
        sessionTokenId = new App(context).getString("ACCESSTOKEN");
        // UrlPool.HOST is set here, before any method builds a request URL from it; calling a
        // request method without init would use whatever host was set earlier.
        UrlPool.setHost(context);
        return httpUtils;
    }

    private ThirdAppUtils(Context context) {
        ThirdAppUtils.context = context;
    }

    /**
     * @param broadcastReceiver 注册跳转第三方应用的广播
     */
    private static void ifGetAccessToken(BroadcastReceiver broadcastReceiver) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ReqKeys.BroadcastNameKey.accessTokenbroadcastKey);
        // The receiver is registered on the shared static context and also recorded in
        // JlApp.receiverList, which atokLoseEffect empties when the session expires.
        context.registerReceiver(broadcastReceiver, intentFilter);
        JlApp.receiverList.add(broadcastReceiver);
    }

    /**
     * @param broadcastReceiver 广播绑定成功
     */
    private static void ifGetBind(BroadcastReceiver broadcastReceiver) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ReqKeys.BroadcastNameKey.bindThirdCountKey);
        // Same pattern as ifGetAccessToken, but for the bind action, and the receiver is tracked
        // in JlApp.receiverListBind.
        context.registerReceiver(broadcastReceiver, intentFilter);
        JlApp.receiverListBind.add(broadcastReceiver);
    }

    protected int bindAppCode = 10001;

    /**
     * @param map         应用信息
     * @param webView     跳转webview
     * @param isShowToast 是否显示
     */
    public void chcekAccessToken(Map<String, Object> map, WebView webView, boolean isShowToast) {
        // Each value is cast to String, so these keys must hold a String or be absent, otherwise
        // the ClassCastException is caught below and nothing loads. MENU_HTML_URL is joined to an
        // empty string instead, so a missing value becomes the text null.
        String appId = (String) map.get("APPID");
        String moduleId = (String) map.get("MOUDLE_ID");
        String htmlUrl = "" + map.get("MENU_HTML_URL");
        String menuType = (String) map.get("MENU_TYPE");
        String paramsKey = (String) map.get("paramsKey");
        try {
            // 如果是本地html
            if ("7".equals(menuType)) {
                htmlUrl = "file:///android_asset/" + htmlUrl;
            }
            String value = returnSpliceParamsString(htmlUrl, appId, paramsKey, menuType);
            // The query string with the stored token, app id and encoded target is appended to the
            // configured jumpURL, so the WebView loads the jump page and not htmlUrl itself.
            String params = getTargetUrl(value);
            if (webView != null) {
                if ("5".equals(menuType)) {
                    // Type 5 cards ignore the jump URL computed above and take the local
                    // download-and-show path in loadH5Page.
                    loadH5Page(webView, map);
                } else {
                    webView.loadUrl(params);
                }
            } else {
                // Without a WebView a new activity opens the plain htmlUrl, not the jump URL, and
                // appId goes into its APPID extra.
                startWebApp(htmlUrl, appId);
            }
        } catch (Exception e) {
            // Any failure, such as a non-String map value or a missing context, is only printed,
            // and the WebView keeps its current page.
            e.printStackTrace();
        }
    }

    public String returnSpliceParamsString(String url, String appId, String paramsKey, String menuType) {
        // Reads the token currently in App storage, not the static sessionTokenId, so a token
        // saved after init is picked up. The paramsKey and menuType arguments do not change the
        // result.
        String access = new App(context).getString("ACCESSTOKEN");
        String resultStr = "accessToken=" + access + "&AppID=" + appId + "&redirctURL=" + encoderValue(url);
        return resultStr;
    }

    /**
     * @param baseStr   基类
     * @param paramsStr 拼接字符串
     * @return
     */
    public String combiningString(String baseStr, String paramsStr) {
        // baseStr must be a JSON object string; JsonStrUtil turns it into a map whose entries are
        // appended to paramsStr as query parameters. A JSON parse error is printed and leaves map
        // null.
        HashMap map = null;
        try {
            map = (HashMap) new JsonStrUtil(baseStr).getResultObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The base check comes first: an empty or unparseable base returns paramsStr unchanged,
        // even when paramsStr is empty, and only a non-empty base with an empty paramsStr returns
        // null.
        if (map == null || map.size() == 0) return paramsStr;
        if (paramsStr.isEmpty() || paramsStr == null) return null;
        // The first entry uses ? when paramsStr has none, and later entries use & because the ? is
        // then present. For example, base {"a":1,"b":2} with page.html gives page.html?a=1&b=2,
        // though the order follows HashMap iteration. Keys and values are not URL-encoded.
        for (Map.Entry entry : ((Set<Map.Entry>) map.entrySet())) {
            if (paramsStr.contains("?")) {
                paramsStr += "&" + (String) entry.getKey() + "=" + entry.getValue();
            } else {
                paramsStr += "?" + (String) entry.getKey() + "=" + entry.getValue();
            }
        }
        return paramsStr;
    }

    /**
     * 对url传值编码
     *
     * @param value url
     * @return 编码“”
     */
    public String encoderValue(String value) {
        // Null and empty input both return an empty string. Java guarantees UTF-8, so the catch
        // branch is not reached in practice. Example: a b&c becomes a+b%26c.
        if (!TextUtils.isEmpty(value)) {
            try {
                return URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return "";
    }


    /**
     * h5加载本地网页
     *
     * @param webView v
     * @param map     map
     */
    private void loadH5Page(WebView webView, Map<String, Object> map) {
        // MENU_HTML_URL serves as the card id: it names the download, the www subfolder and the
        // entry in listH5Id.
        String menuPanms = (String) map.get("MENU_PARAMS");
        String htmlUrl = (String) map.get("MENU_HTML_URL");
        String appId = (String) map.get("APPID");
        String menuType = (String) map.get("MENU_TYPE");
        String showNavibar = "";
        String updateType = "";
        Map<String, String> extraData = null;
        String path = "";
        try {
            // MENU_PARAMS is optional JSON. With none, updateType stays empty, which is not 0, so
            // the card takes the download branch below. A JSON parse error is printed and the
            // empty defaults are kept.
            if (!TextUtils.isEmpty(menuPanms)) {
                JsonStrUtil jsonStrUtil = new JsonStrUtil(menuPanms);
                Map maps = (Map) jsonStrUtil.getResultObject();
                showNavibar = (String) maps
                        .get("showNavibar");
                updateType = (String) maps
                        .get("updateType");
                extraData = (Map<String, String>) maps
                        .get("extraData");
                // path is the entry page inside the bundle; when empty, showH5Html reads it from
                // path.txt in the bundle instead.
                path = (String) maps.get("path");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //updateType为0的， 总是访问本地，不下载；不为 0的，先判断标识集合里面是否有这个卡片id，有的话，说明正在下载，就不下载。
        if (!"0".equals(updateType)) {
            if (listH5Id.size() > 0) {
                // A second open while the download is running shows only the loading page. The
                // card appears when the refresh broadcast from the first download makes a listener
                // reload it.
                if (listH5Id.contains(htmlUrl)) { // 这个卡片id正在下载中，直接loadPage
                    webView.loadUrl("file:///android_asset/pageLoading.html");
                    return;
                } else { // 集合中未缓存这个卡片id，缓存，令其正在下载，
                    // The first open of this card, or a card not yet in the list, records the id
                    // and starts a download, which fetches the current version from the server.
                    cacheHtIdAndDownloadFile(webView, htmlUrl, appId, path, menuPanms,
                            menuType);
                    return;
                }
            } else { // 集合中没有缓存卡片id，缓存这个id，令其正在下载
                cacheHtIdAndDownloadFile(webView, htmlUrl, appId, path, menuPanms,
                        menuType);
                return;
            }
        } else {
            // 如果是updateType为0的话h5页面，每次去读取本地页面
            String Path = context.getExternalFilesDir(null).getAbsoluteFile()
                    + File.separator + "www";
            String h5Dir = Path + File.separator + htmlUrl;
            File dir = new File(h5Dir);
            if (!dir.exists()) { // 卡片的本地存储路径下不存在，表示版本未下载，
                // updateType 0 downloads only when the card folder is missing; after that the
                // local copy is shown on every open without asking the server again.
                cacheHtIdAndDownloadFile(webView, htmlUrl, appId, path, menuPanms,
                        menuType);
                return;
            } else {
                // An existing folder is shown as it is, with path resolving the entry page.
                showH5Html(htmlUrl, path, webView, appId, menuPanms, menuType);
            }
        }
    }

    /**
     * 缓存卡片id到集合中，同时发送h5下载请求
     *
     * @param webView v
     * @param htmlUrl v
     * @param appId   ap
     * @param path    pa
     */
    private void cacheHtIdAndDownloadFile(final WebView webView,
                                          final String htmlUrl, final String appId, final String path,
                                          final String menuPanms, final String menuType) {
        // 保存到集合中,表示正在下载这个卡片id
        listH5Id.add(htmlUrl);
        // The WebView shows the bundled loading page at once; the card is shown only after a
        // refresh listener handles the broadcast that follows the download.
        webView.loadUrl("file:///android_asset/pageLoading.html");
        // Starts an asynchronous download; this method returns before the files exist.
        downloadFile(htmlUrl, path, webView, appId, menuPanms, menuType);
    }

    /**
     * 下载h5页面
     *
     * @param id     id
     * @param path   路径
     * @param webView we
     * @param appid  应用id
     */
    private void downloadFile(final String id, String path, WebView webView, final String appid, final String menuPanms, final String menuType) {
        // getExternalFilesDir returns null when shared storage is not available; in that case
        // nothing is requested and the problem is only logged.
        File file = context.getExternalFilesDir(null);
        if (file != null) {
            String webDirPath = file.getAbsoluteFile() + File.separator
                    + "www";
            DownLoadWebFileUtils downLoadWebFileUtils = new DownLoadWebFileUtils();
            // The success and failure callbacks do the same work: they remove the card id from
            // listH5Id and send the refresh broadcast. Listeners therefore reload the card whether
            // or not new files arrived.
            downLoadWebFileUtils.setDownloadCallBack(new DownloadCallBack() {
                @Override
                public void setSuccessInfo() {
                    Log.e("devtag", "卡片h5下载成功" + id);
                    for (int i = 0; i < listH5Id.size(); i++) {
                        if (id == listH5Id.get(i)) {
                            listH5Id.remove(i);
                        }
                    }
                    refreshH5Page(id, appid, menuPanms, menuType);
                }

                @Override
                public void setFailInfo() {
                    Log.e("devtag", "卡片h5下载失败" + id);
                    for (int i = 0; i < listH5Id.size(); i++) {
                        if (id == listH5Id.get(i)) {
                            listH5Id.remove(i);
                        }
                    }
                    refreshH5Page(id, appid, menuPanms, menuType);
                }
            });

            // The request carries the token currently in App storage, the card id, and a queryTime
            // read from the qm_webh5_page store under the card id, so the server gets the last
            // value stored for this card.
            Map<String, String> params = new HashMap<String, String>();
            params.put("ACCESSTOKEN", new App(context).getString("ACCESSTOKEN"));
            params.put("id", id);
            String strData = SPUtils.getInstance("qm_webh5_page", context).getString(id);
            params.put("queryTime", strData);
            // The files are written under webDirPath, the same www folder read by getFileName and
            // showH5Html. The request goes to UrlPool.HOST plus getClientHtmlById, and a new
            // Handler is created on the calling thread for the utility to use.
            downLoadWebFileUtils.downLoadWebFile(context.getApplicationContext(), new Handler(), appid, UrlPool.HOST + UrlPool.getClientHtmlById, params, webDirPath);
        } else {
            Log.e("devtag", "卡片目录为空");
        }
    }

    private void refreshH5Page(String id, String appid, String menuPanms, String menuType) {
        // The action is the shared card-refresh action with the card id appended, so only
        // receivers registered for this card receive it.
        Intent mIntent = new Intent(com.lordavex.mobile.normal.skin.speech_recognition.ReqKeys.BroadcastNameKey.cardRefreshBroadCastKey + id);
        // The extras carry the card id, app id, raw MENU_PARAMS and menu type, which are the
        // values showH5Html needs to rebuild the URL.
        mIntent.putExtra("h5Id", id);
        mIntent.putExtra("appId", appid);
        mIntent.putExtra("menuParams", menuPanms);
        mIntent.putExtra("menuType", menuType);
        // Sent without a package restriction, through the shared static context.
        context.sendBroadcast(mIntent);
    }

    /******************************************h5页面版本更新*******************************************************/

    /**
     * 加载h5文件页面
     *
     * @param id      id
     * @param path    路径
     * @param webView we
     */
    public void showH5Html(String id, String path, WebView webView, String appId, String menuPanms, String menuType) {
        Log.e("devtag", "showH5Html=" + id);

        // getFileName returns the name of the unpacked bundle folder inside www/<id>; it returns
        // an empty string if that folder does not exist yet.
        String fileName = getFileName(id);
        String Path = context.getExternalFilesDir(null).getAbsoluteFile()
                + File.separator + "www";
        // Without a path from MENU_PARAMS, the entry page comes from path.txt inside the bundle
        // folder; otherwise the given path is used directly.
        if (TextUtils.isEmpty(path)) {
            // For example, id 42 and bundle folder site give www/42/site/path.txt under the
            // external files directory.
            String pathPath = Path + File.separator + id + File.separator
                    + fileName + File.separator + "path.txt";
            FileInputStream fin;
            byte[] buffer = null;
            try {
                fin = new FileInputStream(pathPath);
                // The buffer is sized by available() and filled by one read, and the bytes are
                // decoded as UTF-8. The text is appended right after the folder name, so it has to
                // begin with a separator, for example /index.html.
                int length = fin.available();
                buffer = new byte[length];
                fin.read(buffer);
                String res = EncodingUtils.getString(buffer, "UTF-8");
                String url = "file://" + Path + File.separator + id
                        + File.separator + fileName + res;
                fin.close();
                // The file URL becomes the encoded redirctURL inside the jump URL, so local cards
                // also open through the configured jump page with the current token.
                String value = returnSpliceParamsString(url, appId, menuPanms, menuType);
                String params = getTargetUrl(value);

                webView.loadUrl(params);
            } catch (Exception e) {
                // A missing path.txt or bundle folder is printed, and the WebView stays on
                // whatever it showed before, often the loading page.
                e.printStackTrace();
            }
        } else {

            String url = "file://" + Path + File.separator + id
                    + File.separator + fileName + path;
            String value = returnSpliceParamsString(url, appId, menuPanms, menuType);
            String params = getTargetUrl(value);
            webView.loadUrl(params);
        }
    }

    /**
     * @param params
     * @return
     */
    public String getTargetUrl(String params) {
        // jumpURL is read from the config file on each call, so a config change applies to the
        // next URL built.
        ConfigFileUtils instance = ConfigFileUtils.init(context);
        String target = instance.queryValue("jumpURL");
        String targetUrl = "";
        // The separator depends on whether the base already has a query. A target without ? gets
        // ?accessToken=..., and one such as jump?x=1 gets &accessToken=... .
        if (!target.contains("?")) {
            targetUrl = target + "?" + params;
        } else {
            targetUrl = target + "&" + params;
        }
        return targetUrl;
    }

    /**
     * 获取h5文件名
     *
     * @param id id
     * @return s
     */
    public String getFileName(String id) {

        String fileName = "";
        String h5FileParent = "";
        // The card folder is www/<id> under the app-specific external files directory.
        String parentSrc = "www" + File.separator + id;
        h5FileParent = context.getExternalFilesDir(null).getAbsoluteFile() + File.separator
                + parentSrc;
        File file = new File(h5FileParent);
        if (file.exists()) {
            File[] f = file.listFiles();
            for (File f1 : f) {
                // Archive metadata entries from macOS are skipped. Each remaining entry overwrites
                // fileName, so with several entries the last one returned by listFiles wins, and
                // that order is not defined. A bundle is therefore expected to hold a single
                // top-level folder.
                if (!"__MACOSX".equals(f1.getName()) && !".DS_Store".equals(f1.getName())) {
                    fileName = f1.getName();
                }
            }
        }
        return fileName;

    }

    /**
     * @param appId       应用id
     * @param moduleId    模块id
     * @param webView     跳转webview
     * @param map         menu信息
     * @param isShowToast 是否显示
     */
    protected void getAcessToken(String appId, String moduleId, final ScrollWebView webView, final Map<String, Object> map, boolean isShowToast) {
        // Requests a token for this app using the session token from init. Flag 1283 is also used
        // by getAcessTokenFor2 and getAcessTokenForThirdApp, and the same value is passed to each
        // onHttp* hook for this request.
        Map<String, String> params = new HashMap<>();
        params.put("AppID", appId);
        params.put("ACCESSTOKEN", sessionTokenId);
        params.put("moduleId", moduleId);

        HttpUtils.init(context).httpPost(UrlPool.HOST + UrlPool.THIRD_APP_ACCESSTOKEN, 1283, params, null, isShowToast, new HttpOnConnectionListener() {

            @Override
            public void onSuccessd(byte[] data) {
                // onHttpSuccessd posts its runnable before the one below, so on the same Handler
                // the dialog removal and CODE 2 check run first.
                onHttpSuccessd(data, 1283, "");

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String str = new String(data);
                        JSONObject json_object = new JSONObject();
                        Map resultMap = null;
                        try {
                            resultMap = (Map) new JsonStrUtil(str).getResultObject();
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        if (resultMap != null) {
                            Object code = resultMap.get("CODE");
                            // Only CODE 0 goes on. Other codes reach only the CODE 2 session check
                            // in onHttpSuccessd, so a failed token request with another code is
                            // silent here.
                            if (code.equals("0")) {
                                // The token comes from DATA.accessToken. The whole DATA object is
                                // also kept, both as text and as a JSONObject, to pass on to the
                                // target page.
                                String accessToken = (String) JsonStrUtil.getItemObject(resultMap, "DATA", "accessToken");
                                String data_str = "";
                                try {
                                    JSONObject jsonObject = new JSONObject(str);
                                    data_str = jsonObject.optString("DATA").trim();
                                    json_object = jsonObject.optJSONObject("DATA");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // In order: the token is cached under loginName plus appId,
                                // receivers get the token broadcast with isSuccess 1, and appId is
                                // removed from JlApp's list of pending token requests.
                                saveAccessToken(accessToken, appId);
                                sendBroadcastForToken(accessToken, appId, (String) map.get("MENU_HTML_URL"));
                                JlApp.removeAppIdforGetToken(appId);
                                String _wave = "";
                                if (map.containsKey("paramsKey")) {
                                    _wave = (String) map.get("paramsKey");
                                    try {
                                        // Here paramsKey is parsed as a JSON object and nested
                                        // into DATA. For example, DATA {"accessToken":"t"} with
                                        // paramsKey {"k":1} becomes
                                        // {"accessToken":"t","paramsKey":{"k":1}}. The native path
                                        // in toThirdApp1 and toThirdApp2 expects a JSON array
                                        // instead.
                                        json_object.put("paramsKey", new JSONObject(_wave));
                                        data_str = json_object.toString();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                String jumpUrl = "" + map.get("MENU_HTML_URL");

                                if (webView != null) {
                                    // With a WebView, the DATA text is added to MENU_HTML_URL as
                                    // the _data parameter by getjumpUrl. Without one, startWebApp
                                    // receives the raw URL, with the DATA text as its second
                                    // argument.
                                    String url_path = getjumpUrl(jumpUrl, data_str);
                                    webView.loadUrl(url_path);
                                } else {
                                    startWebApp(jumpUrl, data_str);
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(Exception exception) {
                onHttpError(exception, 1283, "");

            }

            @Override
            public void onDisconnected() {
                onHttpDisconnected(1283, "");

            }


            @Override
            public void onResponseOK() {
                onHttpResponseOK(1283, "");

            }

            @Override
            public void onResponseFailed(final int code) {
                // Returns early once the hosting activity is finishing or no longer listed in
                // App.listActivitys, so no toast, view change or failure broadcast reaches a
                // screen that is gone.
                if (!checkActivityIsAlive()) {
                    return;
                }

                onHttpResponseFailedBefore(code, 1283, UrlPool.HOST + "getThirdAppUserInfo.do?");
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        onHttpResponseFailed(code, 1283, UrlPool.HOST + "getThirdAppUserInfo.do?");
                        // The failure broadcast has isSuccess 0 and empty token and URL, is
                        // limited to this app's package, and the app id is removed from the
                        // pending list as on success.
                        Intent intent = new Intent(ReqKeys.BroadcastNameKey.accessTokenbroadcastKey);
                        intent.setPackage(context.getPackageName());
                        intent.putExtra("appId", appId);
                        intent.putExtra("accessToken", "");
                        intent.putExtra("webUrl", "");
                        intent.putExtra("isSuccess", "0");
                        context.sendBroadcast(intent);
                        JlApp.removeAppIdforGetToken(appId);
                    }
                });
            }
        });


    }

    public void goToBindWeb(String appId) {
        // Opens the binding page in ManeuWebActivity with the session token and the lookup app id
        // in the query, neither of them encoded. No NEW_TASK flag is set, so context has to be an
        // Activity.
        Intent bindIntent = new Intent(context, ManeuWebActivity.class);
        bindIntent.putExtra("isBackShow", true);
        bindIntent.putExtra("navigationBarDefaultBgColor", SkinConfig.getSkinOrLocalColor(context, "navigation_background_color"));
        bindIntent.putExtra("loadWebUrl", UrlPools.HOST_OUT +
                UrlPools.HOST_APPAUTH1 +
                UrlPools.APP_BIND + "?accessToken=" + sessionTokenId + "&appId=" + appId);
        context.startActivity(bindIntent);
    }

    /**
     * 邮箱web跳转
     *
     * @param loadWebUrl 链接
     * @param appId2     应用ID
     */
    public void startWebApp(String loadWebUrl, String appId2) {
        // The config key webview_interceptor_class can name another activity to host the page. An
        // unknown class name falls back to ManeuWebActivity, and so does a missing or empty value.
        String intercpter = ConfigFileUtils.init(context).queryValue("webview_interceptor_class");
        Intent sms = null;
        if (!TextUtils.isEmpty(intercpter)) {
            try {
                Class<?> forName = Class.forName(intercpter);
                sms = new Intent(context, forName);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                sms = new Intent(context, ManeuWebActivity.class);
            }
        } else {
            sms = new Intent(context, ManeuWebActivity.class);
        }
        sms.putExtra("isBackShow", true);
        // The navigation bar color comes from the skin, or from the local value when the skin has
        // none, so the hosted page matches the app theme.
        sms.putExtra("navigationBarDefaultBgColor", SkinConfig.getSkinOrLocalColor(context, "navigation_background_color"));
        sms.putExtra("loadWebUrl", loadWebUrl);
        sms.putExtra("APPID", appId2);
        // NEW_TASK lets this start work even when context is not an Activity.
        sms.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(sms);
    }

    /**
     * 保存accesstoken
     *
     * @param accessToken token
     * @param appId       id
     */
    public void saveAccessToken(String accessToken, String appId) {
        // Tokens are stored in the private OpenToken preferences under the key loginName plus
        // appId; for example, user u1 and app 7 give key u17.
        SharedPreferences tokenSharedPreferences = context.getSharedPreferences("OpenToken", Context.MODE_PRIVATE);
        SharedPreferences.Editor tokenEditor = tokenSharedPreferences.edit();
        tokenEditor.putString(loginName + appId, accessToken);
        // commit writes synchronously, so gotAccessToken called right after this returns the new
        // token.
        tokenEditor.commit();
    }

    /**
     * 获取保存的accesstoken
     *
     * @param appId id
     * @return access - token
     */
    public String gotAccessToken(String appId) {
        SharedPreferences tokenSharedPreferences = context.getSharedPreferences("OpenToken", Context.MODE_PRIVATE);
        // A missing key returns an empty string, and callers treat an empty string as having no
        // cached token.
        String strToken = tokenSharedPreferences.getString(loginName + appId, "");
        return strToken;
    }

    /**
     * 删除保存的accesstoken
     *
     * @param appId
     */
    public void remAccessToken(String appId) {
        SharedPreferences tokenSharedPreferences = context.getSharedPreferences("OpenToken", Context.MODE_PRIVATE);
        SharedPreferences.Editor tokenEditor = tokenSharedPreferences.edit();
        // Removes only this user's entry for the given app and leaves all other cached tokens in
        // place.
        tokenEditor.remove(loginName + appId);
        tokenEditor.commit();
    }

    /**
     * @param map token失效
     */
    protected void atokLoseEffect(Map<String, Object> map) {

        SharedPreferences tokenSharedPreferences = context.getSharedPreferences("OpenToken", Context.MODE_PRIVATE);
        SharedPreferences.Editor tokenEditor = tokenSharedPreferences.edit();
        // 清除缓存的token
        tokenEditor.clear();
        tokenEditor.commit();


        // The pending app-id lists and the receiver lists kept in JlApp are emptied along with the
        // tokens.
        JlApp.appIdList.clear();
        JlApp.appIdListBind.clear();
        JlApp.receiverListBind.clear();
        JlApp.receiverList.clear();


        String alertMsg = (String) map.get("MESSAGE");
        if (!TextUtils.isEmpty(alertMsg)) {
            //如果有MESSAGE说明Token过期了
            showNewLoginAler(alertMsg);
        }
    }


    /**
     * @param msg 登录提示
     */
    protected void showNewLoginAler(String msg) {
        // The button and title texts come from the config file. The only button leads to
        // gotoLoginActivity, and the dialog is made non-cancelable below, so back cannot dismiss
        // it.
        AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context).
                setPositiveButton(ConfigFileUtils.init(context).queryValue("login_again"), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        gotoLoginActivity();
                    }
                }).setTitle(ConfigFileUtils.init(context).queryValue("Logoff_notification")).setMessage(msg);
        android.app.AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        // context is cast to Activity, so this method requires an Activity context; the dialog is
        // not shown once that activity is finishing.
        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    /**
     * 重新登录
     */
    protected void gotoLoginActivity() {
//		清理缓存
        App app = new App(context);
        // Clears only the stored session token. The static loginName and sessionTokenId keep their
        // old values until init runs again.
        app.saveString("ACCESSTOKEN", "");
        Intent intent = null;
        if (ThirdAppUtils.loginClassName != null) {
            intent = new Intent(context, ThirdAppUtils.loginClassName);
        } else {
            intent = new Intent(context, LoginActivity.class);
        }
        // CLEAR_TASK combined with NEW_TASK finishes every activity in the current task, so the
        // login screen starts alone in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
        // Drops the static instance reference after the login screen is launched.
        ThirdAppUtils.httpUtils = null;

    }

    protected boolean checkActivityIsAlive() {
        // Requires an Activity context. Returns true only while that activity is not finishing and
        // is still listed in App.listActivitys; callers use it to skip failure handling for
        // screens that are gone.
        return !((Activity) context).isFinishing() && App.listActivitys.contains(context);
    }


    /**
     * @param url
     * @param str
     * @return 跳转第三方整个地址  url_path
     */
    public String getjumpUrl(String url, String str) {
        // A null url gives an empty result. Otherwise _data is added with ? or &, depending on
        // whether the url already has a query.
        String urlStr = "";
        if (url != null) {
            if (url.contains("?")) {
                urlStr = url + "&_data=" + encoderValue(str);
            } else {
                urlStr = url + "?_data=" + encoderValue(str);
            }
        }

        String url_1 = "";
        try {
            // The encoded data is appended and then the whole URL is decoded again, so the result
            // holds the raw JSON text. Any %xx or + already in url is decoded as well; for
            // example, a+b becomes a b.
            url_1 = URLDecoder.decode(urlStr, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        // Only backslash and the braces are escaped again. For example, url page?x=1 with data
        // {"a":"b"} gives page?x=1&_data=%7B"a":"b"%7D.
        String url_path = url_1.replace("\\", "%5C");
        url_path = url_path.replace("{", "%7B");
        url_path = url_path.replace("}", "%7D");

        Log.i("url_path", url_path);

        return url_path;
    }

    /**
     * 检测第三方
     *
     * @param map
     * @param isShowToast
     */
    public void checkThirdPlatformForNative(Map<String, Object> map, boolean isShowToast) {
        // For native menus, MENU_HTML_URL holds the id of the app to look up. APPID is kept as the
        // auth id and later stored under APPIDAUTH, where the token cache reads it.
        String appId = (String) map.get("MENU_HTML_URL");
        String appIdAuth = (String) map.get("APPID");
        Map<String, String> params = new HashMap<String, String>();
        params.put("AppID", appId);
        params.put("ACCESSTOKEN", sessionTokenId);
        // Flag 1312 tags this lookup in HttpUtils and in each onHttp* hook.
        HttpUtils.init(context).httpPost(UrlPool.HOST + "getAppDetailInfoById.do?", 1312, params, null, isShowToast, new HttpOnConnectionListener() {

            @Override
            public void onSuccessd(byte[] data) {
                onHttpSuccessd(data, 1312, "");

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String str = new String(data);
                        Map resultMap = null;
                        try {
                            resultMap = (Map) new JsonStrUtil(str).getResultObject();
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        if (resultMap == null) {
                            return;
                        }
                        Object code = resultMap.get("CODE");
                        // Only CODE 0 continues; DATA must then be a map, or the cast fails inside
                        // the runnable.
                        if (code.equals("0")) {

                            Map data = (Map) resultMap.get("DATA");
                            String appSchemeForAndroid = (String) data.get("APPSCHEMEFORANDROID");
                            String appVersionForAndroid = (String) data.get("APPVERSIONFORANDROID");
                            String appLowVersionForAndroid = (String) data.get("APPLOWVERSIONFORANDROID");
                            String apkUrl = (String) data.get("ANDROID");
                            String appName = (String) data.get("APPNAME");
                            // The caller's map is changed in place: the version, package and
                            // download fields are copied in, and APPID is overwritten with the
                            // looked-up id before checkThirdPlatform reads it.
                            map.put("APPSCHEMEFORANDROID", appSchemeForAndroid);
                            map.put("APPVERSIONFORANDROID", appVersionForAndroid);
                            map.put("APPLOWVERSIONFORANDROID", appLowVersionForAndroid);
                            map.put("ANDROID", apkUrl);
                            map.put("APPNAME", appName);
                            map.put("APPID", appId);
                            map.put("APPIDAUTH", appIdAuth);
                            checkThirdPlatform(map, isShowToast);
                        }
                    }
                });
            }

            @Override
            public void onError(Exception exception) {
                onHttpError(exception, 1312, "");

            }

            @Override
            public void onDisconnected() {
                onHttpDisconnected(1312, "");

            }

            @Override
            public void onResponseOK() {
                onHttpResponseOK(1312, "");

            }

            @Override
            public void onResponseFailed(final int code) {
                if (!checkActivityIsAlive()) {
                    return;
                }
                onHttpResponseFailedBefore(code, 1312, UrlPool.HOST + "getAppDetailInfoById.do?");
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        onHttpResponseFailed(code, 1312, UrlPool.HOST + "getAppDetailInfoById.do?");

                    }
                });
            }
        });
    }

    /**
     * 检测第三方
     *
     * @param map
     * @param isShowToast
     */

    public void checkThirdPlatform(Map<String, Object> map, boolean isShowToast) {

        // Each value is cast to String. APPSCHEMEFORANDROID is the package name used for the
        // install and version checks.
        String appSchemeForAndroid = (String) map.get("APPSCHEMEFORANDROID");
        String appVersionForAndroid = (String) map.get("APPVERSIONFORANDROID");
        String appLowVersionForAndroid = (String) map.get("APPLOWVERSIONFORANDROID");
        String apkUrl = (String) map.get("ANDROID");
        String appName = (String) map.get("APPNAME");
        String appId = (String) map.get("APPID");

        try {
            // A download URL that does not end in .apk, in any letter case, means there is no
            // Android build. ANDROID must be non-null here.
            if (!apkUrl.toLowerCase().endsWith(".apk")) {
                showNoAndroidApp();
            } else if (!isAppInstall(context, appSchemeForAndroid)) {
                // isAppInstall scans the installed package list; a package that is not installed
                // leads to the download prompt.
                showDownloadDialog(apkUrl, appId, appName);
            } else {
                PackageManager pm = context.getPackageManager();
                PackageInfo packageInfo = pm.getPackageInfo(appSchemeForAndroid, 0);
                String versionName = packageInfo.versionName;
                // The branches mirror checkAppState. If compareVersion orders versions
                // numerically, then with minimum 2.0 and latest 2.3, installed 1.9 forces an
                // update, 2.1 offers one, and 2.3 or later goes on to getAppUserInfo.
                if (compareVersion(appLowVersionForAndroid, versionName) > 0) {
                    showForceUpdateDialog(apkUrl, appId, appName);
                } else if (compareVersion(versionName, appLowVersionForAndroid) >= 0
                        && compareVersion(versionName, appVersionForAndroid) < 0) {
                    showUpdateDialog(apkUrl, appId, appName);
                } else {
                    getAppUserInfo(appId, map, isShowToast);
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            // Raised if the package cannot be found by getPackageInfo after passing the install
            // check; it is printed and no dialog or launch follows.
            e.printStackTrace();
        }
    }

    /**
     * app没有Android的版本
     */
    private void showNoAndroidApp() {
        // Unlike the three download dialogs, this one is not posted to the Handler, so it has to
        // be called on the UI thread. checkThirdPlatform reaches it from inside Handler runnables.
        AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context).setTitle("温馨提示")
                .setMessage("此应用暂无Android版本")
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).setCancelable(false);
        AlertDialog alert_update = builder.create();
        // context is cast to Activity here too, and the dialog is skipped when that activity is
        // finishing.
        if (!((Activity) context).isFinishing()) {
            alert_update.show();
        }
    }

    /**
     * 下载应用弹出框
     *
     * @param apkUrl
     * @param appId
     * @param appName
     */
    private void showDownloadDialog(final String apkUrl, final String appId, final String appName) {
        // Checks by class name whether DownloadService is already running. If it is, a toast
        // replaces the dialog, so no second download is started from here.
        if (!MenusPlatformActivity.isServiceRunning("com.lordavex.mobile.unicom.jl.rich.service.DownloadService", context)) {
            logger.i(" 下载 服务未运行   ");
            // Posted to the Handler so the dialog is built and shown on that Handler's thread.
            handler.post(new Runnable() {
                @Override
                public void run() {

                    AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context).setTitle("提示")
                            .setMessage("暂未安装此应用，现在去下载？")
                            .setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // downloadApp checks the URL again and starts DownloadService
                                    // with the URL, app id and name.
                                    downloadApp(apkUrl, appId, appName);
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            }).setCancelable(false);
                    AlertDialog dialog = builder.create();
                    if (!((Activity) context).isFinishing()) {
                        dialog.show();
                    }
                }
            });

        } else {
            logger.i("  下载服务已运行   ");
            ToastUtil.showShort(context, "下载中...");
        }
    }

    /**
     * 更新应用弹出框
     *
     * @param apkUrl
     * @param appId
     * @param appName
     */
    private void showUpdateDialog(final String apkUrl, final String appId, final String appName) {
        // Same guard as showDownloadDialog: if a download is already running, a toast is shown and
        // no prompt appears.
        if (!MenusPlatformActivity.isServiceRunning("com.lordavex.mobile.unicom.jl.rich.service.DownloadService", context)) {
            logger.i(" 下载 服务未运行   ");
            handler.post(new Runnable() {
                @Override
                public void run() {

                    AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context).setTitle("提示")
                            .setMessage("此应用有最新版本")
                            .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Starting the update uses the same DownloadService path as a
                                    // first install.
                                    downloadApp(apkUrl, appId, appName);
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            }).setCancelable(false);
                    AlertDialog alert_update = builder.create();
                    if (!((Activity) context).isFinishing()) {
                        alert_update.show();
                    }
                }
            });

        } else {
            logger.i("  下载服务已运行   ");
            ToastUtil.showShort(context, "下载中...");
        }
    }

    /**
     * 强制更新弹出框
     *
     * @param apkUrl
     * @param appId
     * @param appName
     */
    private void showForceUpdateDialog(final String apkUrl, final String appId, final String appName) {
        // The same running-service guard applies, so a forced update is not prompted again while a
        // download runs.
        if (!MenusPlatformActivity.isServiceRunning("com.lordavex.mobile.unicom.jl.rich.service.DownloadService", context)) {
            logger.i(" 下载 服务未运行   ");

            handler.post(new Runnable() {
                @Override
                public void run() {

                    // There is only a positive button, so the dialog offers no way to skip the
                    // update; it can only start the download.
                    AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context).setTitle("提示")
                            .setMessage("此应用有最新版本")
                            .setPositiveButton("强制更新", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    downloadApp(apkUrl, appId, appName);
                                    dialog.dismiss();
                                }
                            }).setCancelable(false);
                    AlertDialog alert_update = builder.create();
                    if (!((Activity) context).isFinishing()) {
                        alert_update.show();
                    }

                }
            });

        } else {
            logger.i("  下载服务已运行   ");
            ToastUtil.showShort(context, "下载中...");
        }
    }

    /**
     * 获取应用用户信息
     *
     * @param appId
     * @param map
     * @param isShowToast
     */
    private void getAppUserInfo(String appId, final Map<String, Object> map, boolean isShowToast) {
        // Asks the server how the user's account relates to this app; the key here is appId,
        // unlike AppID in the token requests.
        Map<String, String> params = new HashMap<String, String>();
        params.put("appId", appId);
        params.put("ACCESSTOKEN", sessionTokenId);

        HttpUtils.init(context).httpPost(UrlPool.HOST + "getThirdAppUserInfo.do?", 1296, params, null, isShowToast, new HttpOnConnectionListener() {

            @Override
            public void onSuccessd(byte[] data) {
                onHttpSuccessd(data, 1296, "");

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String str = new String(data);
                        Map resultMap = null;
                        try {
                            resultMap = (Map) new JsonStrUtil(str).getResultObject();
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        if (resultMap == null) {
                            return;
                        }
                        Object code = resultMap.get("CODE");
                        // Only CODE 0 continues. DATA, as a map, and the caller's map go to
                        // checkAppCanStart, which chooses the launch path.
                        if (code.equals("0")) {
                            Map dataMap = (Map) resultMap.get("DATA");
                            checkAppCanStart(dataMap, map, isShowToast);
                        }
                    }
                });
            }

            @Override
            public void onError(Exception exception) {
                onHttpError(exception, 1296, "");

            }

            @Override
            public void onDisconnected() {
                onHttpDisconnected(1296, "");

            }

            @Override
            public void onResponseOK() {
                onHttpResponseOK(1296, "");

            }

            @Override
            public void onResponseFailed(final int code) {
                if (!checkActivityIsAlive()) {
                    return;
                }
                onHttpResponseFailedBefore(code, 1296, UrlPool.HOST + "getThirdAppUserInfo.do?");
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        onHttpResponseFailed(code, 1296, UrlPool.HOST + "getThirdAppUserInfo.do?");

                    }
                });
            }
        });

    }

    /**
     * 验证是否可以启动应用
     *
     * @param data
     * @param map
     * @param isShowToast
     */
    private void checkAppCanStart(Map<String, Object> data, Map<String, Object> map, boolean isShowToast) {
        // The three DATA fields decide the path: ISUNIONID, the default third-party user, and the
        // union id that marks an existing binding.
        String isUnionIdFlag = (String) data.get("ISUNIONID");
        String defaultUser = (String) data.get("THIRDAPPDEFAULTUSER");
        String unionId = (String) data.get("UNIONID");

        String appId = (String) map.get("APPID");
        String appId2 = (String) map.get("APPIDAUTH");
        // ISUNIONID 1, or 0 with a default user, needs a bound account. 2 with a default user
        // needs no binding. Anything else, including a missing flag or an empty default user,
        // opens the binding page.
        if ("1".equals(isUnionIdFlag) || ("0".equals(isUnionIdFlag) && !TextUtils.isEmpty(defaultUser))) {
            //      【需绑定】
            String appSchemeForAndroid = (String) map.get("APPSCHEMEFORANDROID");
            // One fixed package uses the union-id login; every other package in this branch goes
            // through the openApp request in getAppOpenId.
            if ("cn.chinaunicom.suiwoxing".equals(appSchemeForAndroid)) {
                if (!TextUtils.isEmpty(unionId)) {        //          已绑定
                    // When already bound, a new map carries only APPID, set to the auth id, and an
                    // empty MOUDLE_ID into the token check, so the token cache is keyed by the
                    // auth id.
                    Map<String, Object> mapNew = new HashMap<String, Object>();
                    mapNew.put("APPID", appId2);
                    mapNew.put("MOUDLE_ID", "");
                    chcekAccessTokenForThirdApp(appSchemeForAndroid, mapNew, isShowToast);
                } else {                          //          未绑定
                    // The binding page receives the lookup id from APPID, not the auth id.
                    goToBindWeb(appId);
                }
            } else {
                getAppOpenId(appId2, map, isShowToast);
            }
        } else if ("2".equals(isUnionIdFlag) && !TextUtils.isEmpty(defaultUser)) {
            //      【无需绑定】匹配2.0规则
            chcekAccessTokenFor2(map, null, false);
        } else {
            //      跳转绑定界面
            goToBindWeb(appId);
        }
    }

    /**
     * 获取openToken(规则2.0方式)
     *
     * @param map 应用id
     */
    public void chcekAccessTokenFor2(Map<String, Object> map, ScrollWebView webView, boolean isShowToast) {
        // The token cache and data store are keyed by APPIDAUTH, so the map must carry it;
        // otherwise the lookup uses the key loginName plus null.
        String appId = (String) map.get("APPIDAUTH");
        String access = gotAccessToken(appId);
        String moudleId = (String) map.get("MOUDLE_ID");
        // With a cached token no request is made: the data string from got_Data gets the current
        // moduleId and the app is started directly.
        if (!TextUtils.isEmpty(access)) {
            //        存储在本地
            JSONObject jsonObject = null;
            String data = com.lordavex.mobile.normal.skin.util.ThirdAppUtils.init(context).got_Data(appId);
            try {
                // If the stored text is not a JSON object, the exception is printed and data keeps
                // its unmodified value.
                jsonObject = new JSONObject(data);
                jsonObject.put("moduleId", moudleId);
                data = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String _wave1 = "";
            if (map.containsKey("paramsKey")) {
                _wave1 = (String) map.get("paramsKey");
            }
            String appSchemeForAndroid = (String) map.get("APPSCHEMEFORANDROID");
            startAPP(appSchemeForAndroid, data, _wave1);
        } else {
            // With no cached token, one is fetched first; getAcessTokenFor2 then caches it and
            // starts the app.
            getAcessTokenFor2(appId, moudleId, webView, map, isShowToast);
        }
    }

    /**
     * 获取openToken后按规则2.0启动应用
     */
    protected void getAcessTokenFor2(String appId, String moudleId, final ScrollWebView webView, final Map<String, Object> map, boolean isShowToast) {

        // Same request as getAcessToken, but the success path caches the result and launches the
        // native app, with no WebView involved.
        Map<String, String> params = new HashMap<>();
        params.put("AppID", appId);
        params.put("ACCESSTOKEN", sessionTokenId);
        params.put("moduleId", moudleId);


        String url = UrlPool.HOST + UrlPool.THIRD_APP_ACCESSTOKEN;
        HttpUtils.init(context).httpPost(url, 1283, params, (Map) null, isShowToast, new HttpOnConnectionListener() {

            @Override
            public void onSuccessd(byte[] data) {
                onHttpSuccessd(data, 1283, "");

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String str = new String(data);
                        Map resultMap = null;
                        try {
                            resultMap = (Map) new JsonStrUtil(str).getResultObject();
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        if (resultMap == null) {
                            return;
                        }
                        Object code = resultMap.get("CODE");
                        if (code.equals("0")) {
                            String accessToken = (String) JsonStrUtil.getItemObject(resultMap, "DATA", "accessToken");
                            String data_str = "";
                            try {
                                JSONObject jsonObject = new JSONObject(str);
                                // optString returns an empty string when DATA is missing, so
                                // data_str is then empty and no exception occurs.
                                data_str = jsonObject.optString("DATA").trim();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            // Caching the token under the same auth id makes chcekAccessTokenFor2
                            // take its no-request branch on the next launch.
                            saveAccessToken(accessToken, appId);

                            // The raw DATA text is handed to save_Data under the same app id that
                            // chcekAccessTokenFor2 later passes to got_Data.
                            com.lordavex.mobile.normal.skin.util.ThirdAppUtils.init(context).save_Data(appId, data_str);

                            String _wave1 = "";
                            if (map.containsKey("paramsKey")) {
                                _wave1 = (String) map.get("paramsKey");
                            }

                            String appSchemeForAndroid = (String) map.get("APPSCHEMEFORANDROID");
                            // startAPP picks launch rule 1.0 or 2.0 from the package name.
                            startAPP(appSchemeForAndroid, data_str, _wave1);
                        }
                    }
                });
            }

            @Override
            public void onError(Exception exception) {
                onHttpError(exception, 1283, "");

            }

            @Override
            public void onDisconnected() {
                onHttpDisconnected(1283, "");

            }

            @Override
            public void onResponseOK() {
                onHttpResponseOK(1283, "");

            }

            @Override
            public void onResponseFailed(final int code) {
                if (!checkActivityIsAlive()) {
                    return;
                }
                onHttpResponseFailedBefore(code, 1283, UrlPool.HOST + "getThirdAppUserInfo.do?");
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        onHttpResponseFailed(code, 1283, UrlPool.HOST + "getThirdAppUserInfo.do?");

                    }
                });

            }
        });


    }

    /**
     * @param appId2      应用ID
     * @param map         应用信息
     * @param isShowToast 是否显示
     */
    public void getAppOpenId(String appId2, final Map<String, Object> map, boolean isShowToast) {
        {
            String moudleId = (String) map.get("MOUDLE_ID");

            Map<String, String> params = new HashMap<>();
            params.put("AppID", appId2);
            params.put("ACCESSTOKEN", sessionTokenId);
            // A missing or empty MOUDLE_ID is sent as an empty moduleId, not left out of the
            // request.
            if (TextUtils.isEmpty(moudleId)) {
                params.put("moduleId", "");
            } else {
                params.put("moduleId", moudleId);
            }

            String url = UrlPool.HOST + "openApp.do?";
            Log.i("PTJsonModelKeys", "appId  " + appId2 + "  sessionTokenId  " + sessionTokenId + "  moudleId  " + moudleId);
            // Flag 1286 tags the openApp request in HttpUtils and in the hooks.
            HttpUtils.init(context).httpPost(url, 1286, params, null, isShowToast, new HttpOnConnectionListener() {
                @Override
                public void onSuccessd(byte[] data) {
                    onHttpSuccessd(data, 1286, "");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            String str = new String(data);
                            Map resultMap = null;
                            try {
                                resultMap = (Map) new JsonStrUtil(str).getResultObject();
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }

                            if (resultMap == null) {
                                return;
                            }
                            Object code = resultMap.get("CODE");
                            if (code.equals("0")) {
                                String data = "";
                                try {
                                    JSONObject jsonObject = new JSONObject(str);
                                    // getString, unlike optString in the token paths, throws when
                                    // DATA is missing. The catch leaves data empty, and the app is
                                    // still started with an empty _data.
                                    data = jsonObject.getString("DATA").trim();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                String _wave1 = "";
                                if (map.containsKey("paramsKey")) {
                                    _wave1 = (String) map.get("paramsKey");
                                }

                                String appSchemeForAndroid = (String) map.get("APPSCHEMEFORANDROID");
                                // Whatever openApp returned in DATA becomes the _data extra;
                                // paramsKey is merged into it when present.
                                startAPP(appSchemeForAndroid, data, _wave1);
                            }
                        }
                    });
                }

                @Override
                public void onError(Exception exception) {
                    onHttpError(exception, 1286, "");

                }

                @Override
                public void onDisconnected() {
                    onHttpDisconnected(1286, "");

                }

                @Override
                public void onResponseOK() {
                    onHttpResponseOK(1286, "");
                }

                @Override
                public void onResponseFailed(final int code) {
                    if (!checkActivityIsAlive()) {
                        return;
                    }
                    onHttpResponseFailedBefore(code, 1286, UrlPool.HOST + "getThirdAppUserInfo.do?");
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            onHttpResponseFailed(code, 1286, UrlPool.HOST + "getThirdAppUserInfo.do?");
                        }
                    });
                }
            });

        }
    }

    /**
     * 检查本地token，有则获取unionId，否则先获取token
     *
     * @param appPackageName 应用包名
     * @param map            应用信息
     * @param isShowToast    是否显示
     */
    public void chcekAccessTokenForThirdApp(String appPackageName, Map<String, Object> map, boolean isShowToast) {
        // The token cache is keyed by APPID, which checkAppCanStart fills with the auth id.
        String appId = (String) map.get("APPID");
        String access = gotAccessToken(appId);
        String moudleId = (String) map.get("MOUDLE_ID");
        if (!TextUtils.isEmpty(access)) {
            // A cached token skips the token request and goes straight to the union-id lookup.
            getUnionId(appPackageName, access, isShowToast);
        } else {
            getAcessTokenForThirdApp(appPackageName, appId, moudleId, isShowToast);
        }
    }

    /**
     * 获取token后再获取unionId
     *
     * @param appPackageName 应用包名
     * @param appId          应用id
     * @param moudleId       模块id
     * @param isShowToast    是否显示
     */
    protected void getAcessTokenForThirdApp(final String appPackageName, final String appId, String moudleId, final boolean isShowToast) {
        Map<String, String> params = new HashMap<>();
        params.put("AppID", appId);
        params.put("ACCESSTOKEN", sessionTokenId);
        params.put("moduleId", moudleId);

        // The token comes from the same endpoint as the other token requests; on success it is
        // cached and passed directly to getUnionId.
        HttpUtils.init(context).httpPost(UrlPool.HOST + UrlPool.THIRD_APP_ACCESSTOKEN, 1283, params, null, isShowToast, new HttpOnConnectionListener() {

            @Override
            public void onSuccessd(byte[] data) {
                onHttpSuccessd(data, 1283, "");

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String str = new String(data);
                        Map resultMap = null;
                        try {
                            resultMap = (Map) new JsonStrUtil(str).getResultObject();
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        if (resultMap == null) {
                            return;
                        }
                        Object code = resultMap.get("CODE");
                        if (code.equals("0")) {
                            String accessToken = (String) JsonStrUtil.getItemObject(resultMap, "DATA", "accessToken");
                            // Caching first means the next launch of this app skips this request
                            // and calls getUnionId directly.
                            saveAccessToken(accessToken, appId);
                            getUnionId(appPackageName, accessToken, isShowToast);
                        }
                    }
                });
            }

            @Override
            public void onError(Exception exception) {
                onHttpError(exception, 1283, "");

            }

            @Override
            public void onDisconnected() {
                onHttpDisconnected(1283, "");

            }

            @Override
            public void onResponseOK() {
                onHttpResponseOK(1283, "");

            }

            @Override
            public void onResponseFailed(final int code) {
                if (!checkActivityIsAlive()) {
                    return;
                }
                onHttpResponseFailedBefore(code, 1283, UrlPool.HOST + "getThirdAppUserInfo.do?");
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        onHttpResponseFailed(code, 1283, UrlPool.HOST + "getThirdAppUserInfo.do?");
                    }
                });
            }
        });
    }

    /**
     * 获取第三方应用的账号信息并启动应用
     *
     * @param appPackageName 应用包名
     * @param accessToken    token
     * @param isShowToast    是否显示
     */
    public void getUnionId(final String appPackageName, String accessToken, boolean isShowToast) {
        Map<String, String> params = new HashMap<>();
        params.put("accessToken", accessToken);

        // Sent to the business host instead of UrlPool.HOST. Flag GETUNIONID identifies this
        // request to HttpUtils and the hooks.
        HttpUtils.init(context).httpPost(UrlPools.getBusinessHost() + "JLWoWinThouTansWebServer/api/getSWXuser?", GETUNIONID, params, null, isShowToast, new HttpOnConnectionListener() {

            @Override
            public void onSuccessd(byte[] data) {
                onHttpSuccessd(data, GETUNIONID, "");

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String str = new String(data);
                        Map resultMap = null;
                        try {
                            resultMap = (Map) new JsonStrUtil(str).getResultObject();
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        if (resultMap == null) {
                            return;
                        }
                        // This response reports success through ret "0" rather than CODE. The CODE
                        // 2 check in onHttpSuccessd still runs on it first.
                        if ("0".equals(resultMap.get("ret"))) {
                            String loginId = (String) resultMap.get("t_loginID");
                            String password = (String) resultMap.get("t_pwd");
                            String appKey = (String) resultMap.get("appkey");
                            String encodedPassword = "";
                            try {
                                // Only the password is URL-encoded. For example, login a, password
                                // p&q and key k give username=a&password=p%26q&appkey=k.
                                encodedPassword = URLEncoder.encode(password, "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            String loginParams = "username=" + loginId + "&password=" + encodedPassword + "&appkey=" + appKey;
                            toThirdAppForUnionId(appPackageName, loginParams);
                        } else {
                            // For any other ret, the server's msg is shown as a toast and nothing
                            // is launched.
                            ToastUtil.showShort(context, (String) resultMap.get("msg"));
                        }
                    }
                });
            }

            @Override
            public void onError(Exception exception) {
                onHttpError(exception, GETUNIONID, "");

            }

            @Override
            public void onDisconnected() {
                onHttpDisconnected(GETUNIONID, "");

            }

            @Override
            public void onResponseOK() {
                onHttpResponseOK(GETUNIONID, "");

            }

            @Override
            public void onResponseFailed(final int code) {
                if (!checkActivityIsAlive()) {
                    return;
                }
                onHttpResponseFailedBefore(code, GETUNIONID, UrlPool.HOST + "getThirdAppUserInfo.do?");
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        onHttpResponseFailed(code, GETUNIONID, UrlPool.HOST + "getThirdAppUserInfo.do?");
                    }
                });
            }
        });
    }

    /**
     * 携带账号信息启动第三方应用
     *
     * @param appPackageName 包名
     * @param params         账号参数
     */
    private void toThirdAppForUnionId(String appPackageName, String params) {
        PackageInfo packageInfo = null;
        try {
            // A package that is not installed leaves packageInfo null, and the method returns
            // without launching.
            packageInfo = context.getPackageManager().getPackageInfo(appPackageName, 0);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        if (packageInfo == null) {
            return;
        }
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(packageInfo.packageName);

        // Asks the package manager for the package's launcher activities and takes the first one;
        // if there is none, nothing starts.
        List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(resolveIntent, 0);
        ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();
        if (ri != null) {
            String packageName = ri.activityInfo.packageName;
            String className = ri.activityInfo.name;
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName(packageName, className));
            // The account string is passed as the params extra of the launch intent.
            intent.putExtra("params", params);
            context.startActivity(intent);
        }
    }

    /**
     * 根据不同应用设置不同规则
     *
     * @param appSchemeForAndroid
     * @param data_str
     * @param _wave1
     */
    public void startAPP(String appSchemeForAndroid, String data_str, String _wave1) {
        // Four fixed package names are launched through the launcher-activity query in
        // toThirdApp2; every other package uses the first declared activity in toThirdApp1.
        if ("com.cattsoft.res.check".equals(appSchemeForAndroid) || "com.alibaba.android.rimet".equals(appSchemeForAndroid) || "com.unicom.wopay".equals(appSchemeForAndroid) || "air.tv.douyu.android".equals(appSchemeForAndroid)) {
            toThirdApp2(appSchemeForAndroid, data_str, _wave1);
        } else {
            toThirdApp1(appSchemeForAndroid, data_str, _wave1);
        }
    }

    /**
     * 规则1.0
     *
     * @param appSchemeForAndroid 包名
     * @param data_str            _data
     * @param _wave1              paramsKey
     */
    private void toThirdApp1(String appSchemeForAndroid, String data_str, String _wave1) {
        try {
            // activities[0] is read below. If the package is missing or the activities array is
            // null or empty, the exception is caught by the outer catch and nothing starts.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(appSchemeForAndroid, 0x00000001);

            if (packageInfo != null) {
                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage(packageInfo.packageName);
                // Uses the first activity the package declares, which need not be its launcher
                // activity.
                ComponentName cn = new ComponentName(appSchemeForAndroid, packageInfo.activities[0].name);
                intent.setComponent(cn);
                // paramsKey must be a JSON array here, and its first object is nested into the
                // data. For example, data {"t":1} with [{"moduleId":"m"}] gives
                // {"t":1,"paramsKey":{"moduleId":"m"}}.
                if (!TextUtils.isEmpty(_wave1)) {
                    JSONObject jsonObject = new JSONObject(data_str);
                    JSONArray jsonArray = new JSONArray(_wave1);
                    if (jsonArray != null) {
                        JSONObject jo1 = (JSONObject) jsonArray.get(0);
                        jsonObject.put("paramsKey", jo1);
                        data_str = jsonObject.toString();
                    }
                }
                // When paramsKey is empty, data_str is passed unchanged as the _data extra.
                intent.putExtra("_data", data_str);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            // Any exception, including non-JSON data_str when paramsKey is set, stops the launch,
            // because startActivity comes after the merge.
            e.printStackTrace();
        }
    }

    /**
     * 规则2.0
     *
     * @param appSchemeForAndroid 包名
     * @param data_str            data_data
     * @param _wave1              paramsKey
     */
    private void toThirdApp2(String appSchemeForAndroid, String data_str, String _wave1) {
        PackageInfo packageInfo = null;
        try {
            // A package that is not installed returns early, before any query.
            packageInfo = context.getPackageManager().getPackageInfo(appSchemeForAndroid, 0);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        if (packageInfo == null) {
            return;
        }
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(packageInfo.packageName);

        // The component is the first launcher activity the package manager reports, not the first
        // declared activity as in toThirdApp1.
        List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(resolveIntent, 0);
        Iterator<ResolveInfo> iterator = apps.iterator();
        ResolveInfo ri = apps.isEmpty() ? null : iterator.next();
        if (ri != null) {
            String packageName = ri.activityInfo.packageName;
            String className = ri.activityInfo.name;
            Intent intent = new Intent(Intent.ACTION_MAIN);

            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            ComponentName cn = new ComponentName(packageName, className);

            intent.setComponent(cn);
            // Unlike toThirdApp1, a JSON failure here is caught locally, so the app still starts
            // with the unmodified data_str.
            try {
                if (!TextUtils.isEmpty(_wave1)) {
                    JSONObject jsonObject = new JSONObject(data_str);
                    JSONArray jsonArray = new JSONArray(_wave1);
                    if (jsonArray != null) {
                        JSONObject jo1 = (JSONObject) jsonArray.get(0);
                        jsonObject.put("paramsKey", jo1);
                        data_str = jsonObject.toString();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            intent.putExtra("_data", data_str);

            context.startActivity(intent);

        }
    }

    /**
     * 下载第三方应用
     *
     * @param apkUrl
     * @param appId
     * @param appName
     */
    public void downloadApp(final String apkUrl, final String appId, final String appName) {
        // Null, empty or non-.apk URLs show the appstore_not_have_link string, found by resource
        // name through MResource; no service is started.
        if (apkUrl == null || apkUrl.equals("") || !apkUrl.toLowerCase().endsWith(".apk")) {
            ToastUtil.showShort(context, context.getResources().getString(MResource.getIdByName(context, "string", "appstore_not_have_link")));
        } else {
            Intent intent = new Intent(context, DownloadService.class);
            intent.putExtra("url", apkUrl);
            intent.putExtra("appId", appId);
            intent.putExtra("appName", appName);
            // The service receives the URL, app id and app name as extras; the download dialogs
            // check by class name whether it is already running.
            context.startService(intent);
        }
    }

    /**
     * 验证本应用是否存在
     *
     * @param mContext
     * @param pageName
     * @return
     */
    protected boolean isAppInstall(Context mContext, String pageName) {
        PackageManager pm = mContext.getPackageManager();
        boolean installFlag = false;
        // Scans every installed package in order and stops at the first match. pageName must be
        // non-null, because equals is called on it.
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packageName = packageInfos.get(i).packageName;
                if (pageName.equals(packageName)) {
                    installFlag = true;
                    break;
                }
            }
        }

        return installFlag;
    }

    /**
     * 验证各应用版本
     *
     * @param context
     * @param pageName
     * @return
     */
    protected AppState checkAppState(Context context, String pageName, String appLowVersion, String appVersion) {
        try {
            // Install state is checked first, so getPackageInfo below runs only for packages found
            // in the installed list.
            if (!isAppInstall(context, pageName)) {
                return AppState.NOTINSTALL;
            }

            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(pageName, 0);
            String versionName = packageInfo.versionName;

            // Same comparisons as checkThirdPlatform: below the minimum forces an update, and at
            // or above the minimum but below the latest allows one.
            if (compareVersion(appLowVersion, versionName) > 0) {
                return AppState.FORCEUPDATE;
            } else if (compareVersion(versionName, appLowVersion) >= 0
                    && compareVersion(versionName, appVersion) < 0) {
                return AppState.MAYUPDATE;
            }

        } catch (PackageManager.NameNotFoundException e) {
            // A lookup failure after the install check is printed, and the method falls through to
            // NONEEDUPDATE.
            e.printStackTrace();
        }

        return AppState.NONEEDUPDATE;
    }



    /**
     * @param appId  应用id
     * @param params 应用参数
     * @param isShow 是否显示
     */
    public void getAppDetailInfo(String appId, final String params, boolean isShow) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("appId", appId);
        // Unlike checkThirdPlatformForNative, this lookup also sends the login name as userId.
        map.put("userId", loginName);
        map.put("ACCESSTOKEN", sessionTokenId);
        String url = UrlPool.HOST + "getAppDetailInfoById.do?";
        int fl = 1287;
        HttpUtils.init(context).httpPost(url, fl, map, null, isShow, new HttpOnConnectionListener() {

            @Override
            public void onSuccessd(byte[] data) {
                onHttpSuccessd(data, 1287, "");

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String str = new String(data);
                        Map map = null;
                        try {
                            map = (Map) new JsonStrUtil(str).getResultObject();
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        if (map == null) {
                            return;
                        }
                        Object code = map.get("CODE");
                        if (code.equals("0")) {
                            Map dataMap = (Map) map.get("DATA");
                            // The caller's params string is stored whole as paramsKey and later
                            // merged into the launch data as a JSON array.
                            dataMap.put("paramsKey", params);
                            String moudleId = "";
                            try {
                                // params must be a JSON array string whose first object has
                                // moduleId; for example, [{"moduleId":"m1"}] gives MOUDLE_ID m1.
                                // Any parse failure leaves MOUDLE_ID empty.
                                JSONArray jsonArray = new JSONArray(params);
                                JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                                moudleId = jsonObject.getString("moduleId");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            dataMap.put("MOUDLE_ID", moudleId);
                            // appId is also stored as APPIDAUTH, so the token cache downstream is
                            // keyed by this id. APPID is the value the server returned in DATA.
                            dataMap.put("APPIDAUTH", appId);
                            checkThirdPlatform(dataMap, isShow);
                        }
                    }

                });
            }

            @Override
            public void onError(Exception exception) {
                onHttpError(exception, 1287, "");

            }

            @Override
            public void onDisconnected() {
                onHttpDisconnected(1287, "");

            }

            @Override
            public void onResponseOK() {
                onHttpResponseOK(1287, "");


            }

            @Override
            public void onResponseFailed(final int code) {
                if (!checkActivityIsAlive()) {
                    return;
                }
                onHttpResponseFailedBefore(code, 1287, UrlPool.HOST + "getThirdAppUserInfo.do?");
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        onHttpResponseFailed(code, 1287, UrlPool.HOST + "getThirdAppUserInfo.do?");
                    }
                });
            }
        });
    }

    /**
     * 访问http失败回调接口
     *
     * @param httpcode
     * @param flag
     * @param url
     */
    public void onHttpResponseFailed(int httpcode, int flag, String url) {
        // Callers already run this inside a posted runnable, and this method posts again, so the
        // toast appears one Handler turn later.
        handler.post(new Runnable() {
            @Override
            public void run() {

                // The toast tells a server failure, when the device is online, apart from no
                // network, using texts from the config file.
                if ((PhoneInfo.isOnline(context))) {
                    ToastUtil.showShort(context, ConfigFileUtils.init(context).queryValue("server_connect_failed"));
                } else {
                    ToastUtil.showShort(context, ConfigFileUtils.init(context).queryValue("net_failed"));
                }
                // Removes the loading dialog registered under this request's flag, then shows the
                // failure view when the current layout has one.
                HttpUtils.init(context).removeDialog1(flag);
                View faildNetView = getFaildNetView();
                if (faildNetView != null) {
                    faildNetView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * @param httpcode
     */
    public void onHttpResponseFailedBefore(int httpcode, int flag, String url) {

    }

    /**
     * @param exception
     * @param flag
     * @param url
     */
    public void onHttpError(Exception exception, int flag, String url) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Network exceptions get the same toast as an offline failure, with no online
                // check.
                logger.i("onHttpError>>>>>>>");
                ToastUtil.showShort(context, ConfigFileUtils.init(context).queryValue("net_failed"));
                // As in the other hooks, the flag's dialog is removed and the failure view is
                // shown if the layout has one.
                HttpUtils.init(context).removeDialog1(flag);
                View faildNetView = getFaildNetView();
                if (faildNetView != null) {
                    faildNetView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * @param flag
     * @param url
     */
    public void onHttpDisconnected(int flag, String url) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                logger.i("onHttpDisconnected>>>>>>>>>>>ssssssssss" + flag);
                // Passes the disconnect on to HttpUtils with the same flag and URL label, then
                // removes the dialog for that flag.
                HttpUtils.init(context).onHttpDisconnected(flag, url);
                HttpUtils.init(context).removeDialog1(flag);
            }
        });
    }

    /**
     * @param flag
     * @param url
     */
    public void onHttpResponseOK(int flag, String url) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                logger.i("onHttpResponseOK>>>>>>>");
                // A response status of OK only removes the loading dialog; the body is handled
                // later in onSuccessd.
                HttpUtils.init(context).removeDialog1(flag);
            }
        });
    }

    /**
     * @param data
     * @param flag
     * @param url
     */
    public void onHttpSuccessd(final byte[] data, final int flag, String url) {
        // Each request made in this class calls this first on success, so its runnable runs before
        // the caller's own parsing runnable on the same Handler.
        handler.post(new Runnable() {
            @Override
            public void run() {
                HttpUtils.init(context).removeDialog1(flag);
                String str = new String(data);
                Map map = null;
                try {
                    map = (Map) new JsonStrUtil(str).getResultObject();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                if (map != null) {
                    // CODE 2 with a non-empty MESSAGE means the session has expired, and the whole
                    // response map goes to atokLoseEffect. CODE 2 without a message is ignored, as
                    // is every other code.
                    String code_800 = (String) JsonStrUtil.getItemObject(map, "CODE");
                    if ("2".equals(code_800)) {
                        String message = (String) map.get("MESSAGE");
                        if (TextUtils.isEmpty(message)) {
                            return;
                        }

                        atokLoseEffect(map);
                        return;
                    }
                }
            }
        });
    }

    /**
     * @return v
     */
    public View getFaildNetView() {
        // Looks up faild_net_view by resource name in the Activity held as context; returns null
        // when the current layout does not contain it.
        return ((Activity) context).findViewById(MResource.getIdByName(context, "id", "faild_net_view"));
    }


    /**
     * 获得成功之后的值，发广播
     *
     * @param accessToken
     * @param appId
     * @param jumpUrl
     */
    public void sendBroadcastForToken(String accessToken, String appId, String jumpUrl) {
        Intent intent = new Intent(ReqKeys.BroadcastNameKey.accessTokenbroadcastKey);
        // Limited to this app's package and marked isSuccess 1; the same action with isSuccess 0
        // is sent by getAcessToken on failure.
        intent.setPackage(context.getPackageName());
        intent.putExtra("accessToken", accessToken);
        intent.putExtra("appId", appId);
        intent.putExtra("webUrl", jumpUrl);
        intent.putExtra("isSuccess", "1");
        context.sendBroadcast(intent);
    }

    public void sendBroadcastForBind(String appId) {
        // Same extras pattern as the token broadcast, but on the bind action and with no package
        // set on the intent.
        Intent intent = new Intent(ReqKeys.BroadcastNameKey.bindThirdCountKey);
        intent.putExtra("appId", appId);
        intent.putExtra("isSuccess", "1");
        context.sendBroadcast(intent);

    }


    /**
     * 当menuCode是20，21，22时，进入原生里面的二维码，通信圈，专家咨询。
     *
     * @param menuCode
     */
    public void startNative(String menuCode) {
        // Codes 20, 21 and 22 open the scanner, friends and expert screens; any other code does
        // nothing. No NEW_TASK flag is set, so context has to be an Activity.
        if ("20".equals(menuCode)) {
            Intent intent = new Intent(context, ScanBaseActivity.class);
            context.startActivity(intent);
        } else if ("21".equals(menuCode)) {
            Intent intent = new Intent(context, FriendActivity.class);
            context.startActivity(intent);
        } else if ("22".equals(menuCode)) {
            Intent intent = new Intent(context, ExpertMain.class);
            context.startActivity(intent);
        }
    }

}
