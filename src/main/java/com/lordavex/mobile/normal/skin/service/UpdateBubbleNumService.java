/*
 * Fetches tab-bar bubble counts from the server and passes the parsed reply to a callback. A
 * client binds, gets the service through UpdateBinder, calls setCallBack and then
 * updateBubbleNumber. The request runs on a new thread, so setUpdateData is called on that thread
 * and not on the main one. The callback must be set before the reply arrives.
 */
package com.lordavex.mobile.normal.skin.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.lordavex.mobile.app.net.BoncDataTools;
import com.lordavex.mobile.normal.skin.application.App;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.PostPhoneInfoDataUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description:红色气泡后台更新数据服务
 */

public class UpdateBubbleNumService extends Service {

    public UpdateCallBack updateCallBack;

    public interface UpdateCallBack{
        void setUpdateData(Map<String, Object> repMap);
    }

    public class UpdateBinder extends Binder{
        public UpdateBubbleNumService getUpdateService(){
            return UpdateBubbleNumService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but every binder returns this same service instance.
        return new UpdateBinder();
    }



    public void updateBubbleNumber(){
        // The menu ids stored under the config key "tabbar_menu_id" are sent to the server as
        // "id".
        String ids = ConfigFileUtils.init(this).queryValue("tabbar_menu_id");
        final Map postMap = new HashMap();
        postMap.put("ACCESSTOKEN", new App(this).getString("ACCESSTOKEN"));
        postMap.put("id",ids);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final BoncDataTools boncDataTools = new BoncDataTools(getApplicationContext());
                final String url = UrlPool.HOST+ UrlPool.TAB_MENU_FETCHMODEL_NEW;
                final Map dMap = PostPhoneInfoDataUtil.getDeviceInfo(getApplicationContext());
                Map sendData = new HashMap();
                sendData.clear();
                // Device info is added after the token and ids, so a key present in both maps
                // takes the device-info value.
                sendData.putAll(postMap);
                sendData.putAll(dMap);

                final String repData = boncDataTools.postData(url, sendData, 0, false, false);
                try {
                    // A failure while parsing or inside the callback is caught and printed, so the
                    // caller simply gets no update.
                    Map repMap = (Map) new JsonStrUtil(repData).getResultObject();
                    updateCallBack.setUpdateData(repMap);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void setCallBack(UpdateCallBack updateCallBack){
        this.updateCallBack = updateCallBack;
    }

}
