/*
 * Login screen built on the shared LoginActivity: it wires the account and password fields, a
 * secure on-screen keyboard for the password, and links to the register, forgot-password,
 * agreement and contact-us pages. A login request does not go straight to the server. gotoLogin
 * checks both fields and opens the agreement page for result 10010. onActivityResult records
 * whether the user agreed. The next onResume then calls the inherited clickAccountLogin once and
 * clears the flag. Contact-us sends a POST with request code 100, and onHttpSuccessd turns the
 * reply into a dialog.
 */
package com.lordavex.mobile.unicom.jl.rich;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordavex.mobile.normal.skin.LoginActivity;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.unicom.jl.rich.activity.ManeuWebActivity;
import com.lordavex.mobile.unicom.jl.rich.net.UrlPools;
import com.lordavex.mobile.unicom.jl.rich.view.CustomContactUsDialog;
import com.lordavex.safe.keyboard.SafeKeyboard;
import com.lordavex.sale.tt.utils.TeamTalkLoginUtils;

import java.util.HashMap;
import java.util.Map;

public class MHLoginActivity extends LoginActivity {

    //密码显示与不显示
    private CheckBox cbPasswordShow;
    //用户名输入框
    private EditText etUser;
    //密码输入框
    private EditText etPassword;
    //注册
    private TextView tvRegister;
    //服务协议
    private TextView tvAgreement;
    //是否同意协议
    private boolean isAgreeServeProtocol;
    private TextView login_forget_password_text;
    private TextView contact_us_text;
    /**
     * Filled from the contact-us reply in onHttpSuccessd, together with phoneNum and deptName,
     * just before the dialog is shown.
     */
    private String userName;
    private String phoneNum;
    private String deptName;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onCreate(Bundle savedInstanceState) {

        // FLAG_SECURE keeps this window, including the password field, out of screenshots, screen
        // recording and non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        //设置沉浸式状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // clearAccessToken runs after the parent has set up the screen, so a token left from an
        // earlier session is dropped whenever the login screen is created.
        super.onCreate(savedInstanceState);
        clearAccessToken();
    }

