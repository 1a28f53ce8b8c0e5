package com.lordavex.mobile.unicom.jl.rich.app;

import android.content.BroadcastReceiver;

import com.lordavex.mobile.normal.skin.application.App;
import com.umeng.socialize.UMShareAPI;

import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 本应用的 Application：在 App 的基础上保存获取第三方 token 时用到的广播和 appId 列表
 */
public class JlApp extends App {

    private static JlApp instance;

    /** 等待 accessToken 的广播 */
    public static List<BroadcastReceiver> receiverList = new ArrayList<>();
    /** 等待绑定结果的广播 */
    public static List<BroadcastReceiver> receiverListBind = new ArrayList<>();
    /** 专家咨询刷新的广播 */
    public static List<BroadcastReceiver> consultationRefreshReceiverList = new ArrayList<>();
    /** 卡片刷新的广播 */
    public static List<BroadcastReceiver> cardRefreshReceiverList = new ArrayList<>();
    /** 正在请求 accessToken 的 appId */
    public static List<String> appIdList = new ArrayList<>();
    /** 正在请求绑定的 appId */
    public static List<String> appIdListBind = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // 注册极光推送，别名在主界面设置
        JPushInterface.init(this);
    }

    public static JlApp getInstance() {
        return instance;
    }

    public UMShareAPI getUmShareAPI() {
        return UMShareAPI.get(this);
    }

    /**
     * 记录正在请求 token 的 appId。已在请求中返回 false，否则记录并返回 true
     */
    public static synchronized boolean addAppIdforGetToken(String appId) {
        if (appIdList.contains(appId)) {
            return false;
        }
        appIdList.add(appId);
        return true;
    }

    /**
     * token 请求结束后移除 appId
     */
    public static synchronized void removeAppIdforGetToken(String appId) {
        appIdList.remove(appId);
    }
}
