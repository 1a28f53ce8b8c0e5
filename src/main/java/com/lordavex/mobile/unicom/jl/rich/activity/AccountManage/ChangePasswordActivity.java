/*
 * Runs a change-password form with fields for the old, new and confirmed password, and adds an
 * in-app secure keyboard when the is_use_safekeyboard string is "1". On submit, it checks in turn
 * that no field is empty, that the new password fits the configured pattern, and that the new and
 * confirmed passwords match. It then encodes both passwords according to the pw_encode config
 * value and posts them under request code 20736. Success, or a failure with error code 10040,
 * opens a dialog that closes this screen and goes to login; other failures show the server
 * message.
 */
package com.lordavex.mobile.unicom.jl.rich.activity.AccountManage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.app.util.MD5;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.MD5AESEncryption;
import com.lordavex.mobile.unicom.jl.rich.R;
import com.lordavex.mobile.unicom.jl.rich.SkinBaseActivityJL;
import com.lordavex.mobile.unicom.jl.rich.activity.ExpertConsultation.ExpertMain;
import com.lordavex.mobile.normal.skin.channel.channel_edit.utils.ToastUtil;
import com.lordavex.safe.keyboard.SafeKeyboard;

import java.util.HashMap;
import java.util.Map;

/**
 * dessciption:修改密码界面
 */
public class ChangePasswordActivity extends SkinBaseActivityJL {

    private SafeKeyboard safeKeyboard;
    /**
     * Index 0 is the old password, 1 the new and 2 the confirmation; the prompts, checks and
     * request all rely on this order.
     */
    private EditText[] editTexts = new EditText[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(context, "layout", "activity_changpassword"));
        initView();
        // initSafeKeyboard registers editTexts, so initView has to run before it.
        if ("1".equals(getString(R.string.is_use_safekeyboard))) {
            initSafeKeyboard();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        initWidget();
        subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    }

