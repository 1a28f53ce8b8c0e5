package com.lordavex.mobile.normal.skin.activity.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;
import com.lordavex.mobile.normal.skin.util.SharedPrefsUtils;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.normal.skin.util.SkinResKey;
import com.lordavex.mobile.normal.skin.util.apptool.ActivityUtils;
import com.lordavex.mobile.plugin.utils.StringUtils;
import com.lordavex.mobile.plugin.web.BehaviorOfWebCallNative;
import com.lordavex.mobile.plugin.web.ParamsOfWebCallNative;
import com.lordavex.mobile.plugin.web.WebPluginHelper;
import com.lordavex.mobile.plugin.webview.ErrorInfoOfWebView;
import com.lordavex.mobile.plugin.webview.SecondLevelWebActvity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 网页容器：在二级网页（导航栏、返回/关闭、右上角按钮）的基础上加载 loadWebUrl，
 * 把网页的本地调用（mobile-service 地址）交给 callNativeMethod，并跟随皮肤设置导航栏颜色。
 * 其他网页界面继承它，重写 loadWebPageUrl / callNativeMethod 等。
 */
public class NextWebActivty extends SecondLevelWebActvity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadWebPageUrl();
    }

    /**
     * 加载页面：带 extraData 时以其参数 POST，否则 GET
     */
    public void loadWebPageUrl() {
        if (TextUtils.isEmpty(loadWebUrl)) {
            return;
        }
        if (postData != null) {
            try {
                webView.postUrl(loadWebUrl, postData.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            webView.loadUrl(loadWebUrl);
        }
    }

    /**
     * 网页的本地调用：导航栏由本界面处理，其余交给插件调度，再由 callNativeMethod 处理
     */
    @Override
    public boolean setPageOverrideLoadingAction(WebView view, String url) {
        BehaviorOfWebCallNative bowcn = WebPluginHelper.getInstance().getBehaviorOfWebCallNative(url);
        if (!StringUtils.isEmpty(bowcn.getObject())) {
            ParamsOfWebCallNative powcn = new ParamsOfWebCallNative(view, url);
            operateNavigationBarComponent(powcn);
            callNativeMethod(powcn, bowcn);
            return true;
        }
        return false;
    }

    /**
     * 处理网页的一次本地调用，子类可在此基础上增加自己的命令
     */
    protected void callNativeMethod(ParamsOfWebCallNative powcn, BehaviorOfWebCallNative bowcn) {
        if (!"webNavigation".equals(bowcn.getObject())) {
            WebPluginHelper.getInstance().callNativeComponent(powcn);
        }
    }

    /**
     * 页面加载失败时显示网络错误提示
     */
    @Override
    public void setPageErrorAction(WebView view, ErrorInfoOfWebView errorInfo) {
        View faildNetView = findViewById(com.lordavex.mobile.plugin.R.id.faild_net_view);
        if (faildNetView != null) {
            faildNetView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 页面开始加载时恢复导航栏后，再套用皮肤颜色
     */
    @Override
    protected void setNavigationInitalState() {
        super.setNavigationInitalState();
        updateTheme();
    }

    /**
     * 换肤：有皮肤资源时导航栏使用皮肤的背景色
     */
    public void updateTheme() {
        if (SkinConfig.mResources != null && webNavigation != null) {
            SkinConfig.setBackgroundColor(webNavigation, SkinResKey.NormalResKey.navigation_background_color);
        }
    }

    /**
     * 登录失效时提示，确认后重新登录
     */
    protected void showNewLoginAler(String message) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(ConfigFileUtils.init(context).queryValue("Logoff_notification"))
                .setMessage(message)
                .setPositiveButton(ConfigFileUtils.init(context).queryValue("login_again"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        gotoLoginActivity();
                    }
                }).create();
        dialog.setCancelable(false);
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * 清空登录凭证和网页权限后，在新任务中打开登录页
     */
    private void gotoLoginActivity() {
        SharedPrefsUtils.getInstance("quickMobile").put("ACCESSTOKEN", "");
        SharedPrefsUtils.getInstance("qm_web_permission").clear();
        ActivityUtils.gotoLoginActivityUseNewTask(context);
    }

    /**
     * URL 编码（UTF-8），空值返回空串
     */
    protected String encoderValue(String value) {
        if (!TextUtils.isEmpty(value)) {
            try {
                return URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    @Override
    protected void onDestroy() {
        // 页面关闭后不再向它回传定位
        WebPluginHelper.getInstance().stopLocation();
        super.onDestroy();
    }
}
