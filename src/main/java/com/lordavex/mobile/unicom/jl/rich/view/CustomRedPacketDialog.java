/*
 * Shows the web page given to setUrl in a transparent, JavaScript-enabled WebView, reloaded on
 * every show(). Navigations pass through a custom WebViewClient that turns some URLs into native
 * actions: closing the dialog, opening another app from JSON parameters, or returning an encoded
 * login name to the page through a JavaScript callback; other URLs load in the same WebView. A
 * separate path fetches, on a background executor, a list of permitted native objects and actions
 * into a shared field that then gates calls to native components.
 */
package com.lordavex.mobile.unicom.jl.rich.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.lordavex.mobile.app.net.BoncHttpPost;
import com.lordavex.mobile.app.net.threadpool.ExecutorSupplier;
import com.lordavex.mobile.app.net.threadpool.Priority;
import com.lordavex.mobile.app.net.threadpool.PriorityRunnable;
import com.lordavex.mobile.normal.skin.application.App;
import com.lordavex.mobile.normal.skin.bean.PermissionOfWebCallNative;
import com.lordavex.mobile.normal.skin.bean.Result;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.plugin.web.BehaviorOfWebCallNative;
import com.lordavex.mobile.plugin.web.ParamsOfWebCallNative;
import com.lordavex.mobile.plugin.web.WebPluginHelper;
import com.lordavex.mobile.unicom.jl.rich.R;
import com.lordavex.mobile.unicom.jl.rich.activity.ThirdAppUtils;
import com.lordavex.mobile.unicom.jl.rich.utils.DESUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CustomRedPacketDialog 以网页展示红包内容的弹出框
 */

public class CustomRedPacketDialog extends Dialog {

    private String url = "";

    private ImageView close_image;

    private WebView webView;
    private Context context;
    public CustomRedPacketDialog(@NonNull Context context) {
        super(context, R.style.CustomTipDialog);
        this.context = context;
    }

