/*
 * Runs the SMS verification step of login. On creation it reads the login data passed by the
 * launching intent, shows a masked phone number and posts request 512, which asks the server to
 * send a code. A successful 512 reply starts an SMS observer, which fills the input with a code
 * pulled from incoming messages, and a 60-second resend countdown. Submitting the code as request
 * 513 adds it to the login JSON, signs it again and posts it. A successful 513 stores the tokens
 * and chains user-info request 4, whose reply saves the profile and either applies the theme or
 * loads that user's skin.
 */
package com.lordavex.mobile.normal.skin;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.normal.skin.util.FileUtils;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.LoginLogInterfaceUtils;
import com.lordavex.mobile.normal.skin.util.SharedEncryptUtils;
import com.lordavex.mobile.normal.skin.util.SharedPrefsUtils;
import com.lordavex.mobile.normal.skin.util.apptool.ActivityUtils;
import com.lordavex.mobile.normal.skin.util.apptool.LoginUtils;
import com.lordavex.mobile.normal.skin.view.UINavigationBar;
import com.lordavex.mobile.plugin.msgautofill.SmsContentObserver;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户手机验证码页面
 */
public class IdentifiActivity extends SkinBaseActivity implements DialogInterface.OnClickListener {

    // 验证码输入框
    private EditText editText;
    // 手机号
    private String userName;
    // 收不到验证码时重新获取
    private TextView forgetNumViewText;
    // 刚刚进入该界面的时候设置的多少秒
    private int number = 60;
    /* 请求中的数据 */
    private String timeStrNonce;
    // 用户名,密码的JSON串
    private String shouldBeStructedData;
    // 登陆返回的TOKEN
    private String atok;
    // 获取短信
    private SmsContentObserver smsContentObserver;
    // 重新发送倒计时
    private Timer countdownTimer;
    //三方登陆方撒类型
    private String loginType;
    //自动登陆标志位
    private boolean autoFlag;

    /**
     * Built by the dialog click handler and read by startIntent, which does nothing while it is
     * null.
     */
    private Intent intent;

