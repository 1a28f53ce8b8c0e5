package com.lordavex.sale.tt.utils;

import android.content.Context;
import android.content.Intent;

import com.lordavex.mobile.normal.skin.application.App;
import com.lordavex.sale.tt.imservice.manager.IMLoginManager;

/**
 * TeamTalk(IM)登录工具
 */
public class TeamTalkLoginUtils {

    /** IM服务：持有与消息服务器的连接和登录状态 */
    private static final String IM_SERVICE_CLASS_NAME = "com.lordavex.sale.tt.imservice.service.IMService";

    /**
     * 退出TeamTalk登录：退出消息服务器的登录，停止IM服务(仍有绑定者时由系统在解绑后停止)
     */
    public void loginOutTeamTalk() {
        IMLoginManager.instance().logout();
        Context context = App.context;
        Intent intent = new Intent();
        intent.setClassName(context, IM_SERVICE_CLASS_NAME);
        context.stopService(intent);
    }
}
