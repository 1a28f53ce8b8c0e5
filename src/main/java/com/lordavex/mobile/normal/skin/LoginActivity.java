/*
 * Runs the login screen, which offers account and password, phone plus SMS code, Weibo/QQ/WeChat
 * authorization, and face login; the first three each end with a stored access token and a fetched
 * user profile before the main page opens. Requests go out through httpPost with an integer tag.
 * onHttpSuccessd parses the JSON into the shared responObject field and routes by tag to a handler
 * that sends the next request: account login runs tag 0, 1 then 4, phone login 16, 17 then 4, and
 * third-party login 1282 then 5 or the bind page. While a chain runs, setViewNotEShowLStartT
 * disables the buttons, shows a loading dialog and arms a timer, and the failure paths call
 * setViewECancelLStopT to undo all three. A Baidu location fix started in onCreate is added to the
 * account-login payload when one has arrived.
 */
package com.lordavex.mobile.normal.skin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.app.util.AES;
import com.lordavex.mobile.app.util.MD5;
import com.lordavex.mobile.app.util.SHA1;
import com.lordavex.mobile.normal.skin.activity.BindAccountActivity;
import com.lordavex.mobile.normal.skin.bean.WebParams;
import com.lordavex.mobile.normal.skin.channel.channel_edit.utils.AESEncrytion;
import com.lordavex.mobile.normal.skin.face.FaceLivenessLoginActivity;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.normal.skin.util.BaiDuFaceConfig;
import com.lordavex.mobile.normal.skin.util.BarUtils;
import com.lordavex.mobile.normal.skin.util.FileUtils;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.LoginLogInterfaceUtils;
import com.lordavex.mobile.normal.skin.util.MD5AESEncryption;
import com.lordavex.mobile.normal.skin.util.PhoneUtils;
import com.lordavex.mobile.normal.skin.util.SharedEncryptUtils;
import com.lordavex.mobile.normal.skin.util.SharedPrefsUtils;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.normal.skin.util.apptool.ActivityUtils;
import com.lordavex.mobile.normal.skin.util.apptool.LoginUtils;
import com.lordavex.mobile.normal.skin.view.LoadingProgressDialog;
import com.lordavex.mobile.plugin.circleimage.CircleImageView;
import com.lordavex.mobile.plugin.facerecognition.BoncFaceSDKManager;
import com.lordavex.mobile.plugin.facerecognition.Config;
import com.lordavex.mobile.plugin.facerecognition.exception.FaceError;
import com.lordavex.mobile.plugin.facerecognition.model.AccessToken;
import com.lordavex.mobile.plugin.facerecognition.model.RegResult;
import com.lordavex.mobile.plugin.facerecognition.model.ResponseResult;
import com.lordavex.mobile.plugin.facerecognition.utils.Md5;
import com.lordavex.mobile.plugin.facerecognition.utils.OnResultListener;
import com.lordavex.mobile.plugin.fingerplugin.FingerHelper;
import com.lordavex.safe.keyboard.SafeKeyboard;
import com.tencent.stat.StatService;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 */
public class LoginActivity extends SkinBaseActivity  implements DialogInterface.OnClickListener {
    protected TextView pswForgetText;
    /**
     * Parsed body of the latest HTTP response, shared by every handle method; a parse failure
     * leaves it null, which each handler treats like a failed request.
     */
    protected Map<String, Object> responObject;
    /**
     * Created only when is_use_safekeyboard is "1", so it may stay null; onDestroy checks for that
     * before releasing it.
     */
    protected SafeKeyboard safeKeyboard;

    private ImageView sinaIv, qqIv, weixinIv, faceIv;
    private Button loginLogin;
    private CircleImageView login_logo;
    private TextView loginPhone, loginVerification, loginAccount, verificationTv;
    private EditText loginNameView, passwordView, phoneView, verificationView;
    private View accountRl, phoneRl;

    /**
     * Profile values from the latest third-party authorization, forwarded to the bind page;
     * platFormName is set by the click method for the chosen platform.
     */
    private String accesstoken, expiration, uid, name, gender, headURL, platFormName;
    private Map<String , Object> dataMap;

    /**
     * Safety timer from startTimer that re-enables the views after a delay if no response has done
     * so.
     */
    private Timer timer;

    private UMShareAPI mShareAPI;
    private LoadingProgressDialog loadingProgressDialog;
    private LocationClient mLocationClient;
    /**
     * Latest fix from the location listener; while it is null, the account-login payload leaves
     * out latitude, longitude and city.
     */
    private BDLocation baiduLocation; //百度定位

    /**
     * Result 1000 carries a base64 face image into regFaceInBd; results 2000 and 3000 finish this
     * screen only with RESULT_OK.
     */
    private static final int REQUEST_CODE_DETECT_FACE = 1000;//注册时检测人脸的返回码
    private static final int REQUEST_CODE_LOGIN_FACE_SUCCESS = 2000;//人脸登录成功返回码
    private static final int REQUEST_CODE_BIND_THIRD_SUCCESS = 3000;//第三方账号绑定成功返回码

    /**
     * Seconds left on the SMS-code countdown; 60 means no countdown is running, and that is the
     * only state in which handleVerificationCode sends a new request.
     */
    private int countSeconds = 60;
    /**
     * Zero until the first successful user-info response is handled, after which
     * handleUserInfoData ignores repeats; initSubViews and onResume reset it.
     */
    private int isFirstObtainData = 0;
    /**
     * Same once-only guard for the ERROR_CODE 10010 redirect to the verify-code page in
     * handleGetAtok.
     */
    private int isFirstObtainIdentify = 0;
    /**
     * Encrypted timestamp-plus-nonce text from the AKCODE response; account login hands it to
     * LoginUtils.structSignatureData, and phone login decrypts it in getAccessTokenByMobile.
     */
    private String timeStrNonce;
    /**
     * One-time code from the GET_AKCODE response, sent as "code" in the token request.
     */
    private String akCode;
    /**
     * Login channel sent onward to the log utility and to the next pages: "0" account, "1" phone,
     * "3" QQ, "4" Weibo, "5" WeChat.
     */
    protected String loginType;
    /**
     * Access token from the latest successful token response, used for the user-info request and
     * for emptyExcessToken.
     */
    protected String atok;

    /**
     * Token for the face SDK, kept apart from atok; it is needed by both the search and the
     * registration calls.
     */
    private String accessToken;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Location starts before the layout is set; the fix is only read later, when the
        // account-login payload is built.
        startLocation();
        setContentView(R.layout.activity_login);

