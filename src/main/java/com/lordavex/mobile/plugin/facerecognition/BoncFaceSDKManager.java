package com.lordavex.mobile.plugin.facerecognition;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lordavex.mobile.plugin.R;
import com.lordavex.mobile.plugin.facerecognition.exception.FaceError;
import com.lordavex.mobile.plugin.facerecognition.model.AccessToken;
import com.lordavex.mobile.plugin.facerecognition.model.FaceModel;
import com.lordavex.mobile.plugin.facerecognition.model.RegResult;
import com.lordavex.mobile.plugin.facerecognition.model.ResponseResult;
import com.lordavex.mobile.plugin.facerecognition.utils.OnResultListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 人脸识别服务接口(百度人脸识别REST接口 v3)
 * <br>服务地址为字符串资源qm_face_host，各接口的结果在主线程回调{@link OnResultListener}
 * <br>1,{@link #getBDFaceRecAccessToken}获取access token
 * <br>2,{@link #getBDFaceRecSearch}查询人脸库中的用户(未注册时error_code为223103)
 * <br>3,{@link #getBDFaceRecRegister}注册/替换用户的人脸
 * <br>4,{@link #getBDFaceRecResult}人脸搜索，返回相似度和活体分数
 */
public class BoncFaceSDKManager {

    private static final String TAG = "BoncFaceSDKManager";

    private static final String TOKEN_URL = "oauth/2.0/token";
    private static final String USER_GET_URL = "rest/2.0/face/v3/faceset/user/get";
    private static final String USER_ADD_URL = "rest/2.0/face/v3/faceset/user/add";
    private static final String SEARCH_URL = "rest/2.0/face/v3/search";

    private static final int TIMEOUT = 15 * 1000;

    private static BoncFaceSDKManager instance;

    private Context mContext;
    private String groupId;
    private String accessToken;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private BoncFaceSDKManager() {
    }

    public static synchronized BoncFaceSDKManager getInstance() {
        if (instance == null) {
            instance = new BoncFaceSDKManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.mContext = context.getApplicationContext();
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * 获取access token
     */
    public void getBDFaceRecAccessToken(final OnResultListener<AccessToken> listener, final String apiKey, final String secretKey) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String body = "grant_type=client_credentials"
                            + "&client_id=" + URLEncoder.encode(apiKey, "UTF-8")
                            + "&client_secret=" + URLEncoder.encode(secretKey, "UTF-8");
                    JSONObject json = new JSONObject(post(host() + TOKEN_URL, body, "application/x-www-form-urlencoded"));
                    if (json.has("access_token")) {
                        deliverResult(listener, new AccessToken(json.getString("access_token")));
                    } else {
                        deliverError(listener, new FaceError(json.optInt("error_code", FaceError.JSON_PARSE_ERROR),
                                json.optString("error_description", json.optString("error"))));
                    }
                } catch (IOException e) {
                    deliverError(listener, new FaceError(FaceError.NETWORK_REQUEST_ERROR, "network error", e));
                } catch (JSONException e) {
                    deliverError(listener, new FaceError(FaceError.JSON_PARSE_ERROR, "json parse error", e));
                }
            }
        });
    }

    /**
     * 查询人脸库中的用户
     *
     * @param userId  用户id(登录id的MD5)
     * @param groupId 用户组
     */
    public void getBDFaceRecSearch(final OnResultListener<ResponseResult> listener, final String accessToken,
                                   final String userId, final String groupId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject params = new JSONObject();
                    params.put("user_id", userId);
                    params.put("group_id", groupId);
                    JSONObject json = requestFaceApi(USER_GET_URL, accessToken, params);
                    deliverResult(listener, new ResponseResult(json.optLong("log_id"), String.valueOf(json.opt("result"))));
                } catch (FaceError e) {
                    deliverError(listener, e);
                } catch (JSONException e) {
                    deliverError(listener, new FaceError(FaceError.JSON_PARSE_ERROR, "json parse error", e));
                }
            }
        });
    }

    /**
     * 注册用户的人脸
     *
     * @param base64Img  人脸图片(BASE64)
     * @param userId     用户id(登录id的MD5)
     * @param groupId    用户组
     * @param userInfo   用户资料
     * @param actionType APPEND 追加 / REPLACE 替换该用户已有的人脸
     */
    public void getBDFaceRecRegister(final OnResultListener<RegResult> listener, final String accessToken,
                                     final String base64Img, final String userId, final String groupId,
                                     final String userInfo, final String actionType) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject params = new JSONObject();
                    params.put("image", base64Img);
                    params.put("image_type", "BASE64");
                    params.put("group_id", groupId);
                    params.put("user_id", userId);
                    params.put("user_info", userInfo);
                    params.put("action_type", actionType);
                    JSONObject json = requestFaceApi(USER_ADD_URL, accessToken, params);
                    JSONObject result = json.optJSONObject("result");
                    deliverResult(listener, new RegResult(json.optLong("log_id"),
                            result == null ? null : result.optString("face_token")));
                } catch (FaceError e) {
                    deliverError(listener, e);
                } catch (JSONException e) {
                    deliverError(listener, new FaceError(FaceError.JSON_PARSE_ERROR, "json parse error", e));
                }
            }
        });
    }

    /**
     * 在当前用户组中搜索人脸，得到与该用户的相似度和活体分数
     *
     * @param base64Img 人脸图片(BASE64)
     * @param userId    用户id(登录id的MD5)
     */
    public void getBDFaceRecResult(final OnResultListener<FaceModel> listener, final String accessToken,
                                   final String base64Img, final String userId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject params = new JSONObject();
                    params.put("image", base64Img);
                    params.put("image_type", "BASE64");
                    params.put("group_id_list", groupId);
                    params.put("user_id", userId);
                    JSONObject json = requestFaceApi(SEARCH_URL, accessToken, params);
                    JSONObject result = json.getJSONObject("result");
                    JSONArray userList = result.optJSONArray("user_list");
                    if (userList == null || userList.length() == 0) {
                        deliverError(listener, new FaceError(222207, "match user is not found"));
                        return;
                    }
                    double score = userList.getJSONObject(0).getDouble("score");
                    deliverResult(listener, new FaceModel(score, result.optDouble("face_liveness", 0)));
                } catch (FaceError e) {
                    deliverError(listener, e);
                } catch (JSONException e) {
                    deliverError(listener, new FaceError(FaceError.JSON_PARSE_ERROR, "json parse error", e));
                }
            }
        });
    }

    private String host() {
        return mContext.getString(R.string.qm_face_host);
    }

    /**
     * 调用人脸接口，error_code不为0时抛出FaceError
     */
    private JSONObject requestFaceApi(String path, String accessToken, JSONObject params) throws FaceError, JSONException {
        String response;
        try {
            response = post(host() + path + "?access_token=" + URLEncoder.encode(String.valueOf(accessToken), "UTF-8"),
                    params.toString(), "application/json");
        } catch (IOException e) {
            throw new FaceError(FaceError.NETWORK_REQUEST_ERROR, "network error", e);
        }
        JSONObject json = new JSONObject(response);
        int errorCode = json.optInt("error_code", 0);
        if (errorCode != 0) {
            throw new FaceError(errorCode, json.optString("error_msg"));
        }
        return json;
    }

    private String post(String url, String body, String contentType) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", contentType + ";charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in == null) {
                throw new IOException("http " + code);
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            in.close();
            return bos.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    private <T> void deliverResult(final OnResultListener<T> listener, final T result) {
        Log.d(TAG, "result: " + result);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result);
            }
        });
    }

    private <T> void deliverError(final OnResultListener<T> listener, final FaceError error) {
        Log.e(TAG, "error: " + error);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }
}
