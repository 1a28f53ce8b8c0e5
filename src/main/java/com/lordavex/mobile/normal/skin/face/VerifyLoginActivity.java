/*
 * Logs in from a face image. The face SDK scores the image against an MD5 of loginId; if both the
 * match score and the liveness score pass, the image file is deleted, the stored credentials are
 * loaded, and a three-step HTTP chain begins. The chain fetches an AKCODE (request 0), then an
 * access token (request 1) in one of three request forms chosen by the config value
 * login_interface_type, then user info (request 2). User info is saved before the activity opens
 * the main page or fetches a skin. onHttpSuccessd parses every reply into responObject and
 * dispatches on the request code.
 */
package com.lordavex.mobile.normal.skin.face;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import com.lordavex.mobile.app.util.AES;
import com.lordavex.mobile.app.util.MD5;
import com.lordavex.mobile.app.util.SHA1;
import com.lordavex.mobile.normal.skin.channel.channel_edit.utils.AESEncrytion;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.normal.skin.util.FileUtils;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.MD5AESEncryption;
import com.lordavex.mobile.normal.skin.util.SharedEncryptUtils;
import com.lordavex.mobile.normal.skin.util.apptool.ActivityUtils;
import com.lordavex.mobile.plugin.facerecognition.BoncFaceSDKManager;
import com.lordavex.mobile.plugin.facerecognition.exception.FaceError;
import com.lordavex.mobile.plugin.facerecognition.model.FaceModel;
import com.lordavex.mobile.plugin.facerecognition.utils.ImageSaveUtil;
import com.lordavex.mobile.plugin.facerecognition.utils.Md5;
import com.lordavex.mobile.plugin.facerecognition.utils.OnResultListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该工程的人脸活体识别处理类
 */

public class VerifyLoginActivity extends BaeFaceLivenessActivity {

    /**
     * AKCODE from the request-0 reply. Every token request form sends it.
     */
    private String akCode;
    private String atok;
    private String username;
    private String password;
    private Map<String, Object> responObject;
    /**
     * Encrypted timestamp from the request-0 reply. Only the signature form decrypts it.
     */
    private String timeStrNonce;
    private String filePath;


    private void faceLogin(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            toast(this, "人脸图片不存在");
            return;
        }

        // The SDK receives an MD5 of loginId, hashed as UTF-8, as the user identifier.
        String userName = Md5.MD5(loginId, "utf-8");
        final File file = new File(imagePath);

