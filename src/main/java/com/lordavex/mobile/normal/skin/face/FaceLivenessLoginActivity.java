/*
 * Logs a user in with a face captured by the liveness check, and also starts a Baidu location
 * client that keeps the latest fix. When liveness succeeds, the first image is posted to the
 * face-login endpoint (request 18). A successful reply stores the tokens and requests user info
 * (request 4). That reply saves the profile, runs the LoginLogInterfaceUtils follow-ups, and then
 * either opens the main page or loads the user's skin. Every reply passes through onHttpSuccessd,
 * which parses it into the shared responObject before dispatching on the request code, so the
 * handlers read that field rather than taking arguments.
 */
package com.lordavex.mobile.normal.skin.face;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.normal.skin.util.FileUtils;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.LoginLogInterfaceUtils;
import com.lordavex.mobile.normal.skin.util.SharedEncryptUtils;
import com.lordavex.mobile.normal.skin.util.apptool.ActivityUtils;
import com.lordavex.mobile.normal.skin.util.apptool.LoginUtils;
import com.lordavex.mobile.plugin.facerecognition.widget.DefaultDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 主要是识别成功回调接口中处理相关业务逻辑
 */
public class FaceLivenessLoginActivity extends BaeFaceLivenessActivity {
    /**
     * Overwritten by the location listener on every fix, so it always holds the most recent
     * result.
     */
    private BDLocation baiduLocation;
    private LocationClient mLocationClient;
    /**
     * Access token taken from the face-login reply. getQMUserInfo sends it, and the
     * LoginLogInterfaceUtils token cleanup receives it.
     */
    private String atok;
    private String username;
    private String password;
    /**
     * Parsed body of the latest HTTP reply. It is set to null when parsing fails, and every
     * handler checks for null before reading it.
     */
    private Map<String, Object> responObject;
    private String timeStrNonce;
    private String akCode;
    private DefaultDialog mDefaultDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //启动定位服务
        startLocation();
    }

    /**
     * 启动定位服务
     */
    private void startLocation() {
        mLocationClient = new LocationClient(context);
        // Each callback replaces the stored location; earlier fixes are not kept.
        mLocationClient.registerLocationListener(location -> baiduLocation = location);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // Asks for results in the bd09ll coordinate system, with GPS enabled and high-accuracy
        // mode.
        option.setCoorType("bd09ll");
        option.setOpenGps(true);
        //返回的定位结果，包含地址信息
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    @Override
    public void onLivenessCompletion(FaceStatusEnum status, String message,
                                     HashMap<String, String> base64ImageMap) {
        super.onLivenessCompletion(status, message, base64ImageMap);
        // Both conditions must hold: the status is OK and the inherited mIsCompletion flag is set.
        // Statuses not handled here get only the base class behaviour.
        if (status == FaceStatusEnum.OK && mIsCompletion) {
            Set<Map.Entry<String, String>> set = base64ImageMap.entrySet();
            // 删除图片读取成功View
            mImageLayout.removeAllViews();
            // 取出第一张图片
            String image = "";
            // HashMap iteration order is unspecified, so "first" means whichever entry the map
            // yields first. An empty map leaves image as "".
            for (Map.Entry<String, String> entry : set) {
                image = entry.getValue();
                break;
            }
            //面部登录
            requestFaceLogin(image);
        } else if (status == FaceStatusEnum.Error_DetectTimeout ||
                status == FaceStatusEnum.Error_LivenessTimeout ||
                status == FaceStatusEnum.Error_Timeout) {

            // Any of the three timeout statuses shows a dialog whose button closes the activity.
            showMessageDialog(getString(R.string.living_body_check), getString(R.string.face_detection_timeout));
        }
    }

    //面部登录
    private void requestFaceLogin(String base64Image) {
        // The reply comes back with request code 18 and is handled by handleGetAtok. userName is
        // the login name stored earlier in SharedEncryptUtils.
        HashMap<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("image", base64Image);
        parameterMap.put("imageType", "BASE64");
        parameterMap.put("groupIdList", getString(R.string.qm_face_groupid_name));
        parameterMap.put("userName", SharedEncryptUtils.getString("LOGINNAME"));
        parameterMap.put("appId", getString(R.string.qm_appId));
        parameterMap.put("appSecret", getString(R.string.qm_appSecret));
        parameterMap.put("category", "1");
        httpPost(UrlPool.HOST + UrlPool.faceLivenessLogin, 18, parameterMap,
                null, true);
    }

    /**
     * 弹出dialog
     */
    private void showMessageDialog(String title, String message) {
        // Any dialog already showing is dismissed before a new one is built, so only the latest
        // dialog is referenced. Its button dismisses the dialog and finishes the activity.
        if (mDefaultDialog != null) {
            mDefaultDialog.dismiss();
        }
        {
            DefaultDialog.Builder builder = new DefaultDialog.Builder(this);
            builder.setTitle(title).
                    setMessage(message).
                    setNegativeButton("确认", (dialog, which) -> {
                        mDefaultDialog.dismiss();
                        //提示后关闭当前界面
                        finish();
                    });
            mDefaultDialog = builder.create();
            mDefaultDialog.setCancelable(true);
        }
        mDefaultDialog.show();
    }

    /**
     * 登录成功后，获取用户信息
     */
    private void getQMUserInfo() {
        // Relies on atok having just been set by handleGetAtok. The reply uses request code 4 and
        // goes to handleUserInfoData.
        HashMap<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("ACCESSTOKEN", atok);
        httpPost(UrlPool.HOST + UrlPool.QM_USER_INFO, 4, parameterMap, null, true);
    }

    @Override
    public void onHttpSuccessd(byte[] responStr, int requestCode, String url) {
        super.onHttpSuccessd(responStr, requestCode, url);


        // Decodes the bytes with the platform default charset.
        String str = new String(responStr);

        // Cleared before parsing, so a reply that fails to parse cannot leave the previous reply's
        // data visible to the handlers.
        responObject = null;
        try {
            responObject = (Map) new JsonStrUtil(str).getResultObject();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Request codes are the ones each httpPost call here uses: 4 for user info, 18 for face
        // login, 20 for the token-removal call in emptyExcessToken.
        switch (requestCode) {
            case 4:
                handleUserInfoData();
                break;

            case 18:
                handleGetAtok();
                break;

            case 20:
                handleEmptyExcessToken();
                break;

            default:
                break;
        }
    }

    /**
     * 处理移除多余token的返回结果
     */
    protected void handleEmptyExcessToken() {
        if (responObject != null) {
            String code = (String) responObject.get("CODE");
            String message = (String) responObject.get("MESSAGE");
            if (code.equals("0")) {
                Log.e("handleEmptyExcessToken", "成功" + message);
            } else {
                Log.e("handleEmptyExcessToken", "失败" + message);
            }
        }
    }

    private void handleGetAtok() {
        if (responObject != null) {
            // String.valueOf turns a numeric or missing CODE into a string ("0", "null") instead
            // of failing a cast. Anything other than "0" counts as failure.
            String code = String.valueOf(responObject.get("CODE"));
            if (code.equals("0")) {
                Map<String, Object> data = (Map<String, Object>)responObject.get("DATA");
                atok = String.valueOf(data.get("ACCESSTOKEN"));
                // The access token, refresh token and timeout are stored before the user-info
                // request, so later code can read them from SharedEncryptUtils.
                SharedEncryptUtils.put("ACCESSTOKEN", atok);
                SharedEncryptUtils.put("REFRESHTOKEN", String.valueOf(data.get("REFRESHTOKEN")));
                SharedEncryptUtils.put("ACCESSTOKEN_TIMEOUT", String.valueOf(data.get("ACCESSTOKEN_TIMEOUT")));
                getQMUserInfo();
            } else {
                // On failure the dialog shows a message taken from the config file; confirming it
                // finishes the activity.
                showMessageDialog("提示", ConfigFileUtils.init(context).
                        queryValue("facelogin_failed_message"));
            }
        }
    }

    /**
     * 获取用户信息详情
     */
    private void handleUserInfoData() {
        if (responObject != null) {
            String code = String.valueOf(responObject.get("CODE"));
            if (code.equals("0")) {
                Map<String, Object> data = (Map<String, Object>) responObject.get("DATA");
                // The profile is saved first, so the LoginLogInterfaceUtils calls that follow run
                // after it is in storage.
                LoginUtils.saveUserInfoIntoSp(data);

                //移除多余token
                LoginLogInterfaceUtils.getInstance().emptyExcessToken(atok);
                LoginLogInterfaceUtils.getInstance().startNetRequset("2");
                LoginLogInterfaceUtils.getInstance().checkoutUserInfo();
                String userId = String.valueOf(data.get("USERID"));
                // The inherited loginId is compared with the returned USERID. If they match,
                // updateTheme goes straight to the main page; otherwise the skin for this user's
                // path is requested.
                if (!TextUtils.isEmpty(loginId) && loginId.equals(userId)) {
                    updateTheme();
                } else {
                    //获取皮肤数据
                    getSystemSkin(FileUtils.getSkinPath(context, userId));
                }
            } else {
                // A failed user-info reply only shows its MESSAGE as a toast; the activity stays
                // open.
                String message = (String) responObject.get("MESSAGE");
                toast(this, message);

            }
        }
    }

    /**
     * 移除多余token
     */
    protected void emptyExcessToken(String ACCESSTOKEN) {
        HashMap<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("ACCESSTOKEN", ACCESSTOKEN);
        httpPost(UrlPool.HOST + UrlPool.emptyExcessToken,
                20, parameterMap, null, false);
    }


    /**
     * 登陆成功后跳转主页面
     */
    protected void goToMainPage() {
        // Returns RESULT_OK with an empty Intent to whoever started this activity, opens the main
        // page, and then closes this screen.
        Intent intent = new Intent();
        setResult(Activity.RESULT_OK, intent);
        ActivityUtils.gotoMainPageActivity(context);
        finish();
    }

    /**
     * Base-class hook; here it leads straight to the main page.
     */
    @Override
    public void updateTheme() {
        goToMainPage();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Stops location updates before the activity is torn down, so the listener no longer
        // writes to a dead activity.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        super.onDestroy();
    }
}
