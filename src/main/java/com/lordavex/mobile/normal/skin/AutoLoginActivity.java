/*
 * Splash-style screen that reopens the saved session without asking for credentials, then routes
 * the user to the gesture lock, fingerprint check, advertisement page or main page. On creation it
 * hides the body view and either validates the stored access token over HTTP (request 21, then
 * refresh request 22) or goes straight to autoLogin, while a timer forces autoLogin after a
 * configured delay. autoLogin runs at most once, parses the user info saved in the "quickMobile"
 * preferences and hands it to handleAutoLogin, which stores it and picks the unlock path. HTTP
 * successes, failures and errors for requests 21 and 22 all end either in autoLogin or in a
 * re-login alert, unless the back key has set logout.
 */
package com.lordavex.mobile.normal.skin;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordavex.mobile.normal.skin.activity.AdvertisementActivity;
import com.lordavex.mobile.normal.skin.application.App;
import com.lordavex.mobile.normal.skin.listener.FingerPrintListener;
import com.lordavex.mobile.normal.skin.listener.FingerStateListener;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.normal.skin.util.DateUtils;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.LoginLogInterfaceUtils;
import com.lordavex.mobile.normal.skin.util.SharedEncryptUtils;
import com.lordavex.mobile.normal.skin.util.SharedPrefsUtils;
import com.lordavex.mobile.normal.skin.util.apptool.ActivityUtils;
import com.lordavex.mobile.normal.skin.util.apptool.AppUtils;
import com.lordavex.mobile.normal.skin.util.apptool.FingerPrintUtils;
import com.lordavex.mobile.normal.skin.util.apptool.LoginAnimUtils;
import com.lordavex.mobile.normal.skin.util.apptool.LoginUtils;
import com.lordavex.mobile.plugin.circleimage.CircleImageView;
import com.lordavex.mobile.plugin.fingerplugin.FingerHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/**
 * 自动登陆界面
 */

public class AutoLoginActivity extends SkinBaseActivity implements DialogInterface.OnClickListener {
    /**
     * Lazily looked up from R.id.bodyView by whichever method needs it first.
     */
    private LinearLayout bodyView;
    protected String advertisementData;
    /**
     * Last parsed JSON object, shared between autoLogin and the HTTP handlers, which read CODE,
     * MESSAGE and DATA from it.
     */
    private Map responObject;
    /**
     * Null once cancelTimer has run, so repeated cancels are harmless.
     */
    protected Timer timer;
    private TimerTask timerTask;
    /**
     * Set by the back key; makes late HTTP callbacks return without acting.
     */
    protected boolean logout = false;
    /**
     * Marks that a fingerprint listener was started, so onDestroy knows to cancel it.
     */
    protected boolean isSinglePrint = false;
    /**
     * Once-only guard for autoLogin, since the timer, the token handlers and the HTTP error
     * callbacks can each call it.
     */
    private boolean autoLoginStarted = false;

