package com.lordavex.push.project;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送设置:把当前用户设置为极光推送的别名,服务端按别名给该用户推送
 */
public class PushSetting {
    // 别名操作的序号,每次设置加一
    private static int sequence = 0;
    private Context context;

    public PushSetting(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 设置推送别名(一般为用户ID)
     */
    public void setAlias(String alias) {
        sequence++;
        JPushInterface.setAlias(context, sequence, alias);
    }
}
