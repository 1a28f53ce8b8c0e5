package com.lordavex.mobile.qixin.discovery.adapter;

/**
 * 加载应用图标的适配器父类
 */

public abstract class AppIconBaseAdapter extends HeadImgBaseAdapter {
}