    @Override
    protected void initSubViews() {
        // The parent's views are set up first. The clicks registered below go to this class's
        // onClick, which passes unknown ids back to the parent.
        super.initSubViews();
        cbPasswordShow = (CheckBox) findViewById(R.id.login_password_checkbox);
        etUser = (EditText) findViewById(R.id.login_user);
        etPassword = (EditText) findViewById(R.id.login_password);
        // The field starts masked, matching the unchecked state of the show-password checkbox.
        etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        tvRegister = (TextView) findViewById(R.id.register_text);
        tvAgreement = (TextView) findViewById(R.id.agreement_text);
        login_forget_password_text = (TextView) findViewById(R.id.login_forget_password_text);
        contact_us_text = (TextView) findViewById(R.id.contact_us_text);
        tvRegister.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
        login_forget_password_text.setOnClickListener(this);
        contact_us_text.setOnClickListener(this);

        SpannableString ss = new SpannableString("账号(初始账号为手机号)");//定义hint的值
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);//设置字体大小 true表示单位是sp
        // The span covers the whole hint, from 0 to its length, so the entire hint draws at that
        // size whatever the field's own text size is.
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        etUser.setHint(ss);
        SpannableString ss2 = new SpannableString("密码(初始密码为身份证后六位)");//定义hint的值
        AbsoluteSizeSpan ass2 = new AbsoluteSizeSpan(14, true);//设置字体大小 true表示单位是sp
        ss2.setSpan(ass2, 0, ss2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        etPassword.setHint(ss2);

        //显示与不显示密码的
        cbPasswordShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    Editable etEditable = etPassword.getText();
                    // Changing the input type can move the cursor, so both branches put it back at
                    // the end of the typed text.
                    Selection.setSelection(etEditable, etEditable.length());
                } else {
                    etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    Editable etEditable = etPassword.getText();
                    Selection.setSelection(etEditable, etEditable.length());
                }
            }
        });
    }

    @Override
    protected void initSafeKeyboard() {
        LinearLayout keyboardPlace = (LinearLayout) findViewById(R.id.keyboardPlace);
        View view = findViewById(R.id.login_root);
        View view2 = findViewById(R.id.login_account_rl);
        safeKeyboard = new SafeKeyboard(context, keyboardPlace, R.layout.layout_keyboard_containor,
                R.id.safeKeyboardLetter, view, view2);
        // Only the password field is registered, so the account field keeps the normal system
        // keyboard.
        safeKeyboard.putEditText(etPassword);
        //实现点击界面其他区域隐藏键盘
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches anywhere on the root view hide the secure keyboard when
                // stillNeedOptManually(false) reports true.
                if (safeKeyboard.stillNeedOptManually(false)) {
                    safeKeyboard.hideKeyboard();
                }
                // Returning false leaves the touch unconsumed, so the views under it still receive
                // it.
                return false;
            }
        });
        safeKeyboard.setClickSafekeyboardDetermine(new SafeKeyboard.OnClickSafekeyboardDetermine() {

            @Override
            public void clickDetermineButton() {
                // The keyboard's confirm key goes through the same empty-field checks and
                // agreement step as the login button.
                gotoLogin();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        TeamTalkLoginUtils util = new TeamTalkLoginUtils();
        // Runs on every return to this screen, before any pending login is started.
        util.loginOutTeamTalk();

        // Example: the user taps login, agrees on the web page, and that page returns 10020 with
        // agreement=true. This check is then true once, and the reset below stops a later resume
        // from logging in again.
        if (isAgreeServeProtocol) {
            clickAccountLogin();
        }
        isAgreeServeProtocol = false;
    }

    private void gotoLogin() {
        // The account is checked before the password. With account "a" and an empty password, only
        // the password-empty toast shows and no page opens.
        if (TextUtils.isEmpty(etUser.getText().toString())) {
            toast(context, "用户名为空");
        } else if (TextUtils.isEmpty(etPassword.getText().toString())) {
            toast(context, "密码为空");
        } else {
            // Request code 10010 is the one onActivityResult matches, so agreeing here leads to
            // the login call in onResume.
            goToWebForResult(UrlPools.HOST_OUT + UrlPools.HOST_APPAUTH1 + UrlPools.AGREEMENT_PROT, 10010);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login_login) {
            gotoLogin();
        } else if (v.getId() == R.id.register_text) {
            // Register and agreement URLs include HOST_APPAUTH1, while the forgot-password URL
            // below is built from HOST_OUT alone.
            goToWeb(UrlPools.HOST_OUT + UrlPools.HOST_APPAUTH1 + UrlPools.REGISTER_PROT);
        } else if (v.getId() == R.id.login_forget_password_text) {//忘记密码
            goToWeb(UrlPools.HOST_OUT + UrlPools.FORGET_PASSWORD);
        } else if (v.getId() == R.id.agreement_text) {
            // This link uses the same request code as gotoLogin. Agreeing from here also triggers
            // clickAccountLogin on the next resume, without the empty-field checks.
            goToWebForResult(UrlPools.HOST_OUT + UrlPools.HOST_APPAUTH1 + UrlPools.AGREEMENT_PROT, 10010);
        } else if (v.getId() == R.id.contact_us_text) {//联系我们
            getContactUsData();
        } else {
            super.onClick(v);
        }
    }

    private void getContactUsData() {
        HashMap map = new HashMap<>();
        // Request code 100 is what onHttpSuccessd uses to recognise this reply. The body map is
        // empty.
        httpPost(UrlPools.HOST_4 + "JLWoWinWebAppServer/sysMaintain", 100, map, null, true);
    }

    private void showContactUs(String userName, String deptName, String phoneNum) {
        CustomContactUsDialog dialog = new CustomContactUsDialog(context);
        dialog
                .setUserName(userName)
                .setDeptName(deptName)
                .setPhoneNum(phoneNum)
                .setOnClickBottomListener(new CustomContactUsDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        // 关闭Dialog
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegtiveClick() {
                    }
                }).show();
    }

    public void goToWeb(String url) {
        Intent intent = new Intent(context, ManeuWebActivity.class);
        intent.putExtra("isBackShow", true);
        intent.putExtra("navigationBarDefaultBgColor", context.getResources().getColor(R.color.navigation_background_color));
        intent.putExtra("loadWebUrl", url);
        intent.putExtra("isLoadRedPacket", "0");
        // Started through context without a result, unlike goToWebForResult, which uses this
        // activity so the reply reaches onActivityResult.
        context.startActivity(intent);
    }

    public void goToWebForResult(String url, int requestcode) {
        Intent intent = new Intent(context, ManeuWebActivity.class);
        intent.putExtra("isBackShow", true);
        intent.putExtra("navigationBarDefaultBgColor", context.getResources().getColor(R.color.navigation_background_color));
        intent.putExtra("loadWebUrl", url);
        intent.putExtra("isLoadRedPacket", "0");
        startActivityForResult(intent, requestcode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request or result code leaves the flag untouched. A missing "agreement" extra
        // counts as not agreed.
        if (requestCode == 10010 && resultCode == 10020) {
            isAgreeServeProtocol = data.getBooleanExtra("agreement", false);
        }
    }

    @Override
    public void onHttpSuccessd(byte[] resultData, int requestCode, String url) {
        super.onHttpSuccessd(resultData, requestCode, url);
        String msg = new String(resultData);
        Map<String, Object> resultMap = null;
        try {
            JsonStrUtil jsonStrUtil = new JsonStrUtil(msg);
            // If parsing fails, the exception is swallowed and resultMap stays null, so the block
            // below is skipped silently.
            resultMap = (Map<String, Object>) jsonStrUtil.getResultObject();
        } catch (Exception ex) {
        }
        if (requestCode == 100 && resultMap != null) {
            // A CODE of "0" means success: userName, deptName and phoneNumber are read from the
            // DATA map. Any other code shows MESSAGE, if it is present, as a toast.
            if (resultMap.get("CODE").equals("0")) {
                Map<String, Object> data = (Map<String, Object>) resultMap.get("DATA");
                userName = (String) data.get("userName");
                deptName = (String) data.get("deptName");
                phoneNum = (String) data.get("phoneNumber");
                showContactUs(userName, deptName, phoneNum);
            } else {
                String message = (String) resultMap.get("MESSAGE");
                if (!TextUtils.isEmpty(message))
                    toast(this, message);
            }
        }
    }
}
