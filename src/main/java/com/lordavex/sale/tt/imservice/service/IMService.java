package com.lordavex.sale.tt.imservice.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.lordavex.mobile.normal.skin.util.Logger;
import com.lordavex.sale.tt.DB.sp.SystemConfigSp;
import com.lordavex.sale.tt.imservice.manager.IMContactManager;
import com.lordavex.sale.tt.imservice.manager.IMGroupManager;
import com.lordavex.sale.tt.imservice.manager.IMLoginManager;
import com.lordavex.sale.tt.imservice.manager.IMMessageManager;
import com.lordavex.sale.tt.imservice.manager.IMSessionManager;

/**
 * IM服务：持有与消息服务器的登录状态和各个管理器。
 * 由 IMServiceConnector 启动并绑定，TeamTalkLoginUtils.loginOutTeamTalk 停止它(同时退出IM登录)
 */
public class IMService extends Service {
    private Logger logger = Logger.getLogger(IMService.class);

    /** 绑定者通过它拿到服务 */
    public class IMServiceBinder extends Binder {
        public IMService getService() {
            return IMService.this;
        }
    }

    private final IMServiceBinder binder = new IMServiceBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        logger.i("IMService onCreate");
        // 消息服务器地址 LOGINSERVER
        SystemConfigSp.instance().init(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        logger.i("IMService onDestroy");
        getLoginManager().logout();
        super.onDestroy();
    }

    public IMLoginManager getLoginManager() {
        return IMLoginManager.instance();
    }

    public IMContactManager getContactManager() {
        return IMContactManager.instance();
    }

    public IMGroupManager getGroupManager() {
        return IMGroupManager.instance();
    }

    public IMSessionManager getSessionManager() {
        return IMSessionManager.instance();
    }

    public IMMessageManager getMessageManager() {
        return IMMessageManager.instance();
    }
}