    /**
     * The DATA map of the user-info reply (request 4). updateTheme reads it, so that reply must
     * have been handled first.
     */
    private Map dataMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置布局
        setContentView(R.layout.activity_identifi);
        // Order matters: getVerifyData sends userName, so the intent extras must be read first,
        // and the views must exist before any reply can arrive.
        getIntentData();
        initSubViews();
        getVerifyData();
    }

    // 接收从登陆页面传过来的数据
    private void getIntentData() {
        Intent intent = this.getIntent();
        if (intent != null) {
            // Missing extras leave the strings null. autoFlag then defaults to false, so back
            // simply finishes the page.
            autoFlag = intent.getBooleanExtra("auto", false);
            timeStrNonce = intent.getStringExtra("timeStrNonce");
            shouldBeStructedData = intent.getStringExtra("shouldBeStructedData");
            userName = intent.getStringExtra("userName");
            loginType = intent.getStringExtra("loginType");
        }
    }

    // 初始化子控件
    private void initSubViews() {
        editText = (EditText) findViewById(R.id.editText1);
        // 显示手机号
        initPhoneNumberShow();
        // 文字的颜色显示
        initVerifyCodeSendPrompt();

        // 非常规的方式获取验证码信息
        forgetNumViewText = (TextView) findViewById(R.id.forgetNumView);
        // The activity is the listener here; onClick(View) dispatches by view id.
        forgetNumViewText.setOnClickListener(this);

        // 自定义导航栏
        UINavigationBar navigationBar = (UINavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.setTitle(app_name, getResources().getColor(R.color.nav_default_white_text_color),
                R.dimen.font_size_middle);
        // 返回按键的事件监听
        findViewById(R.id.logo_image_back).setOnClickListener(this);

    }

    // 显示手机号
    private void initPhoneNumberShow() {
        TextView textView = (TextView) findViewById(R.id.phoneNum);
        // The number shown comes from encrypted preferences, not from the userName extra that is
        // sent to the server.
        String phoneNUm = SharedEncryptUtils.getString("LOGINPHONE"); // 获取手机号
        // The code keeps the first 3 characters and everything from index 9 onward, so
        // "13812345678" becomes "138******78". The length > 10 guard keeps substring(9) in range;
        // shorter or empty values leave the layout's own text.
        if (!TextUtils.isEmpty(phoneNUm) && phoneNUm.length() > 10) {
            String phoneNumE = phoneNUm.substring(0, 3) + "******"
                    + phoneNUm.substring(9, phoneNUm.length());
            textView.setText(phoneNumE);
        }
    }

    // 文字的颜色显示
    private void initVerifyCodeSendPrompt() {
        TextView titleLabl = (TextView) findViewById(R.id.titleLabel);
        titleLabl.setText(Html.fromHtml("<font color='#b7b6ba' >我们已发送</font><font color='#34abff' >验证码短信</font>"
                + "<font color='#b7b6ba' >到这个号码</font>"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_login://登陆按钮广播
                postVerifyData();
                break;
            case R.id.forgetNumView://获取验证码
                // The resend link shows configured help text. The dialog's positive button calls
                // getVerifyData again.
                String description = ConfigFileUtils.init(context).queryValue("identify_message");
                showAlertDialog(description, true);
                break;
            case R.id.logo_image_back://回退逻辑
                onBackPressed();
                break;
            default:
                break;
        }
    }

    // 获取验证码
    private void getVerifyData() {
        // Payload of request 512. The operationType constant is sent exactly as written.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", getString(R.string.qm_appId));
        map.put("phoneNumber", userName);
        map.put("operationType", "c2f270e701f98e458b5a5205681330bf");
        map.put("appSecret", getString(R.string.qm_appSecret));
        String urlapth = UrlPool.HOST + UrlPool.GETIDENTIFY_URL;
        // Request code 512 is how the success and failure callbacks tell this reply apart from 513
        // and 4.
        httpPost(urlapth, 512, map, null, true);
    }

    // 发送验证码
    private void postVerifyData() {
        // Input that is empty after trimming shows a configured toast and sends nothing.
        if (editText.getText().toString().trim().length() == 0) { // 如果验证码都没有输入，点击登陆按钮，则进行提示
            String toast = ConfigFileUtils.init(context).queryValue("identify_login_check_empty");
            toast(context, toast);
            return;
        }

        // If the stored JSON cannot be parsed, the exception is only logged, and whatever
        // jsonObject holds is still passed on for signing.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(shouldBeStructedData);
            // The raw, untrimmed text is sent, even though the empty check above trimmed it.
            jsonObject.put("verifyCode", editText.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 重新请求签名报文
        Map maps = LoginUtils.structSignatureData(context, timeStrNonce, jsonObject);

        String urlpath = UrlPool.HOST + UrlPool.POSTIDENTIFY_URL;
        httpPost(urlpath, 513, maps, null, true);
    }


    /**
     * Request 4 sends atok, which only a successful 513 reply sets, so this must follow
     * handleIdentifyPostData.
     */
    private void getQMUserInfo() {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("ACCESSTOKEN", atok);
        String urlpath = UrlPool.HOST + UrlPool.QM_USER_INFO;
        httpPost(urlpath, 4, hashMap, null, true);
    }

    @Override
    public void onHttpResponseFailed(int responseCode, int requestCode, String url) {
        super.onHttpResponseFailed(responseCode, requestCode, url);
        // Any request other than 512 (that is, 513 or 4) is reported as a submit failure. Both
        // dialogs offer to resend the code.
        if (requestCode == 512) {
            showAlertDialog(this.getString(R.string.verification_code_get_failed), true);
        } else {
            showAlertDialog(this.getString(R.string.verification_code_submit_failed), true);
        }
    }

    @Override
    public void onHttpError(Exception e, int requestId, String url) {
        super.onHttpError(e, requestId, url);
        if (requestId == 512) {
            showAlertDialog(this.getString(R.string.verification_code_get_failed), true);
        } else {
            showAlertDialog(this.getString(R.string.verification_code_submit_failed), true);
        }
    }

    // 请求成功
    @Override
    public void onHttpSuccessd(byte[] responseBody, int requestCode, String url) {
        super.onHttpSuccessd(responseBody, requestCode, url);
        // The bytes are decoded with the platform default charset.
        String response = new String(responseBody);

        // A parse failure leaves responseMap null. Each handler then deals with null its own way:
        // 512 and 513 show a failure dialog, and 4 finishes the page.
        Map responseMap = null;
        try {
            JsonStrUtil jsonStrUtil = new JsonStrUtil(response);
            responseMap = (Map) jsonStrUtil.getResultObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Replies with any other request code are ignored.
        if (requestCode == 512) {
            handleIdentifyGetData(responseMap);
        } else if (requestCode == 513) {
            handleIdentifyPostData(responseMap);
        } else if (requestCode == 4) {
            handleUserInfoData(responseMap);
        }
    }

    /**
     * 处理验证码获取返回结果
     */
    protected void handleIdentifyGetData(Map responseMap) {
        if (responseMap == null) {
            showAlertDialog(this.getString(R.string.verification_code_get_failed), true);
            return;
        }
        // Any CODE other than the string "0" shows the server's MESSAGE as a toast and starts
        // neither the observer nor the countdown.
        if (!"0".equals(responseMap.get("CODE"))) {
            toast(context, String.valueOf(responseMap.get("MESSAGE")));
        } else {
            monitorSms();
        }
    }

    /**
     * 监听短信，将短信的数据展示到短信框里面
     */

    private void monitorSms() {
        // The previous observer is dropped first, so repeated successful sends do not stack
        // listeners.
        if (smsContentObserver != null) {
            smsContentObserver.unRegisterMsgContentListener();
        }
        smsContentObserver = new SmsContentObserver(context, new Handler(),
                context.getResources().getString(R.string.msg_phone_number));
        smsContentObserver.registerMsgContentListenr(new SmsContentObserver.MsgContentListener() {
            @Override
            public void setMsgContent(String content) {
                // Only a non-empty extracted code replaces the field's content. A message that
                // yields no code leaves the user's typing untouched.
                String msgCode = getIdentifyCode(content);
                if (!TextUtils.isEmpty(msgCode)) {
                    editText.setText("");
                    editText.setText(msgCode);
                }
            }
        }, smsContentObserver);
        // The old countdown is cancelled so that only one timer decrements number at a time.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        number = 60;
        final Timer t = new Timer();
        countdownTimer = t;
        // The resend link stays disabled until the countdown ends.
        forgetNumViewText.setClickable(false);
        // The first tick comes after 1 s and then one every 1 s on the Timer thread. Each tick is
        // posted to the UI thread because it changes number and views. Example: the first tick
        // shows "59s". After 60 ticks number reaches 0, the timer stops, the link is enabled again
        // and number returns to 60.
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                IdentifiActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        number--;
                        forgetNumViewText.setText(String.format(Locale.CHINA, "重新发送(%ds后)", number));
                        if (number <= 0) {
                            // This cancels the captured timer t, which is the one producing these
                            // ticks.
                            t.cancel();
                            forgetNumViewText.setClickable(true);
                            forgetNumViewText.setText("收不到手机验证码？");
                            number = 60;
                        }
                    }
                });

            }
        }, 1000L, 1000L);
    }

    /**
     * 处理登录返回的成功返回值
     */
    protected void handleIdentifyPostData(Map responseMap) {
        if (responseMap == null) {
            showAlertDialog(this.getString(R.string.verification_code_submit_failed), true);
            return;
        }

        // On CODE "0", ACCESSTOKEN, REFRESHTOKEN and ACCESSTOKEN_TIMEOUT from DATA are stored
        // through String.valueOf, so a missing key is stored as the text "null".
        if ("0".equals(responseMap.get("CODE"))) {
            //获取返回结果
            Map dataMap = (Map) responseMap.get("DATA");
            atok = String.valueOf((dataMap.get("ACCESSTOKEN")));
            SharedEncryptUtils.put("ACCESSTOKEN", atok);
            SharedEncryptUtils.put("REFRESHTOKEN", String.valueOf(dataMap.get("REFRESHTOKEN")));
            SharedEncryptUtils.put("ACCESSTOKEN_TIMEOUT", String.valueOf(dataMap.get("ACCESSTOKEN_TIMEOUT")));
            //验证码成功，请求后端接口，获取用户数据
            getQMUserInfo();
        } else {
            // CODE "2" is ignored without any message. Other non-zero codes toast the server
            // MESSAGE.
            if (!"2".equals(responseMap.get("CODE"))) {
                String message = (String) responseMap.get("MESSAGE");
                toast(context, message);
            }
        }
    }

    /**
     * 处理获取用户信息接口的结果
     *
     * @param responseMap
     */
    private void handleUserInfoData(Map responseMap) {
        // A null (unparsable) reply closes the page instead of showing an error.
        if (responseMap != null) {
            String result = String.valueOf(responseMap.get("CODE"));
            if (result.equals("0")) {

                //用户信息数据
                dataMap = (Map) responseMap.get("DATA");

                LoginUtils.saveUserInfoIntoSp(dataMap);

                // The user id decides the theme path: if it matches loginId, the current theme is
                // applied; otherwise the skin stored under this user's path is loaded.
                String userId = String.valueOf(dataMap.get("USERID"));
                //清除多余的token
                LoginLogInterfaceUtils.getInstance().emptyExcessToken(atok);
                //上报登陆日志
                LoginLogInterfaceUtils.getInstance().startNetRequset(loginType);
                //检查用户信息
                LoginLogInterfaceUtils.getInstance().checkoutUserInfo();

                //与上次登陆的用户相同则直接更新主题，否则获取该用户的皮肤
                if (!TextUtils.isEmpty(loginId) && loginId.equals(userId)) {
                    updateTheme();
                } else {
                    getSystemSkin(FileUtils.getSkinPath(context, userId));
                }
            } else {
                // A non-zero CODE keeps the user on this page with the server MESSAGE shown as a
                // toast.
                toast(IdentifiActivity.this, (String) responseMap.get("MESSAGE"));
            }
        } else {
            finish();
        }
    }

    @Override
    public void updateTheme() {
        // This reads dataMap, so it relies on handleUserInfoData having run. It then opens the
        // main page in a new task.
        onSetImage(String.valueOf(dataMap.get("HEADIMGURL")));
        ActivityUtils.gotMainPageActivityUseNewTask(context);
    }

    /**
     * When isResend is false, the dialog has a hint title and an "again obtain" button. When it is
     * true, it has a configured title plus resend and cancel buttons. Both positive buttons
     * request a new code, and every call in this class passes true.
     */
    private void showAlertDialog(String message, boolean isResend) {
        if (!isResend) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.hint))
                    .setMessage(message);
            builder.setPositiveButton(getString(R.string.again_obtain), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getVerifyData();
                }
            });
            builder.create().show();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(ConfigFileUtils.init(context).queryValue("identify_title"))
                    .setMessage(message)
                    .setPositiveButton(R.string.identify_send_again, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getVerifyData();
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .create().show();
        }
    }


    /**
     * Handles dialog buttons when the activity itself is the listener. Negative goes to the main
     * page; positive opens the pattern lock screen to set a password.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        intent = new Intent();
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE: // 取消
                ActivityUtils.gotMainPageActivityUseNewTask(context);
                break;
            case DialogInterface.BUTTON_POSITIVE: // 确定
                intent.setClass(this, PatternLockAcitivty.class);
                intent.putExtra("login_flag", "set_password");
                startIntent();
                break;

        }
    }

    @SuppressLint("InlinedApi")
    private void startIntent() {
        if (intent != null) {
            // NEW_TASK | CLEAR_TASK empties the back stack, so the started screen becomes the
            // root, and this page finishes.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            IdentifiActivity.this.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // For an automatic login (the "auto" extra), back returns to the login screen; otherwise
        // it just closes this page.
        if (autoFlag) {
            gotoLoginActivity();
        } else {
            finish();
        }

    }

    /**
     * 从短信内容中，抽取出验证码
     *
     * @param smsBody 短信内容
     * @return 验证码
     */
    protected String getIdentifyCode(String smsBody) {
        // The message must contain the configured marker text. The code then returns the first
        // match of the configured regex, or null when the marker is absent or nothing matches.
        // Example: with pattern \d{6}, "code 123456 valid" gives "123456".
        String codeString = null;
        if (smsBody.contains(ConfigFileUtils.init(
                context).queryValue("msg_contain_content"))) {
            Pattern p = Pattern.compile(ConfigFileUtils.init(
                    context).queryValue("msg_login_reg"));
            Matcher m = p.matcher(smsBody);
            if (m.find()) {
                codeString = m.group(); // 从短信内容中获得验证码
            }
        }
        return codeString;
    }

    @Override
    public void onDestroy() {
        // Removes the observer and stops the countdown so that neither touches views after the
        // page is gone.
        super.onDestroy();
        if (smsContentObserver != null) {
            smsContentObserver.unRegisterMsgContentListener();
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }
}
