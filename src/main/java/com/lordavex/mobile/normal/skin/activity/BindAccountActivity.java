/*
 * Binds a third-party identity (openId, platform name, profile) from the launching intent to the
 * account and password the user types, then finishes signing in. A tap on the login button starts
 * a chain of HTTP posts, and onHttpSuccessd routes each reply by request code: 0 fetches an access
 * code and an encrypted timestamp, 19 sends the signed bind request, 1282 checks the third-party
 * identity and returns tokens, and 5 fetches user info. The parsed reply is shared through the
 * responObject field. Failure paths call setViewECancelLStopT to restore the button, timer and
 * dialog.
 */
package com.lordavex.mobile.normal.skin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lordavex.mobile.app.util.AES;
import com.lordavex.mobile.app.util.MD5;
import com.lordavex.mobile.app.util.SHA1;
import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.SkinBaseActivity;
import com.lordavex.mobile.normal.skin.channel.channel_edit.utils.AESEncrytion;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.normal.skin.util.FileUtils;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.LoginLogInterfaceUtils;
import com.lordavex.mobile.normal.skin.util.MD5AESEncryption;
import com.lordavex.mobile.normal.skin.util.SharedEncryptUtils;
import com.lordavex.mobile.normal.skin.util.SharedPrefsUtils;
import com.lordavex.mobile.normal.skin.util.apptool.ActivityUtils;
import com.lordavex.mobile.normal.skin.util.apptool.LoginUtils;
import com.lordavex.mobile.normal.skin.view.LoadingProgressDialog;
import com.lordavex.safe.keyboard.SafeKeyboard;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class BindAccountActivity extends SkinBaseActivity implements View.OnClickListener {
    /**
     * Created only when the is_use_safekeyboard string resource is "1"; otherwise it stays null.
     */
    protected SafeKeyboard safeKeyboard;
    private String loginType;
    private String openId;
    private String platFormName;
    private String headURL;
    private String name;
    private String gender;
    private EditText bindAcccount;
    private EditText bindPassword;
    private Button bindLogin;
    /**
     * Trimmed input captured on each click and read later by bindQmUser, after the access-code
     * reply has arrived.
     */
    private String account;
    private String password;
    private String akCode;
    private Timer timer;
    private LoadingProgressDialog loadingProgressDialog;
    /**
     * Latest parsed reply body, or null when parsing failed; every handler except handleGetAkcode
     * reads this field instead of taking a parameter.
     */
    private Map<String, Object> responObject;
    /**
     * Access token from the request 1282 reply; it is sent with the user-info request and passed
     * to emptyExcessToken.
     */
    private String atok;
    /**
     * Counter that lets handleUserInfoData process only the first successful user-info reply;
     * initView and onResume set it back to 0.
     */
    private int isFirstObtainData = 0;
    /**
     * Encrypted string from the access-code reply, split into timestamp and nonce in bindQmUser.
     */
    private String timeStrNonce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView runs before initSafeKeyboard because the keyboard attaches to bindPassword,
        // which initView looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_account);
        initView();
        if ("1".equals(getString(R.string.is_use_safekeyboard))) {
            initSafeKeyboard();
        }
        getIntentData();
    }

    /**
     * Each profile field stays null if its extra is absent or there is no intent; bindQmUser and
     * judgeBind post these values as they are.
     */
    public void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            openId = intent.getStringExtra("openId");
            platFormName = intent.getStringExtra("platFormName");
            headURL = intent.getStringExtra("headURL");
            loginType = intent.getStringExtra("loginType");
            gender = intent.getStringExtra("gender");
            name = intent.getStringExtra("name");
        }
    }

    protected void initView() {
        bindAcccount = (EditText) findViewById(R.id.bind_account);
        bindPassword = (EditText) findViewById(R.id.bind_password);
        bindLogin = (Button) findViewById(R.id.bind_login);
        bindLogin.setOnClickListener(this);
        bindLogin.setEnabled(true);
        changeNavigationBarSkin();
        updateStatusBar();
        loadingProgressDialog = new LoadingProgressDialog(context);
        isFirstObtainData = 0;
    }

    protected void initSafeKeyboard() {
        LinearLayout keyboardPlace = (LinearLayout) findViewById(R.id.keyboardPlace);
        View rootView = findViewById(R.id.bind_root);
        View layoutView = findViewById(R.id.bind_layout);
        safeKeyboard = new SafeKeyboard(context, keyboardPlace, R.layout.layout_keyboard_containor,
                R.id.safeKeyboardLetter, rootView, layoutView);
        // Only the password field uses the custom keyboard; the account field keeps the system
        // one.
        safeKeyboard.putEditText(bindPassword);
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so other handlers still receive it
                // after the keyboard is hidden.
                if (safeKeyboard.stillNeedOptManually(false)) {
                    safeKeyboard.hideKeyboard();
                }
                return false;
            }
        });
    }

    /**
     * Fallback that re-enables the button and hides the dialog if the chain has not ended by the
     * delay. Each call creates a new Timer, and stopTimer cancels only the latest one.
     */
    protected void startTimer() {
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bindLogin.setEnabled(true);
                        cancelLoading();
                    }
                });
            }
        };
        String delayTimeStr = ConfigFileUtils.init(context).queryValue("obtain_data_delay_time");
        try {
            // The config value is in seconds and truncated: "2.5" becomes 2 and a 2000 ms delay. A
            // missing or non-numeric value throws here and the catch uses 10000 ms.
            Float delayTimeF = Float.parseFloat(delayTimeStr);
            long delayTime = delayTimeF.longValue();
            timer.schedule(timerTask, delayTime * 1000);
        } catch (Exception e) {
            timer.schedule(timerTask, 10000);
        }
    }

    protected void stopTimer() {
        if (timer != null) {
            // Cancelling discards the pending task, so the fallback no longer runs.
            timer.cancel();
        }
    }

    protected void showLoading() {
        // The dialog is shown only while ActivityUtils reports this activity as existing.
        if (ActivityUtils.isActivityExists(getPackageName(), this.getClass().getName())) {
            if (loadingProgressDialog != null) {
                loadingProgressDialog.show();
            }
        }
    }

    protected void cancelLoading() {
        if (loadingProgressDialog != null) {
            loadingProgressDialog.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.bind_login) {
            hideSoftKeyBoard();
            clickLoginEventMethod();
        }
    }

    private void hideSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Enters the busy state: the disabled button blocks duplicate taps while a chain runs, and the
     * timer guards against a reply that never comes.
     */
    protected void setViewNotEShowLStartT() {
        bindLogin.setEnabled(false);
        startTimer();
        showLoading();
    }

    /**
     * Returns to idle; it can run when no timer was ever started because stopTimer checks for
     * null.
     */
    protected void setViewECancelLStopT() {
        bindLogin.setEnabled(true);
        stopTimer();
        cancelLoading();
    }

    @Override
    public void onHttpResponseFailed(int responseCode, int requestCode, String url) {
        // An HTTP failure at any step of the chain leaves the screen idle before the base class
        // handles it.
        setViewECancelLStopT();
        super.onHttpResponseFailed(responseCode, requestCode, url);
    }

    @Override
    public void onHttpError(Exception e, int requestCode, String url) {
        setViewECancelLStopT();
        super.onHttpError(e, requestCode, url);
    }

    protected void clickLoginEventMethod() {
        // Trimming first means whitespace-only input counts as empty, and the message toasted
        // comes from the bind_check_account_pwd config key.
        account = bindAcccount.getText().toString().trim();
        password = bindPassword.getText().toString().trim();
        // 校验账号密码是否为空
        String checkAccountPwd = ConfigFileUtils.init(context).queryValue("bind_check_account_pwd");
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            toast(context, checkAccountPwd);
            return;
        } else {
            setViewNotEShowLStartT();
            getAKCode(0);
        }
    }

    /**
     * Request code 0 routes the reply to handleGetAkcode; app id and secret come from string
     * resources.
     */
    public void getAKCode(int requestCode) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("response_type", "code");
        paramMap.put("appId", getString(R.string.qm_appId));
        paramMap.put("secrityId", getString(R.string.qm_appSecret));
        httpPost(UrlPool.HOST + UrlPool.GET_AKCODE, requestCode, paramMap, null, false);
    }

    @Override
    public void onHttpSuccessd(byte[] b, int requestCode, String requestUrl) {
        super.onHttpSuccessd(b, requestCode, requestUrl);
        // The body is decoded with the platform default charset and parsed once; a parse failure
        // leaves responObject null, which each handler checks before reading it.
        // handleUserInfoData also gets the raw text because it stores it verbatim.
        String responseInfo = new String(b);
        try {
            JsonStrUtil jsonStrUtil = new JsonStrUtil(responseInfo);
            responObject = (Map<String, Object>) jsonStrUtil.getResultObject();
        } catch (Exception e) {
            responObject = null;
            e.printStackTrace();
        }
        switch (requestCode) {
            case 0:
                handleGetAkcode(responObject);
                break;
            case 19://绑定
                handleBindQmUser();
                break;
            case 20:
                handleEmptyExcessToken();
                break;
            case 1282:
                handleJudge3Platform();
                break;
            case 5:
                handleUserInfoData(responseInfo);
                break;
            default:
                break;
        }
    }

    /**
     * Request code 20 sends the reply to handleEmptyExcessToken, which only logs it.
     */
    protected void emptyExcessToken() {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("ACCESSTOKEN", atok);
        httpPost(UrlPool.HOST + UrlPool.emptyExcessToken, 20, paramMap, null, false);
    }

    private void handleEmptyExcessToken() {
        // The outcome is only logged; the button, timer and dialog are not touched.
        if (responObject != null) {
            String returnCode = (String) responObject.get("CODE");
            String returnMessage = (String) responObject.get("MESSAGE");
            if (returnCode.equals("0")) {
                Log.e("handleEmptyExcessToken", "成功" + returnMessage);
            } else {
                Log.e("handleEmptyExcessToken", "失败" + returnMessage);
            }
        }
    }

    protected void handleGetAkcode(Map<String, Object> responObject) {
        if (responObject != null) {
            String returnCode = (String) responObject.get("CODE");
            // On CODE "0" the chain continues; any other code toasts the server MESSAGE, and a
            // null reply only resets the screen.
            if (returnCode.equals("0")) {
                Map<String, Object> dataMap = (Map<String, Object>) responObject.get("DATA");
                akCode = (String) dataMap.get("AKCODE");
                // The key looked up is "TIMESTAMP".
                timeStrNonce = (String) dataMap.get("timestamp".toUpperCase());
                bindQmUser();
            } else {
                setViewECancelLStopT();
                String returnMessage = (String) responObject.get("MESSAGE");
                toast(context, returnMessage);
            }
        } else {
            setViewECancelLStopT();
        }
    }

    /**
     * 绑定接口
     */
    protected void bindQmUser() {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        // 解密后末尾四位为 nonce，其余为时间戳
        String decodedTimeNonce = AESEncrytion.AesDecode(timeStrNonce);
        // The decoded text must have at least four characters. For "98765431234" the nonce is
        // "1234" and start is "9876543".
        String nonce = decodedTimeNonce.substring(decodedTimeNonce.length() - 4, decodedTimeNonce.length());
        String start = decodedTimeNonce.substring(0, decodedTimeNonce.length() - 4);
        long endTime = System.currentTimeMillis();
        // Adds the milliseconds elapsed between the two clock reads, normally 0, to the decoded
        // server timestamp, so start 9876543 with 0 ms elapsed gives "9876543"; the device clock
        // itself is not sent.
        String endTimeS = String.valueOf(System.currentTimeMillis() - endTime + Long.parseLong(start));
        // 密码加密处理
        String passwordMode = encryptLoginPwdOfMode(password);
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", account);
            json.put("password", passwordMode);
            json.put("openId", openId);
            json.put("third_name", platFormName);
            json.put("gender", gender);
            json.put("name", name);
            json.put("headURL", headURL);
            String dataStr = json.toString();
            // The key is set on the static AES call right before encode, so the payload is encoded
            // with the bind key.
            AES.setKey(context.getString(R.string.qm_aes_key));
            String dataCode = AES.encode(dataStr);
            // The signature is built from timestamp, nonce, token and encrypted payload:
            // characters sorted ascending, Base64 without line breaks, then MD5. Sorting makes it
            // depend only on which characters occur, so "b2a1" and "a12b" both sort to "12ab"; the
            // server needs the same timestamp and nonce, which are also posted.
            String onceTB = endTimeS + nonce + context.getString(R.string.qm_token) + dataCode;
            char[] chars = onceTB.toCharArray();
            Arrays.sort(chars);
            byte[] by = String.valueOf(chars).getBytes();
            byte[] result = Base64.encode(by, Base64.NO_WRAP);
            String infoBy = new String(result, Charset.forName("8859-1"));
            MD5 md5 = new MD5();
            String signature = md5.getMD5ofStr(infoBy);
            paramMap.put("appId", context.getString(R.string.qm_appId));
            paramMap.put("_data", dataCode);
            paramMap.put("signature", signature);
            paramMap.put("timestamp", endTimeS);
            paramMap.put("nonce", nonce);
            httpPost(UrlPool.HOST + UrlPool.bindQmUsers, 19, paramMap, null, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 密码加密运算
     */
    protected String encryptLoginPwdOfMode(String pwd) {
        String pwMode = ConfigFileUtils.init(context).queryValue("pw_encode");
        if (!TextUtils.isEmpty(pwMode)) {
            switch (Integer.parseInt(pwMode)) {
                case 2:
                    pwd = new MD5().getMD5ofStr(pwd);
                    break;
                case 3:
                    pwd = SHA1.getSHAResult(pwd);
                    break;
                case 4:
                    pwd = MD5AESEncryption.getMd5AESEncrption(pwd);
                    break;
                case 5:
                    pwd = MD5AESEncryption.getAESEncrption(pwd);
                    break;
                default:
                    break;
            }
        } else {
            pwd = "";
        }
        return pwd;
    }

    private void handleBindQmUser() {
        if (responObject != null) {
            String returnCode = (String) responObject.get("CODE");
            // CODE "0" continues to judgeBind; otherwise the screen is reset first.
            if (returnCode.equals("0")) {
                judgeBind(openId, platFormName,headURL);
            } else {
                setViewECancelLStopT();
                String returnMessage = (String) responObject.get("MESSAGE");
                Map<String, Object> dataMap = (Map<String, Object>) responObject.get("DATA");
                // String.valueOf turns a missing ERROR_CODE into "null", which falls through to
                // the toast.
                String errorCode = String.valueOf(dataMap.get("ERROR_CODE"));
                // CODE "1" with ERROR_CODE "10021" still continues to judgeBind, as on success.
                if ("1".equals(returnCode) && "10021".equals(errorCode)) {
                    judgeBind(openId, platFormName,headURL);
                } else {
                    toast(context, returnMessage);
                }
            }
        } else {
            setViewECancelLStopT();
        }
    }

    /**
     * Unlike getAKCode, app id and secret come from the config file; request code 1282 routes the
     * reply to handleJudge3Platform.
     */
    public void judgeBind(String openId, String platFormName,String headURL) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("atCode", "2");
        paramMap.put("response_type", "code");
        paramMap.put("appId", ConfigFileUtils.init(context).queryValue("appId"));
        paramMap.put("appSecret", ConfigFileUtils.init(context).queryValue("appSecret"));
        paramMap.put("thirdId", openId);
        paramMap.put("thirdName", platFormName);
        paramMap.put("headURL", headURL);
        paramMap.put("category", "1");
        httpPost(UrlPool.HOST + UrlPool.JUDGE_THIRD_PLATFORM, 1282, paramMap, null, false);
    }

    private void handleJudge3Platform() {
        if (responObject != null) {
            String returnCode = (String) responObject.get("CODE");
            String returnMessage = (String) responObject.get("MESSAGE");
            // On success the tokens are stored before the user-info request, so later code can
            // read them; a failure resets the screen and toasts MESSAGE.
            if (returnCode.equals("0")) {
                Map<String, Object> dataMap = (Map<String, Object>) responObject.get("DATA");
                atok = (String) dataMap.get("ACCESSTOKEN");

                // 保存 AccessToken
                SharedEncryptUtils.put("ACCESSTOKEN", atok);
                // String.valueOf stores a missing value as the text "null".
                SharedEncryptUtils.put("REFRESHTOKEN", String.valueOf(dataMap.get("REFRESHTOKEN")));
                SharedEncryptUtils.put("ACCESSTOKEN_TIMEOUT", String.valueOf(dataMap.get("ACCESSTOKEN_TIMEOUT")));
                getThirdPartyUserInfo(atok);// 获取第三方userinfo
            } else {
                setViewECancelLStopT();
                toast(context, returnMessage);
            }
        } else {
            setViewECancelLStopT();
        }
    }

    /**
     * Request code 5 routes the reply to handleUserInfoData.
     */
    public void getThirdPartyUserInfo(String atok) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("ACCESSTOKEN", atok);
        httpPost(UrlPool.HOST + UrlPool.QM_USER_INFO, 5, hashMap, null, false);
    }

    private void handleUserInfoData(String responseInfo) {
        if (responObject != null) {
            String returnCode = String.valueOf(responObject.get("CODE"));
            if (returnCode.equals("0")) {
                // Only the first successful reply is processed; later ones return early until
                // onResume resets the counter.
                if (isFirstObtainData != 0) {
                    return;
                } else {
                    isFirstObtainData++;
                }

                // The raw JSON goes into the quickMobile preferences under qmUserInfo, before the
                // user fields are saved.
                SharedPrefsUtils.getInstance("quickMobile").put("qmUserInfo", responseInfo);
                Map<String, Object> dataMap = (Map<String, Object>) responObject.get("DATA");
                // String.valueOf lets a numeric USERID compare as text with loginId.
                String userIdS = String.valueOf(dataMap.get("USERID"));

                // 保存userInfo等信息
                LoginUtils.saveUserInfoIntoSp(dataMap);
                LoginLogInterfaceUtils.getInstance().emptyExcessToken(atok);
                LoginLogInterfaceUtils.getInstance().startNetRequset(loginType);
                LoginLogInterfaceUtils.getInstance().checkoutUserInfo();
                // If loginId is non-empty and equals USERID, the main page opens at once;
                // otherwise the skin at this user's skin path is loaded first.
                if (!TextUtils.isEmpty(loginId) && loginId.equals(userIdS)) {
                    goToMainPage();
                } else {
                    getSystemSkin(FileUtils.getSkinPath(context,userIdS));
                }

            } else {
                setViewECancelLStopT();
                String returnMessage = (String) responObject.get("MESSAGE");
                toast(BindAccountActivity.this, returnMessage);
            }
        } else {
            setViewECancelLStopT();
        }
    }

    @Override
    public void updateTheme() {
        goToMainPage();
    }

    protected void goToMainPage() {
        // A caller that started this screen for a result gets RESULT_OK with an empty intent; the
        // main page opens in a new task before this screen finishes.
        setResult(RESULT_OK, new Intent());
        ActivityUtils.gotMainPageActivityUseNewTask(context);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the screen returns it to idle and resets the counter, so a new attempt
        // processes user info again.
        setViewECancelLStopT();
        isFirstObtainData = 0;//初始化
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer here stops its task from running after the screen is gone.
        setViewECancelLStopT();
    }
}
