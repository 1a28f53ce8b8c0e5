package com.lordavex.mobile.app.listener;

import com.lordavex.mobile.app.net.base.HttpOnConnectionListener;

/**
 * 组件通用的请求结果监听器
 */
public abstract class BaseHttpListener implements HttpOnConnectionListener {
}