        Bitmap bitmap = ImageSaveUtil.loadBitmapFromPath(this, imagePath);
        String imgBaseStr = Bitmap2StrByBase64(bitmap);
        String accessToken = BoncFaceSDKManager.getInstance().getAccessToken();
        BoncFaceSDKManager.getInstance().getBDFaceRecResult(new OnResultListener<FaceModel>() {
            @Override
            public void onResult(FaceModel faceModel) {

                //人脸识别分数阈值为80分
                double score = faceModel.getScore();
                // Two thresholds apply. A score of 85 with liveness 0.9 passes; a score of 85 with
                // liveness 0.5 gets the liveness toast. Only a pass continues the login.
                if (score < 80) {

                    toast(context, "人脸识别分数过低：" + score);
                } else if (faceModel.getFaceliveness() < 0.834963) {

                    toast(context, "活体分数过低：" + faceModel.getFaceliveness());
                } else {
                    // The image file is deleted on a pass and on an SDK error, but kept when
                    // either score is too low.
                    deleteFace(file);
                    if (faceModel != null) {
                        password = SharedEncryptUtils.getString("LOGINPWD");
                        username = SharedEncryptUtils.getString("LOGINNAME");
                        getAKCode();
                    }
                }
            }

            @Override
            public void onError(FaceError error) {
                error.printStackTrace();
                toast(context, "人脸识别失败");
                deleteFace(file);
            }
        }, accessToken, imgBaseStr, userName);
    }

    @Override
    public void onHttpSuccessd(byte[] responStr, int requestCode, String url) {
        super.onHttpSuccessd(responStr, requestCode, url);
        String str = new String(responStr);
        try {
            // A reply that fails to parse leaves responObject null, so each handler does nothing
            // or, for request 2, finishes.
            responObject = (Map) new JsonStrUtil(str).getResultObject();
        } catch (Exception e) {
            e.printStackTrace();
            responObject = null;
        }
        switch (requestCode) {
            case 0:
                handleGetAkcode();
                break;
            case 1:
                handleGetAtok();
                break;
            case 2:
                handleLoginLogion();
                break;
            default:
                break;
        }
    }

    private void handleGetAkcode() {
        if (responObject != null) {
            String code = (String) responObject.get("CODE");
            if (code.equals("0")) {

                Map<String, String> data = (Map) responObject.get("DATA");
                akCode = data.get("AKCODE");
                // The key read is "TIMESTAMP", the upper-cased form.
                timeStrNonce = data.get("timestamp".toUpperCase());
                // username and password were filled from SharedEncryptUtils after the face check
                // passed.
                getATOK(username, password);
            } else {
                String message = (String) responObject.get("MESSAGE");
                toast(context, message);
            }
        }
    }

    private void handleGetAtok() {
        if (responObject != null) {

            String code = (String) responObject.get("CODE");
            if (code.equals("0")) {
                //根据登录接口类型解析ACCESSTOKEN
                String strInterfaceType = ConfigFileUtils.init(context).
                        queryValue("login_interface_type");
                if (!TextUtils.isEmpty(strInterfaceType)) {

                    int interfaceType = Integer.parseInt(strInterfaceType);
                    if (3 == interfaceType) {
                        String jsonBase64 = (String) responObject.get("DATA");
                        String responseData = AES.decode(jsonBase64);
                        try {
                            JSONObject dataObject = new JSONObject(responseData);
                            atok = dataObject.getString("ACCESSTOKEN");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // On a JSON error it returns before saving the password or requesting
                            // user info, so the chain stops here.
                            return;
                        }
                    } else {
                        Map<String, Object> data = (Map) responObject.get("DATA");
                        atok = (String) data.get("ACCESSTOKEN");

                    }
                    //设置SP登陆密码
                    SharedEncryptUtils.put("LOGINPWD", password);

                    analysisPostInfor();

                }
            } else {
                String message = (String) responObject.get("MESSAGE");
                toast(context, message);
            }
        }
    }

    private void handleLoginLogion() {
        if (responObject != null) {
            String code = (String) responObject.get("CODE");
            if (code.equals("0")) {
                Map<String, Object> data = (Map<String, Object>) responObject.get("DATA");

                //将用户基本信息存入本地SP中
                String[] keys = {"USERID", "HEADIMGURL", "LOGINPHONE", "FULLNAME",
                        "ACCESSTOKEN",
                        "LOGINNAME"};
                for (String key : keys) {
                    SharedEncryptUtils.put(key, (String) data.get(key));
                }

                String userId = (String) data.get("USERID");
                // If loginId matches the returned USERID, the main page opens directly. Otherwise
                // the skin is requested, with its path built from loginId.
                if (!TextUtils.isEmpty(loginId) && loginId.equals(userId)) {
                    //皮肤id相同则不重新获取皮肤
                    goToMainPage();
                } else {
                    getSystemSkin(FileUtils.getSkinPath(context, loginId));
                }
            } else {
                String message = (String) responObject.get("MESSAGE");
                toast(this, message);
            }
        } else {
            // A reply that could not be parsed closes the activity.
            finish();
        }
    }

    /**
     * The reply uses request code 0 and is handled by handleGetAkcode.
     */
    public void getAKCode() {
        HashMap<String, Object> paraMap = new HashMap<>();
        paraMap.put("response_type", "code");
        paraMap.put("appId", "client");
        paraMap.put("secrityId", "client");
        httpPost(UrlPool.HOST + UrlPool.GET_AKCODE, 0, paraMap, null, true);
    }

    private void getATOK(String username, String password) {
        // Each empty credential shows a message from the config file and stops the chain before
        // any token request.
        if (TextUtils.isEmpty(username)) {
            String toast = ConfigFileUtils.init(context).
                    queryValue("login_name_empty_tips");
            toast(context, toast);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            String toast = ConfigFileUtils.init(context).
                    queryValue("login_pwd_empty_tips");
            toast(context, toast);
            return;
        }
        httPostOfGetAtok();
    }


    private String encryptLoginPwdOfMode() {

        String strPwEncode = ConfigFileUtils.init(context).
                queryValue("pw_encode");
        // If pw_encode is empty, the result is "". An unknown mode number falls back to the plain
        // password.
        String fialPwd = "";
        if (!TextUtils.isEmpty(strPwEncode)) {
            //加密方式为方式数值 1.字符原文 2 字符MD5加密 3.字符SHA加密 4.字符先MD5再AES加密
            int pwEncode = Integer.parseInt(strPwEncode);
            switch (pwEncode) {
                case 1:
                    fialPwd = password;
                    break;
                case 2:
                    MD5 md5 = new MD5();
                    fialPwd = md5.getMD5ofStr(password);
                    break;
                case 3:
                    fialPwd = SHA1.getSHAResult(password);
                    break;
                case 4:
                    fialPwd = MD5AESEncryption.getMd5AESEncrption(password);
                    break;
                default:
                    fialPwd = password;
                    break;
            }
        }

        return fialPwd;
    }

    private void httPostOfGetAtok() {
        String strInterfaceType = ConfigFileUtils.init(context).
                queryValue("login_interface_type");

        // An empty login_interface_type sends no request. All three forms use request code 1, so
        // their replies reach handleGetAtok.
        if (!TextUtils.isEmpty(strInterfaceType)) {

            int interfaceType = Integer.parseInt(strInterfaceType);

            if (3 == interfaceType) { //签名加密3  与AES加密2其次区分、默认为无加密
                httpPostOfSignature(password, username);
            } else if (2 == interfaceType) {
                httPostOfMd5Aes(password);
            } else {
                httPostOfNoEncrypt(password, username);
            }
        }
    }

    private void httPostOfNoEncrypt(String password, String username) {
        HashMap<String, Object> paraMap = new HashMap<>();
        paraMap.put("user_id", username);
        paraMap.put("password", password);
        paraMap.put("atCode", String.valueOf(2));
        paraMap.put("grant_type", "authorization_code");
        paraMap.put("AKCODE", akCode);
        httpPost(UrlPool.HOST + UrlPool.GET_ATOK_NORMAL, 1, paraMap, null, true);
    }

    private void httPostOfMd5Aes(String password) {
        HashMap<String, Object> paraMap = new HashMap<>();
        // This form sends the inherited loginName as user_id, not the username field.
        paraMap.put("user_id", loginName);
        paraMap.put("password", password);
        paraMap.put("atCode", String.valueOf(2));
        paraMap.put("grant_type", "authorization_code");
        paraMap.put("AKCODE", akCode);
        httpPost(UrlPool.HOST + UrlPool.GET_ATOK_SPECIAL, 1, paraMap, null, true);
    }

    private void httpPostOfSignature(String password, String username) {
        HashMap<String, Object> paraMap = new HashMap<>();

        // The decrypted value must be at least four characters long. Its last four characters are
        // the nonce and the rest is the timestamp. For example, "17000000001234" gives nonce
        // "1234" and timestamp "1700000000".
        String decryptTimeStrNonce = AESEncrytion.AesDecode(timeStrNonce);
        //第一个参数，时间截后4位
        String nonce = decryptTimeStrNonce.substring(decryptTimeStrNonce.length() - 4,
                decryptTimeStrNonce.length());
        //第二个参数，时间截去后4位
        String moveFourTimeStrNonce = decryptTimeStrNonce.substring(0,
                decryptTimeStrNonce.length() - 4);

        // 耗时毫秒
        long time = System.currentTimeMillis();
        // The two clock reads happen back to back, so the added difference is about 0 ms.
        // dataTimestamp is essentially the timestamp part parsed back to text.
        long timeLong = System.currentTimeMillis() - time + Long.parseLong(moveFourTimeStrNonce);
        String dataTimestamp = timeLong + "";

        JSONObject jsonObject = new JSONObject();

        //第三个参数，使用用户名密码使用AES加密
        String _data = "";
        String atCodeType = "2";
        String grantTpye = "authorization_code";
        try {
            jsonObject.put("user_id", username);
            jsonObject.put("grant_type", grantTpye);
            jsonObject.put("AKCODE", akCode);
            jsonObject.put("atCode", atCodeType);
            jsonObject.put("password", password);
            // The five login fields are serialised to JSON and AES-encoded into the _data
            // parameter.
            _data = AES.encode(jsonObject.toString());


            //第四个参数，签名：按时间戳、随机数、请求参数拼接，字符排序后Base64编码，再进行MD5加密

            String signation = dataTimestamp + nonce + _data;

            // The server must rebuild the same string, so the concatenation order matters. Sorting
            // puts the characters in ascending order; for example, "b2a1" becomes "12ab".
            char[] cs = signation.toCharArray();
            //jdk提供的方法进行升序排序
            Arrays.sort(cs);
            //二进制数组
            byte[] encode = Base64.encode(String.valueOf(cs).getBytes(), Base64.NO_WRAP);
            //MD5加密需要用到的字符串
            signation = new String(encode, Charset.forName("8859-1"));


            MD5 md5 = new MD5();
            signation = md5.getMD5ofStr(signation);

            //组装进数据
            paraMap.put("_data", _data);
            // The server receives the same timestamp, nonce and _data that went into the
            // signature.
            paraMap.put("signature", signation);
            paraMap.put("timestamp", dataTimestamp);
            paraMap.put("nonce", nonce);

            httpPost(UrlPool.HOST + UrlPool.GET_ATOK_SIGNATURE, 1, paraMap, null, true);
        } catch (JSONException e) {
            // On a JSON error no request is sent, and the login chain stops silently.
            e.printStackTrace();
        }
    }

    /**
     * 对于获取到ACCESSTOKEN之后进行信息解析
     */
    private void analysisPostInfor() {
        // The reply uses request code 2 and is handled by handleLoginLogion.
        HashMap<String, Object> paraMap = new HashMap<>();
        paraMap.put("ACCESSTOKEN", atok);
        httpPost(UrlPool.HOST + UrlPool.QM_USER_INFO, 2, paraMap, null, true);
    }

    /**
     * 登陆成功后跳转主页面
     */
    protected void goToMainPage() {
        ActivityUtils.gotoMainPageActivity(context);
        finish();

    }

    @Override
    public void updateTheme() {
        goToMainPage();
    }

    public String Bitmap2StrByBase64(Bitmap bit) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Encodes as JPEG at quality 40. Base64.DEFAULT inserts line breaks in the output.
        bit.compress(Bitmap.CompressFormat.JPEG, 40, bos);//参数100表示不压缩
        byte[] bytes = bos.toByteArray();
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }


    private void deleteFace(File file) {
        // Does nothing when the file is null or already gone.
        if (file != null && file.exists()) {
            file.delete();
        }
    }
}