    public CustomRedPacketDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected CustomRedPacketDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_custom_red_packet_dialog);
        this.setCanceledOnTouchOutside(false);
        // initView must run first: it binds the WebView and close image that show() and initEvent
        // rely on.
        initView();
        refreshView();
        initEvent();
    }

    private void initEvent() {
        close_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick();
                }
            }
        });
    }

    public OnClickBottomListener onClickBottomListener;

    public CustomRedPacketDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    private void refreshView() {
    }

    @Override
    public void show() {
        // On the first call super.show() runs onCreate, so webView is bound before loadUrl; each
        // later show loads the stored URL again.
        super.show();
        refreshView();
        webView.loadUrl(url);
    }
    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        close_image = (ImageView) findViewById(R.id.close_dialog);
        webView = (WebView) findViewById(R.id.dialog_webview);
        // Colour 0 plus a zero-alpha background make the WebView transparent, so the dialog's own
        // background shows wherever the page draws none.
        webView.setBackgroundColor(0); // 设置背景色
        webView.getBackground().setAlpha(0);
        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportMultipleWindows(true);
        // 允许webview调用js
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        CustomeWebviewClient mWebViewClient = new CustomeWebviewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The plugin helper splits the URL into a SparseArray; the branches below compare
                // its entries at keys 20, 24 and 28, and the base client handles the URL when none
                // match.
                SparseArray sparseArray = WebPluginHelper.getInstance().getActionSparse(url);
                // A match dismisses the dialog and returns true so the WebView does not also try
                // to load the URL.
                if ("presentView".equals(sparseArray.get(20)) && "close".equals(sparseArray.get(24))) {
                    CustomRedPacketDialog.this.dismiss();
                    return true;
                }
                if ("jumpThirdApp".equals(sparseArray.get(24)) ) {
                    // The key-28 entry is passed unchanged as the JSON array string that
                    // startThirdApp parses.
                    final String value = (String) sparseArray.get(28);
                    startThirdApp(value);
                    return true;
                }
                if ("getSomekeys".equals(sparseArray.get(20)) && "getLoginName".equals(sparseArray.get(24)) ) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        // The stored LOGINNAME is passed through DESUtil.encode before going into
                        // the JSON, which is then handed to a page function named from the key-20
                        // entry, e.g.
                        // boncAppEngine.getSomekeys.getLoginNameHandler({"loginName":"..."}).
                        jsonObject.put("loginName", DESUtil.encode("experts_MH_BONC", new App(context).getString("LOGINNAME")));

                        webView.loadUrl("javascript:boncAppEngine."+ sparseArray.get(20) + ".getLoginNameHandler(" +
                                jsonObject.toString() + ")");
                            return true;
                        }
                        catch (JSONException e) {
                            // A JSONException skips the return, so control falls through to the
                            // base client, which loads the URL in the WebView.
                            e.printStackTrace();
                        }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        };
        webView.setWebViewClient(mWebViewClient);
    }
    /**
     * Reads only the first object of the JSON array; appId is required (a missing key throws
     * JSONException, caught below), while moduleId, type and url default to empty. Type "3" asks
     * ThirdAppUtils for app details with the original string, "1" builds a parameter map for the
     * access-token check, "0" starts the native module by moduleId, and any other type does
     * nothing.
     */
    public void startThirdApp(String appParams) {
        String moduleId = "";
        String appId = "";
        String type = "";
        String menuUrl = "";
        try {
            JSONArray array = new JSONArray(appParams);
            JSONObject jobj = (JSONObject) array.get(0);
            appId = jobj.getString("appId");
            if(jobj.has("moduleId")){
                moduleId = jobj.getString("moduleId");
            }
            if(jobj.has("type")){
                type = jobj.getString("type");
            }
            if (jobj.has("url")) {
                menuUrl = jobj.getString("url");
                // url is removed so paramsKey carries only the remaining fields, while the URL
                // travels separately as MENU_HTML_URL; type "3" still receives the unmodified
                // appParams string.
                jobj.remove("url");
            }
            if ("3".equals(type)) {
                ThirdAppUtils.init(context).getAppDetailInfo(appId, appParams,false);
            } else if ("1".equals(type)) {
                Map<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("paramsKey", jobj.toString());
                paramsMap.put("APPID", appId);
                paramsMap.put("MOUDLE_ID", moduleId);
                paramsMap.put("MENU_HTML_URL", menuUrl);
                ThirdAppUtils.init(context).chcekAccessToken(paramsMap,null,false);
            }
            else if ("0".equals(type)) {//本地模块直接启动本地模块
                //启动moduleId进行跳转操作
                ThirdAppUtils.init(context).startNative(moduleId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Routes a URL by the object name the plugin helper parses from it: "permission" triggers the
     * server fetch of the permission list, anything else goes through the permission check in
     * callNativeModule.
     */
    private void callNativeComponent(WebView view, String url) {
        BehaviorOfWebCallNative behaviorOfWebCallNative = WebPluginHelper.getInstance().getBehaviorOfWebCallNative(url);
        if ("permission".equals(behaviorOfWebCallNative.getObject())) {
            requestPemissionOfWebCallNative(context, behaviorOfWebCallNative.getParams());
        } else {
            callNativeModule(new ParamsOfWebCallNative(view, url), behaviorOfWebCallNative);
        }
    }
    /**
     * The network post runs on the light-weight background executor at IMMEDIATE priority, off the
     * UI thread; the parsed reply replaces the shared permission list.
     */
    protected void requestPemissionOfWebCallNative(final Context context, final String params) {
        ExecutorSupplier.getInstance().getLightWeightBackgroundTasksExecutor().submit(new PriorityRunnable(Priority.IMMEDIATE) {
            @Override
            public void run() {
                BoncHttpPost boncHttpPost = new BoncHttpPost(context);
                Map<String, String> data = structPermissionParams(params);
                byte[] permissionData = boncHttpPost.postData(UrlPool.HOST + UrlPool.GET_WEB_TO_NATIVE_PERMISSION, data, false, false, null);
                structPermissonData(permissionData);
            }
        });
    }

    /**
     * params must be a JSON array of string-to-string maps; only the first map is read, for appId
     * and appSecret, and the stored ACCESSTOKEN is added. An empty array makes get(0) throw
     * IndexOutOfBoundsException.
     */
    private Map<String, String> structPermissionParams(String params) {
        //取出参数字符串的数据
        Gson gson = new Gson();
        List<Map<String, String>> mapList = gson.fromJson(params, new TypeToken<List<Map<String, String>>>() {
        }.getType());
        Map<String, String> onePageMap = mapList.get(0);

        Map<String, String> resultParametersMap = new HashMap<>();
        //accesstoken注入
        App app = new App(context);
        resultParametersMap.put("ACCESSTOKEN", app.getString("ACCESSTOKEN"));

        //参数appId
        resultParametersMap.put("appId", onePageMap.get("appId"));
        //参数appSecret
        resultParametersMap.put("appSecret", onePageMap.get("appSecret"));
        return resultParametersMap;
    }

    /**
     * Null until a fetch succeeds; while null every native call is allowed, and once loaded only
     * listed object/action pairs pass.
     */
    protected List<PermissionOfWebCallNative> permissionOfWebCallNativesCollection;

    /**
     * A null reply or a code other than "0" leaves the previous list unchanged. Result.data is
     * round-tripped through JSON so Gson can retype it as a list of PermissionOfWebCallNative;
     * parse errors are caught and logged.
     */
    private void structPermissonData(byte[] permissionData) {
        if (permissionData != null) {
            try {
                String customResult = new String(permissionData).trim();
                Gson gson1 = new Gson();
                Result result = gson1.fromJson(customResult, Result.class);
                if ("0".equals(result.getCode())) {
                    try {
                        //成功取得权限数据
                        Gson gson2 = new Gson();
                        String str = gson2.toJson(result.getData());
                        permissionOfWebCallNativesCollection = gson2.fromJson(str, new TypeToken<List<PermissionOfWebCallNative>>() {
                        }.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Objects "webNavigation" and "organizerPicker" stop here even when permitted; every other
     * permitted object is forwarded to the plugin helper.
     */
    protected void callNativeModule(final ParamsOfWebCallNative paramsOfWebCallNative, final BehaviorOfWebCallNative behaviorOfWebCallNative) {
        if (canCallNativeComponet(behaviorOfWebCallNative)) {
            switch (behaviorOfWebCallNative.getObject()) {
                case "webNavigation":
                case "organizerPicker":
                    break;
                default:
                    WebPluginHelper.getInstance().callNativeComponent(paramsOfWebCallNative);
            }
        }
    }

    protected boolean canCallNativeComponet(BehaviorOfWebCallNative behaviorOfWebCallNative) {
        // e.g. before any fetch the list is null, so this is true for any behaviour; after a fetch
        // that returned an empty list it is false for all.
        return hasPermissonOfWebCallNative(behaviorOfWebCallNative) || permissionOfWebCallNativesCollection == null;
    }

    /**
     * True when some entry's name equals the behaviour's object and one of that entry's commands
     * has the same action; TextUtils.equals treats two nulls as equal.
     */
    private boolean hasPermissonOfWebCallNative(BehaviorOfWebCallNative behaviorOfWebCallNative) {
        if (permissionOfWebCallNativesCollection != null) {
            int size = permissionOfWebCallNativesCollection.size();
            for (int i = 0; i < size; i++) {
                PermissionOfWebCallNative permissionOfWebCallNative = permissionOfWebCallNativesCollection.get(i);
                if (TextUtils.equals(behaviorOfWebCallNative.getObject(), permissionOfWebCallNative.getName())) {
                    List<PermissionOfWebCallNative.CommandBean> commandBeans = permissionOfWebCallNative.getCommand();
                    for (PermissionOfWebCallNative.CommandBean bean : commandBeans) {
                        if (TextUtils.equals(bean.getAction(), behaviorOfWebCallNative.getAction())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }

    public CustomRedPacketDialog setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * Base client: every navigation is loaded in this WebView and reported as handled, and any SSL
     * error is logged and the load cancelled.
     */
    private class CustomeWebviewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Log.e("url", "error"+error);
            handler.cancel();
        }

    }
}
