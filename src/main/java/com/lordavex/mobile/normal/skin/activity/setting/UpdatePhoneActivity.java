/*
 * Shows the signed-in user's phone number in masked form and their information-visibility level,
 * and opens the screens that change each. Tapping the phone row opens a web page for changing the
 * number. When that page closes, the activity posts a user-info request (request code 2) and uses
 * the reply to redisplay the masked number and store the full one under LOGINPHONE. Tapping the
 * visibility row launches UserInfoPermissActivity. Its returned privacyLevel ("1", "2" or "3") is
 * mapped to the same three labels used at start-up.
 */
package com.lordavex.mobile.normal.skin.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.SkinBaseActivity;
import com.lordavex.mobile.normal.skin.activity.home.NextWebActivty;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.normal.skin.util.SkinResKey;

import java.util.HashMap;
import java.util.Map;

public class UpdatePhoneActivity extends SkinBaseActivity {
    /**
     * Request code for the visibility screen; onActivityResult reads the privacyLevel extra that
     * screen sends back.
     */
    private final int USER_INFO_PERMISSION = 0x1;
    /**
     * Request code for the phone-change web page; any return with it triggers a fresh user-info
     * fetch, whatever the result code.
     */
    private static final int UPADTE_PHONE = 0x4001;
    private String mobile;
    protected RelativeLayout setting_visible_rl, setting_second_phone_rl;
    protected ImageView setting_second_right_divider6, setting_second_right_divider7;
    protected TextView setting_second_phone_text,setting_visible_text, permission_tv, phoneNum;
    private Map<String, Object> responObject;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_phone);
        // Phone number passed in by the caller; it may be absent, and initWidget then shows the
        // not-bound text.
        mobile = getIntent().getStringExtra("LOGINPHONE");
        initWidget();
    }

    @Override
    protected void initWidget() {
        subtitle = (TextView) findViewById(R.id.subtitle);
        subtitle.setText(ConfigFileUtils.init(context).queryValue("title_activity_setting_user"));
        setting_second_right_divider6 = (ImageView) findViewById(R.id.setting_second_right_divider6);
        setting_second_right_divider7 = (ImageView) findViewById(R.id.setting_second_right_divider7);
        setting_second_phone_rl = (RelativeLayout) findViewById(R.id.setting_second_phone_rl);  //手机号修改
        setting_visible_rl = (RelativeLayout) findViewById(R.id.setting_visible_rl);  //信息权限
        setting_second_phone_text = (TextView) findViewById(R.id.setting_second_phone_text);
        setting_visible_text = (TextView) findViewById(R.id.setting_visible_text);
        permission_tv = (TextView) findViewById(R.id.permission_tv);
        phoneNum = (TextView) findViewById(R.id.phoneNum);
        // Masking rule: numbers shorter than 9 characters are shown whole. Longer ones keep the
        // first 3 characters and everything from index 9, with six asterisks between, so
        // "12345678901" becomes "123******01". The length check keeps substring(9) in range.
        if (TextUtils.isEmpty(mobile)) {
            phoneNum.setText("暂未绑定手机号");
        } else if (mobile.length() < 9) {
            phoneNum.setText(mobile);
        } else {
            String phonNume = mobile.substring(0, 3) + "******" + mobile.substring(9, mobile.length());
            phoneNum.setText(phonNume);
        }
        String permission = app.getString("SECURITYLEVEL");//1公开、2关注好友、3自己

        // Values other than "1", "2" or "3" leave the label text unchanged.
        if (!TextUtils.isEmpty(permission) && "1".equals(permission)) {
            permission_tv.setText("信息公开");
        } else if (!TextUtils.isEmpty(permission) && "2".equals(permission)) {
            permission_tv.setText("仅关注的人可见");
        } else if (!TextUtils.isEmpty(permission) && "3".equals(permission)) {
            permission_tv.setText("仅自己可见");
        }

        super.initWidget();
    }

    @Override
    public void updateTheme() {
        super.updateTheme();
        // Reapplies skin drawables and text colours to both rows and their dividers, using the
        // fields bound in initWidget.
        SkinConfig.setBackgroundDrawable(setting_second_phone_rl, "setting_item_bg");
        SkinConfig.setBackgroundDrawable(setting_visible_rl, "setting_item_bg");
        SkinConfig.setBackgroundDrawable(setting_second_right_divider6, "ic_right_divider");
        SkinConfig.setBackgroundDrawable(setting_second_right_divider7, "ic_right_divider");
        SkinConfig.setTextColor(setting_second_phone_text, SkinResKey.NormalResKey.default_body_text_color);
        SkinConfig.setTextColor(setting_visible_text, SkinResKey.NormalResKey.default_body_text_color);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.setting_visible_rl) {
            startActivityForResult(new Intent(context, UserInfoPermissActivity.class), USER_INFO_PERMISSION);
        } else if (v.getId() == R.id.setting_second_phone_rl) {
            // The phone-change page opens in whichever web activity initForwradWebviewNew picks,
            // loaded with the configured modify_phonenum_h5_page URL and the skin's navigation
            // colour.
            Intent intent = initForwradWebviewNew(context);
            intent.putExtra("isBackShow", true);
            intent.putExtra("navigationBarDefaultBgColor", SkinConfig.getSkinOrLocalColor(context, "navigation_background_color"));
            intent.putExtra("loadWebUrl", ConfigFileUtils.init(context).queryValue("modify_phonenum_h5_page"));
            intent.putExtra("APPID", "root");
            startActivityForResult(intent, UPADTE_PHONE);
        }
    }

    /**
     * Picks the web activity class. The string resource named page18 holds a class name; if it is
     * empty or Class.forName cannot load it, NextWebActivty is used instead, so this never returns
     * null.
     */
    public Intent initForwradWebviewNew(Context context) {
        String string_page18 = null;
        Class<?> clazz = null;
        Intent intent = null;

        string_page18 = getResources().getString(MResource.getIdByName(context, "string", "page18"));
        if (!TextUtils.isEmpty(string_page18)) {
            try {
                clazz = Class.forName(string_page18);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            if (null != clazz) {
                intent = new Intent(context, clazz);
            } else {
                intent = new Intent(context, NextWebActivty.class);
            }
        } else {
            intent = new Intent(context, NextWebActivty.class);
        }

        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The refresh runs even if the web page was cancelled, so the number is re-read from the
        // server every time that page closes.
        if (requestCode == UPADTE_PHONE) {
            analysisPostInfor();
        }
        if (requestCode == USER_INFO_PERMISSION) {
            // UserInfoPermissActivity returns "0" when the user leaves with back; that matches
            // none of the branches and keeps the current label.
            String permission = data.getStringExtra("privacyLevel");
            if (!TextUtils.isEmpty(permission) && "1".equals(permission)) {
                permission_tv.setText("信息公开");
            } else if (!TextUtils.isEmpty(permission) && "2".equals(permission)) {
                permission_tv.setText("仅关注的人可见");
            } else if (!TextUtils.isEmpty(permission) && "3".equals(permission)) {
                permission_tv.setText("仅自己可见");
            }
        }
    }

    private void analysisPostInfor() {
        Map<String, Object> postParameterMap = new HashMap<String, Object>();
        // Only the session token is sent; request code 2 routes the reply to the phone-update
        // branch of onHttpSuccessd.
        postParameterMap.put("ACCESSTOKEN", sessionTokenId);
        httpPost(UrlPool.HOST + UrlPool.QM_USER_INFO, 2, postParameterMap, null, true);
    }

    @Override
    public void onHttpSuccessd(byte[] resultData, int requestCode, String url) {
        super.onHttpSuccessd(resultData, requestCode, url);
        // The body is decoded with the platform default charset before JSON parsing; a parse
        // failure sets responObject to null, so the branch below is skipped.
        String resultString = new String(resultData, 0, resultData.length);
        try {
            responObject = (Map<String, Object>) new JsonStrUtil(resultString)
                    .getResultObject();
        } catch (Exception e1) {
            responObject = null;
            e1.printStackTrace();
        }
        if (requestCode == 2 && responObject != null) {
            // CODE "0" marks success; other codes leave the display as it is. DATA is read as a
            // string map holding LOGINPHONE.
            if (((String) responObject.get("CODE")).equals("0")) {
                Map<String, String> dataMap = (Map<String, String>) responObject
                        .get("DATA");
                String phone = dataMap.get("LOGINPHONE");
                if (!TextUtils.isEmpty(phone)) {
                    // Same masking rule as initWidget. The display gets the masked form, while the
                    // full number is saved under LOGINPHONE.
                    if (phone.length() <9) {
                        phoneNum.setText(phone);
                        app.saveString("LOGINPHONE", phone);
                    }else {
                        String LoginPhoneNum = phone.substring(0, 3) + "******" + phone.substring(9, phone.length());
                        phoneNum.setText(LoginPhoneNum);
                        app.saveString("LOGINPHONE", phone);
                    }

                } else {
                    // An empty or missing phone shows the not-bound text, and nothing is saved.
                    phoneNum.setText("暂未绑定手机号");
                }
            }
        }
    }
}