        initSubViews();
        // The safe keyboard is attached only when this resource is exactly "1".
        if ("1".equals(getString(R.string.is_use_safekeyboard))) {
            initSafeKeyboard();
        }
        initThirdPartyAccess();
        Log.e("LoginActivity", "LoginActivity----");
    }

    private void startLocation(){
        //声明LocationClient类
        mLocationClient = new LocationClient(context);
        //注册监听函数
        mLocationClient.registerLocationListener(bdLocation -> {
            // Each callback overwrites the previous fix; the client keeps running until onDestroy
            // stops it.
            baiduLocation = bdLocation;
        });

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式：高精度
        option.setCoorType("bd09ll");//设置返回经纬度坐标类型：百度经纬度坐标
        option.setOpenGps(true);//使用gps
        option.setIsNeedAddress(true);//需要地址信息
        mLocationClient.setLocOption(option);
        // Starts periodic fixes with GPS, address lookup and bd09ll coordinates as configured
        // above.
        mLocationClient.start();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs every time the screen becomes visible, so the avatar matches the current account
        // text after returning from another page.
        initLogoViewShow();
    }

    private void initLogoViewShow() {
        // Acts only while the account panel is showing; with the phone panel visible the avatar
        // stays on the default photo.
        if (accountRl != null && accountRl.getVisibility() == View.VISIBLE && login_logo != null) {
            // Text equal to the saved loginName means the previous account, so its avatar from
            // headImgUrl is shown.
            if (loginNameView.getText().toString().equals(loginName)) {
                setLogoImage(login_logo, headImgUrl);
            }
            loginNameView.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each change compares the whole field to loginName: a match restores the
                    // saved avatar and shows face login, and anything else shows the default photo
                    // and hides face login, because face search uses the saved loginId.
                    String loginAccount = s.toString();
                    if (loginAccount.equals(loginName)) {
                        setLogoImage(login_logo, headImgUrl);
                        faceIv.setVisibility(View.VISIBLE);
                    } else {
                        login_logo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.login_photo));
                        faceIv.setVisibility(View.GONE);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    /**
     * 初始化界面view
     */
    protected void initSubViews() {
        pswForgetText = (TextView) findViewById(R.id.login_forget_text);
        pswForgetText.setOnClickListener(this);

        loginNameView = (EditText) findViewById(R.id.login_user);
        // Prefills the account field with the saved loginName, so the face button below starts
        // visible only when that saved name is non-empty.
        loginNameView.setText(loginName);
        passwordView = (EditText) findViewById(R.id.login_password);

        login_logo = (CircleImageView) findViewById(R.id.login_logo);
        loginVerification = (TextView) findViewById(R.id.login_sms_verification_text);

        accountRl = findViewById(R.id.login_account_rl);
        phoneRl = findViewById(R.id.login_phone_rl);

        phoneView = (EditText) findViewById(R.id.login_phone_user);
        verificationView = (EditText) findViewById(R.id.login_verification);
        loginPhone = (TextView) findViewById(R.id.login_phone_login);
        loginAccount = (TextView) findViewById(R.id.login_account_password_text);
        verificationTv = (TextView) findViewById(R.id.verification_text);
        loginVerification.setOnClickListener(this);
        loginPhone.setOnClickListener(this);
        loginAccount.setOnClickListener(this);
        verificationTv.setOnClickListener(this);

        loginLogin = (Button) findViewById(R.id.login_login);
        loginLogin.setOnClickListener(this);
        sinaIv = (ImageView) findViewById(R.id.sina_iv);
        sinaIv.setOnClickListener(this);
        qqIv = (ImageView) findViewById(R.id.qq_iv);
        qqIv.setOnClickListener(this);
        weixinIv = (ImageView) findViewById(R.id.weixin_iv);
        weixinIv.setOnClickListener(this);
        faceIv = (ImageView) findViewById(R.id.face_iv);
        faceIv.setOnClickListener(this);
        // Face login stays hidden unless a saved account name exists and the field still holds it.
        if (TextUtils.isEmpty(loginName) || !loginNameView.getText().toString().equals(loginName)) {
            faceIv.setVisibility(View.GONE);
        } else {
            faceIv.setVisibility(View.VISIBLE);
        }
        // Status bar takes the skin's navigation colour, the same key the forgot-password web page
        // uses.
        int color = SkinConfig.getSkinOrLocalColor(context, "navigation_background_color");
        setStatusBarBg(color);
        setViewClickEnable();
        loadingProgressDialog = new LoadingProgressDialog(context);
        // Resets the once-only guards so that a fresh screen handles the first responses.
        isFirstObtainData = 0;
        isFirstObtainIdentify = 0;
    }

    /**
     * 初始化安全键盘
     */
    protected void initSafeKeyboard() {
        LinearLayout parent = (LinearLayout) findViewById(R.id.keyboardPlace);//安全键盘所在的容器（一般为一个集成化布局）
        View root = findViewById(R.id.login_root);//整个视图的最上层（RelativeLayout或LinearLayout）
        View interval = findViewById(R.id.login_layout);//安全键盘上面区域的点击事件，用来收起安全键盘
        safeKeyboard = new SafeKeyboard(context, parent, R.layout.layout_keyboard_containor, R.id.safeKeyboardLetter, root, interval);
        // Only the password field is bound to the safe keyboard; the other fields use the system
        // keyboard.
        safeKeyboard.putEditText(passwordView);
        root.setOnTouchListener(new View.OnTouchListener() {//给安全键盘区域外设置收键盘的点击事件
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the touch continue to the views below after the keyboard is
                // hidden.
                if (safeKeyboard.stillNeedOptManually(false)) {
                    safeKeyboard.hideKeyboard();
                }
                return false;
            }
        });
    }

    protected void initThirdPartyAccess(){
        //初始化UMShareAPI
        mShareAPI = UMShareAPI.get(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then this dispatches by view id.
        super.onClick(v);
        // Account and phone login lock the screen only after their inputs pass validation inside
        // their methods, while the social and face buttons lock it before starting.
        if (v.getId() == R.id.login_login) {//账号登录
            clickAccountLogin();
        } else if (v.getId() == R.id.sina_iv) {//微博登录
            setViewNotEShowLStartT();
            clickSinaLogin();
        } else if (v.getId() == R.id.qq_iv) {//QQ登录
            setViewNotEShowLStartT();
            clickQQLogin();
        } else if (v.getId() == R.id.weixin_iv) {//微信登录
            setViewNotEShowLStartT();
            clickWeixinLogin();
        } else if (v.getId() == R.id.login_forget_text) {//忘记密码
            // The forgot-password page disables the views without a timer or loading dialog;
            // onResume re-enables them on return.
            setViewNotClickEnable();
            String url = ConfigFileUtils.init(context).queryValue("forget_password_h5_page");
            WebParams params = new WebParams(true, SkinConfig.getSkinOrLocalColor(context, "navigation_background_color"), url);
            ActivityUtils.gotoWebActivity(context, params);
        } else if (v.getId() == R.id.face_iv) {//人脸登录
            setViewNotEShowLStartT();
            clickFaceLogin();
        } else if (v.getId() == R.id.login_sms_verification_text) {//验证码登录切入
            clickVerificationLoginChangeView();
        } else if (v.getId() == R.id.login_phone_login) {//手机号登录
            clickPhoneLogin();
        } else if (v.getId() == R.id.login_account_password_text) {//账号登录切入
            clickAccountLoginChangeView();
        } else if (v.getId() == R.id.verification_text) {//验证码处理
            handleVerificationCode();
        }
    }


    /**
     * Restores every control, including verificationTv; it is called from each failure path and
     * from the timer.
     */
    protected void setViewClickEnable(){
        loginLogin.setEnabled(true);
        loginPhone.setEnabled(true);
        loginVerification.setEnabled(true);
        pswForgetText.setEnabled(true);
        sinaIv.setEnabled(true);
        qqIv.setEnabled(true);
        weixinIv.setEnabled(true);
        faceIv.setEnabled(true);
        verificationTv.setEnabled(true);
    }

    /**
     * Leaves verificationTv alone; that button's state is driven by handleVerificationCode and the
     * countdown handler.
     */
    protected void setViewNotClickEnable(){
        loginLogin.setEnabled(false);
        loginPhone.setEnabled(false);
        loginVerification.setEnabled(false);
        pswForgetText.setEnabled(false);
        sinaIv.setEnabled(false);
        qqIv.setEnabled(false);
        weixinIv.setEnabled(false);
        faceIv.setEnabled(false);
    }

    /**
     * 设置view不可用 same request http数据
     */
    protected void setViewNotEShowLStartT(){
        // All three steps run only when ActivityUtils reports this activity class as present.
        if (ActivityUtils.isActivityExists(getPackageName(), getClass().getName())) {
            setViewNotClickEnable();
            startTimer();
            showLoading();
        }
    }

    /**
     * 设置view可用 取消 停止 same cancel load data
     */
    protected void setViewECancelLStopT(){
        // Same presence check, so after the screen is gone nothing is re-enabled here.
        if (ActivityUtils.isActivityExists(getPackageName(), getClass().getName())) {
            setViewClickEnable();
            stopTimer();
            cancelLoading();
        }
    }

    /**
     * 展示load动画
     */
    protected void showLoading() {
        if (ActivityUtils.isActivityExists(getPackageName(), getClass().getName())) {
            if (loadingProgressDialog != null) {
                loadingProgressDialog.show();
            }
        }
    }

    /**
     * 取消load动画
     */
    protected void cancelLoading() {
        // No presence check here, so the timer task can still dismiss the dialog.
        if (loadingProgressDialog != null) {
            loadingProgressDialog.cancel();
        }
    }

    protected void startTimer(){
        // Each call makes a new Timer, and the field keeps only the latest, which is the one
        // stopTimer cancels.
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so the view changes are posted to the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setViewClickEnable();
                        cancelLoading();
                    }
                });
            }
        };
        String str = ConfigFileUtils.init(context).queryValue("obtain_data_delay_time");
        try {
            // The configured seconds may be fractional, but longValue truncates them: "2.5" gives
            // 2, so the delay is 2000 ms.
            Float time = Float.parseFloat(str);
            long time2 = time.longValue();
            timer.schedule(timerTask, time2 * 1000);
        }catch (Exception e){
            // A missing or non-numeric value falls back to 10 seconds.
            timer.schedule(timerTask, 10 * 1000);
        }
    }

    protected void stopTimer() {
        if (timer != null)
            timer.cancel();
    }

    /**
     * 点击账号登录切入事件
     */
    protected void clickAccountLoginChangeView() {
        accountRl.setVisibility(View.VISIBLE);
        phoneRl.setVisibility(View.GONE);
        String loginAcount = loginNameView.getText().toString().trim();
        // Shows the saved avatar and face login only when the trimmed text is non-empty and equals
        // loginName.
        if (!TextUtils.isEmpty(loginAcount) && loginAcount.equals(loginName)) {
            setLogoImage(login_logo, headImgUrl);
            faceIv.setVisibility(View.VISIBLE);
        } else {
            faceIv.setVisibility(View.GONE);
        }
    }

    /**
     * 点击验证码登录切入
     */
    protected void clickVerificationLoginChangeView() {
        accountRl.setVisibility(View.GONE);
        phoneRl.setVisibility(View.VISIBLE);

        // Face login hides because it works only with the account panel and the saved account.
        faceIv.setVisibility(View.GONE);
        phoneView.requestFocus();
        login_logo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.login_photo));
    }
    /**
     * 点击新浪微博登录
     */
    protected void clickSinaLogin() {
        // platFormName is set after getPlatformInfo and later becomes thirdName in judgeBind.
        loginType = "4";
        umConfig();
        mShareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.SINA, umAuthListener);
        platFormName = "weibo";
    }

    /**第三方登录取数据 回调*/
    private UMAuthListener umAuthListener = new UMAuthListener() {
        /**
         *
         * @desc 授权开始的回调
         * @param share_media 平台名称
         */
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            Log.e("onStart", "授权开始的回调开始");
        }

        /**
         *
         * @desc 授权成功的回调
         * @param share_media 平台名称
         * @param i 行为序号
         * @param map 用户信息数据
         */
        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // Missing keys in the map give null values, which are passed on unchanged to judgeBind
            // and the bind page.
            Log.e("onComplete", "授权开始的回调完成");
            //获取用户的所有信息 数据
            uid = map.get("uid");
            headURL = map.get("iconurl");
            accesstoken = map.get("accesstoken");
            expiration = map.get("expiration");
            name = map.get("name");
            gender = map.get("gender");

            // judgeBind sends the platform uid and name to the server to learn whether they are
            // tied to an account.
            judgeBind(uid, platFormName, headURL);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            Log.e("onError", "授权开始的回调失败");
            // Error and cancel only show a toast; the views stay disabled until the safety timer
            // fires.
            LoginActivity.this.toast(context, "Authorize fail");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            Log.e("onCancel", "授权的回调取消");
            LoginActivity.this.toast(context, "Authorize cancel");
        }
    };
    /**
     * 点击qq登录
     */
    protected void clickQQLogin() {
        loginType = "3";
        umConfig();
        mShareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ, umAuthListener);
        platFormName = "qq";
    }

    /**
     * 点击微信登录
     */
    protected void clickWeixinLogin() {
        loginType = "5";
        umConfig();
        mShareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, umAuthListener);
        platFormName = "WX";
    }

    protected void umConfig(){
        UMShareConfig config = new UMShareConfig();
        // Sets the flag that makes getPlatformInfo authorize before returning user info; the
        // config is applied before each third-party request.
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(this).setShareConfig(config);
    }
    /**
     * 人脸登录注册
     */
    protected void clickFaceLogin() {
        // 初始化人脸识别
        initBaiduFaceConfig();
    }

    /**
     * 账号密码登录
     */
    protected void clickAccountLogin() {
        loginType = "0";
        // Sends a custom "login" event to the statistics service before validation.
        StatService.trackCustomKVEvent(this, "login", null);
        // Clears the previous response so a stale body can't be read by the next handler.
        responObject = null;
        String loginNameStr = loginNameView.getText().toString().trim();
        String passwordStr = passwordView.getText().toString().trim();
        // The warning text comes from the config file, not from string resources.
        String str = ConfigFileUtils.init(context).queryValue("login_check_account_pwd_empty");
        if (TextUtils.isEmpty(loginNameStr) || TextUtils.isEmpty(passwordStr)) {
            toast(context, str);
        } else {
            setViewNotEShowLStartT();
            // Tag 0 makes the AKCODE response continue into the account-token request.
            getAKCode(0);
        }
    }

    /**
     * 手机号登录
     */
    protected void clickPhoneLogin(){
        loginType = "1";
        responObject = null;
        String userNameStr = phoneView.getText().toString().trim();
        String str = ConfigFileUtils.init(context).queryValue("login_check_phonenum_empty");
        if (TextUtils.isEmpty(userNameStr)) {
            toast(context, str);
            return;
        }
        String verification = verificationView.getText().toString().trim();
        String str2 = ConfigFileUtils.init(context).queryValue("login_check_identify_empty");
        if (TextUtils.isEmpty(verification)) {
            toast(context, str2);
            return;
        }
        // The format check runs after both emptiness checks, so an empty field gets its own
        // message first.
        boolean isPhone = PhoneUtils.isChinaPhoneLegal(userNameStr);
        String str3 = ConfigFileUtils.init(context).queryValue("login_check_phonenum_legitimate");
        if (!isPhone) {
            toast(context, str3);
            return;
        }
        setViewNotEShowLStartT();
        // Same endpoint as account login, but tag 16 routes the reply to the phone-login handler.
        getAKCode(16);
    }

    /**
     * 处理获取验证码事件
     */
    protected void handleVerificationCode() {
        // Disabling first blocks repeat taps, and each validation failure re-enables the button.
        verificationTv.setEnabled(false);
        responObject = null;
        String phoneNumber = phoneView.getText().toString().trim();
        String str = ConfigFileUtils.init(context).queryValue("login_check_phonenum_empty");
        if (TextUtils.isEmpty(phoneNumber)) {
            verificationTv.setEnabled(true);
            toast(context, str);
            return;
        }
        boolean isPhone = PhoneUtils.isChinaPhoneLegal(phoneNumber);
        String str2 = ConfigFileUtils.init(context).queryValue("login_check_phonenum_legitimate");
        if (!isPhone) {
            verificationTv.setEnabled(true);
            toast(context, str2);
            return;
        }
        // While a countdown runs, countSeconds is below 60, so a tap sends nothing.
        if (countSeconds == 60){
            getVerifyData(phoneNumber);
        }
    }

    private void getVerifyData(String phoneNuber){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("appId", getString(R.string.qm_appId));
        params.put("phoneNumber", phoneNuber);
        params.put("operationType", "c2f270e701f98e458b5a5205681330bf");
        params.put("appSecret", getString(R.string.qm_appSecret));
        // Tag 512 routes the reply to handleIdentifyGetData.
        httpPost(UrlPool.HOST + UrlPool.GETIDENTIFY_URL, 512,params, null, false);
    }


    /**
     * 启动倒计时
     */
    private void startCountBack() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Briefly shows "60", then the first handler message decrements to 59 and shows
                // "59S后重新获取".
                verificationTv.setText("" + countSeconds);
                mCountHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Counts down once per second: each message lowers countSeconds and reposts after 1000 ms
     * until it reaches 0, then the button is re-enabled, the counter returns to 60 and "重新发送" is
     * shown, about 60 seconds in all.
     */
    private Handler mCountHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (countSeconds > 0) {
                verificationTv.setEnabled(false);
                --countSeconds;
                verificationTv.setText(countSeconds + "S后重新获取");
                mCountHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                verificationTv.setEnabled(true);
                countSeconds = 60;
                verificationTv.setText("重新发送");
            }
        }
    };


    /**
     * 初始化百度人脸
     */
    private void initBaiduFaceConfig() {
        // The face SDK and manager must be set up with the group id before the token request,
        // whose callback goes on to the search.
        BaiDuFaceConfig.initBdFaceSdk(context);
        BoncFaceSDKManager.getInstance().init(LoginActivity.this);
        BoncFaceSDKManager.getInstance().setGroupId(Config.groupID);
        getBdFaceToken();
    }

    /**
     * 获取百度人脸识别token
     */
    private void getBdFaceToken() {
        BoncFaceSDKManager.getInstance().getBDFaceRecAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                // The token is kept both here and on the manager, because searchFaceInfo and
                // regFaceInBd pass it explicitly.
                accessToken = result.getAccessToken();
                BoncFaceSDKManager.getInstance().setAccessToken(accessToken);
                searchFaceInfo();
            }

            @Override
            public void onError(FaceError error) {
                // A token failure unlocks the screen; no toast is shown.
                setViewECancelLStopT();
                logger.e("AccessTokenError","AccessTokenError:" + error);
                error.printStackTrace();
            }
        }, Config.apiKey, Config.secretKey);
    }


    /**
     * 显示未注册弹窗
     */

    public void showRegiesterDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final AlertDialog dialog = builder.create(); //获取dialog
        builder.setMessage(getString(R.string.facelogin_not_register_message));
         builder.setTitle(R.string.hint);
        builder.setPositiveButton("关闭", (dialog1, which) -> dialog.dismiss());
        // Not cancelable, so only the button closes it; it is shown only while this activity is
        // reported present.
        builder.setCancelable(false);
        if (ActivityUtils.isActivityExists(context.getPackageName(), context.getClass().getName())) {
            builder.show();
        }
    }

    /**
     * 人脸登录
     */
    private void searchFaceInfo() {
        // The face user id is the MD5 of loginId, the same hashing regFaceInBd uses, so searches
        // match registrations.
        String loginId_md5 = Md5.MD5(loginId, "utf-8");
        BoncFaceSDKManager.getInstance().getBDFaceRecSearch(new OnResultListener<ResponseResult>() {
            @Override
            public void onResult(ResponseResult result) {
                // A match unlocks the screen and opens liveness detection, whose RESULT_OK
                // (request 2000) finishes this screen.
                setViewECancelLStopT();
                Intent intent = new Intent(context, FaceLivenessLoginActivity.class);
                startActivityForResult(intent, REQUEST_CODE_LOGIN_FACE_SUCCESS);
            }
            @Override
            public void onError(FaceError error) {
                setViewECancelLStopT();
                Log.e("faceError",error.getErrorCode() + "  " + error.getErrorMessage());
                // Error 10000 shows the net_failed text, 223103 shows the not-registered dialog,
                // and anything else shows a generic system error.
                if(error.getErrorCode() == 10000){
                    LoginActivity.this.toast(LoginActivity.this, ConfigFileUtils.init(context).queryValue("net_failed"));
                }else if(error.getErrorCode() == 223103){//用户未注册
                    showRegiesterDialog();
                } else {
                    LoginActivity.this.toast(LoginActivity.this, getString(R.string.facelogin_system_error));
                }
            }
        }, accessToken, loginId_md5, Config.groupID);
    }


    /**
     * 活体检测成功或失败信息处理
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_DETECT_FACE){
            // Reads the base64Img extra for request 1000 without checking resultCode.
            String base64Img = data.getStringExtra("base64Img");
            regFaceInBd(base64Img);
        } else if (requestCode == REQUEST_CODE_LOGIN_FACE_SUCCESS && resultCode == RESULT_OK) {//登录成功
            finish();
        }else if (requestCode == REQUEST_CODE_BIND_THIRD_SUCCESS && resultCode == RESULT_OK) {//绑定三方账号成功，登录成功

                finish();


        }else  {
            // Unmatched codes go to UMShareAPI, which delivers third-party authorization results
            // to umAuthListener; this also catches 2000 and 3000 when the result is not RESULT_OK.
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);// 支持第三方登录
        }
    }

    /**
     * 注册百度人脸
     */
    public void regFaceInBd(String base64Img) {
        String loginId_md5 = Md5.MD5(loginId, "utf-8");
        BoncFaceSDKManager.getInstance().getBDFaceRecRegister(new OnResultListener<RegResult>() {
            @Override
            public void onResult(RegResult result) {
                LoginActivity.this.toast(LoginActivity.this.context, LoginActivity.this.context.getString(R.string.face_registration_succeeded));
            }

            @Override
            public void onError(FaceError error) {

                LoginActivity.this.toast(LoginActivity.this.context, LoginActivity.this.context.getString(R.string.face_registration_failed));
            }
        }, accessToken, base64Img, loginId_md5, Config.groupID, "", "REPLACE");

    }

    /**
     * 判断第三方账号是否绑定
     */
    public void judgeBind(String openId, String category, String headURL){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("atCode", "2");
        params.put("response_type", "code");
        // Unlike getAKCode, appId and appSecret here come from the config file rather than string
        // resources.
        params.put("appId", ConfigFileUtils.init(context).queryValue("appId"));
        params.put("appSecret", ConfigFileUtils.init(context).queryValue("appSecret"));
        params.put("thirdId", openId);
        params.put("thirdName", category);
        params.put("headURL", headURL);
        params.put("category", "1");
        // Tag 1282 routes the reply to handleJudge3Platform.
        httpPost(UrlPool.HOST + UrlPool.JUDGE_THIRD_PLATFORM, 1282, params, null, false);
    }

    /**
     * The argument is used as the request tag, so 0 continues with account login and 16 with phone
     * login.
     */
    public void getAKCode(int AKCODE){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("response_type", "code");
        params.put("appId", getString(R.string.qm_appId));
        params.put("secrityId", getString(R.string.qm_appSecret));
        httpPost(UrlPool.HOST + UrlPool.GET_AKCODE, AKCODE,params, null, false);
    }


    private void getATOK() {
        // Reads the raw fields, untrimmed unlike the validation in clickAccountLogin, and passes
        // them through the two overridable hooks before the emptiness checks.
        String loginName = loginNameView.getText().toString();
        String password = passwordView.getText().toString();
        String userName = encryptloginName(loginName);
        String userPassword = encryptPassWord(password);

        if (TextUtils.isEmpty(userName)) {
            toast(context, ConfigFileUtils.init(context).queryValue("login_name_empty_tips"));
        } else if (TextUtils.isEmpty(userPassword)) {
            toast(context, ConfigFileUtils.init(context).queryValue("login_pwd_empty_tips"));
        } else {
            httPostOfGetAtok(userPassword);
        }
    }

    protected String encryptLoginPwdOfMode(String userPassword){
        // An empty pw_encode blanks the password, and values other than 2 to 5 leave it unchanged;
        // these checks run after getATOK's emptiness checks.
        String queryValueStr = ConfigFileUtils.init(context).queryValue("pw_encode");//	1为不加密，2为md5加密 3 为sha1加密 4 md5+aes加密  5 aes加密
        if(!TextUtils.isEmpty(queryValueStr)) {
            switch (Integer.parseInt(queryValueStr)) {
                case 2:
                    userPassword = new MD5().getMD5ofStr(userPassword);
                    break;
                case 3:
                    userPassword = SHA1.getSHAResult(userPassword);
                    break;
                case 4:
                    userPassword = MD5AESEncryption.getMd5AESEncrption(userPassword);
                    break;
                case 5:
                    userPassword = MD5AESEncryption.getAESEncrption(userPassword);
                    break;
                default:
                    break;
            }
        }else{
            userPassword = "";
        }
        return userPassword;
    }
    /**
     * Identity hooks a subclass can override to transform input before the pw_encode step.
     */
    public String encryptPassWord(String userPassWord){
        return userPassWord;
    }
    public String encryptloginName(String loginName) {
        return loginName;
    }
    /***普通登录开始***/
    /**
     * 生成加密数据（普通登录）
     */
    private void httPostOfGetAtok(String userPassword) {
        // Applies the pw_encode step, builds the payload, then lets LoginUtils sign it with the
        // timeStrNonce from the AKCODE response; tag 1 continues to handleGetAtok.
        userPassword = encryptLoginPwdOfMode(userPassword);
        Map<String, Object> params = LoginUtils.structSignatureData(context, timeStrNonce, structSignatureDataContainPosition(userPassword));
        httpPost(UrlPool.HOST + UrlPool.GET_ATOK_SIGNTURE_CONTAIN_POSITION, 1, params, null, false);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private JSONObject structSignatureDataContainPosition(String userPassword) {
        String strSecrityId = LoginActivity.this.getString(R.string.qm_appSecret);
        // user_id is the trimmed account text, while the password comes from the untrimmed field.
        String strUserId =String.valueOf(loginNameView.getText()).trim();
        String strCode = akCode;

        String deviceModel = Build.MODEL; // 手机型号
        String systemVersion = Build.VERSION.RELEASE;// android 系统版本号
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceSerial = "";
        if (tm != null) {
            // 为获取手机识别码，需要<uses-permission
            // android:name="android.permission.READ_PHONE_STATE"/> 权限
            String deviceId = null;
            try {
                deviceId = tm.getDeviceId();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            // A missing or empty device id, including one blocked by the SecurityException, falls
            // back to ANDROID_ID; without a TelephonyManager the serial stays "".
            if(deviceId==null || deviceId.isEmpty()){
                deviceSerial = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }else{
                deviceSerial = deviceId;
            }
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("secrityId", strSecrityId);
            jsonObject.put("user_id", strUserId);
            jsonObject.put("password", userPassword);
            jsonObject.put("grant_type", "authorization_code");
            jsonObject.put("code", strCode);
            jsonObject.put("deviceType", "0");
            jsonObject.put("deviceModel", deviceModel);
            jsonObject.put("systemVersion", systemVersion);
            jsonObject.put("deviceSerial", deviceSerial);
            jsonObject.put("category", "1");
            // Location fields are added only after the listener has delivered a fix.
            if (baiduLocation != null) {
                jsonObject.put("latitude", baiduLocation.getLatitude());
                jsonObject.put("longitude",baiduLocation.getLongitude());
                jsonObject.put("city",baiduLocation.getCity());
            }
            jsonObject.put("networkType",PhoneUtils.getNetWorkType(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 请求用户信息
     */

    private void getQMUserInfo() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("ACCESSTOKEN", atok);
        // Tag 4 is used after account and phone login, tag 5 after third-party login; both go to
        // handleUserInfoData.
        httpPost(UrlPool.HOST + UrlPool.QM_USER_INFO, 4, params, null, false);
    }

    /**
     * 获取第三方登录的用户信息
     */
    public void getThirdPartyUserInfo(String atok){
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("ACCESSTOKEN", atok);
        httpPost(UrlPool.HOST + UrlPool.QM_USER_INFO, 5, params, null, false);
    }
    /**
     * 请求网络-数据返回处理
     */
    @Override
    public void onHttpSuccessd(byte[] data, int tag, String host) {
        super.onHttpSuccessd(data, tag, host);
        // Decodes with the platform default charset before the JSON parse.
        String jsonDatStr = new String(data);
        try {
            responObject = (Map<String, Object>) new JsonStrUtil(jsonDatStr).getResultObject();
        } catch (Exception e) {
            e.printStackTrace();
            responObject = null;
        }

        // Tags 4 and 5 share one handler, and any tag not listed is ignored after parsing.
        switch (tag) {
            case 0://获取AKCODE（账号登录）
                handleGetAkcode();
                break;
            case 1://获取ACCESSTOKEN
                handleGetAtok();
                break;
            case 4://用户信息
                handleUserInfoData(jsonDatStr);
                break;
            case 5://第三方登录的用户信息
                handleUserInfoData(jsonDatStr);
                break;
            case 16://获取AKCODE（手机号登录）
                handleGetAkcodePhone();
                break;
            case 17://手机号登录
                handleLoginForPhoneData();
                break;
            case 20://清除原账号登录信息
                handleEmptyExcessToken();
                break;
            case 512://获取验证码
                handleIdentifyGetData();
                break;
            case 1282://判断第三方的账号；
                handleJudge3Platform();
                break;
            default:
                break;
        }
    }


    @Override
    public void onHttpResponseFailed(int responseCode, int requestCode, String host) {
        // Every transport failure unlocks the screen before the base class handles it.
        setViewECancelLStopT();
        super.onHttpResponseFailed(responseCode, requestCode, host);
    }

    @Override
    public void onHttpError(Exception e, int tag, String host) {
        setViewECancelLStopT();
        super.onHttpError(e, tag, host);
    }

    private void handleLoginForPhoneData() {
        if(responObject != null) {
            String code = (String)responObject.get("CODE");
            String message = (String)responObject.get("MESSAGE");
            // On success the three token values go to encrypted storage, then tag 4 fetches the
            // profile; other codes toast MESSAGE.
            if("0".equals(code)){
                Map<String,Object> data=(Map<String, Object>) responObject.get("DATA");
                atok = String.valueOf(data.get("ACCESSTOKEN"));
                SharedEncryptUtils.put("ACCESSTOKEN", atok);
                SharedEncryptUtils.put("REFRESHTOKEN", String.valueOf(data.get("REFRESHTOKEN")));
                SharedEncryptUtils.put("ACCESSTOKEN_TIMEOUT", String.valueOf(data.get("ACCESSTOKEN_TIMEOUT")));

                getQMUserInfo();
            } else {
                setViewECancelLStopT();
                toast(context, message + "");
            }

        } else {
            setViewECancelLStopT();
        }
    }


    private void handleIdentifyGetData() {
        if(responObject != null) {
            String code = (String)responObject.get("CODE");
            String message = (String)responObject.get("MESSAGE");
            if (code.equals("0")){
                toast(context, message + "");
                // The countdown starts only on success; a failure re-enables all controls,
                // including the code button.
                startCountBack();
            } else {
                setViewECancelLStopT();
                toast(context, message + " ");
            }
        } else {
            setViewECancelLStopT();
        }
    }

    private void handleGetAkcodePhone(){
        if(responObject != null) {
            String code = (String) responObject.get("CODE");
            if (code.equals("0")) {
                Map<String, Object> akcodeObj = (Map<String, Object>) responObject.get("DATA");
                akCode = (String) akcodeObj.get("AKCODE");
                // The key is read in upper case, "TIMESTAMP".
                timeStrNonce = (String) akcodeObj.get("timestamp".toUpperCase());
                getAccessTokenByMobile();
            } else {
                setViewECancelLStopT();
                String message = (String) responObject.get("MESSAGE");
                toast(context, message);
            }
        }else {
            setViewECancelLStopT();
        }
    }

    private void getAccessTokenByMobile(){
        String phoneNumber = phoneView.getText().toString().trim();
        String verify = verificationView.getText().toString().trim();

        Map<String, Object> params = new HashMap<String, Object>();
        // The decrypted text ends with a 4-character nonce preceded by the time: "987654321WXYZ"
        // gives nonce "WXYZ" and time "987654321".
        String timeStrNonceDataTemp = AESEncrytion.AesDecode(timeStrNonce);
        String nonce = timeStrNonceDataTemp.substring(timeStrNonceDataTemp.length() - 4,
                timeStrNonceDataTemp.length());
        String time_str = timeStrNonceDataTemp.substring(0, timeStrNonceDataTemp.length() - 4);
        long localdate1 = System.currentTimeMillis();

        // localdate1 is read just before, so the difference is only the milliseconds between the
        // two reads and the timestamp is essentially the decoded time.
        String time = String.valueOf(System.currentTimeMillis() - localdate1 + Long.parseLong(time_str));
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", phoneNumber);
            jsonObject.put("verifyCode", verify);
            jsonObject.put("grant_type", "authorization_code");
            jsonObject.put("code", akCode);
            jsonObject.put("category", "1");
            jsonObject.put("secrityId", getString(R.string.qm_appSecret));

            String _data = jsonObject.toString();

            // Sets the AES key before encoding, because the key is shared state in AES.
            AES.setKey(context.getString(R.string.qm_aes_key));
            _data = AES.encode(_data);
            String token = context.getString(R.string.qm_token);
            char[] array = (time + nonce + token + _data).toCharArray();
            // The signature input is time, nonce, token and encrypted data joined and then sorted
            // by character; for example "b3a" becomes "3ab". It is then Base64-encoded and
            // MD5-hashed.
            Arrays.sort(array);
            byte[] bytes = Base64.encode(String.valueOf(array).getBytes(),
                    Base64.NO_WRAP);

            String str = new String(bytes, Charset.forName("8859-1"));
            String signature = new MD5().getMD5ofStr(str);

            params.put("_data",_data);
            params.put("signature", signature);
            params.put("timestamp", time);
            params.put("nonce", nonce);
            params.put("appId", context.getString(R.string.qm_appId));
            // Tag 17 routes the reply to handleLoginForPhoneData.
            httpPost(UrlPool.HOST + UrlPool.GETATOKBYPHONENUMBER, 17, params, null, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleGetAkcode () {
        if(responObject != null) {
            String code = (String)responObject.get("CODE");
            if (code.equals("0")){
                Map<String,Object> akcodeObj=(Map<String, Object>) responObject.get("DATA");
                akCode = (String)akcodeObj.get("AKCODE");
                timeStrNonce = (String)akcodeObj.get("timestamp".toUpperCase());
                // akCode and timeStrNonce must be set before getATOK, because the payload and
                // signature read them.
                getATOK();
            } else {
                setViewECancelLStopT();
                String message = (String)responObject.get("MESSAGE");
                toast(context,message);
            }
        }else {
            setViewECancelLStopT();
        }
    }


    private void handleGetAtok() {
        if(responObject != null) {
            // String.valueOf turns a missing CODE into "null", which falls to the failure branch.
            String code = String.valueOf(responObject.get("CODE"));
            if (code.equals("0")){
                Map<String,Object> data=(Map<String, Object>) responObject.get("DATA");
                atok = String.valueOf(data.get("ACCESSTOKEN"));

                SharedEncryptUtils.put("ACCESSTOKEN", atok);
                SharedEncryptUtils.put("REFRESHTOKEN", String.valueOf(data.get("REFRESHTOKEN")));
                SharedEncryptUtils.put("ACCESSTOKEN_TIMEOUT", String.valueOf(data.get("ACCESSTOKEN_TIMEOUT")));

                getQMUserInfo();
            } else {
                setViewECancelLStopT();
                String message = String.valueOf(responObject.get("MESSAGE"));
                Map<String,Object> data=(Map<String, Object>) responObject.get("DATA");
                // Without DATA, errorCode is "" and the 10010 branch can't match.
                String errorCode = data != null ? String.valueOf(data.get("ERROR_CODE")) : "";
                if("1".equals(code)&&"10010".equals(errorCode)){
                    // The redirect to the verify-code page happens at most once until onResume
                    // resets the guard.
                    if (isFirstObtainIdentify != 0) {
                        return;
                    }
                    isFirstObtainIdentify ++;

                    toast(context,message);
                    // Stores the phone number returned for the account for the verify-code page.
                    SharedEncryptUtils.put("LOGINPHONE", String.valueOf(data.get("LOGINPHONE")));
                    intentToVerifyCodePage();
                }else{
                    toast(context,message);
                }
            }
        }else {
            setViewECancelLStopT();
        }
    }



    /***跳转到验证码界面***/
    private void intentToVerifyCodePage() {
        // Rebuilds the same encoded password and unsigned payload that httPostOfGetAtok hands to
        // LoginUtils, and passes them with timeStrNonce to IdentifiActivity.
        String loginPassWord = passwordView.getText().toString();
        String encryptPassWord = encryptPassWord(loginPassWord);
        encryptPassWord = encryptLoginPwdOfMode(encryptPassWord);
        Intent intent = new Intent();
        intent.setClass(this, IdentifiActivity.class);
        JSONObject jsonObject = structSignatureDataContainPosition(encryptPassWord);
        intent.putExtra("timeStrNonce", timeStrNonce);
        intent.putExtra("shouldBeStructedData", jsonObject.toString());
        intent.putExtra("loginType", loginType);
        intent.putExtra("userName", loginNameView.getText().toString());
        startActivity(intent);
    }
    private void handleQmUserInfoData (String jsonDatStr) {
        if(responObject != null) {
            if(String.valueOf(responObject.get("CODE")).equals("0")){
                // Stores the raw response only when CODE is "0".
                SharedPrefsUtils.getInstance("quickMobile").put("qmUserInfo", jsonDatStr);
            }
        }
    }
    private void handleUserInfoData (String jsonDatStr) {
        if(responObject != null){
            if(String.valueOf(responObject.get("CODE")).equals("0")){
                // Only the first successful profile per resume goes on to save data and navigate.
                if (isFirstObtainData != 0) {
                    return;
                }
                isFirstObtainData ++;

                SharedPrefsUtils.getInstance("quickMobile").put("qmUserInfo", jsonDatStr);

                dataMap = (Map<String, Object>) responObject.get("DATA");
                String userId = String.valueOf(dataMap.get("USERID"));

                LoginUtils.saveUserInfoIntoSp(dataMap);
                // Sends the new token to the log utility's emptyExcessToken, starts its login log
                // with loginType, then checks the user info.
                LoginLogInterfaceUtils.getInstance().emptyExcessToken(atok);
                LoginLogInterfaceUtils.getInstance().startNetRequset(loginType);
                LoginLogInterfaceUtils.getInstance().checkoutUserInfo();


                // The same user as the saved loginId goes straight to the main page through
                // updateTheme; no saved user or a different one first loads that user's skin
                // through getSystemSkin.
                if (TextUtils.isEmpty(loginId) ){
                    getSystemSkin(FileUtils.getSkinPath(context, userId));
                } else if(loginId.equals(userId)) {
                    updateTheme();
                } else {
                    getSystemSkin(FileUtils.getSkinPath(context, userId));
                }

            } else{
                setViewECancelLStopT();
                toast(this,(String)responObject.get("MESSAGE"));
            }

        } else {
            setViewECancelLStopT();
        }
    }
    /**
     * 清除原账号登录信息
     * */

    protected void  emptyExcessToken (String ACCESSTOKEN){
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("ACCESSTOKEN", ACCESSTOKEN);
        // Tag 20 replies are only logged by handleEmptyExcessToken.
        httpPost(UrlPool.HOST + UrlPool.emptyExcessToken, 20, params, null, false);
    }

    private void handleEmptyExcessToken (){
        // Logs success or failure only; no views or state change.
        if(responObject != null){
            String code = (String)responObject.get("CODE");
            String message = (String)responObject.get("MESSAGE");
            if(code.equals("0")){
                Log.e("handleEmptyExcessToken","成功"+message);
            }else{
                Log.e("handleEmptyExcessToken","失败"+message);
            }
        }
    }

    /**
     *  判断第三方是否绑定成功
     */
    private void handleJudge3Platform() {
        if(responObject != null) {
            String code = (String)responObject.get("CODE");
            if (code.equals("0")){
                Map<String,Object> data=(Map<String, Object>) responObject.get("DATA");
                atok = (String)data.get("ACCESSTOKEN");

                SharedEncryptUtils.put("ACCESSTOKEN", atok);
                SharedEncryptUtils.put("REFRESHTOKEN", String.valueOf(data.get("REFRESHTOKEN")));
                SharedEncryptUtils.put("ACCESSTOKEN_TIMEOUT", String.valueOf(data.get("ACCESSTOKEN_TIMEOUT")));

                // Tag 5 fetches the profile with the token of the bound account.
                getThirdPartyUserInfo(atok);
            }else if("1".equals(code)){
                Map<String,Object> data = (Map<String, Object>) responObject.get("DATA");
                String message = (String)responObject.get("MESSAGE");
                if(data != null){
                    String error_code = (String)data.get("ERROR_CODE");
                    if("10020".equals(error_code)){//没有绑定时跳转到绑定页面 10020未绑定
                        jumpBindAccountPage();
                    }else{
                        toast(context,message);
                    }
                }else{
                    toast(context,message);
                }
                // Both code-1 outcomes unlock the screen; other non-zero codes leave it locked
                // until the safety timer fires.
                setViewECancelLStopT();
            }
        }else {
            setViewECancelLStopT();
        }
    }

    private void jumpBindAccountPage () {
        Intent intent = new Intent();
        // The bind page class name is read from the string resource "page20"; an empty name or a
        // class that can't be loaded falls back to BindAccountActivity.
        String pageName =  context.getResources().getString
                (MResource.getIdByName(context,"string","page20"));
        Class<?> clazz = null;
        if(!TextUtils.isEmpty(pageName)){
            try {
                clazz = Class.forName(pageName);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                clazz = null;
            }
            if(clazz != null){
                intent.setClass(context,clazz);
            }else{
                intent.setClass(context, BindAccountActivity.class);
            }
        }else {
            intent.setClass(context, BindAccountActivity.class);
        }
        intent.putExtra("openId",uid);
        intent.putExtra("platFormName",platFormName);
        intent.putExtra("headURL",headURL);
        intent.putExtra("loginType", loginType);
        intent.putExtra("name",name);
        intent.putExtra("gender",gender);
        // RESULT_OK for request 3000 finishes this screen in onActivityResult.
        startActivityForResult(intent, REQUEST_CODE_BIND_THIRD_SUCCESS);
    }

    /**
     * 更新皮肤
     */
    @Override
    public void updateTheme() {
        // Skin updates for this screen only lead to the main page.
        goToMainPage();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Negative opens the main page, positive opens the pattern-lock page in set_password mode,
        // and both finish this screen.
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                ActivityUtils.gotoMainPageActivity(context);
                finish();
                break;
            case DialogInterface.BUTTON_POSITIVE:
                Intent intent = new Intent();
                intent.setClass(this, PatternLockAcitivty.class);
                intent.putExtra("login_flag", "set_password");
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back shows the exit alert instead of closing the screen.
        showExitAlert();
    }

    protected void goToMainPage() {
        // Starts the main page in a new task, then finishes the login screen.
        ActivityUtils.gotMainPageActivityUseNewTask(context);
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from any page unlocks the views, stops the timer, hides the loading dialog and
        // resets both once-only guards.
        setViewECancelLStopT();
        isFirstObtainData = 0;
        isFirstObtainIdentify = 0;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onDestroy() {
        // The keyboard is released before super.onDestroy.
        if (safeKeyboard != null) {
            safeKeyboard.release();
            safeKeyboard = null;
        }
        super.onDestroy();
        FingerHelper.getFingerInstance().cancelFingerListener();
        // Stops location updates that have run since onCreate.
        mLocationClient.stop();
        // Drops pending countdown messages so they can't touch views after the screen is
        // destroyed.
        mCountHandler.removeCallbacksAndMessages(null);
        setViewECancelLStopT();
    }

    protected void setStatusBarBg(int color) {
        BarUtils.setStatusBarColor((Activity) context, color);
    }
}
