/*
 * Adds a live digital clock to the given layout, picking the widget by Android version. From API
 * 17 it uses a TextClock with explicit 12- and 24-hour formats that include seconds; below that it
 * uses a DigitalClock. Both get the caller's text size in pixels, a colour set through
 * SkinConfig.setTextColor and centred gravity.
 */
package com.lordavex.mobile.normal.skin.util;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.DigitalClock;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextClock;

/**
 * @description 数字时钟工具类(手机显示时间)
 */

public class ClockUtil {

    public static void addClock(Context context, LinearLayout mainLayout, String textColor, float textsize) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // TextClock exists only from API 17, so older devices must take the DigitalClock branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {//4.2 版本(17) SDK 以上
            TextClock mClock1 = new TextClock(context);
            mClock1.setFormat24Hour("HH:mm:ss");//24小时制时间格式
            // TextClock shows this format or the 24-hour one depending on the device's 24-hour
            // setting, and "aa" adds the AM/PM marker.
            mClock1.setFormat12Hour("hh:mm:ss aa");
            // The size is read as raw pixels, so 36 gives 36 px on every screen density.
            mClock1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
            SkinConfig.setTextColor(mClock1, textColor);//设置字体颜色
            mClock1.setGravity(Gravity.CENTER);//居中
            mainLayout.addView(mClock1, layoutParams);
        } else {
            DigitalClock mClock = new DigitalClock(context);
            mClock.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);//设置字体大小  参数一为字体大小单位   参数二为字体大小数值
            SkinConfig.setTextColor(mClock, textColor);//设置字体颜色
            mClock.setGravity(Gravity.CENTER);//居中
            mainLayout.addView(mClock, layoutParams);
        }
    }

}