    /**
     * Window features must be requested before content is set, so setFullScreen runs before
     * super.onCreate and setContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullScreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_login);
        advertisementData = getIntent().getStringExtra("advertisementData");
        initWidget();
        startTimer();
        isShowLogoImageAnim();
    }

    protected void setFullScreen() {

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * The timer fires on a background thread, so the task posts autoLogin to the UI thread, where
     * it can touch views and start activities.
     */
    protected void startTimer() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        AutoLoginActivity.this.autoLogin();
                    }
                });
            }
        };
        ConfigFileUtils configFileUtils = ConfigFileUtils.init(context);
        String timer_str = configFileUtils.queryValue("auto_login_delay_time");
        // The delay is read as seconds and truncated: "2.5" parses to 2.5f, longValue gives 2,
        // giving 2000 ms. A missing or non-numeric value throws and falls back to 10000 ms.
        try {
            Float timer_float = Float.valueOf(Float.parseFloat(timer_str));
            Long timer_long = timer_float.longValue();
            timer.schedule(timerTask, timer_long * 1000);
        } catch (Exception e) {
            timer.schedule(timerTask, 10000);
        }
    }

    private void initIconImage() {
        CircleImageView logoImage = (CircleImageView) findViewById(R.id.start_logo);
        setLogoImage(logoImage, headImgUrl);
    }

    /**
     * Despite its name this only hides the body view and starts the token check.
     */
    protected void isShowLogoImageAnim() {
        setAutoBgFromNet();
    }

    /**
     * 开始logo动画
     */
    private void startAnimation() {
        // Walks the body view through LoginAnimUtils; when the animation finishes, the welcome
        // text is set and autoLogin runs.
        if (bodyView == null) {
            bodyView = (LinearLayout) findViewById(R.id.bodyView);
        }
        startLogoAnim(bodyView);
    }

    /**
     * 隐藏主体视图并检查token是否过期
     */
    protected void setAutoBgFromNet() {
        if (bodyView == null) {
            bodyView = (LinearLayout) findViewById(R.id.bodyView);
        }
        bodyView.setVisibility(View.GONE);
        checkTokenTimeout();

    }

    /**
     * Decides whether to validate the token first or log in directly from saved user info.
     */
    protected void checkTokenTimeout() {
        String accesstoken_timeout = SharedEncryptUtils.getString("ACCESSTOKEN_TIMEOUT");
        // A stored literal "null" is treated the same as an absent timeout.
        if (!"null".equals(accesstoken_timeout) && !TextUtils.isEmpty(accesstoken_timeout)) {
            String currentTime = DateUtils.getCurrentTime();
            // The gap between the stored timeout and now is compared with the configured
            // threshold, which must be an integer string or parseLong throws.
            long time_Difference = DateUtils.timeDifference(accesstoken_timeout,
                    currentTime);
            long refresh_time = Long.parseLong(ConfigFileUtils.init(context)
                    .queryValue("accesstoken_expired_time"));

            // Below the threshold the token is checked with the server (request 21); otherwise, or
            // with no timeout, login proceeds on saved data alone.
            if (time_Difference < refresh_time) {
                getTokenInfo();
            } else {
                autoLogin();
            }
        } else {
            autoLogin();
        }
    }

    @TargetApi(11)
    private void startLogoAnim(View bodyView) {
        LoginAnimUtils loginAnimUtils = new LoginAnimUtils();
        loginAnimUtils.setLoginUiFinishListener(() -> {
            TextView textView1 = (TextView) bodyView.findViewById(R.id.textView1);
            textView1.setText("欢迎回来");
            autoLogin();
        });
        loginAnimUtils.translateAndMoveView(bodyView);
    }

    /**
     * Called from several paths, including onDestroy, so it tolerates an already-cancelled timer.
     */
    protected void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    protected void autoLogin() {
        // Cancelling first makes the pending timer task harmless once any path has reached login.
        // The flag makes repeated calls, including a timer task already posted, do nothing.
        if (autoLoginStarted) {
            return;
        }
        autoLoginStarted = true;
        cancelTimer();
        // The same "quickMobile" preferences are cleared by handleAutoLogin on a non-zero CODE.
        SharedPrefsUtils sp = SharedPrefsUtils.getInstance("quickMobile");
        String userinfo = sp.getString("qmUserInfo");
        Log.e("qmUserInfo", "-----" + userinfo);
        JsonStrUtil json = null;
        responObject = null;
        try {
            json = new JsonStrUtil(userinfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If the stored string is missing or not a JSON object, responObject stays null.
        if (json != null) {
            if (json.getResultObject() instanceof Map) {
                Map ros = (Map) json.getResultObject();
                responObject = ros;
            }
        }
        handleAutoLogin(responObject);
    }

    /**
     * Request code 21; the response is routed to handleTokenInfoData through onHttpSuccessd.
     */
    protected void getTokenInfo() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("ACCESSTOKEN", sessionTokenId);
        String url = UrlPool.HOST + UrlPool.getTokenInfo;
        httpPost(url, 21, params, null, false);
    }

    /**
     * Request code 22, sending the stored refresh token with the app id and secret from the config
     * file.
     */
    protected void refreshtoken() {
        Map<String, String> params = new HashMap<String, String>();
        String refreshToken = SharedEncryptUtils.getString("REFRESHTOKEN");
        params.put("refreshToken", refreshToken);
        params.put("appId", ConfigFileUtils.init(App.context).queryValue("appId"));
        params.put("appSecret", ConfigFileUtils.init(App.context).queryValue("appSecret"));
        String url = UrlPool.HOST + UrlPool.refreshtoken;
        httpPost(url, 22, params, null, false);
    }

    /**
     * Ignores responses after the back key. A body that parses to a JSON object replaces
     * responObject before the request code picks the handler.
     */
    public void onHttpSuccessd(byte[] contetn, int requestCode, String url) {
        if (logout) {
            return;
        }
        super.onHttpSuccessd(contetn, requestCode, url);
        JsonStrUtil json;
        try {
            json = new JsonStrUtil(new String(contetn));
            if (json.getResultObject() instanceof Map) {
                Map ros = (Map) json.getResultObject();
                responObject = ros;
            }
            switch (requestCode) {
                case 21: {

                    handleTokenInfoData();
                }
                break;
                case 22: {
                    handleRefreshTokenData();
                }
                break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * CODE "0" and CODE "2" with ERROR_CODE "20001" both lead to a token refresh. Any other CODE
     * "2" error stops the timer and shows its ERROR_DESC. Other codes fall back to autoLogin.
     */
    protected void handleTokenInfoData() {
        if (responObject != null) {

            String code = (String) responObject.get("CODE");
            if ("0".equals(code)) {
                Map data = (Map) responObject.get("DATA");
                // The returned DATA is not used; a valid token is still refreshed.
                refreshtoken();
            } else if ("2".equals(code)) {
                Map errorData = (Map) responObject.get("DATA");
                if (errorData != null) {
                    String error_code = (String) errorData.get("ERROR_CODE");
                    String error_desc = (String) errorData.get("ERROR_DESC");
                    if ("20001".equals(error_code)) {
                        refreshtoken();
                    } else {
                        // The timer is cancelled first so autoLogin cannot run behind the alert.
                        cancelTimer();
                        showNewLoginAler(error_desc);
                    }
                }
            } else {
                autoLogin();
            }
        }
    }

    /**
     * On CODE "0" the new access token, refresh token and timeout replace the stored ones before
     * login continues.
     */
    protected void handleRefreshTokenData() {
        if (responObject != null) {
            String code = (String) responObject.get("CODE");
            String message = (String) responObject.get("MESSAGE");
            if ("0".equals(code)) {
                Map data = (Map) responObject.get("DATA");
                String accessToken = String.valueOf(data.get("ACCESSTOKEN"));
                SharedEncryptUtils.put("ACCESSTOKEN", accessToken);
                SharedEncryptUtils.put("REFRESHTOKEN", String.valueOf(data.get("REFRESHTOKEN")));
                SharedEncryptUtils.put("ACCESSTOKEN_TIMEOUT", (String) data.get("ACCESSTOKEN_TIMEOUT"));
                LoginLogInterfaceUtils.getInstance().emptyExcessToken(accessToken);
                // If the timer has already run autoLogin, this call does nothing, but the new
                // tokens stay saved.
                autoLogin();
            } else if ("2".equals(code)) {
                Map errorData = (Map) responObject.get("DATA");
                Log.e("handleRefreshTokenData", errorData.get("ERROR_CODE") + " " + errorData.get("ERROR_DESC"));
                cancelTimer();
                showNewLoginAler(message);
            } else {
                autoLogin();
            }
        }
    }

    /**
     * A null map means the saved user info was absent or unparsable, and the screen just closes. A
     * non-zero CODE wipes the saved preferences and sends the user to manual login with the server
     * MESSAGE.
     */
    public void handleAutoLogin(Map data) {
        if (data != null) {

            String code = String.valueOf(data.get("CODE"));
            Object resultObject = null;
            if ("0".equals(code)) {
                resultObject = data.get("DATA");
                handleUserInfo(resultObject);
            } else {
                SharedPrefsUtils sp = SharedPrefsUtils.getInstance("quickMobile");
                sp.clear();
                toast(context, String.valueOf(data.get("MESSAGE")));
                gotoLoginActivity();
            }
        } else {
            finish();
        }
    }

    /**
     * Only a JSON object under DATA can be saved; anything else closes the screen.
     */
    private void handleUserInfo(Object resultObject) {
        if (resultObject instanceof Map) {
            Map userInfo = (Map) resultObject;
            saveUserInfo(userInfo);
        } else {
            finish();
        }
    }

    /**
     * Saving must come before verifyGesture, which reads per-user flags keyed by loginId.
     */
    protected void saveUserInfo(Map resultObject) {
        LoginUtils.saveUserInfoIntoSp(resultObject);
        checkUseFingerPrint();
    }

    private void checkUseFingerPrint() {
        ConfigFileUtils.init(context).queryValue("use_finger_autologin");
        verifyGesture();
    }

    /**
     * 开始手势解锁前，先判断指纹解锁状态，目前会根据指纹状态做相应的处理
     */
    private void checkFingerPrintState() {
        // Exactly one of the state callbacks is expected after verifyFingerState. Every path
        // except a ready sensor ends at the login screen.
        FingerPrintUtils fingerUtils = new FingerPrintUtils(context);
        fingerUtils.setFingerStateCallback(new FingerStateListener() {
            @Override
            public void onBelowApi23() {
                //sdk小于23
                goNextStepBaseOnIsOpenGesture();
            }

            @Override
            public void onNoFingerInPhone() {
                //手机未录入指纹
                SharedPrefsUtils.getInstance("quickMobile").put(loginId + "FINGER", false);
                goNextStepBaseOnIsOpenGesture();
            }

            @Override
            public void onFingerPrintPreparedOk() {
                verifyFingerPrint(fingerUtils);
            }


            @Override
            public void onNonSupportInPhone() {
                //手机硬件不支持指纹解锁
                goNextStepBaseOnIsOpenGesture();
            }

            @Override
            public void onNoPermissionInApp() {
                //没有开启指纹解锁权限
                goNextStepBaseOnIsOpenGesture();
            }
        });
        fingerUtils.verifyFingerState();
    }

    private void verifyFingerPrint(FingerPrintUtils fingerUtils) {
        fingerUtils.setFingerPrintCallback(new FingerPrintListener() {
            @Override
            public void onFingerError(int errMsgId, CharSequence errString) {
                // Only error id 7 moves on to the login screen; other errors and plain failures
                // leave the listener waiting.
                if (7 == errMsgId) {
                    goNextStepBaseOnIsOpenGesture();
                }
            }

            @Override
            public void onAuthenticationHelp(int onHelpMsgId, CharSequence helpString) {
                //指纹帮助回调
            }

            @Override
            public void onCancelDialog() {
                goNextStepBaseOnIsOpenGesture();
                //指纹取消回调
            }

            @Override
            public void onFingerFailed() {
                //指纹验证失败回调
            }

            @Override
            public void onFingerSuccess(FingerprintManagerCompat.AuthenticationResult result) {
                //指纹验证成功回调
                LoginLogInterfaceUtils.getInstance().startNetRequset("8");
                LoginLogInterfaceUtils.getInstance().checkoutUserInfo();
                gotoAdvertisementPage();
            }
        });
        fingerUtils.startFingerListener();
    }

    /**
     * 开始验证手势解锁
     */
    private void verifyGesture() {
        // The gesture flag wins over the fingerprint flag; both are keyed by the current loginId.
        App baseApp = new App(context);
        if (baseApp.getBoolean(loginId + "isGestureKey")) {
            goToPatternPage();
        } else {
            SharedPrefsUtils sp = SharedPrefsUtils.getInstance("quickMobile");
            if (sp.getBoolean(loginId + "FINGER")) {
                // Set before the check so onDestroy cancels the fingerprint listener even if this
                // screen closes mid-scan.
                isSinglePrint = true;
                checkFingerPrintState();
            } else {
                LoginLogInterfaceUtils.getInstance().startNetRequset("7");
                LoginLogInterfaceUtils.getInstance().checkoutUserInfo();
                gotoAdvertisementPage();
            }
        }
    }

    /**
     * Every fallback currently leads to the login activity regardless of the gesture setting.
     */
    private void goNextStepBaseOnIsOpenGesture() {
        gotoLoginActivity();
    }

    /**
     * The activity itself is the click listener, so both buttons arrive in onClick below.
     */
    private void showAskingUserToSetGestureDialog() {
        AlertDialog.Builder mDialog = new AlertDialog.Builder(context);
        mDialog.setTitle("提示：");
        mDialog.setMessage("登录成功，是否现在设置手势密码？");
        mDialog.setNegativeButton("取消", this);
        mDialog.setPositiveButton("好", this);
        mDialog.show();
    }

    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        switch (which) {
            // Positive opens the pattern screen in set-password mode and passes advertisementData
            // on so it can still be shown afterwards.
            case AlertDialog.BUTTON_POSITIVE:
                intent.setClass(context, PatternLockAcitivty.class);
                intent.putExtra("login_flag", "set_password");
                intent.putExtra("isautologin", true);
                intent.putExtra("advertisementData", advertisementData);
                startActivity(intent);
                break;
            case AlertDialog.BUTTON_NEGATIVE:
                ActivityUtils.gotoMainPageActivity(context);
                break;
            default:
                break;

        }
    }

    /**
     * Failed or errored token requests do not block the user; login proceeds on saved data.
     */
    public void onHttpResponseFailed(int resultCode, int requestCode, String url) {
        if (!logout && (requestCode == 22 || requestCode == 21)) {
            autoLogin();
        }
    }

    public void onHttpError(Exception e, int requestCode, String url) {
        if (!logout && (requestCode == 22 || requestCode == 21)) {
            autoLogin();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // logout is set before exiting so any token response still in flight is ignored.
            logout = true;
            AppUtils.exitApp();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pattern screen in login mode; advertisementData travels with it, and this screen finishes so
     * back does not return here.
     */
    protected void goToPatternPage() {
        Intent intent = new Intent();

        intent.setClass(context, PatternLockAcitivty.class);
        intent.putExtra("login_flag", "login");
        intent.putExtra("advertisementData", advertisementData);
        intent.putExtra("isautologin", true);
        startActivity(intent);
        finish();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is cancelled only when verifyGesture took the fingerprint path.
        if (isSinglePrint) {
            FingerHelper.getFingerInstance().cancelFingerListener();
        }
        // Stops a still-pending timer from calling autoLogin on a destroyed activity.
        cancelTimer();
    }

    /**
     * 广告方法
     */

    protected void gotoAdvertisementPage() {
        // The advertisement page is shown only when advertisementData parses, its CODE is "0" and
        // DATA is a non-empty object. Otherwise, including on a parse error, the main page opens.
        Map data = null;
        try {
            JsonStrUtil ro = new JsonStrUtil(advertisementData);
            Map dataStr = (Map) ro.getResultObject();
            if (dataStr != null) {
                if (String.valueOf(dataStr.get("CODE")).equals("0")) {
                    data = (Map) dataStr.get("DATA");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (data == null || data.size() == 0) {
            ActivityUtils.gotoMainPageActivity(context);
        } else {
            Intent intent = new Intent(context, AdvertisementActivity.class);
            intent.putExtra("advertisementData", advertisementData);
            intent.putExtra("isautologin", true);
            startActivity(intent);
        }
        // Finishes in both branches, so this screen never stays on the back stack.
        finish();
    }
}
