/*
 * Starts the app's background network work at launch and picks the screen that follows the start
 * page. startNetReqest loads the stored access token and device info into shared fields, then
 * fires several POST requests: config, advertisements, version check, H5 file download, and, only
 * when a token exists, tab-bar menu and user info. Each request runs on its own worker thread. The
 * results are saved as raw response strings in named SharedPrefsUtils stores.
 * gotoAdvertisementPage, gotoAutoLoginActivity and startAdvertisementDownloadService later read
 * the cached advertisement string to decide where to navigate or what to download.
 */
package com.lordavex.mobile.normal.skin.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.lordavex.mobile.app.net.BoncHttpPost;
import com.lordavex.mobile.normal.skin.AutoLoginActivity;
import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.activity.AdvertisementActivity;
import com.lordavex.mobile.normal.skin.application.App;
import com.lordavex.mobile.normal.skin.bean.NormalDetailBean;
import com.lordavex.mobile.normal.skin.dao.NormalDataDao;
import com.lordavex.mobile.normal.skin.listener.AppUpdateDialogListener;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;
import com.lordavex.mobile.normal.skin.serverresouce.webfile.DownLoadWebFileUtils;
import com.lordavex.mobile.normal.skin.serverresouce.webfile.DownloadCallBack;
import com.lordavex.mobile.normal.skin.service.AdvertisementDownloadService;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.normal.skin.util.apptool.ActivityUtils;
import com.lordavex.mobile.normal.skin.util.apptool.AppUtils;
import com.lordavex.mobile.normal.skin.util.apptool.AppVersionVerifyUtils;
import com.lordavex.mobile.normal.skin.util.apptool.LoginUtils;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class StartPageUtils {
    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static StartPageUtils mSingleton = null;
    /**
     * Value read from the config store by downloadConfig and sent as the queryTime field of the
     * config request.
     */
    public String queryTime;
    /**
     * Access token loaded from encrypted storage by startNetReqest and sent as ACCESSTOKEN; a
     * non-empty value is what isAutoLogin treats as logged in.
     */
    public String sessionTokenId;
    /**
     * Device fields merged into every request map by requestDataAddDeviceInfo; stays null until
     * startNetReqest runs.
     */
    Map<String, String> deviceInfo;
    /**
     * Created with the instance, so it is bound to the Looper of the thread that first calls
     * getInstance; version and advertisement results are posted back through it.
     */
    public Handler handler = new Handler();
    private StartPageUtils(){

    }

    /**
     * The null check is repeated inside the lock so that two threads passing the first check
     * together still create only one instance.
     */
    public static StartPageUtils getInstance(){
        if (mSingleton == null){
            synchronized (StartPageUtils.class){
                if (mSingleton == null){
                    mSingleton = new StartPageUtils();
                }
            }
        }
        return mSingleton;
    }

    /**
     * Relies on startNetReqest having loaded sessionTokenId; an empty stored token means the
     * tab-bar and user-info requests are skipped.
     */
    protected boolean isAutoLogin() {
        return sessionTokenId.length() > 0;
    }

    /**
     * 启动网络相关操作
     */
    public void startNetReqest() {
        // Token and device info are loaded before any request below, because every request reads
        // one or both of them.
        sessionTokenId = SharedEncryptUtils.getString("ACCESSTOKEN");
        deviceInfo = PostPhoneInfoDataUtil.getDeviceInfo(App.context);
        // The requests below run independently, so their responses can arrive in any order; the
        // version and H5 steps read whatever config values are stored at the moment they run.
        downloadConfig();
        initAdvertisementData();
        getTabBarInfo();
        getQMUserInfo();
        verifyAppVersionInWhichMode();
        downloadH5File();

    }

    /**
     * 验证软件版本
     */
    public void verifyAppVersionInWhichMode() {
        // Mode "0" checks only after the configured interval has passed, mode "1" checks on every
        // start, and any other value, including null, skips the check.
        String clientVersionUpdate = ConfigFileUtils.init(App.context).queryValue("client_version_update");
        if ("0".equals(clientVersionUpdate)) {
            updateVersionBaseOnTimeDiffrence();
        } else if ("1".equals(clientVersionUpdate)) {
            verifyAppVersion();
        }
    }

    private void updateVersionBaseOnTimeDiffrence() {
        int lastTimeForClientVersionUp = SharedPrefsUtils.getInstance("qm_app_info").getInt("CLIENTVERSIONUP");
        // Minutes since the epoch as an int, in the same unit as the stored CLIENTVERSIONUP value.
        // Example: last 1000, now 1030, interval "30": 1030 - 1000 = 30 ≥ 30, so the time is
        // stored and the check runs.
        int currentTime = (int) (new Date().getTime() / 60000);
        String clientVersionUpdateTime = ConfigFileUtils.init(App.context).queryValue("client_version_update_time");
        boolean isMatched = checkTimeDifference(lastTimeForClientVersionUp, currentTime, clientVersionUpdateTime);
        if (isMatched) {
            // The new time is saved before the request is sent, so the interval restarts even if
            // the request later fails.
            SharedPrefsUtils.getInstance("qm_app_info").put("CLIENTVERSIONUP", currentTime);
            verifyAppVersion();
        }
    }

    private void verifyAppVersion() {
        // 获取设备信息，登录身份验证，获取数据
        Map<String, String> versionUpdateData = new HashMap<>();
        versionUpdateData.put("currentVersion", SystemInfo.getVerSionName(App.context));
        versionUpdateData.put("ACCESSTOKEN", sessionTokenId);
        versionUpdateData.put("deviceType", "0");
        // Version name, token and deviceType "0" are merged with device info into a new map before
        // the worker thread starts.
        final Map mapData = requestDataAddDeviceInfo(versionUpdateData);
        final BoncHttpPost boncHttpPost = new BoncHttpPost(App.context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String urlStr = UrlPool.HOST + UrlPool.VERSION_UPDATE;
                final byte[] bytes = boncHttpPost.postData(urlStr, mapData, false, false, null);
                // A null response is dropped without retrying; a non-null one is decoded and
                // handled on the handler's thread.
                if (bytes != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Bytes are decoded with the platform default charset.
                            String resultInfo = new String(bytes, 0, bytes.length);
                            handleAppVersionInfo(resultInfo);
                        }
                    });
                }
            }
        }).start();
    }

    private void handleAppVersionInfo(String resultInfo) {
        // Stores the raw response string under the current user id from App without parsing it.
        SharedPrefsUtils.getInstance("version_update").put(new App(App.context).getString("USERID"),resultInfo);
    }

    private void showVersionUpdateDialog(NormalDetailBean bean) {
        String versionUpdateMessage = "最新版本为：" + bean.getNewVersion() + "\n更新内容：" + bean.getUpdateContent() + "\n版本大小：" + bean.getPackageSize();
        String updateStatus = bean.getUpdateStatus();
        // Only update statuses "0" and "1" produce a dialog; any other status shows nothing.
        if ("0".equals(updateStatus) || "1".equals(updateStatus)) {
            showUpdateDialogBaseOnState(updateStatus, versionUpdateMessage, bean.getVersionUpdateUrl());
        }
    }

    private void showUpdateDialogBaseOnState(String updateState, String updateMessage, final String appUrl) {
        AppVersionVerifyUtils appVersionVerifyUtils = new AppVersionVerifyUtils(App.context);
        appVersionVerifyUtils.setAppUpdateDialogCallback(new AppUpdateDialogListener() {
            @Override
            public void onConfirm(DialogInterface dialog, int which) {
                // Confirming downloads the APK from the URL in the response; cancelling does
                // nothing.
                AppUtils.downloadApkPackage(App.context, appUrl);
            }

            @Override
            public void onCancel(DialogInterface dialog, int which) {
            }
        });
        appVersionVerifyUtils.showUpdateDialog(updateState, updateMessage, appUrl);
    }

    /**
     * 初始化配置信息对象
     */
    private void downloadConfig() {
        Map<String, String> configFileInfoData = new HashMap<>();
        // Kept in the field as well as sent in the request.
        queryTime = ConfigFileUtils.init(App.context).queryTime("queryTime");
        configFileInfoData.put("queryTime", queryTime);
        String appSecret = ConfigFileUtils.init(App.context).queryValue("appSecret");
        configFileInfoData.put("appSecret", appSecret);
        configFileInfoData.put("type", "0");
        String appId = ConfigFileUtils.init(App.context).queryValue("appId");
        configFileInfoData.put("appId", appId);

        Map reqPos = requestDataAddDeviceInfo(configFileInfoData);
        // The success callback ignores its result, so nothing here reacts to the outcome of the
        // config download.
        ConfigFileUtils.init(App.context).downConfigInfo(App.context, UrlPool.HOST+UrlPool.GET_CONFIG_INFO, reqPos,
                new ConfigFileUtils.ReqInfoSuccess(){
                    @Override
                    public void resultSuccess(boolean result){}
                });
    }

    /**
     * Builds a new map, so the caller's map is never changed. Device info is added last, so its
     * keys override request keys with the same name. A null params yields device info alone.
     */
    private Map<String, String> requestDataAddDeviceInfo(Map<String, String> params) {
        Map<String, String> mapData = new HashMap<>();
        mapData.clear();
        if (params != null) {
            mapData.putAll(params);
        }
        // When startNetReqest has not run, deviceInfo is null and only the request keys are sent.
        if (deviceInfo != null) {
            mapData.putAll(deviceInfo);
        }
        return mapData;
    }

    /**
     * 下载H5文件
     */
    public void downloadH5File() {
        String downloadClientInfoH5 = ConfigFileUtils.init(App.context).queryValue("download_client_info_h5");
        // Same mode scheme as the version check: "0" throttled by time, "1" always, anything else
        // skipped.
        if ("0".equals(downloadClientInfoH5)) {
            downloadFileBaseOnTimeDifference();
        } else if ("1".equals(downloadClientInfoH5)) {
            downloadFile();
        }
    }

    private void downloadFileBaseOnTimeDifference() {
        int lastTimeForClientInfoH5 = SharedPrefsUtils.getInstance("qm_app_info").getInt("CLIENTINFOH5");
        int currentTime = (int) (new Date().getTime() / 60000);
        String downloadClientInfoH5Time = ConfigFileUtils.init(App.context).queryValue("download_client_info_h5_time");
        boolean isMatched = checkTimeDifference(lastTimeForClientInfoH5, currentTime, downloadClientInfoH5Time);
        if (isMatched) {
            // As with the version check, the time is stored before the download starts.
            SharedPrefsUtils.getInstance("qm_app_info").put("CLIENTINFOH5", currentTime);
            downloadFile();
        }
    }

    private boolean checkTimeDifference(int lastTime, int currentTime, String dateTime) {
        boolean result = false;
        // A null, empty or non-digit interval (a minus sign counts as non-digit) gives false, so
        // throttled work never runs until a valid interval is configured. Example: last 500, now
        // 560, interval "60" gives true; interval "61" gives false.
        if (!TextUtils.isEmpty(dateTime) && TextUtils.isDigitsOnly(dateTime)) {
            int numberDateTime = Integer.parseInt(dateTime);
            result = (currentTime - lastTime) >= numberDateTime;
        }
        return result;
    }

    private void downloadFile(){
        // getExternalFilesDir returns null when shared storage is unavailable; in that case no
        // download happens.
        File file = App.context.getExternalFilesDir(null);
        if (file != null) {
            // Files are saved under a "www" folder inside the app's external files directory.
            String savePath = file.getAbsoluteFile() + File.separator + "www";

            DownLoadWebFileUtils downLoadWebFileUtils = new DownLoadWebFileUtils();
            // Both callbacks are empty, so the result of the download is not reported anywhere
            // here.
            downLoadWebFileUtils.setDownloadCallBack(new DownloadCallBack() {
                @Override
                public void setSuccessInfo() {
                }

                @Override
                public void setFailInfo() {
                }
            });
            Map<String,String> webFileRequestData = new HashMap<>();
            String appId = ConfigFileUtils.init(App.context).queryValue("appId");
            webFileRequestData.put("appId", appId);
            String appSecret = ConfigFileUtils.init(App.context).queryValue("appSecret");
            webFileRequestData.put("appSecret", appSecret);
            // appId and appSecret come from the config store here, not from string resources as in
            // the advertisement request.
            Map reqPost = requestDataAddDeviceInfo(webFileRequestData);
            // new Handler() is bound to the Looper of the calling thread, which must have one.
            downLoadWebFileUtils.downLoadWebFiles(App.context.getApplicationContext(),
                    new Handler(),
                    UrlPool.HOST + UrlPool.GET_WEB_DOWNLOAD_URL,
                    reqPost, savePath);
        }
    }

    /**
     * 初始化广告数据
     */
    private void initAdvertisementData() {
        // Credentials come from string resources; ADVTYPE "1" selects the advertisement kind
        // requested.
        final HashMap advertisementData = new HashMap();
        advertisementData.put("ACCESSTOKEN",sessionTokenId);
        advertisementData.put("appId",App.context.getString(R.string.qm_appId));
        advertisementData.put("appSecret",App.context.getString(R.string.qm_appSecret));
        advertisementData.put("ADVTYPE","1");

        final BoncHttpPost boncHttpPost = new BoncHttpPost(App.context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Device info is merged on the worker thread, reading deviceInfo at that moment.
                Map pos = requestDataAddDeviceInfo(advertisementData);
                String urlStr = UrlPool.HOST + UrlPool.ADVERTISEMENT;
                final byte[] bytes = boncHttpPost.postData(urlStr, pos, false, false, null);
                if (bytes != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            String result = new String(bytes, 0, bytes.length);
                            handleAdvertisementData(result);
                        }
                    });
                }
            }
        }).start();
    }

    private void handleAdvertisementData(String resultData) {
        // The raw response is stored before the service starts, because
        // startAdvertisementDownloadService reads it back from this same key.
        SharedPrefsUtils.getInstance("qm_app_info").put("advertisementData", resultData);
        // Parses the response into the local data store.
        new NormalDataDao(App.context).getNormalData(resultData);
        startAdvertisementDownloadService();
    }

    /**
     * 初始化自定义页面名称信息
     */
    private void initAppPageInfo() {
        final HashMap pageData = new HashMap();
        pageData.put("appId",App.context.getString(R.string.qm_appId));
        pageData.put("appSecret",App.context.getString(R.string.qm_appSecret));
        pageData.put("pageType","1");

        final BoncHttpPost boncHttpPost = new BoncHttpPost(App.context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map pos = requestDataAddDeviceInfo(pageData);
                String urlStr = UrlPool.HOST + UrlPool.getAppPageInfoByPageType;
                final byte[] bytes = boncHttpPost.postData(urlStr, pos, false, false, null);
                if (bytes != null) {
                    // Unlike the advertisement request, the result is handled directly on the
                    // worker thread, not through the handler.
                    String result = new String(bytes, 0, bytes.length);
                    handlePageInfoData(result);
                }
            }
        }).start();
    }

    private void handlePageInfoData(String resultData) {
        try {
            JsonStrUtil jsonStrUtil = new JsonStrUtil(resultData);
            Map<String, Object> resultMap = (Map<String, Object>) jsonStrUtil.getResultObject();
            // Only CODE "0" is processed; other codes and a missing or empty DATA list store
            // nothing.
            String code = (String) resultMap.get("CODE");
            if ("0".equals(code)) {
                List<Map> pageList = (List) resultMap.get("DATA");
                if (pageList == null || pageList.size() == 0) {
                    return;
                }

                for (int i = 0; i < pageList.size(); i++) {
                    Map pageInfo = pageList.get(i);
                    String pageId = (String) pageInfo.get("PAGE_ID");
                    String pageName = (String) pageInfo.get("PAGEURL");
                    // Each page is stored as PAGE_ID + "page" → PAGEURL; for example, PAGE_ID "12"
                    // is stored under the key "12page". A repeated id overwrites the earlier
                    // entry.
                    SharedPrefsUtils.getInstance("page_name_info").put(pageId + "page", pageName);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取TabBar的菜单信息
     */
    private void getTabBarInfo() {
        // Without a token there is no request, and the cached tab-bar data stays as it was.
        if (!isAutoLogin()) {
            return;
        }
        String tabMenu = ConfigFileUtils.init(App.context).queryValue("tabbar_menu_id");

        final Map postMapNew = new HashMap();
        postMapNew.put("ACCESSTOKEN",sessionTokenId);
        postMapNew.put("id",tabMenu);

        final BoncHttpPost boncHttpPost = new BoncHttpPost(App.context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map pos = requestDataAddDeviceInfo(postMapNew);
                String urlStr = UrlPool.HOST + UrlPool.TAB_MENU_FETCHMODEL_NEW;
                final byte[] bytes = boncHttpPost.postData(urlStr, pos, false, false, null);
                if (bytes != null){
                    String result = new String(bytes,0,bytes.length);
                    // Parsed and stored on the worker thread.
                    handleTabBarInfoData(result);
                }
            }
        }).start();
    }

    private void handleTabBarInfoData(String resultData) {
        try {
            JsonStrUtil jsonStrUtil = new JsonStrUtil(resultData);
            Map<String, Object> resultMap = (Map<String, Object>) jsonStrUtil.getResultObject();
            // The raw response is cached per user id only when CODE is "0"; other responses leave
            // the earlier cache unchanged.
            if (resultMap != null && "0".equals(resultMap.get("CODE"))){
                SharedPrefsUtils.getInstance("tabbar_info").put(new App(App.context).getString("USERID"), resultData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用户信息
     * 记录到本地
     */
    private void getQMUserInfo() {
        boolean isAutoLogin =  isAutoLogin();
        if (!isAutoLogin) {
            return;
        }
        final HashMap qmUserInfoRequetData = new HashMap();
        qmUserInfoRequetData.put("ACCESSTOKEN",sessionTokenId);
        final BoncHttpPost boncHttpPost = new BoncHttpPost(App.context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map pos = requestDataAddDeviceInfo(qmUserInfoRequetData);
                String urlStr = UrlPool.HOST + UrlPool.QM_USER_INFO;
                byte[] bytes = boncHttpPost.postData(urlStr, pos, false, false, null);
                if (bytes != null) {
                    String result = new String(bytes,0,bytes.length);
                    handleQmUserInfoData(result);
                }
            }
        }).start();
    }

    private void handleQmUserInfoData(String resultData) {
        // An empty response is ignored before any JSON parsing is attempted.
        if (TextUtils.isEmpty(resultData)) {
            return;
        }
        try {
            JsonStrUtil jsonStrUtil = new JsonStrUtil(resultData);
            Map<String,Object> resultMap = (Map<String, Object>) jsonStrUtil.getResultObject();
            if (resultMap != null && "0".equals((String) resultMap.get("CODE"))) {
                // The full response is cached first; if DATA is a map, its fields are then also
                // saved separately through LoginUtils.
                SharedPrefsUtils.getInstance("quickMobile").put("qmUserInfo", resultData);
                Object dataObj = resultMap.get("DATA");
                if (dataObj instanceof Map) {
                    LoginUtils.saveUserInfoIntoSp((Map) dataObj);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到广告信息页面
     */
    public void gotoAdvertisementPage(Context context) {
        // Reads the advertisement response cached by handleAdvertisementData on this or an earlier
        // run.
        String advertisementData = SharedPrefsUtils.getInstance("qm_app_info").getString("advertisementData");
        Map advertisementDataMap = null;
        try {
            JsonStrUtil jsonStrUtil = new JsonStrUtil(advertisementData);
            Map<String, Object> resultMap = (Map<String, Object>) jsonStrUtil.getResultObject();
            // String.valueOf allows CODE to be a string or a number; a null CODE becomes "null"
            // and fails the check.
            if (resultMap != null && String.valueOf(resultMap.get("CODE")).equals("0")) {
                advertisementDataMap = (Map) resultMap.get("DATA");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The advertisement screen opens only for CODE "0" with a non-empty DATA map. A parse
        // failure, another code or empty data sends the user to login.
        if (advertisementDataMap != null && advertisementDataMap.size()!= 0) {
            Intent gotoAdvertisementIntent = new Intent(context, AdvertisementActivity.class);
            // Passes the raw cached string, not the parsed map, and marks the launch as not an
            // auto-login.
            gotoAdvertisementIntent.putExtra("advertisementData",advertisementData);
            gotoAdvertisementIntent.putExtra("isautologin",false);
            context.startActivity(gotoAdvertisementIntent);
        } else {
            ActivityUtils.gotoLoginActivity(context);
        }
    }

    public void gotoAutoLoginActivity(Context context) {
        String advertisementData = SharedPrefsUtils.getInstance("qm_app_info").getString("advertisementData");
        Intent gotoAdvertisementIntent = new Intent();
        // The activity class is looked up by the name in a string resource; when the lookup
        // returns null, AutoLoginActivity is used.
        Class autoLoginClass = ActivityUtils.getClassFromName(context.getString(R.string.qm_auto_login_class_name));
        if (autoLoginClass != null) {
            gotoAdvertisementIntent.setClass(context, autoLoginClass);
        } else {
            gotoAdvertisementIntent.setClass(context, AutoLoginActivity.class);
        }
        gotoAdvertisementIntent.putExtra("advertisementData", advertisementData);
        context.startActivity(gotoAdvertisementIntent);
    }

    /**
     * 启动广告下载Service
     */
    public void startAdvertisementDownloadService() {
        // Passes the cached advertisement response to the service as an extra; the Intent targets
        // the service class directly.
        String advertisementData = SharedPrefsUtils.getInstance("qm_app_info").getString("advertisementData");
        Intent intent = new Intent(App.context, AdvertisementDownloadService.class);
        intent.putExtra("advertisementData", advertisementData);
        App.context.startService(intent);
    }
}
