package com.lordavex.mobile.normal.skin.channel.channel_edit.utils;

import android.content.Context;

import com.lordavex.mobile.boncmobstat.deviceinfo.ToastUtil2;

/**
 * 短提示
 */
public class ToastUtil {

    public static void showShort(Context context, CharSequence text) {
        ToastUtil2.showShortText(context, text);
    }
}
