/*
 * Skinnable version of the verification page. The layout is found by name, and initWidget builds
 * the views and at once posts request 512 with the base class's session token. Submitting the code
 * posts request 513 with the same token. A success reply saves seven profile fields, keeps DATA in
 * dataMap, and either applies the theme directly or loads the user's skin. updateTheme recolors
 * the bar, labels and button from skin resources when they are loaded, then sets the avatar and
 * opens the main page. A reply that fails to parse ends handling without any dialog.
 */
package com.lordavex.mobile.normal.skin;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.application.App;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.normal.skin.util.FileUtils;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.normal.skin.util.SkinResKey;
import com.lordavex.mobile.normal.skin.util.apptool.ActivityUtils;
import com.lordavex.mobile.normal.skin.view.UINavigationBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 用户手机验证码页面
 */
public class IdentifiActivitySkin extends SkinBaseActivity implements
        DialogInterface.OnClickListener {

    // 验证码输入框
    private EditText editText;
    // 收不到验证码时重新获取
    private TextView forgetNumView;
    // 返回的结果
    private Map<String, Object> responObject;
    // 用户信息数据
    private Map<String, Object> dataMap;
    /**
     * Kept as fields because updateTheme recolors them after skin resources load.
     */
    private UINavigationBar navigationBar;
    private TextView phoneNumLabel;
    /**
     * The submit button. onClick(View) handles its id.
     */
    protected Button login_login;
    private TextView titleLabl;
    //自动登陆标志位
    private boolean autoFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置布局
        setContentView(MResource.getIdByName(context, "layout", "activity_identifi"));
        // Read before initWidget; it only affects back navigation.
        autoFlag = getIntent().getBooleanExtra("auto", false);
        initWidget();
    }

    /**
     * onCreate calls this after the layout is set, so the code request goes out as soon as the
     * views exist.
     */
    @Override
    protected void initWidget() {
        initSubViews();
        getVerifyData();
    }

    // 初始化子控件
    private void initSubViews() {
        titleLabl = (TextView) findViewById(R.id.titleLabel);
        phoneNumLabel = (TextView) findViewById(R.id.phoneNum);
        editText = (EditText) findViewById(R.id.editText1);

        //显示手机号（掩码）
        String phoneNumShow = app.getString("LOGINPHONE");
        // Keeps the first 3 characters and everything from index 9 onward, so "13812345678"
        // becomes "138******78". substring(9) requires LOGINPHONE to hold at least 9 characters.
        phoneNumShow = phoneNumShow.substring(0, 3) + "******"
                + phoneNumShow.substring(9, phoneNumShow.length());
        phoneNumLabel.setText(phoneNumShow);

        // 非常规的方式获取验证码信息
        forgetNumView = (TextView) findViewById(R.id.forgetNumView);
        // Shows configured help text in a dialog whose positive button requests a new code.
        forgetNumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String description = ConfigFileUtils
                        .init(context)
                        .queryValue("identify_message");
                showAlertDialog(description, true);
            }
        });



        // 自定义导航栏
        navigationBar = (UINavigationBar) findViewById(R.id.navigation_bar);
        // 返回按键的事件监听
        ImageView logo_image_back = (ImageView) findViewById(R.id.logo_image_back);
        logo_image_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // 登陆的按钮
        login_login = (Button) findViewById(R.id.login_login);
    }


    @SuppressLint("NewApi")
    @Override
    public void updateTheme() {
        super.updateTheme();
        // Recoloring happens only when skin resources are loaded. Setting the avatar and
        // navigating happen either way.
        if (mResources != null) {
            // 设置自定义导航栏的背景色
            SkinConfig.setBackgroundColor(navigationBar,
                    SkinResKey.NormalResKey.navigation_background_color);

            // 重新设置其颜色
            int titleTextID = SkinConfig.getResId(SkinResKey.NormalResKey.default_title_text_color, "color");
            // The title color is applied only when SkinConfig accepts the resolved resource id.
            if (SkinConfig.isLegal(titleTextID)) {
                navigationBar.setTitle(app_name, mResources.getColor(titleTextID), R.dimen.font_size_middle);
            }

            SkinConfig.setTextColor(phoneNumLabel,
                    SkinResKey.NormalResKey.default_body_text_color);
            // Hex colors are spliced into font tags, so the middle phrase uses the hint color and
            // the rest uses the body color.
            String mainColorStr = SkinConfig
                    .getHex(SkinResKey.NormalResKey.default_body_text_color);
            String hintColorStr = SkinConfig
                    .getHex(SkinResKey.IndetifyResKey.identifi_hint_color);
            titleLabl
                    .setText(Html
                            .fromHtml("<font color='"
                                    + mainColorStr
                                    + "' >我们已发送</font><font color='"
                                    + hintColorStr
                                    + "' >验证码短信</font>"
                                    + "<font color='"
                                    + mainColorStr
                                    + "' >到这个号码</font>"));
            SkinConfig.setTextColor(forgetNumView, "identifi_forget_color");

            SkinConfig.setBackgroundDrawable(login_login, "identify_button");
        }

        // dataMap is set only by a successful 513 reply, so that must come before this call.
        logger.i("icon   "+(String) dataMap.get("HEADIMGURL"));
        onSetImage((String) dataMap.get("HEADIMGURL"));
        ActivityUtils.gotMainPageActivityUseNewTask(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_login:
                // Empty input is ignored without a message. The previous reply is cleared before a
                // new submit.
                if (editText.getText().toString() != null
                        && editText.getText().toString().length() > 0) {
                    responObject = null;
                    postVerifyData();
                }
                break;
            default:
                break;
        }
    }

    private void getVerifyData() {
        Map<String, Object> map = new HashMap<String, Object>();
        // Request 512 carries only the session token.
        map.put("ACCESSTOKEN", sessionTokenId);
        String urlapth = UrlPool.HOST + UrlPool.GETIDENTIFY_URL;
        httpPost(urlapth, 512, map, null, true);
    }

    private void postVerifyData() {
        if (editText.getText().toString() == null) {
            return;
        }
        if (editText.getText().toString().length() == 0) {
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        // Request 513 payload: the token plus the untrimmed code text.
        map.put("ACCESSTOKEN", sessionTokenId);
        map.put("verifyCode", editText.getText().toString()); // 新增验证码
        String urlpath = UrlPool.HOST + UrlPool.POSTIDENTIFY_URL;
        httpPost(urlpath, 513, map, null, true);
    }

    @Override
    public void onHttpResponseFailed(int responseCode, int requestCode, String url) {
        super.onHttpResponseFailed(responseCode, requestCode, url);
        // Every failure other than 512 is shown as a submit failure with a resend option.
        if (requestCode == 512) {
            showAlertDialog("验证码获取失败", true);
        } else {
            showAlertDialog("验证码提交失败", true);
        }
    }

    @Override
    public void onHttpError(Exception error, int requestId, String url) {
        super.onHttpError(error, requestId, url);
        if (requestId == 512) {
            showAlertDialog("验证码获取失败", true);
        } else {
            showAlertDialog("验证码提交失败", true);
        }
    }

    @Override
    public void onHttpSuccessd(byte[] responseBody, int requestCode, String url) {
        super.onHttpSuccessd(responseBody, requestCode, url);
        String result = new String(responseBody);

        JsonStrUtil jsonStrUtil = null;
        Map<String, Object> resultObject = null;
        try {
            jsonStrUtil = new JsonStrUtil(result);
            resultObject = (Map<String, Object>) jsonStrUtil.getResultObject();
        } catch (JSONException e) {
            e.printStackTrace();
            // On a parse failure nothing is dispatched and no dialog appears.
            return;
        }
        // Only 512 and 513 replies are handled; other codes are ignored.
        if (requestCode == 512) {
            handleIdentifyGetData(resultObject);
        } else if (requestCode == 513) {
            handleIdentifyPostData(resultObject);
        }
    }

    /**
     * 处理验证码获取返回结果
     */
    protected void handleIdentifyGetData(Map<String, Object> map) {
        // A non-"0" CODE shows MESSAGE in the hint dialog with an "again obtain" button. Success
        // needs no further step here.
        if (!"0".equals(map.get("CODE"))) {
            showAlertDialog("" + map.get("MESSAGE"), false);
        }
    }

    /**
     * 处理登录返回的成功返回值
     */
    protected void handleIdentifyPostData(Map<String, Object> responObject) {
        this.responObject = responObject;
        if ("0".equals(this.responObject.get("CODE"))) {
            dataMap = (Map) this.responObject.get("DATA");
            String userId;
            // Each of the seven keys is saved through a new App instance. The (String) cast throws
            // ClassCastException if a value is not a string.
            String[] keys = new String[]{"USERID", "HEADIMGURL", "LOGINPHONE",
                    "FULLNAME", "LOGINNAME", "LOGINPWD", "UPDPWDTIME"};
            for (String key : keys) {
                new App(this).saveString(key, (String) dataMap.get(key));
            }
            userId = (String) dataMap.get("USERID");

            // If the user matches loginId, the current theme is applied; otherwise this user's
            // skin is fetched.
            if (!TextUtils.isEmpty(loginId) && loginId.equals(userId)) {
                updateTheme();
            } else {
                getSystemSkin(FileUtils.getSkinPath(context, userId));
            }
        } else {
            // CODE "2" is ignored without any message. Other non-zero codes show MESSAGE in the
            // hint dialog.
            if (!"2".equals(this.responObject.get("CODE"))) {
                showAlertDialog((String) responObject.get("MESSAGE"), false);
            }
        }
    }

    /**
     * When request is false, the dialog has a hint title and an "again obtain" button. When it is
     * true, it has a configured title with resend and cancel. Both positive buttons call
     * getVerifyData.
     */
    private void showAlertDialog(String message, boolean request) {
        if (!request) {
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
     * Built by the dialog click handler and consumed by startIntent.
     */
    private Intent intent;

    /**
     * Negative opens the main page. Positive starts the pattern lock screen with login_flag
     * set_password.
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
            // Clears the back stack so the started screen becomes the root, then closes this page.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            IdentifiActivitySkin.this.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // An automatic login returns to the login screen on back; otherwise the page just closes.
        if (autoFlag) {
            gotoLoginActivity();
        } else {
            finish();
        }

    }

}
