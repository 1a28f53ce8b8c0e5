/*
 * Turns link navigations in a WebView into native actions or guarded page loads, and shares drag
 * gestures with a parent container. A URL-action parser reads each link; matching action URLs
 * launch other apps, reload, pass a token or a height into the page, or start location work, and
 * ordinary links are loaded by the view itself with a repeat-click guard. Each constructor stores
 * its context, optional parent view and data map before initListener installs the clients,
 * settings, download handler and optional refresh receiver. The data map supplies values and
 * decides whether error pages are replaced. The isClick flag switches off the guard, app
 * launching, the token hand-off and all touch handling together.
 */
package com.lordavex.mobile.unicom.jl.rich.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lordavex.mobile.normal.skin.LoginActivity;
import com.lordavex.mobile.normal.skin.application.App;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.plugin.web.WebPluginHelper;
import com.lordavex.mobile.unicom.jl.rich.activity.ThirdAppUtils;
import com.lordavex.mobile.unicom.jl.rich.app.JlApp;
import com.lordavex.mobile.unicom.jl.rich.utils.ReqKeys;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScrollWebView extends WebView {
    public View.OnScrollChangeListener listener;
    /**
     * Recorded on ACTION_DOWN; each ACTION_MOVE compares against these to get drag direction and
     * horizontal travel.
     */
    private float scrollY_Down = 0;// 首次按下时手指所在的y坐标
    private float scrollX_Down = 0;// 首次按下时手指所在的x坐标
    private float scrollY_Now = 0;
    /**
     * Parent whose touch interception is toggled in onTouchEvent; when null the view never touches
     * the parent's interception state.
     */
    private ViewGroup partantView;
    /**
     * Set once, from the first onPageStarted, and reloaded by the reloadData action when there is
     * no app id to refresh.
     */
    private String firstUrl = "";
    private Context context;
    /**
     * Keys read here are APPIDFORTOKEN, ATOK, MENU_HEIGHT and MENU_ID; a non-empty map also
     * enables swapping failed main pages for the bundled failure page. Constructors without a map
     * leave it empty.
     */
    private Map dataMap = new HashMap();
    /**
     * Cleared by the first onPageStarted so that only the first URL is kept in firstUrl.
     */
    private Boolean firstInTo = true;

    //为false时不处理点击跳转与触摸事件
    private Boolean isClick = true;

    /**
     * No context is passed to initListener here, so it falls back to getContext().
     */
    public ScrollWebView(Context context) {
        super(context);
        initListener();
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListener();

    }

    public ScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initListener();
    }

    public ScrollWebView(Context context, ViewGroup partantView) {
        super(context);
        this.context = context;
        this.partantView = partantView;
        initListener();
    }

    /**
     * The fields are assigned before initListener because it reads dataMap (for MENU_ID) and
     * context while wiring up.
     */
    public ScrollWebView(Context context, ViewGroup partantView, Map dataMap) {
        super(context);
        this.context = context;
        this.partantView = partantView;
        this.dataMap = dataMap;
        initListener();
    }

    public ScrollWebView(Context context, ViewGroup partantView, Map dataMap, Boolean isClick) {
        super(context);
        this.context = context;
        this.partantView = partantView;
        this.dataMap = dataMap;
        this.isClick = isClick;
        initListener();
    }

    public ScrollWebView(Context context, Map dataMap) {
        super(context);
        this.context = context;
        this.dataMap = dataMap;
        initListener();
    }

    /**
     * Each call installs new clients and, when MENU_ID is present, registers one more receiver, so
     * it is meant to run once, from a constructor.
     */
    public void initListener() {
        if (context == null) {
            context = getContext();
        }
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                WebPluginHelper webPluginHelper = WebPluginHelper.getInstance();
                // Entries 20 and 24 of the parsed array are compared against action names and
                // entry 28 carries the launch parameters; a URL without them gives null, which
                // matches no branch.
                SparseArray keyValuePairs = webPluginHelper.getActionSparse(url);
                if (isClick) {
                    // The previous URL is saved before lastClickUrl is overwritten, so the repeat
                    // check compares against the link clicked before this one.
                    String prevClickUrl = lastClickUrl;
                    lastClickUrl = url;
                    // Guard: the first click ever acts; a click more than 1500 ms after the last
                    // handled one acts; a quicker click acts only if its URL differs from the
                    // previous click's. Example: A at t=10000 acts, A again at 10800 is dropped
                    // and leaves lastClickTime at 10000, A at 11600 acts because 1600 > 1500.
                    if ("jumpThirdApp".equals(keyValuePairs.get(24))) {
                        //跳转三方
                        if (lastClickTime <= 0) {
                            //程序第一次点击webview
                            lastClickTime = System.currentTimeMillis();
                            String params = (String) keyValuePairs.get(28);
                            startThirdApp(params);
                            return true;
                        }
                        long curClickTime = System.currentTimeMillis();
                        if ((curClickTime - lastClickTime) > 1500) {
                            lastClickTime = curClickTime;
                            String params = (String) keyValuePairs.get(28);
                            startThirdApp(params);
                            return true;
                        }
                        if (prevClickUrl.equals(url)) {
                            return true;
                        }
                        lastClickTime = curClickTime;
                        String params = (String) keyValuePairs.get(28);
                        startThirdApp(params);
                        return true;
                    } else if ("reloadData".equals(keyValuePairs.get(24))) {
                        // With a non-empty app id the page is not reloaded here; a token broadcast
                        // with an empty token and isSuccess "1" is sent instead.
                        if (dataMap.containsKey("APPIDFORTOKEN") && (dataMap.get("APPIDFORTOKEN") != null && !dataMap.get("APPIDFORTOKEN").equals(""))) {
                            Intent intent1 = new Intent(ReqKeys.BroadcastNameKey.accessTokenbroadcastKey);
                            intent1.putExtra("accessToken", "");
                            intent1.putExtra("appId", (String) dataMap.get("APPIDFORTOKEN"));
                            intent1.putExtra("webUrl", "");
                            intent1.putExtra("isSuccess", "1");
                            context.sendBroadcast(intent1);
                            return true;
                        }
                        view.loadUrl(firstUrl);
                        return true;
                    } else if ("jumpBind".equals(keyValuePairs.get(24))) {
                        //跳转绑定
                        if (lastClickTime <= 0) {
                            //程序第一次点击webview
                            lastClickTime = System.currentTimeMillis();
                            String params = (String) keyValuePairs.get(28);
                            startThirdApp(params);
                            return true;
                        }
                        long curClickTime = System.currentTimeMillis();
                        if ((curClickTime - lastClickTime) > 1500) {
                            lastClickTime = curClickTime;
                            String params = (String) keyValuePairs.get(28);
                            startThirdApp(params);
                            return true;
                        }
                        if (prevClickUrl.equals(url)) {
                            return true;
                        }
                        lastClickTime = curClickTime;
                        String params = (String) keyValuePairs.get(28);
                        startThirdApp(params);
                        return true;
                    } else if ("getPermissionInfo".equals(keyValuePairs.get(24))) {
                        return true;
                    } else if ("getSomekeys".equals((String) keyValuePairs.get(20)) && "getSecretkey".equals((String) keyValuePairs.get(24))) {
                        // The key is only handed to pages that UrlPool accepts as portal pages; on
                        // any other page the request is swallowed.
                        if (!UrlPool.isPortalPage(view.getUrl())) {
                            return true;
                        }
                        try {
                            JSONObject atok = new JSONObject();
                            // The token is wrapped as {"ATOK": value} and passed to a JavaScript
                            // handler whose object name comes from entry 20 of the parsed URL.
                            atok.put("ATOK", dataMap.get("ATOK"));
                            view.loadUrl("javascript:boncAppEngine."+ (String) keyValuePairs.get(20)
                                    +".getATOKHandler("+ atok.toString() + ")");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return true;
                    } else if ("getHeight".equals((String) keyValuePairs.get(20)) && "getErrorCardHeight".equals((String) keyValuePairs.get(24))) {
                        // String.valueOf on a missing MENU_HEIGHT yields "null", so the page
                        // handler then receives JavaScript null.
                        String appHeight = String.valueOf(dataMap.get("MENU_HEIGHT"));
                        view.loadUrl("javascript:unicornAppEngine.getHeight.successHandler(" + appHeight + ")");
                        return true;
                    } else if ("locationManager".equals((String) keyValuePairs.get(20))) {
                        //定位
                        webPluginHelper.operateLocation(context, view, keyValuePairs, new boolean[]{true, true});
                        return true;
                    }
                    // Ordinary links use the same 1500 ms repeat-click guard as the app-launch
                    // actions.
                    if (lastClickTime <= 0) {
                        //程序第一次点击webview
                        lastClickTime = System.currentTimeMillis();
                        view.loadUrl(url);
                        return true;
                    }
                    long curClickTime = System.currentTimeMillis();
                    if ((curClickTime - lastClickTime) > 1500) {
                        lastClickTime = curClickTime;
                        view.loadUrl(url);
                        return true;
                    }
                    if (prevClickUrl.equals(url)) {
                        return true;
                    }
                    lastClickTime = curClickTime;
                    view.loadUrl(url);
                    return true;
                } else {
                    // Without isClick there is no repeat guard, and jumpThirdApp, jumpBind and
                    // getSecretkey URLs are not recognised, so they fall through to a plain
                    // loadUrl.
                    if ("reloadData".equals(keyValuePairs.get(24))) {
                        // Reverse of the clickable branch: an empty or missing app id reloads
                        // firstUrl, otherwise the token broadcast is sent.
                        if (dataMap.get("APPIDFORTOKEN") == null || dataMap.get("APPIDFORTOKEN").equals("")) {
                            view.loadUrl(firstUrl);
                            return true;
                        }
                        Intent intent1 = new Intent(ReqKeys.BroadcastNameKey.accessTokenbroadcastKey);
                        intent1.putExtra("accessToken", "");
                        intent1.putExtra("appId", (String) dataMap.get("APPIDFORTOKEN"));
                        intent1.putExtra("webUrl", "");
                        intent1.putExtra("isSuccess", "1");
                        context.sendBroadcast(intent1);
                        return true;
                    } else if ("getPermissionInfo".equals(keyValuePairs.get(24))) {
                        return true;
                    } else if ("getHeight".equals((String) keyValuePairs.get(20)) && "getErrorCardHeight".equals((String) keyValuePairs.get(24))) {
                        String appHeight = String.valueOf(dataMap.get("MENU_HEIGHT"));
                        view.loadUrl("javascript:unicornAppEngine.getHeight.successHandler(" + appHeight + ")");
                        return true;
                    } else if ("locationManager".equals((String) keyValuePairs.get(20))) {
                        //定位
                        webPluginHelper.operateLocation(context, view, keyValuePairs, new boolean[]{true, true});
                        return true;
                    }
                    //普通的web页面内跳转和协议的基本判断
                    view.loadUrl(url);
                    return true;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.i("onPageStarted", "onPageStarted  " + url);
                // Only the first page start is captured, so firstUrl stays the initial page even
                // after redirects or later links.
                if (firstInTo) {
                    firstUrl = url;
                    firstInTo = false;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i("viewUrl", ">>>" + url);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                int statusCode = errorResponse.getStatusCode();
                String url = view.getUrl();
                // Only main-frame failures swap the page; a failing image or script subresource
                // leaves the page in place, and an empty dataMap disables the swap.
                if (dataMap.size() > 0 && request.isForMainFrame()) {
                    view.loadUrl("file:///android_asset/loadFailed/loadFailed.html");
                }
            }

        });

        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                boolean isErrorPage = false;
                // Below API 23, where onReceivedHttpError is not delivered, the title text is the
                // error signal here. The match is by substring, so a title such as "404 Not Found"
                // or any title containing "Error" counts.
                if (Build.VERSION.SDK_INT < 23 && (title.contains("404") || title.contains("400") || title.contains("500") || title.contains("502")||title.contains("Error"))) {
                    isErrorPage = true;
                }
                if (isErrorPage) {
                    if (dataMap.size() > 0) {
                        view.loadUrl("file:///android_asset/loadFailed/loadFailed.html");
                    }
                }
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Location is granted to every origin that asks, with retain false, so the grant
                // is not stored for later sessions.
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });
        WebSettings webSettings = getSettings();
        webSettings.setDatabaseEnabled(true);
        // Geolocation data is kept in the app-private directory obtained from getDir("database").
        String databasePath = context.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(databasePath);
        webSettings.setDomStorageEnabled(true);
        //添加下载监听
        setDownloadListener(new MyWebViewDownLoadListener());
        // Cards with a MENU_ID reload when a broadcast arrives on the action
        // cardRefreshBroadCastKey plus that id and its menuId extra equals the same id.
        if (dataMap.containsKey("MENU_ID")) {
            final String currentMenuId = (String) dataMap.get("MENU_ID");
            BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String menuId = intent.getStringExtra("menuId");
                    if (currentMenuId.equals(menuId)) {
                        reload();
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter(ReqKeys.BroadcastNameKey.cardRefreshBroadCastKey + currentMenuId);
            context.registerReceiver(broadcastReceiver, intentFilter);
            // This view keeps no field for the receiver; the entry in
            // JlApp.cardRefreshReceiverList is its only handle.
            JlApp.cardRefreshReceiverList.add(broadcastReceiver);
        }
    }

    /**
     * Shared by every guarded branch of shouldOverrideUrlLoading; 0 means no guarded click has
     * happened yet.
     */
    private long lastClickTime = 0;
    private String lastClickUrl = "";

    /**
     * Expects a JSON array whose first element is an object with a required appId; a missing appId
     * or malformed JSON throws JSONException, which is printed and nothing is launched. Types
     * other than "0", "1" and "3" also launch nothing.
     */
    public void startThirdApp(String params) {
        try {
            JSONObject jsonObject = (JSONObject) (new JSONArray(params)).get(0);
            String appId = jsonObject.getString("appId");
            String moduleId = "";
            if (jsonObject.has("moduleId")) {
                moduleId = jsonObject.getString("moduleId");
            }
            String type = "";
            if (jsonObject.has("type")) {
                type = jsonObject.getString("type");
            }
            String mennuUrl = "";
            if (jsonObject.has("url")) {
                mennuUrl = jsonObject.getString("url");
                // url is stripped from the parsed object only, so type "1" serialises the object
                // without it while type "3" still gets the original params string. Example:
                // [{"appId":"a1","type":"1","url":"u"}] gives paramsKey {"appId":"a1","type":"1"}
                // and MENU_HTML_URL "u".
                jsonObject.remove("url");
            }
            if ("3".equals(type)) {
                ThirdAppUtils.init(context).getAppDetailInfo(appId, params, false);
            } else if ("1".equals(type)) {
                Map webDataMap = new HashMap();
                webDataMap.put("paramsKey", jsonObject.toString());
                webDataMap.put("APPID", appId);
                webDataMap.put("MOUDLE_ID", moduleId);
                webDataMap.put("MENU_HTML_URL", mennuUrl);
                ThirdAppUtils.init(context).chcekAccessToken(webDataMap, null, false);
            } else if ("0".equals(type)) {
                ThirdAppUtils.init(context).startNative(moduleId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With isClick false the event is never passed to WebView, so the page receives no touches
        // and neither scrolls nor clicks.
        if (isClick) {
            if (partantView != null) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        scrollY_Down = event.getY();
                        scrollX_Down = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Lifting the finger always hands interception back to the parent for the
                        // next gesture.
                        partantView.requestDisallowInterceptTouchEvent(false);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        scrollY_Now = event.getY();
                        float moveX = getMoveX(event.getX(), scrollX_Down);
                        // Under 30 px of sideways travel the drag is treated as vertical and the
                        // parent may take it only when the page cannot scroll that way. Example:
                        // down at y=200, move to y=260 on a page already at its top is a downward
                        // pull the page cannot follow, so the parent may intercept.
                        if (moveX < 30) {
                            if (!canScrollVertically(1) && !canScrollVertically(-1)) {
//                            页面无法上下滚动
                                partantView.requestDisallowInterceptTouchEvent(false);
                            } else if (!canScrollVertically(-1)) {
//                            如果页面在顶部
                                if (scrollY_Now > scrollY_Down) {
                                    //手指下滑
                                    partantView.requestDisallowInterceptTouchEvent(false);
                                } else {
                                    partantView.requestDisallowInterceptTouchEvent(true);
                                }
                            } else if (!canScrollVertically(1)) {
//                            如果页面在底部
                                if (scrollY_Now < scrollY_Down) {
                                    //手指上滑
                                    partantView.requestDisallowInterceptTouchEvent(false);
                                } else {
                                    partantView.requestDisallowInterceptTouchEvent(true);
                                }
                            } else {
//                            页面可上下滚动，禁止父容器拦截触摸事件
                                partantView.requestDisallowInterceptTouchEvent(true);
                            }
                        } else {
                            // A drag with 30 px or more of sideways travel is kept by the web view
                            // and the parent may not intercept it.
                            partantView.requestDisallowInterceptTouchEvent(true);

                        }
                        break;
                }
            }
            return super.onTouchEvent(event);
        }
        return false;

    }

    //下载交给系统处理
    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            Log.i("WebViewDownLoad", "url=" + url);
            Log.i("WebViewDownLoad", "userAgent=" + userAgent);
            Log.i("WebViewDownLoad", "contentDisposition=" + contentDisposition);
            Log.i("WebViewDownLoad", "mimetype=" + mimetype);
            Log.i("WebViewDownLoad", "contentLength=" + contentLength);
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // The download URL is handed to an ACTION_VIEW intent, so whichever app resolves it
            // performs the download.
            context.startActivity(intent);
        }
    }

    protected void showNewLoginAler(String msg) {
        // String resources are looked up by name through MResource rather than by generated ids.
        AlertDialog builder = new AlertDialog.Builder(context)
                .setPositiveButton(MResource.getIdByName(context, "string", "login_again"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        gotoLoginActivity();
                    }
                })
                .setTitle(context.getString(MResource.getIdByName(context, "string", "Logoff_notification"))).
                        setMessage(msg).create();
        // Not cancelable, so the only way out of the dialog is its button, which leads to the
        // login screen.
        builder.setCancelable(false);
        builder.show();
    }

    protected void gotoLoginActivity() {
        App app = new App(context);
        // The stored ATOK is blanked before the login screen opens.
        app.saveString("ATOK", "");
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK discards the existing task stack, so Back from the login screen
        // cannot return to these pages.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Absolute horizontal distance between the current and the down positions. Example: down at
     * x=100, now at x=80 gives 20.
     */
    private float getMoveX(float moveX, float downX) {
        float reslutX = moveX - downX;
        if (reslutX >= 0) {
            return reslutX;
        } else {
            return downX - moveX;
        }
    }
}
