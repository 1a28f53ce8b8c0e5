/*
 * Runs the account settings screen. It shows the masked login phone, QQ and WECHAT values and the
 * face-registration status, and sends each row tap to a sub-screen, an input dialog or a server
 * flow. Changing the avatar runs pick or camera, then crop, then upload; the path, uritempFileUrl
 * and uritempFile fields all point at the one cache image built from FileUtils.getCacheImagePath()
 * and image_name, carried across activity results. Face work first fetches an access token into
 * accessToken, then searches for or registers a face keyed by the MD5 of loginId. Server replies
 * reach onHttpSuccessd and are told apart only by the transaction id passed to httpPost.
 */
package com.lordavex.mobile.normal.skin.activity.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.SkinBaseActivity;
import com.lordavex.mobile.normal.skin.activity.home.NextWebActivty;
import com.lordavex.mobile.normal.skin.application.App;
import com.lordavex.mobile.normal.skin.bean.NormalBean;
import com.lordavex.mobile.normal.skin.dao.NormalDataDao;
import com.lordavex.mobile.normal.skin.face.FaceLivenessRegActivity;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.normal.skin.util.BaiDuFaceConfig;
import com.lordavex.mobile.normal.skin.util.FileUtils;
import com.lordavex.mobile.normal.skin.util.ImageUtils;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.PTJsonModelKeys;
import com.lordavex.mobile.normal.skin.util.SharedPrefsUtils;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.normal.skin.util.SkinResKey;
import com.lordavex.mobile.normal.skin.util.apptool.ActivityUtils;
import com.lordavex.mobile.normal.skin.view.CommomDialog;
import com.lordavex.mobile.plugin.circleimage.CircleImageView;
import com.lordavex.mobile.plugin.facerecognition.BoncFaceSDKManager;
import com.lordavex.mobile.plugin.facerecognition.Config;
import com.lordavex.mobile.plugin.facerecognition.exception.FaceError;
import com.lordavex.mobile.plugin.facerecognition.model.AccessToken;
import com.lordavex.mobile.plugin.facerecognition.model.RegResult;
import com.lordavex.mobile.plugin.facerecognition.model.ResponseResult;
import com.lordavex.mobile.plugin.facerecognition.utils.Md5;
import com.lordavex.mobile.plugin.facerecognition.utils.OnResultListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;

/**
 * Settings activity on the skin base class; context, app, loginId, sessionTokenId, headImgUrl,
 * subtitle, logger, toast and httpPost come from SkinBaseActivity.
 */
public class SettingUserActivity extends SkinBaseActivity {

