package com.lordavex.sale.tt.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.lordavex.sale.tt.imservice.entity.SearchElement;
import com.lordavex.sale.tt.ui.activity.MessageActivity;

/**
 * 界面相关的小工具
 */
public class IMUIHelper {

    /** 搜索命中部分的颜色 */
    private static final int HILIGHTED_COLOR = Color.rgb(0x1E, 0x6F, 0xD9);

    /**
     * 显示文字，并把搜索命中的部分 [startIndex, endIndex) 高亮
     */
    public static void setTextHilighted(TextView textView, String text, SearchElement searchElement) {
        textView.setText(text);
        if (text == null || searchElement == null) {
            return;
        }
        int start = searchElement.startIndex;
        int end = searchElement.endIndex;
        if (start < 0 || end > text.length() || start >= end) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(new ForegroundColorSpan(HILIGHTED_COLOR), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    /**
     * 打开会话的聊天界面
     */
    public static void openChatActivity(Context ctx, String sessionKey) {
        Intent intent = new Intent(ctx, MessageActivity.class);
        intent.putExtra("chat_session_key", sessionKey);
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }
}
