package com.lordavex.mobile.normal.skin.face;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.lordavex.mobile.app.net.base.HttpAsynchPost;
import com.lordavex.mobile.app.net.base.HttpAsynchTools;
import com.lordavex.mobile.normal.skin.asynctask.SkinResourceUnzipAsyncTask;
import com.lordavex.mobile.normal.skin.bean.SkinApkInfoBean;
import com.lordavex.mobile.normal.skin.listener.HttpRequestListener;
import com.lordavex.mobile.normal.skin.listener.SkinResourceUnzipListener;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;
import com.lordavex.mobile.normal.skin.util.PostPhoneInfoDataUtil;
import com.lordavex.mobile.normal.skin.util.SharedEncryptUtils;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.normal.skin.util.apptool.HttpRequestUtils;
import com.lordavex.mobile.normal.skin.view.LoadingProgressDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 人脸活体检测页面的基类
 * <br>活体检测页面继承百度的FaceLivenessActivity，因此在这里提供与BaseActivity相同的
 * 上下文、登录用户、网络请求(带设备信息)、提示和皮肤加载
 */
public abstract class BaeFaceLivenessActivity extends FaceLivenessActivity implements HttpRequestListener {

    protected Context context;
    protected String loginId;
    protected String loginName;

    private Map<Integer, LoadingProgressDialog> pdMap = new HashMap<Integer, LoadingProgressDialog>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        loginId = SharedEncryptUtils.getString("USERID");
        loginName = SharedEncryptUtils.getString("LOGINNAME");
    }

    protected void toast(Context ctx, String text) {
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(ctx, text, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * post请求，参数中加入设备信息
     */
    protected void httpPost(String url, int requestCode, Map<String, Object> params, Map<String, File> fileMap,
                            boolean showDataLoadingDialog) {
        Map<String, String> resultMap = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                resultMap.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        Map<String, String> deviceInfo = PostPhoneInfoDataUtil.getDeviceInfo(getApplicationContext());
        if (deviceInfo != null) {
            resultMap.putAll(deviceInfo);
        }

        HttpAsynchTools httpPost = new HttpAsynchPost();
        httpPost.setOnConnectionListener(new HttpRequestUtils(requestCode, url, this));
        if (fileMap == null) {
            httpPost.requestData(url, resultMap);
        } else {
            httpPost.uploadData(url, resultMap, fileMap);
        }

        if (showDataLoadingDialog && !isFinishing()) {
            LoadingProgressDialog pdialog = new LoadingProgressDialog(context);
            pdialog.show();
            pdMap.put(requestCode, pdialog);
        }
    }

    private void removeLoadingDialog(int requestCode) {
        LoadingProgressDialog pdialog = pdMap.remove(requestCode);
        if (pdialog != null && pdialog.isShowing()) {
            pdialog.cancel();
        }
    }

    /**
     * 异步加载皮肤，成功后调用updateTheme
     *
     * @param skinFilePath 皮肤文件路径
     */
    public void getSystemSkin(String skinFilePath) {
        SkinResourceUnzipAsyncTask loadSkinAsyncTask = new SkinResourceUnzipAsyncTask(new SkinResourceUnzipListener() {
            @Override
            public void onStartToUnzip() {
            }

            @Override
            public void onUnzipSuccess(SkinApkInfoBean skinApkInfoBean) {
                SkinConfig.mResources = skinApkInfoBean.getResources();
                SkinConfig.skinPackageName = skinApkInfoBean.getPackageName();
                updateTheme();
            }

            @Override
            public void onUnzipFail() {
            }
        });
        loadSkinAsyncTask.execute(skinFilePath);
    }

    /**
     * 皮肤加载完成(或无需加载)后的处理
     */
    public abstract void updateTheme();

    @Override
    public void onHttpSuccessd(byte[] data, int requestCode, String url) {
        removeLoadingDialog(requestCode);
    }

    @Override
    public void onHttpError(Exception e, int requestCode, String url) {
        removeLoadingDialog(requestCode);
        toast(context, ConfigFileUtils.init(context).queryValue("net_failed"));
    }

    @Override
    public void onHttpDisconnected(int requestCode, String url) {
        removeLoadingDialog(requestCode);
    }

    @Override
    public void onHttpResponseFailed(int responseCode, int requestCode, String url) {
        removeLoadingDialog(requestCode);
        toast(context, ConfigFileUtils.init(context).queryValue("server_response_failed"));
    }

    @Override
    public void onHttpResponseOK(int requestCode, String url) {
    }

    @Override
    public void onHttpSuccessdBefore(byte[] data, int requestCode, String url) {
    }

    @Override
    public void onHttpErrorBefore(Exception e, int requestCode, String url) {
    }

    @Override
    public void onHttpDisconnectedBefore(int requestCode, String url) {
    }

    @Override
    public void onHttpResponseFailedBefore(int responseCode, int requestCode, String url) {
    }

    @Override
    public void onHttpResponseOKBefore(int requestCode, String url) {
    }
}
