package com.lordavex.mobile.normal.skin.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * 状态栏文字颜色工具类
 */
public class StatusBarUtil {

    /**
     * 设置状态栏文字深色/浅色(6.0 及以上)
     *
     * @param dark        true 为深色文字
     * @param translucent true 时内容延伸到状态栏下方
     */
    public static void setLightStatusBar(Activity activity, boolean dark, boolean translucent) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (translucent) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        decorView.setSystemUiVisibility(flags);
    }
}
