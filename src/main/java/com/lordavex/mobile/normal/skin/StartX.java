/*
 * Runs the app's launch screen, from first start-up through the update check to the hand-off to
 * the next page. onCreate ends at once when the launch only brought an existing task forward;
 * otherwise it sets up statistics, device info, the layout and location, then requests
 * permissions. Granted permissions lead to skin preparation and getSystemSkin, whose success calls
 * the overridden updateTheme, which fires a network request and reads the cached version info.
 * That info either opens the update, download and install dialogs or goes straight to initStart,
 * which plays the logo and text animations before goLogin opens the auto-login or advertisement
 * page and finishes. Pressing Back sets logout so that pending animation callbacks do not
 * navigate.
 */
package com.lordavex.mobile.normal.skin;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.lordavex.mobile.app.util.PhoneInfo;
import com.lordavex.mobile.boncmobstat.MyBaiduListener;
import com.lordavex.mobile.boncmobstat.StatServer;
import com.lordavex.mobile.normal.skin.application.App;
import com.lordavex.mobile.normal.skin.bean.NormalBean;
import com.lordavex.mobile.normal.skin.bean.NormalDetailBean;
import com.lordavex.mobile.normal.skin.bean.PermissionRequestDataBean;
import com.lordavex.mobile.normal.skin.dao.NormalDataDao;
import com.lordavex.mobile.normal.skin.listener.AppUpdateDialogListener;
import com.lordavex.mobile.normal.skin.permission.DefaultRationale;
import com.lordavex.mobile.normal.skin.permission.PermissionUtils;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;
import com.lordavex.mobile.normal.skin.service.BaiDuLocationService;
import com.lordavex.mobile.normal.skin.util.FileUtils;
import com.lordavex.mobile.normal.skin.util.PostPhoneInfoDataUtil;
import com.lordavex.mobile.normal.skin.util.SharedPrefsUtils;
import com.lordavex.mobile.normal.skin.util.SkinUtils;
import com.lordavex.mobile.normal.skin.util.StartPageUtils;
import com.lordavex.mobile.normal.skin.util.SystemInfo;
import com.lordavex.mobile.normal.skin.util.apptool.AppUtils;
import com.lordavex.mobile.normal.skin.util.apptool.AppVersionVerifyUtils;
import com.lordavex.mobile.normal.skin.util.apptool.LoginAnimUtils;
import com.lordavex.mobile.normal.skin.view.HProgressDialogUtils;
import com.lordavex.mobile.normal.skin.view.VersionInstallDialog;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatConfig;
import com.yanzhenjie.permission.Permission;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StartX extends SkinBaseActivity {

    protected LinearLayout bodyView;
    public String textString, queryTime;
    /**
     * Set only by the Back key; goLogin returns early when it is true.
     */
    protected boolean logout = false; // 判断是否讲要退出程序
    protected TextView toastView, start_version;
    protected ImageView start_logo;
    protected RelativeLayout start_background_rl;
    private Map<String, String> mapInfo;
    /**
     * Connectivity result taken in updateTheme; the start request is sent whether or not it is
     * true.
     */
    private boolean online;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //判断是否是第一次开启应用
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        // Statistics logging is set up first so that the steps after it can be recorded.
        guoXinLogCollection();
        // 采集手机信息，并保存
        initDeviceInfo();
        // The layout has to be set before initWidget, which looks up the version, background and
        // logo views by id.
        setContentView(R.layout.activity_start);

        // 第三方接入
        initThirdPartyAccess();

        // 初始化控件
        initWidget();

        //权限申请
        requestPermission();

        clearAccessToken();
        // Every entry in the qm_web_permission preferences is cleared on each start.
        SharedPrefsUtils.getInstance("qm_web_permission").clear();

        //初始化百度定位
        startBaiduLocation();

        // setUserId is an empty hook here; subclasses receive the inherited loginId through it.
        setUserId(loginId);

    }

    /**
     * 初始化百度定位
     */
    private void startBaiduLocation() {
        // Location is obtained through a started service rather than in this activity.
        startService(new Intent(this, BaiDuLocationService.class));
    }

    /**
     * 国信日志收集初始化
     */
    private void guoXinLogCollection() {
        StatServer.setLogEnabled(false);
        StatServer.getInstance().init(StartX.this);
        //设置日志采集的代理
        StatServer.setOnLocationListener(new MyBaiduListener());
    }

    /**
     * 初始化手机信息
     */
    private void initDeviceInfo() {
        // The collected entries are copied into a fresh map, which is stored in the app object
        // under the key "deviceInfo".
        mapInfo = new HashMap<String, String>();
        Map<String, String> deviceInfoNew = PostPhoneInfoDataUtil.getDeviceInfoNew(context);
        mapInfo.clear();
        mapInfo.putAll(deviceInfoNew);
        app.setMap("deviceInfo", mapInfo);
    }

    /**
     * 权限获取
     */
    protected void requestPermission() {
        // The rest of the start flow runs only from the success callback; on denial the user gets
        // a toast naming the refused permissions and the activity finishes.
        PermissionUtils.PermissionCallback permissionCallback = new PermissionUtils.PermissionCallback() {
            @Override
            public void onRequestPermissionSuccess(List<String> permissions) {
                //进行皮肤包加载
                initSkinPackage();
            }

            @Override
            public void onRequestPermissionFailed(List<String> permissions) {
                // Example: two refused permissions become one comma-joined string such as "A,B",
                // which is inserted into the dangerous_permissions_needs format.
                String permissionsNames = TextUtils.join(",", Permission.transformText(context, permissions));
                toast(context, String.format(getString(R.string.dangerous_permissions_needs), permissionsNames));
                finish();
            }
        };
        PermissionRequestDataBean requestDataBean = new PermissionRequestDataBean(context, new DefaultRationale(), permissionCallback);
        // All eight dangerous permissions are requested in one call.
        PermissionUtils.requestPermissons(requestDataBean,
                "android.permission.CAMERA",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE",
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.READ_SMS",
                "android.permission.RECORD_AUDIO",
                "android.permission.CALL_PHONE");
    }

    /**
     * 初始化皮肤包
     */
    protected void initSkinPackage() {

        // On success the skin path for the current loginId goes to getSystemSkin; an exception
        // while resolving it, or a preparation error, finishes the activity, and the start flow
        // continues only through getSystemSkin's unzip success.
        SkinUtils.initSkin(new SkinUtils.SkinPrepareListener() {
            @Override
            public void onSuccess() {
                try {
                    String skinFilePath = SkinUtils.getUserSkinPath(loginId);
                    getSystemSkin(skinFilePath);
                } catch (Exception e) {
                    finish();
                }
            }

            @Override
            public void onError(String errorMessage) {
                finish();
            }
        });
    }

    /**
     * On Android, requestWindowFeature must be called before setContentView or it throws, so
     * setFullScreen only works when called ahead of the layout.
     */
    protected void setFullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 第三方接入 (百度统计接入、腾讯统计接入)
     */
    private void initThirdPartyAccess() {
        // Page statistics are started first, then the second statistics service.
        StatService.start(context);
        initTencentStat();
    }

    /**
     * 在接入第三方统计工具Tencent Stat
     * 需要注意在初始化时需要配置：AndroidManifest.xml中
     * 新增相应的权限
     */
    private void initTencentStat() {
        try {
            // The install channel is set to the app name string; an MtaSDkException is printed and
            // start-up goes on.
            StatConfig.setInstallChannel(getString(R.string.app_name));
            StatConfig.setDebugEnable(true);
            com.tencent.stat.StatService.registerActivityLifecycleCallbacks(this.getApplication());
            com.tencent.stat.StatService.startStatService(this, "YOUR_MTA_APP_KEY", "3.0.1");
        } catch (MtaSDkException e) {
            e.printStackTrace();
        }
    }


    /**
     * 初始化启动页控件
     */
    @Override
    public void initWidget() {
        // Replaces the base initWidget entirely, so mResources is not copied and the base skin
        // steps do not run here; the skin arrives later through getSystemSkin.
        start_version = (TextView) findViewById(R.id.start_version);
        start_background_rl = (RelativeLayout) findViewById(R.id.start_background_rl); // 启动页面背景
        start_logo = (ImageView) findViewById(R.id.start_logo);

        showVersionCodeViewContent();

    }

    /**
     * 显示版本
     */
    protected void showVersionCodeViewContent() {
        // INVISIBLE rather than GONE keeps the version line's space in the layout when it is
        // hidden.
        if ((Boolean.valueOf(getResources().getBoolean(R.bool.show_versioncode)))) {
            // The installed version name, for example "2.1.0", is inserted into the version prompt
            // format.
            start_version.setText(String.format(getString(R.string.qm_start_page_version_prompt), SystemInfo.getVerSionName(context)));
            start_version.setVisibility(View.VISIBLE);
        } else {
            start_version.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 更新界面
     */
    @Override
    public void updateTheme() {
        // 用于判断网络是否可用--是否可用都需要发起请求,判断是否有服务端版本需要更新
        online = PhoneInfo.isOnline(this);
        // The start request is sent whether or not the device is online; the version check after
        // it reads only cached data.
        StartPageUtils.getInstance().startNetReqest();

        verifyVersionUpdate();
    }

    /**
     * 启动版本更新
     */

    public void verifyVersionUpdate() {
        // Cached version JSON is kept per user, keyed by the USERID value in the "version_update"
        // preferences.
        String userId = new App(context).getString("USERID");
        String value = SharedPrefsUtils.getInstance("version_update").getString(userId);
        handleAppVersionInfo(value);

    }

    /**
     * 处理app版本更新信息
     *
     * @param value jsonData
     */
    protected void handleAppVersionInfo(String value) {
        // A dialog is shown only when code is "0", data is present, isUpdateVersion is "1" and
        // newVersion is non-empty and differs from the installed name; every other case starts
        // normally. Example: installed "1.2", server "1.3" gives the dialog; server "1.2" or ""
        // gives initStartOrFinish. The comparison is plain string equality, so any different name
        // counts as new.
        NormalBean normalBean = new NormalDataDao(context).getNormalData(value);
        if ("0".equals(normalBean.getCode()) && normalBean.getData() != null) {
            NormalDetailBean normalData = normalBean.getData();
            if ("1".equals(normalData.getIsUpdateVersion())) { // 有新版本
                if (TextUtils.isEmpty(normalData.getNewVersion()) || normalData.getNewVersion().equals(SystemInfo.getVerSionName(context))) {// 版本相同
                    initStartOrFinish();
                } else {
                    showVersionUpdateDialog(normalData);
                }
            } else {
                initStartOrFinish();
            }
        } else {
            initStartOrFinish();
        }
    }

    private void initStartOrFinish() {
        initStart();
    }

    /**
     * 弹出版本更新对话框
     *
     * @param normalData
     */
    protected void showVersionUpdateDialog(NormalDetailBean normalData) {

        // The message holds the new version, the update notes and the package size, one per line.
        String versionUpdateContent = getString(R.string.the_latest_version_is) + normalData.getNewVersion()
                + "\n" + getString(R.string.update_content) + "\n" + normalData.getUpdateContent() + "\n"
                + getString(R.string.version_size) + normalData.getPackageSize();
        String updateState = normalData.getUpdateStatus();

        // Only update states "0" and "1" show a dialog; for any other value this returns without
        // calling initStart.
        if ("0".equals(updateState) || "1".equals(updateState)) {
            showUpdateDialogBaseOnState(updateState, versionUpdateContent, normalData.getVersionUpdateUrl(), normalData.getNewVersion());
        }
    }

    /**
     * 根据是否强制更新版本显示相应的跟新提示对话框
     */
    protected void showUpdateDialogBaseOnState(String updateState, String versionUpdateContent, final String appUrl, final String newVersion) {
        // Confirming starts the upgrade; cancelling continues with the normal start.
        AppVersionVerifyUtils appVersionVerifyUtils = new AppVersionVerifyUtils(context);
        appVersionVerifyUtils.setAppUpdateDialogCallback(new AppUpdateDialogListener() {
            @Override
            public void onConfirm(DialogInterface dialog, int which) {//确定更新
                //提示立即升级
                clickUpgradeNow(newVersion, appUrl, updateState);
            }

            @Override
            public void onCancel(DialogInterface dialog, int which) {//取消更新
                initStart();
            }
        });
        // 弹框提示用户是否需要更新
        appVersionVerifyUtils.showUpdateDialog(updateState, versionUpdateContent, appUrl);
    }

    /**
     * 提示用户立即点击升级的方法
     */
    protected void clickUpgradeNow(final String newVersion, final String appUrl, final String updateState) {
        // When the APK for this version is already saved as a file, the install dialog opens
        // straight away and no download happens.
        String saveFileName = FileUtils.getApkFilePath(context, newVersion);
        File file = new File(saveFileName);
        if (file.exists() && file.isFile()) {

            // Only cancel resumes the start flow; the install callback is empty.
            VersionInstallDialog installDialog = new VersionInstallDialog(context, updateState, FileUtils.getApkFilePath(context, newVersion));
            installDialog.setDialogCallBack(new VersionInstallDialog.SetDialogCallBack() {
                @Override
                public void setCancel() {
                    initStart();
                }

                @Override
                public void setInstall() {
                }
            });
            installDialog.show();


        } else {
            downloadVersionUpdateApk(appUrl, updateState, newVersion);
        }
    }

    /**
     * 下载版本更新APK
     *
     * @param appUrl
     * @param updateState
     * @param newVersion
     */
    protected void downloadVersionUpdateApk(String appUrl, final String updateState, final String newVersion) {
        // The APK is written to the same per-version path clickUpgradeNow checks (false means the
        // path is a file, not a directory), any existing file is downloaded again, and failures
        // are retried up to three times.
        FileDownloader.getImpl().create(appUrl)
                .setPath(FileUtils.getApkFilePath(context, newVersion), false)
                .setForceReDownload(true)
                .setAutoRetryTimes(3)
                .setListener(new FileDownloadLargeFileListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        Log.e("downloadVersion", "pending   " + soFarBytes + "  " + totalBytes);
                        HProgressDialogUtils.showHorizontalProgressDialog(context, context.getString(R.string.download_progress), false);
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        // Multiplying before dividing keeps the percentage exact in long
                        // arithmetic, and an unknown total of 0 gives 0. Example: 512 of 2048
                        // bytes is 512*100/2048 = 25.
                        long per = totalBytes > 0 ? soFarBytes * 100 / totalBytes : 0;
                        Log.e("downloadVersion", "progress   " + soFarBytes + "  " + totalBytes + "  " + per);
                        HProgressDialogUtils.setProgress((int) per);
                        HProgressDialogUtils.setSize(soFarBytes, totalBytes);
                    }

                    @Override
                    protected void started(BaseDownloadTask task) {
                        Log.e("downloadVersion", "started   " + task.getTotalBytes() + "  " + appUrl);
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // Progress is forced to 100 and the final size shown before the dialog is
                        // dismissed.
                        HProgressDialogUtils.setProgress(100);
                        HProgressDialogUtils.setSize(task.getSoFarBytes(), task.getTotalBytes());
                        HProgressDialogUtils.cancel();

                        // Cancelling this install dialog continues the start flow; the install
                        // callback is empty.
                        VersionInstallDialog installDialog = new VersionInstallDialog(context, updateState, FileUtils.getApkFilePath(context, newVersion));
                        installDialog.setDialogCallBack(new VersionInstallDialog.SetDialogCallBack() {
                            @Override
                            public void setCancel() {
                                initStart();
                            }

                            @Override
                            public void setInstall() {
                            }
                        });
                        installDialog.show();
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        // The progress dialog is dismissed and the failure shown before deciding
                        // how to continue.
                        HProgressDialogUtils.cancel();
                        toast(context, context.getString(R.string.download_failed_please_try_again));
                        // An optional update ("0") goes on without it; a forced one is offered again.
                        if ("0".equals(updateState)) {
                            initStart();
                        } else {
                            verifyVersionUpdate();
                        }
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                    }
                }).start();
    }


    /**
     * 加载启动页面
     */
    protected void initStart() {
        // Navigation happens only at the end of the animation chain, through goLogin.
        startAnimation();
    }

    /**
     * 根据条件判断当前用户是否是是回到登陆页面还是第一次打开应用所键入的密码
     */
    protected void goLogin() {
        // 登出
        if (logout) {
            // After the Back key, pending animation callbacks end here without opening another
            // page.
            return;
        }
        // Both branches finish this activity, so the launch screen does not stay in the back
        // stack.
        if (isAutoLogin()) {
            StartPageUtils.getInstance().gotoAutoLoginActivity(context);
            finish();
        } else {
            StartPageUtils.getInstance().gotoAdvertisementPage(context);
            finish();
        }
    }

    /**
     * 是否自动登录
     */
    protected boolean isAutoLogin() {
        // Any non-empty inherited sessionTokenId counts as logged in; an empty one sends the user
        // to the advertisement page.
        return sessionTokenId.length() > 0; // 加载用户记录
    }

    /**
     * 通知极光推送页面恢复
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The push SDK is told about each resume here and each pause in onPause, in matching
        // pairs.
        JPushInterface.onResume(context);
    }

    /**
     * 通知极光推送页面暂停
     */
    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(context);
    }

    /**
     * 启动页面动画
     */
    protected void startAnimation() {
        // bodyView is looked up once; when its start_logo is visible the logo animation runs
        // before the text, otherwise the text step runs directly.
        if (bodyView == null) {
            bodyView = (LinearLayout) findViewById(R.id.bodyView);
        }
        if (bodyView != null && bodyView.findViewById(R.id.start_logo).getVisibility() == View.VISIBLE) {
            startLogoAnim(bodyView);  //启动页面样式，动画
        } else {
            startToastText();
        }
    }

    /**
     * 启动页面的logo动画方法
     *
     * @param view
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void startLogoAnim(View view) {
        // The finish listener is set before the animation starts so that it is called when the
        // animation ends.
        LoginAnimUtils utils = new LoginAnimUtils();
        utils.setLoginUiFinishListener(new LoginAnimUtils.LoginUIInterface() {

            @Override
            public void onFinishAnim() {
                startToastText();

            }
        });
        utils.translateAndMoveView(view);
    }

    /**
     * 启动页面样式文字
     */
    protected void startToastText() {
        // The "start_world" text comes from the config file; a null or empty value skips the text
        // animation and goes straight to goLogin.
        String resourcePan = ConfigFileUtils.init(context).queryValue("start_world");
        textString = resourcePan;
        if (!TextUtils.isEmpty(textString)) {
            startToastAnim(textString);
        } else {
            goLogin();
        }

    }

    /**
     * 启动页面动画效果显示的文字
     *
     * @param text
     */
    private void startToastAnim(String text) {
        // Depends on bodyView having been looked up earlier in startAnimation.
        toastView = (TextView) bodyView.findViewById(R.id.textView1);
        LoginAnimUtils utils = new LoginAnimUtils();
        utils.setLoginUiFinishListener(new LoginAnimUtils.LoginUIInterface() {

            @Override
            public void onFinishAnim() {
                goLogin();

            }
        });
        utils.increaseTextContentNumber(toastView, text);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets logout, exits the app and finishes; returning true consumes the key, while
        // other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            logout = true; // 退出标志
            AppUtils.exitApp();
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Empty hook called from onCreate with loginId; subclasses override it.
     */
    protected void setUserId(String loginId) {
    }

}
