package com.lordavex.sale.tt.ui.share;

import android.content.Intent;
import android.text.TextUtils;

/**
 * 取出别的应用分享过来的内容(文字或链接)
 */
public class ShareingContentParseUtil {

    private OnUrlParseResultListener onParseResultListener;

    public void setOnParseResultListener(OnUrlParseResultListener listener) {
        this.onParseResultListener = listener;
    }

    /**
     * 分享 intent(ACTION_SEND) 中的文字：EXTRA_TEXT，没有时为链接 data；都没有时为 null
     */
    public String getShareingContentFromUrl(Intent intent) {
        if (intent == null) {
            return null;
        }
        String text = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (TextUtils.isEmpty(text) && intent.getData() != null) {
            text = intent.getData().toString();
        }
        return text;
    }

    /**
     * 解析分享的内容，结果交给 OnUrlParseResultListener：内容为空时失败，否则成功(去掉首尾空白)
     */
    public void parseUrl(String content) {
        if (onParseResultListener == null) {
            return;
        }
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
            onParseResultListener.onParseFailed("shareing content is empty");
        } else {
            onParseResultListener.onParseSuccessed(content.trim());
        }
    }
}
