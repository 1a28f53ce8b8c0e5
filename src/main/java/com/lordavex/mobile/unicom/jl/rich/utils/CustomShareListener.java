package com.lordavex.mobile.unicom.jl.rich.utils;

import android.content.Context;
import android.webkit.WebView;
import android.widget.Toast;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 友盟分享回调：提示分享结果，并通过boncAppEngine.<objectKey>的successHandler/errorHandler通知网页
 * platformType：1 微信，2 朋友圈，其它平台为空
 */
public class CustomShareListener implements UMShareListener {

    private Context context;
    private WebView webView;
    private String objectKey;

    public CustomShareListener(Context context, WebView webView, String objectKey) {
        this.context = context;
        this.webView = webView;
        this.objectKey = objectKey;
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msg", "分享成功");
            jsonObject.put("platformType", getPlatformType(share_media));
            callWeb("successHandler", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("platformType", getPlatformType(share_media));
            jsonObject.put("message", "分享失败" + throwable.getMessage());
            callWeb("errorHandler", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Toast.makeText(context, "分享失败" + throwable.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("message", "分享取消");
            jsonObject.put("platformType", getPlatformType(share_media));
            callWeb("errorHandler", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();
    }

    private String getPlatformType(SHARE_MEDIA share_media) {
        if (share_media == SHARE_MEDIA.WEIXIN) {
            return "1";
        } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
            return "2";
        }
        return "";
    }

    private void callWeb(String handler, JSONObject jsonObject) {
        webView.loadUrl("javascript:boncAppEngine." + objectKey + "." + handler + "(" + jsonObject.toString() + ")");
    }
}