    protected RelativeLayout setting_second_user_icon_rl, setting_second_password_rl, setting_second_pattern_rl, setting_second_finger_rl, setting_second_face_rl, setting_second_phone_rl, setting_qq_rl,setting_wx_rl;
    protected TextView setting_second_user_icon_text, setting_second_password_text, setting_second_pattern_text, setting_second_finger_text, setting_second_face_text, setting_second_face_tip, setting_second_phone_text,setting_qq_text,setting_wx_text;
    /**
     * Arrow dividers for the rows; they carry no data and only get their skin background in
     * updateTheme.
     */
    protected ImageView setting_second_right_divider2, setting_second_right_divider3, setting_second_right_divider4, setting_second_right_divider5, setting_second_right_divider6, setting_second_right_divider7, setting_second_right_divider8, setting_second_right_divider9;
    protected TextView phoneNumLabel;
    protected TextView qqNum;
    protected TextView wxNum;
    private CircleImageView setting_second_user_icon;
    protected Bitmap user_bitmap;
    /**
     * Request codes for startActivityForResult. They share one switch in onActivityResult with
     * REQUEST_CODE_DETECT_FACE and UPADTE_PHONE, so all five values must stay distinct.
     * RESULT_REQUEST_CODE (2) is a separate namespace from the httpPost transaction id 2 used by
     * analysisPostInfor.
     */
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int RESULT_REQUEST_CODE = 2;
    private static final int UPADTE_PHONE = 0x4001;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_user);
        initWidget();
        // The lookup is asynchronous, so setting_second_face_tip keeps its layout text until
        // checkFaceInfo's callback replaces it.
        checkIsRegisterFace();  //获取人脸注册状态
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera writes to path while another activity is in front, and this activity may be
        // recreated meanwhile. Saving the value here lets the CAMERA_REQUEST_CODE branch still
        // open new File(path).
        outState.putString("path", path);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores path before onActivityResult can need it after recreation.
        path = savedInstanceState.getString("path");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // iconPhoto is set only once a cropped image has been decoded in setImageToView, so it
        // stays null if the avatar was never changed.
        if (iconPhoto != null)
            iconPhoto.recycle();
        System.out.println("ondestroy");
    }


    @Override
    protected void initWidget() {
        subtitle = (TextView) findViewById(R.id.subtitle);
        subtitle.setText(ConfigFileUtils.init(context).queryValue("title_activity_setting_user"));
        setting_second_user_icon = (CircleImageView)findViewById(R.id.setting_second_user_icon);
        setting_second_right_divider2 = (ImageView)findViewById(R.id.setting_second_right_divider2);
        setting_second_right_divider3 = (ImageView)findViewById(R.id.setting_second_right_divider3);
        setting_second_right_divider4 = (ImageView)findViewById(R.id.setting_second_right_divider4);
        setting_second_right_divider5 = (ImageView)findViewById(R.id.setting_second_right_divider5);
        setting_second_right_divider6 = (ImageView)findViewById(R.id.setting_second_right_divider6);
        setting_second_right_divider7 = (ImageView)findViewById(R.id.setting_second_right_divider7);
        setting_second_right_divider8 = (ImageView)findViewById(R.id.setting_second_right_divider8);
        setting_second_right_divider9 = (ImageView)findViewById(R.id.setting_second_right_divider9);
        setting_second_user_icon_rl = (RelativeLayout)findViewById(R.id.setting_second_user_icon_rl);
        setting_second_password_rl = (RelativeLayout)findViewById(R.id.setting_second_password_rl);
        setting_second_pattern_rl = (RelativeLayout)findViewById(R.id.setting_second_pattern_rl);
        setting_second_finger_rl = (RelativeLayout)findViewById(R.id.setting_second_finger_rl);
        setting_second_face_rl = (RelativeLayout)findViewById(R.id.setting_second_face_rl);
        setting_second_phone_rl = (RelativeLayout)findViewById(R.id.setting_second_phone_rl);
        setting_qq_rl = (RelativeLayout)findViewById(R.id.setting_qq_rl);
        setting_wx_rl = (RelativeLayout)findViewById(R.id.setting_wx_rl);
        setting_second_user_icon_text = (TextView) findViewById(R.id.setting_second_user_icon_text);
        setting_second_password_text = (TextView) findViewById(R.id.setting_second_password_text);
        setting_second_pattern_text = (TextView) findViewById(R.id.setting_second_pattern_text);
        setting_second_finger_text = (TextView) findViewById(R.id.setting_second_finger_text);
        setting_second_face_text = (TextView) findViewById(R.id.setting_second_face_text);
        setting_second_face_tip = (TextView) findViewById(R.id.setting_second_face_tip);
        setting_second_phone_text = (TextView) findViewById(R.id.setting_second_phone_text);
        setting_qq_text = (TextView) findViewById(R.id.setting_qq_text);
        setting_wx_text = (TextView) findViewById(R.id.setting_wx_text);
        phoneNumLabel = (TextView) findViewById(R.id.phoneNum);
        qqNum = (TextView) findViewById(R.id.qqNum);
        wxNum = (TextView) findViewById(R.id.wxNum);
        // mobile is kept in a field because the phone row's click handler uses it to choose
        // between the native change-phone screen and the web page.
        mobile = app.getString("LOGINPHONE");
        if(!TextUtils.isEmpty(mobile)){
            // Numbers shorter than 9 characters are shown whole. Longer ones keep the first 3
            // characters and everything from index 9 on, so "13812345678" shows as "138******78".
            if(mobile.length()<9){
                phoneNumLabel.setText(mobile);
            }else{
                String str = mobile.substring(0,3)+"******"+mobile.substring(9,mobile.length());
                phoneNumLabel.setText(str);
            }
        }else{
            phoneNumLabel.setText(SettingUserActivity.this.context.getString(R.string.no_mobile_phone_number));
        }
        // Both values come from the app's local store; setQQ and setVX write them back when they
        // mask them.
        String qqStr = app.getString("QQ");
        String vxStr = app.getString("WECHAT");
        setQQ(qqStr);
        setVX(vxStr);
        // The fingerprint row is shown only on API 23 and above, the level where the platform
        // fingerprint API exists.
        if(Build.VERSION.SDK_INT <23){
            setting_second_finger_rl.setVisibility(View.GONE);
        }else{
            setting_second_finger_rl.setVisibility(View.VISIBLE);
        }
        // Called last, after every view field above has been bound.
        super.initWidget();
    }

    /**
     * Shows the first two and last two characters around "***", so "123456" shows as "12***56",
     * and saves the full value under "QQ". An empty or null value shows the no-QQ text and saves
     * nothing.
     */
    public void setQQ(String qqStr) {
        if(!TextUtils.isEmpty(qqStr)){
            String con1 = qqStr.substring(0,2);
            String con2 = qqStr.substring(qqStr.length()-2,qqStr.length());
            qqNum.setText(con1+"***"+con2);
            app.saveString("QQ",qqStr);
        }else{
            qqNum.setText(getString(R.string.no_qq_number));
        }
    }

    /**
     * Values of one or two characters are shown whole and are not saved. Longer values keep the
     * first and last character, so "abcdef" shows as "a***f", and are saved under "WECHAT". An
     * empty or null value shows the unbound text.
     */
    public void setVX(String vxStr) {
        if(!TextUtils.isEmpty(vxStr)){
            if(vxStr.length()<=2){
                wxNum.setText(vxStr);
            }else{
                String con1 = vxStr.substring(0,1);
                String con2 = vxStr.substring(vxStr.length()-1,vxStr.length());
                wxNum.setText(con1+"***"+con2);
                app.saveString("WECHAT",vxStr);
            }

        }else{
            wxNum.setText(SettingUserActivity.this.context.getString(R.string.unbound_weChat));
        }
    }

    @Override
    public void updateTheme() {
        super.updateTheme();
        // headImgUrl is inherited state; the avatar is reloaded from it whenever the theme is
        // applied.
        this.setLogoImage(setting_second_user_icon, headImgUrl);
        /*背景图片*/
        SkinConfig.setBackgroundDrawable(setting_second_user_icon_rl, "setting_item_bg");
        SkinConfig.setBackgroundDrawable(setting_second_password_rl, "setting_item_bg");
        SkinConfig.setBackgroundDrawable(setting_second_pattern_rl, "setting_item_bg");
        SkinConfig.setBackgroundDrawable(setting_second_finger_rl, "setting_item_bg");
        SkinConfig.setBackgroundDrawable(setting_second_face_rl, "setting_item_bg");
        SkinConfig.setBackgroundDrawable(setting_second_phone_rl, "setting_item_bg");
        SkinConfig.setBackgroundDrawable(setting_qq_rl, "setting_item_bg");
        SkinConfig.setBackgroundDrawable(setting_wx_rl, "setting_item_bg");
        SkinConfig.setBackgroundDrawable(setting_second_right_divider2, "ic_right_divider");
        SkinConfig.setBackgroundDrawable(setting_second_right_divider3, "ic_right_divider");
        SkinConfig.setBackgroundDrawable(setting_second_right_divider4, "ic_right_divider");
        SkinConfig.setBackgroundDrawable(setting_second_right_divider5, "ic_right_divider");
        SkinConfig.setBackgroundDrawable(setting_second_right_divider6, "ic_right_divider");
        SkinConfig.setBackgroundDrawable(setting_second_right_divider7, "ic_right_divider");
        SkinConfig.setBackgroundDrawable(setting_second_right_divider8, "ic_right_divider");
        SkinConfig.setBackgroundDrawable(setting_second_right_divider9, "ic_right_divider");

        /*字体颜色*/
        SkinConfig.setTextColor(setting_second_user_icon_text, SkinResKey.NormalResKey.default_body_text_color);
        SkinConfig.setTextColor(setting_second_password_text, SkinResKey.NormalResKey.default_body_text_color);
        SkinConfig.setTextColor(setting_second_pattern_text, SkinResKey.NormalResKey.default_body_text_color);
        SkinConfig.setTextColor(setting_second_finger_text, SkinResKey.NormalResKey.default_body_text_color);
        SkinConfig.setTextColor(setting_second_face_text, SkinResKey.NormalResKey.default_body_text_color);
        SkinConfig.setTextColor(setting_second_face_tip, SkinResKey.NormalResKey.default_body_text_color);
        SkinConfig.setTextColor(setting_second_phone_text, SkinResKey.NormalResKey.default_body_text_color);
        SkinConfig.setTextColor(setting_qq_text, SkinResKey.NormalResKey.default_body_text_color);
        SkinConfig.setTextColor(setting_wx_text, SkinResKey.NormalResKey.default_body_text_color);

    }

    @NonNull
    protected Intent initForwradWebviewNew() {

        Intent intent = null;
        Class class_ = null;

        String pageClassName = getResources().getString(MResource.getIdByName(context, "string", "page18"));

        if (!TextUtils.isEmpty(pageClassName)) {
            try {
                class_ = Class.forName(pageClassName);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            // class_ is still null here when ClassNotFoundException was caught, which selects the
            // fallback.
            if (class_ != null)
                intent = new Intent(context, class_);
            else
                intent = new Intent(context, NextWebActivty.class);

        } else {
            intent = new Intent(context, NextWebActivty.class);
        }
        return intent;
    }

    /**
     * Hold the values last sent by saveQqAndWx, so the 22275 reply can update the matching label.
     * Each dialog sets the other field to "", and only the non-empty one is applied.
     */
    private String input_qq;
    private String input_wx;
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.setting_second_user_icon_rl) {
            changeImageDialog();
        } else if (v.getId() == R.id.setting_second_pattern_rl) {// 手势密码
            Intent intent = new Intent(context, SettingPatternActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.setting_second_password_rl) {// 修改密码
            Intent intent = new Intent(this, EditPassWordActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.setting_second_finger_rl) {// 指纹登陆
            Intent intent = new Intent(this, SettingFingerActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.setting_second_face_rl) {// 人脸登陆
            registerFace();
        } else if (v.getId() == R.id.setting_second_phone_rl) {
            // When a login phone is known, the native change screen gets it as LOGINPHONE;
            // otherwise the web page named by the config key modify_phonenum_h5_page opens. Both
            // use UPADTE_PHONE, so either return triggers analysisPostInfor.
            if(!TextUtils.isEmpty(mobile)){
                Intent intent = new Intent(context, UpdatePhoneActivity.class);
                intent.putExtra("LOGINPHONE",mobile);

                startActivityForResult(intent,UPADTE_PHONE);
            }else{
                Intent intent = initForwradWebviewNew();
                intent.putExtra("isBackShow", true);
                intent.putExtra("navigationBarDefaultBgColor", SkinConfig.getSkinOrLocalColor(context, "navigation_background_color"));
                intent.putExtra("loadWebUrl", ConfigFileUtils.init(context).queryValue("modify_phonenum_h5_page"));
                intent.putExtra("APPID","root");
                startActivityForResult(intent,UPADTE_PHONE);
            }

        }else if(v.getId()==R.id.setting_qq_rl){
            // Checks run in order: empty, then digits only with no sign, then at least 5
            // characters, then no leading 0. So "1234" fails on length and "01234" on the leading
            // zero, while "10001" is sent. The dialog stays open on each failure.
            final CommomDialog dialog = new CommomDialog(context, R.style.dialog,context.getString(R.string.please_enter_the_qq_number) , new CommomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, String content, boolean confirm) {
                    if (confirm) {
                        if(!TextUtils.isEmpty(content)){
                            // isInteger also accepts a leading + or -, so the sign checks here are
                            // what reject values such as "+12345".
                            if(isInteger(content) && !content.startsWith("+") && !content.startsWith("-")){
                                if(content.length()>=5){
                                    if(!content.startsWith("0")){
                                        input_qq = content;
                                        input_wx = "";
                                        // The label is not updated here; it changes only when the
                                        // 22275 reply arrives with CODE "0".
                                        saveQqAndWx(input_qq,input_wx);
                                        dialog.dismiss();
                                    }else{
                                        toast(context,context.getString(R.string.qq_number_cannot_be_0));
                                    }

                                }else{
                                    toast(context,context.getString(R.string.qq_cannot_be_less_than_5));
                                }

                            }else{
                                toast(context,context.getString(R.string.qq_must_be_a_number));
                            }

                        }else{
                            toast(context,context.getString(R.string.qq_cannot_be_empty));
                        }
                    } else {
                        dialog.dismiss();
                    }
                }
            }).setTitle(getString(R.string.hint));
            dialog.show();

        }else if(v.getId()==R.id.setting_wx_rl){
            final CommomDialog dialog = new CommomDialog(context, R.style.dialog,context.getString(R.string.please_enter_eChat) , new CommomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, String content, boolean confirm) {
                    if (confirm) {
                        if(!TextUtils.isEmpty(content)){
                            // Every space is removed. Any other non-empty text is accepted as is
                            // and sent through saveQqAndWx.
                            String vx = content.replace(" ", "");
                            input_qq = "";
                            input_wx = vx;
                            saveQqAndWx(input_qq,input_wx);
                            dialog.dismiss();
                        }else{
                            toast(context,context.getString(R.string.wechat_cannot_be_empty));
                        }
                    } else {
                        dialog.dismiss();
                    }
                }
            }).setTitle(getString(R.string.hint));
            dialog.show();
        }
    }

    /**
     * Set by whichever token fetch finished last, in checkIsRegisterFace or getBdFaceToken, and
     * read by the search and register calls.
     */
    private String accessToken;

    /**
     * Initialises the face SDK, sets the group, fetches a token with Config.apiKey and
     * Config.secretKey, then chains to checkFaceInfo. On a token error the stack trace is printed
     * and the tip text is left unchanged.
     */
    protected void checkIsRegisterFace() {
        BaiDuFaceConfig.initBdFaceSdk(context);
        BoncFaceSDKManager.getInstance().init(this);
        BoncFaceSDKManager.getInstance().setGroupId(Config.groupID);
        BoncFaceSDKManager.getInstance().getBDFaceRecAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                SettingUserActivity.this.accessToken = accessToken.getAccessToken();
                BoncFaceSDKManager.getInstance().setAccessToken(SettingUserActivity.this.accessToken);
                // checkFaceInfo is called only from here, so the search always runs with the token
                // just stored.
                checkFaceInfo();
            }

            @Override
            public void onError(FaceError error) {
                error.printStackTrace();
            }
        }, Config.apiKey, Config.secretKey);

    }

    /**
     * Searches the group for the face registered under the MD5 of loginId. A hit shows the
     * collected text. Error code 223103 is the only error mapped to the not-collected text; any
     * other error leaves the tip as it was.
     */
    private void checkFaceInfo() {
        /**
         * 生成md5值
         */
        String md5 = Md5.MD5(loginId, "utf-8");
        BoncFaceSDKManager.getInstance().getBDFaceRecSearch(new OnResultListener<ResponseResult>() {
            @Override
            public void onResult(ResponseResult responseResult) {//已注册人脸信息
                setting_second_face_tip.setText(getString(R.string.face_already_collection));
            }

            @Override
            public void onError(FaceError error) {
                if (error.getErrorCode() == 223103) {
                    setting_second_face_tip.setText(getString(R.string.face_not_collection));
                }
            }
        }, accessToken, md5, Config.groupID);
    }

    /**
     * Runs on each tap of the face row. It repeats the SDK setup from checkIsRegisterFace, so
     * every tap fetches a new token before searching.
     */
    private void registerFace() {

        BaiDuFaceConfig.initBdFaceSdk(context);
        BoncFaceSDKManager.getInstance().init(this);
        BoncFaceSDKManager.getInstance().setGroupId(Config.groupID);
        getBdFaceToken();
    }

    /**
     * 获取百度adcessToken
     */
    private void getBdFaceToken() {

         /*获取百度adcessToken*/
        BoncFaceSDKManager.getInstance().getBDFaceRecAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                SettingUserActivity.this.accessToken = accessToken.getAccessToken();
                BoncFaceSDKManager.getInstance().setAccessToken(SettingUserActivity.this.accessToken);
                // The search waits for the token, because getBDFaceRecSearch is passed the
                // accessToken field.
                searchFaceInfo();
            }

            @Override
            public void onError(FaceError error) {
                logger.e("AccessTokenError", "AccessTokenError:" + error);
                error.printStackTrace();
            }
        }, Config.apiKey, Config.secretKey);


    }

    /**
     * 搜索人脸
     */
    private void searchFaceInfo() {
        /**
         * 生成md5值
         */
        String md5 = Md5.MD5(loginId, "utf-8");
        // A hit offers to replace the stored face. Code 10000 shows the configured net_failed
        // text, 223103 offers a first registration, and every other error shows the system-error
        // toast. Both dialog cases lead to FaceLivenessRegActivity.
        BoncFaceSDKManager.getInstance().getBDFaceRecSearch(new OnResultListener<ResponseResult>() {
            @Override
            public void onResult(ResponseResult responseResult) {//已注册人脸信息
                showRegiesterDialog(getString(R.string.setting_register_replace_face));
            }

            @Override
            public void onError(FaceError error) {
                Log.e("faceError", error.getErrorCode() + "  " + error.getErrorMessage());
                if (error.getErrorCode() == 10000) {
                    toast(SettingUserActivity.this, ConfigFileUtils.init(context).queryValue("net_failed"));
                } else if (error.getErrorCode() == 223103) {
                    showRegiesterDialog(getString(R.string.setting_not_register_message));
                } else {
                    toast(SettingUserActivity.this, getString(R.string.facelogin_system_error));
                }
            }
        }, accessToken, md5, Config.groupID);
    }

    /**
     * 弹出注册人脸dialog
     */

    public void showRegiesterDialog(String message) {
        // Builds a dialog whose confirm button starts FaceLivenessRegActivity with
        // REQUEST_CODE_DETECT_FACE; onActivityResult then passes the captured image to
        // regFaceInBd.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final AlertDialog alert = builder.create();
        builder.setMessage(message);
        builder.setTitle(R.string.hint);
        builder.setPositiveButton(getString(R.string.sure), (dialog,  which) -> {
            Intent intent = new Intent(context, FaceLivenessRegActivity.class);
            startActivityForResult(intent, REQUEST_CODE_DETECT_FACE);
            alert.dismiss();
        });
        builder.setNegativeButton(getString(R.string.cancel),
                (dialog,  which) -> alert.dismiss());
        // Back and outside taps do not close it; only the two buttons act.
        builder.setCancelable(false);

        // The dialog is shown only when ActivityUtils.isActivityExists reports this activity's
        // class in the package; otherwise the call shows nothing.
        if (ActivityUtils.isActivityExists(context.getPackageName(),
                context.getClass().getName()))
            builder.show();
    }

    /**
     * REQUEST_CODE_DETECT_FACE is a startActivityForResult code, while UPDATE_ICON is an httpPost
     * transaction id matched in onHttpSuccessd. iconPhoto holds the decoded crop until the upload
     * reply turns it into the shown avatar.
     */
    private static final int REQUEST_CODE_DETECT_FACE = 1000;
    private static final int UPDATE_ICON = 0x80000;
    private Bitmap iconPhoto;

    /**
     * 判断是否为整数
     *
     * @param str 传入的字符串
     * @return 是整数返回true, 否则返回false
     */
    public static boolean isInteger(String str) {
        // Matches an optional sign followed by zero or more digits. "", "+" and "-12" all match
        // and "12a" does not, so callers must reject empty and signed input themselves.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }

    /**
     * Sends the session token plus only the non-empty field, so a QQ save never clears WECHAT on
     * the server and the reverse. The reply is matched by transaction id 22275.
     */
    private void saveQqAndWx(String qq,String vx){
        Map<String, String> parmas = new HashMap<String, String>();
        parmas.put("ACCESSTOKEN", sessionTokenId);
        if(!TextUtils.isEmpty(qq)){
            parmas.put("QQ", qq);
        }

        if(!TextUtils.isEmpty(vx)){
            parmas.put("WECHAT", vx);
        }
        httpPost(UrlPool.HOST + UrlPool.UpUserInfo, 22275, parmas, null, true);
    }

    /**
     * 直接本地相册或者拍照选取头像
     */
    private void changeImageDialog() {
        // The dialog's entries come from items, and their order must match the switch: index 0
        // picks from the gallery, index 1 opens the camera.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.set_avatar))
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                Intent intent = new Intent();
                                intent.setType("image/*");
                                intent.setAction(Intent.ACTION_PICK);
                                startActivityForResult(intent, IMAGE_REQUEST_CODE);
                                break;
                            case 1:
                                // 照相
                                Intent openCameraIntent = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);
                                // The camera output path is the same cache file that
                                // startPhotoZoom later uses as uritempFileUrl, so the crop reads
                                // the photo from there.
                                path = FileUtils.getCacheImagePath()
                                        + File.separator + image_name;
                                File file = new File(path);

                                // The camera app gets a FileProvider Uri, not a file Uri. Its
                                // authority, package name plus ".provider", must match a provider
                                // declared with that authority.
                                Uri contentUri = FileProvider.getUriForFile(SettingUserActivity.this.context, getPackageName() + ".provider", file);
                                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);

                                startActivityForResult(openCameraIntent,
                                        CAMERA_REQUEST_CODE);
                                break;
                            default:
                                break;
                        }
                    }
                })
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    private String uritempFileUrl;
    private String image_name = "boncnormal_myImage.jpg";

    /**
     * Starts the system crop action for a square 320 by 320 JPEG and writes the result to the
     * cache image file. requestCode 0 means the caller's Uri is used as is; any other value means
     * the cache file is looked up or inserted in MediaStore and that content Uri is cropped
     * instead.
     */
    private void startPhotoZoom(Uri uri, final int requestCode) {
        uritempFileUrl = FileUtils.getCacheImagePath() + File.separator + image_name;

        // A null uri is only logged. The crop intent is still built and started.
        if (uri == null) {
            logger.i("tag>>>>The uri is not exist.");
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (requestCode == 0) {
            intent.setDataAndType(uri, "image/*");
        } else {
            // getImageContentUri returns null when the file is neither indexed nor present, and
            // that null is then set as the crop data.
            Uri imageUri = getImageContentUri(new File(uritempFileUrl));
            intent.setDataAndType(imageUri, "image/*");
        }

        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        // The crop output goes to a file Uri of the same path as the input cache image.
        // setImageToView later reads uritempFile and uploads uritempFileUrl.
        uritempFile = Uri.parse("file:///" + uritempFileUrl);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, RESULT_REQUEST_CODE);
    }

    /**
     * The data intent is not read; the cropped image is taken from uritempFile, which
     * startPhotoZoom set. When external storage is not mounted, nothing is decoded or uploaded.
     */
    private void setImageToView(Intent data) {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // try-with-resources closes the stream. If it fails, iconPhoto keeps its previous
            // value and the upload below still runs.
            try (InputStream iconStream = getContentResolver().openInputStream(uritempFile)) {
                iconPhoto = BitmapFactory.decodeStream(iconStream);
            } catch (IOException e) {
                e.printStackTrace();
            }

            submit(new File(uritempFileUrl));
        }

    }

    private Uri uritempFile;
    private String path;

    /**
     * 上传头像
     *
     * @param uritempFile
     */
    private void submit(File uritempFile) {

        Map<String, Object> parmas = new HashMap<String, Object>();
        parmas.put("headImg", uritempFile);

        httpPost(UrlPool.HOST + UrlPool.SETTING_ICON + "ACCESSTOKEN=" + sessionTokenId + "&", UPDATE_ICON, null, parmas, true);
    }

    /**
     * Parsed body of the latest reply; cases 2 and 22275 read CODE and DATA from it.
     */
    private Map<String, Object> responObject;
    /**
     * Transaction id for getQMUserInfo. The same URL is posted by analysisPostInfor under id 2,
     * and the id alone decides how the reply is handled.
     */
    private static final int QM_USER_INFO = 4;

    @Override
    public void onHttpSuccessd(byte[] resultStr, int transId, String url) {
        super.onHttpSuccessd(resultStr, transId, url);
        // new String(bytes, offset, length) decodes with the platform default charset.
        String resultStrs = new String(resultStr, 0, resultStr.length);
        try {
            JsonStrUtil ju = new JsonStrUtil(resultStrs);
            responObject = (Map<String, Object>) ju.getResultObject();
        } catch (Exception e1) {
            // A parse failure is only printed, and the switch still runs.
            e1.printStackTrace();
        }
        switch (transId) {
            case UPDATE_ICON:

                NormalDataDao dao = new NormalDataDao(context);
                NormalBean normalData = dao.getNormalData(resultStrs);
                if (normalData != null) {
                    // CODE "0" means success. Only then is the avatar view, stored URL, image
                    // cache and broadcast updated.
                    if (normalData.getCode().equals("0")) {
                        // The local bitmap, with corner radius 2, is shown right away, so the new
                        // avatar does not have to be downloaded again.
                        Bitmap toRoundCorner = ImageUtils.toRoundCorner(iconPhoto, 2);
                        setting_second_user_icon.setImageBitmap(toRoundCorner);
                        new App(context).saveString("HEADIMGURL", normalData.getData().getHeadImgUrl());
                        // The cache entry is keyed by the new URL, so later loads of that URL get
                        // this bitmap.
                        App.mFriLruImageCache.putBitmap(normalData.getData().getHeadImgUrl(), toRoundCorner); //上传成功后更新缓存

                        // A local broadcast notifies other screens in the same process that the
                        // header image changed; the "msg" extra is fixed text.
                        Intent headerImageChange = new Intent(PTJsonModelKeys.BroadcastNameKey.headerImageChangeKey);
                        headerImageChange.putExtra("msg", "hi,我通过广播发送消息了");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(headerImageChange);
                    }
                }
                // Runs whether or not the upload succeeded, refreshing the cached user info.
                getQMUserInfo();
                break;

            // Reply to analysisPostInfor after returning from the change-phone flow. It re-applies
            // the same masking as initWidget, also stores the new LOGINPHONE, and refreshes both
            // the QQ and WECHAT labels from DATA.
            case 2:
                if(responObject!=null){
                    if(((String)responObject.get("CODE")).equals("0")){
                        Map dataMap= (Map) responObject.get("DATA");
                        mobile = (String) dataMap.get("LOGINPHONE");
                        if(!TextUtils.isEmpty(mobile)){
                            if(mobile.length()<9){
                                phoneNumLabel.setText(mobile);
                                app.saveString("LOGINPHONE",mobile);
                            }else{
                                String str = mobile.substring(0,3)+"******"+mobile.substring(9,mobile.length());
                                phoneNumLabel.setText(str);
                                app.saveString("LOGINPHONE",mobile);
                            }
                        }else{
                            phoneNumLabel.setText(SettingUserActivity.this.context.getString(R.string.no_mobile_phone_number));
                        }
                        setQQ((String)dataMap.get("QQ"));
                        setVX((String)dataMap.get("WECHAT"));

                    }
                }
                break;

            // Reply to saveQqAndWx. Only the field the user just edited is non-empty, so only that
            // label is re-masked.
            case 22275:
                if(responObject!=null){
                    if(((String)responObject.get("CODE")).equals("0")){
                        if(!TextUtils.isEmpty(input_qq)){
                            setQQ(input_qq);
                        }

                        if(!TextUtils.isEmpty(input_wx)){
                            setVX(input_wx);
                        }
                    }
                }
                break;
            case QM_USER_INFO:
                handleQmUserInfoData(resultStrs);
                break;
            default:
                break;

        }
    }

    /**
     * 获取qmapp特有的用户相关数据
     */
    private void getQMUserInfo(){
        HashMap<String, String> parma = new HashMap<>();
        parma.put("ACCESSTOKEN",sessionTokenId);
        String url = UrlPool.HOST + UrlPool.QM_USER_INFO;
        httpPost(url,QM_USER_INFO,parma,null,true);
    }

    /**
     * Stores the raw JSON under "qmUserInfo" in the "quickMobile" preferences only when CODE is
     * "0". Empty input returns early and a JSONException is printed, so the stored value is not
     * changed in those cases.
     */
    private void handleQmUserInfoData(String resultStr){
        if(TextUtils.isEmpty(resultStr)){
            return;
        }
        try {
            JsonStrUtil ju = new JsonStrUtil(resultStr);
            Map<String, Object> map  = (Map<String, Object>) ju.getResultObject();
            if(map!=null){
                if("0".equals((String) map.get("CODE"))){
                    SharedPrefsUtils.getInstance("quickMobile").put("qmUserInfo",resultStr);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            // Checked before the cancel test, so the phone info is refreshed even when the change
            // screen or web page returns RESULT_CANCELED.
            if(requestCode==UPADTE_PHONE){
                analysisPostInfor();
            }

            if (resultCode != RESULT_CANCELED) {
                switch (requestCode) {
                    case IMAGE_REQUEST_CODE:
                        startPhotoZoom(data.getData(), IMAGE_REQUEST_CODE);
                        break;
                    case CAMERA_REQUEST_CODE:
                        // path was set in changeImageDialog or restored in onRestoreInstanceState.
                        // new File never returns null, so the null check always passes.
                        File temp = new File(path);
                        if(temp!=null) {
                            // From API 24 the camera file reaches the crop through a MediaStore
                            // content Uri looked up in startPhotoZoom. Below that, the file Uri is
                            // passed straight through.
                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                startPhotoZoom(Uri.fromFile(temp), RESULT_REQUEST_CODE);
                            } else {
                                startPhotoZoom(Uri.fromFile(temp), IMAGE_REQUEST_CODE);
                            }
                        }
                        break;
                    case RESULT_REQUEST_CODE:
                        setImageToView(data);
                        break;
                    case REQUEST_CODE_DETECT_FACE:
                        // The captured face arrives through the static base64Img field of
                        // FaceLivenessRegActivity, not through the result intent.
                        regFaceInBd(FaceLivenessRegActivity.base64Img);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Registers the image under the MD5 of loginId in Config.groupID, with an empty extra argument
     * and mode "REPLACE". It uses the token stored by the preceding getBdFaceToken. On success the
     * tip switches to the collected text.
     */
    public void regFaceInBd(String base64Img) {
        String md5 = Md5.MD5(loginId, "utf-8");
        BoncFaceSDKManager.getInstance().getBDFaceRecRegister(new OnResultListener<RegResult>() {
            @Override
            public void onResult(RegResult regResult) {
                setting_second_face_tip.setText(getString(R.string.face_already_collection));
                toast(SettingUserActivity.this.context,SettingUserActivity.this.context.getString(R.string.face_registration_succeeded));
            }

            @Override
            public void onError(FaceError error) {
                toast(SettingUserActivity.this.context,SettingUserActivity.this.context.getString(R.string.face_registration_failed));
            }
        }, accessToken, base64Img, md5, Config.groupID, "", "REPLACE");
    }

    /**
     * Re-reads the user info after the phone flow; transaction id 2 sends the reply to the
     * label-refresh case in onHttpSuccessd.
     */
    private void analysisPostInfor() {
        Map<String, String> parmas = new HashMap<String, String>();
        parmas.put("ACCESSTOKEN", sessionTokenId);

        httpPost(UrlPool.HOST + UrlPool.QM_USER_INFO, 2, parmas, null, true);
    }

    private String mobile;
    /**
     * Avatar dialog entries; their order is the index the click switch in changeImageDialog tests.
     */
    private String[] items = new String[]{"选择本地图片", "拍照"};

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 获取图片文件在媒体库中的content Uri，不存在时插入
     * @param imgFile
     * @return
     */
    public Uri getImageContentUri(File imgFile) {
        String filePath = imgFile.getAbsolutePath();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            // The cursor is closed on both branches before returning.
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null)
                cursor.close();
            if (imgFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }
}
