package com.lordavex.sale.tt.utils;

import android.content.Context;
import android.content.Intent;

import com.lordavex.mobile.normal.skin.application.App;

/**
 * TeamTalk(IM)登录工具
 */
public class TeamTalkLoginUtils {

    /** IM服务：持有与消息服务器的连接和登录状态 */
    private static final String IM_SERVICE_CLASS_NAME = "com.lordavex.sale.tt.imservice.service.IMService";

    /**
     * 退出TeamTalk登录：停止IM服务，断开与消息服务器的连接；IM服务未运行时不处理
     */
    public void loginOutTeamTalk() {
        Context context = App.context;
        Intent intent = new Intent();
        intent.setClassName(context, IM_SERVICE_CLASS_NAME);
        context.stopService(intent);
    }
}
