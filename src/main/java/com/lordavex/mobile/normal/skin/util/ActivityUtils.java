/*
 * Looks up a page by id on a new thread and reports the result through a callback run on the
 * caller's Handler. The access token and id are posted to the page-info endpoint, the JSON reply
 * is parsed, and the ANDROID value inside DATA goes to setSuccessInfo. An empty reply, a parse
 * failure or any CODE other than "0" calls setFailInfo. The callback must be set before
 * getPageById runs; with a null Handler nothing is reported.
 */
package com.lordavex.mobile.normal.skin.util;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.lordavex.mobile.app.net.BoncDataTools;
import com.lordavex.mobile.normal.skin.application.App;
import com.lordavex.mobile.normal.skin.url.UrlPool;

import java.util.HashMap;
import java.util.Map;

public class ActivityUtils {

    private Handler handler;
    private GetPageByIdCallBack getPageByIdCallBack;

    public void getPageById(final Context context, Handler handler, String pageid) {
        this.handler = handler;
        final Map<String, String> postMapNew = new HashMap<>();
        // The token is read on the calling thread, before the worker starts.
        postMapNew.put("ACCESSTOKEN", new App(context).getString("ACCESSTOKEN"));
        postMapNew.put("id", pageid);
        new Thread(new Runnable() {
            @Override
            public void run() {
                BoncDataTools boncDataTools = new BoncDataTools(context);
                String data = boncDataTools.postData(UrlPool.HOST + UrlPool.getPageInfoById, postMapNew, 0, false, false);
                // An empty or null reply counts as failure without any parsing.
                if (TextUtils.isEmpty(data)) {
                    setErrorCallBack();
                } else {
                    Map<String, Object> bodyMap = null;
                    try {
                        bodyMap = (Map<String, Object>) new JsonStrUtil(data).getResultObject();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Object code = bodyMap == null ? null : bodyMap.get("CODE");
                    // CODE must be the string "0"; a failed parse leaves bodyMap null and ends up
                    // here as failure.
                    if ("0".equals(code)) {
                        Map<String, String> dataMap = (Map<String, String>) bodyMap.get("DATA");
                        // A missing ANDROID entry still counts as success and passes null.
                        final String pageName = dataMap.get("ANDROID");
                        setSuccessCallBack(pageName);
                    } else {
                        setErrorCallBack();
                    }
                }
            }
        }).start();

    }

    public void setGetPageByIdCallBack(GetPageByIdCallBack getPageByIdCallBack) {
        this.getPageByIdCallBack = getPageByIdCallBack;
    }

    /**
     * 失败回调
     */
    private void setErrorCallBack() {
        if (handler != null) {
            // Posting moves the callback onto the Handler's thread instead of the worker thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    getPageByIdCallBack.setFailInfo();
                }
            });
        }
    }

    /**
     * 成功回调
     *
     * @param pageName 页面名称
     */
    private void setSuccessCallBack(final String pageName) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    getPageByIdCallBack.setSuccessInfo(pageName);
                }
            });
        }
    }

    /**
     * 接口回调
     */
    public interface GetPageByIdCallBack {
        void setSuccessInfo(String pageName);

        void setFailInfo();
    }
}