    private void initSafeKeyboard() {
        // 安全键盘相关控件
        LinearLayout keyboardRoot = (LinearLayout) findViewById(R.id.keyboardPlace);
        View root = findViewById(R.id.edit_pwd_root);
        View targetView = findViewById(R.id.edit_pwd_layout);
        safeKeyboard = new SafeKeyboard(context, keyboardRoot, R.layout.layout_keyboard_containor,
                R.id.safeKeyboardLetter, root, targetView);

        // All three fields are registered so each one can use the secure keyboard.
        safeKeyboard.putEditText(editTexts[0]);
        safeKeyboard.putEditText(editTexts[1]);
        safeKeyboard.putEditText(editTexts[2]);

        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the secure keyboard when a touch on the root calls for it; returning false
                // lets the touch go on to other handlers.
                if (safeKeyboard.stillNeedOptManually(false)) {
                    safeKeyboard.hideKeyboard();
                }
                return false;
            }
        });
    }

    private void hideSoftKeyBoard() {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void initView() {
        editTexts[0] = (EditText) findViewById(MResource.getIdByName(context, "id", "oldPassword"));
        editTexts[1] = (EditText) findViewById(MResource.getIdByName(context, "id", "newPassword"));
        editTexts[2] = (EditText) findViewById(MResource.getIdByName(context, "id", "confirmPassword"));
        // The password variation combined with the text class masks each field's input.
        editTexts[0].setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        editTexts[1].setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        editTexts[2].setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);

    }

    /**
     * Only the new password is tested, and an empty pattern resource lets any new password pass;
     * with pattern \d{6}, "123456" passes and "abc" shows the toast.
     */
    protected boolean checkPwdRule() {
        String pwdReg = context.getResources().getString(
                MResource.getIdByName(context, "string", "pwd_match_reg"));
        String pwd = editTexts[1].getText().toString();
        if (!TextUtils.isEmpty(pwdReg)) {
            // matches requires the whole string to fit the pattern, not just part of it.
            if (pwd.matches(pwdReg)) {
                return true;
            } else {
                String errorMessage = context.getResources().getString(
                        MResource.getIdByName(context, "string", "pwd_not_match_tips"));
                toast(context, "密码不符合要求规则");

                return false;
            }

        } else {
            return true;
        }

    }

    private boolean checkNullInfor() {// 判断若密码框有为空的就不提交数据
        boolean flag = true;
        String warmPrompt[] = new String[]{"请输入原密码", "请输入新密码",
                "请输入确认密码"};
        // Stops at the first empty field so only one prompt shows; e.g. old filled and new empty
        // shows "请输入新密码".
        for (int i = 0; i < editTexts.length; i++) {
            if (editTexts[i].getText() == null
                    || editTexts[i].getText().toString().length() == 0) {

                ToastUtil.showShort(ChangePasswordActivity.this, warmPrompt[i]);
                flag = false;
                break;
            }
        }
        return flag;
    }

    private boolean checkTwoNewPassWord() {
        // Exact, case-sensitive comparison of the new password and its confirmation.
        return editTexts[1].getText().toString().equals(
                editTexts[2].getText().toString());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == MResource.getIdByName(context, "id", "submit_button")) {
            // Each check shows its own message when it fails, and the next check runs only when
            // the one before has passed.
            if (checkNullInfor()) {
                if (checkPwdRule()) {
                    if (checkTwoNewPassWord()) {
                        postDataToNet();
                    } else {
                        ToastUtil.showShort(this, "两次新密码输入的不一致");
                    }
                }
            }
        }
    }

    private void postDataToNet() {
        Map<String, String> requestString = new HashMap<String, String>();
        requestString.put("ACCESSTOKEN", sessionTokenId);

        String oldPassword = editTexts[0].getText().toString();
        String newPassword = editTexts[1].getText().toString();

        // Nothing is sent when pw_encode is missing or empty; otherwise it must parse as an
        // integer.
        String pwEncode = ConfigFileUtils.init(context).queryValue("pw_encode");
        if (!TextUtils.isEmpty(pwEncode)) {
            int type = Integer.parseInt(pwEncode);
            // 1 sends plain text, 2 and 3 both send MD5 digests, 4 uses MD5AESEncryption, and any
            // other number falls back to plain text.
            switch (type) {
                case 1://明文
                    requestString.put("oldPassword", oldPassword);
                    requestString.put("newPassword", newPassword);
                    break;
                case 2://MD5
                    String oldPassword_2 = new MD5().getMD5ofStr(oldPassword);
                    String newPassword_2 = new MD5().getMD5ofStr(newPassword);
                    requestString.put("oldPassword", oldPassword_2);
                    requestString.put("newPassword", newPassword_2);
                    break;
                case 3://纯MD5
                    String oldPassword_3 = new MD5().getMD5ofStr(oldPassword);
                    String newPassword_3 = new MD5().getMD5ofStr(newPassword);
                    requestString.put("oldPassword", oldPassword_3);
                    requestString.put("newPassword", newPassword_3);
                    break;
                case 4://MD5AES 加密
                    String oldPassword_4 = MD5AESEncryption.getMd5AESEncrption(oldPassword);
                    String newPassword_4 = MD5AESEncryption.getMd5AESEncrption(newPassword);
                    requestString.put("oldPassword", oldPassword_4);
                    requestString.put("newPassword", newPassword_4);
                    break;
                default://明文
                    requestString.put("oldPassword", oldPassword);
                    requestString.put("newPassword", newPassword);
                    break;
            }
            // Only type 4 posts to the special endpoint and every other type to the normal one,
            // both under request code 20736.
            if (4 == type) {
                httpPost(UrlPool.HOST + UrlPool.SETNEWPASSWORD_URL_SPECIAL, 20736, requestString, null, true);
            } else {
                httpPost(UrlPool.HOST + UrlPool.SETNEWPASSWORD_URL_NORMAL, 20736, requestString, null, true);
            }
        }
    }

    @Override
    public void onHttpSuccessd(byte[] data, int requestCode, String url) {
        super.onHttpSuccessd(data, requestCode, url);
        // Parse errors are swallowed and leave json null, which shows the failure view instead of
        // a message.
        String result = new String(data);
        Object json = null;
        try {
            json = new JsonStrUtil(result).getResultObject();
        } catch (Exception e1) {
        }
        if (json != null) {
            // CODE "0" means success: the configured hint is shown, and the user must log in
            // again.
            if (JsonStrUtil.getItemObject(json, "CODE").equals("0")) {
                String mesg = ConfigFileUtils.init(context).queryValue("edit_pass_hint_message");
                showModifyPasswordDialog(mesg);
            } else if (JsonStrUtil.getItemObject(json, "CODE").equals("1")) {
                Map dataMap = (Map) JsonStrUtil.getItemObject(json, "DATA");
                if (dataMap != null) {
                    String errorCode = (String) dataMap.get("ERROR_CODE");
                    // Error code 10040 also ends in the re-login dialog, showing the server's
                    // MESSAGE; other code-1 errors toast a non-empty message, and a code-1 reply
                    // without DATA shows nothing.
                    if ("10040".equals(errorCode)) {
                        showModifyPasswordDialog(JsonStrUtil.getItemObject(json, "MESSAGE").toString());
                    } else {
                        String messge = JsonStrUtil.getItemObject(json, "MESSAGE").toString();
                        if (!TextUtils.isEmpty(messge)) {
                            toast(this, messge);
                        }
                    }
                }
            } else {
                // Any CODE other than "0" or "1" shows the server's message as a toast if it is
                // not empty.
                String messge = JsonStrUtil.getItemObject(json, "MESSAGE").toString();
                if (!TextUtils.isEmpty(messge)) {
                    toast(this, messge);
                }
            }
        } else {
            getFaildDataView().setVisibility(View.VISIBLE);
        }
    }

    public void showModifyPasswordDialog(String message) {
        // The dialog can't be cancelled, so the only way out is its button, which finishes this
        // screen and opens the login page.
        AlertDialog modifyPassDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.warm_tips))
                .setMessage(message).setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ChangePasswordActivity.this.finish();
                        gotoLoginActivity();
                    }
                }).create();
        modifyPassDialog.setCancelable(false);
        modifyPassDialog.show();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SharedPreferences openPage = getSharedPreferences("openPage", MODE_PRIVATE);
        // An isOpen flag in the openPage preferences sends the user to ExpertMain once on return;
        // the flag is reset with commit, so later restarts don't repeat the jump.
        boolean isOpen = openPage.getBoolean("isOpen", false);
        if (isOpen) {
            Intent intent = new Intent(this, ExpertMain.class);
            startActivity(intent);
            SharedPreferences.Editor edit = openPage.edit();
            edit.putBoolean("isOpen", false);
            edit.commit();
        }
    }
}
