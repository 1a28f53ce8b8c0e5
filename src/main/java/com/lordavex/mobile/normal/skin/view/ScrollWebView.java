/*
 * A WebView that loads pages, shows a thin progress bar or a frame animation while they load, and
 * turns certain URLs into calls to native features. Every constructor ends in initListener.
 * initListener installs the chrome and page clients and, depending on dataMap, registers broadcast
 * receivers that reload the page or re-render an H5 card. A URL that WebPluginHelper maps to a
 * non-empty object goes from shouldOverrideUrlLoading to callNativeComponent, then through the
 * permission check in callNativeModule, to the dispatcher callNativeMethod. Results go back to the
 * page as "javascript:" URLs passed to loadUrl. Permission data is cached both in the
 * "qm_web_permission" preferences and in permissionOfWebCallNativesCollection, and onTouchEvent
 * decides when the parent view may take over a drag.
 */
package com.lordavex.mobile.normal.skin.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.app.net.BoncHttpPost;
import com.lordavex.mobile.app.net.threadpool.ExecutorSupplier;
import com.lordavex.mobile.app.net.threadpool.Priority;
import com.lordavex.mobile.app.net.threadpool.PriorityRunnable;
import com.lordavex.mobile.app.util.MD5;
import com.lordavex.mobile.app.util.SHA1;
import com.lordavex.mobile.boncmobstat.StatServer;
import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.activity.home.NextWebActivty;
import com.lordavex.mobile.normal.skin.application.App;
import com.lordavex.mobile.normal.skin.bean.PermissionOfWebCallNative;
import com.lordavex.mobile.normal.skin.bean.Result;
import com.lordavex.mobile.normal.skin.channel.channel_edit.utils.ToastUtil;
import com.lordavex.mobile.normal.skin.docmanager.DocFileBean;
import com.lordavex.mobile.normal.skin.docmanager.FileDownloadUtils;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;
import com.lordavex.mobile.normal.skin.share.BaeScreenShareActivity;
import com.lordavex.mobile.normal.skin.speech_recognition.ReqKeys;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.normal.skin.util.AESUtil;
import com.lordavex.mobile.normal.skin.util.DataCleanManager;
import com.lordavex.mobile.normal.skin.util.EncryptUtils;
import com.lordavex.mobile.normal.skin.util.GetCheckAccessToken;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.MD5AESEncryption;
import com.lordavex.mobile.normal.skin.util.PTJsonModelKeys;
import com.lordavex.mobile.normal.skin.util.PostPhoneInfoDataUtil;
import com.lordavex.mobile.normal.skin.util.SharedEncryptUtils;
import com.lordavex.mobile.normal.skin.util.SharedPrefsUtils;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.normal.skin.util.SystemInfo;
import com.lordavex.mobile.normal.skin.util.SystemShareUtils;
import com.lordavex.mobile.normal.skin.util.ThirdAppUtils;
import com.lordavex.mobile.normal.skin.util.UmengShareUtils;
import com.lordavex.mobile.normal.skin.util.apptool.ActivityUtils;
import com.lordavex.mobile.plugin.utils.StringUtils;
import com.lordavex.mobile.plugin.web.BehaviorOfWebCallNative;
import com.lordavex.mobile.plugin.web.OrganizationStaffSelectionParams;
import com.lordavex.mobile.plugin.web.ParamsOfWebCallNative;
import com.lordavex.mobile.plugin.web.WebPluginHelper;
import com.lordavex.screencapture.activity.ScreenShareActivity;
import com.lordavex.screencapture.activity.ScreenShot;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScrollWebView extends WebView {
  /**
   * The touch-down coordinates are recorded on ACTION_DOWN and compared with later ACTION_MOVE
   * positions to find the drag direction and the horizontal drift.
   */
  private float scrollY_Down = 0;
  private float scrollX_Down = 0;
  /**
   * Latest vertical position seen during ACTION_MOVE; comparing it with scrollY_Down shows whether
   * the finger is moving down (larger) or up (smaller).
   */
  private float scrollY_Now = 0;

  private Context context;
  /**
   * Constructors that take no map keep this empty map, so initListener's MENU_ID and MENU_TYPE
   * lookups find nothing and register no receivers.
   */
  private Map dataMap = new HashMap();
  private ImageView loading_iv;
  /**
   * Parent whose touch interception onTouchEvent switches on and off; when it is null the drag
   * logic is skipped and touches go straight to the WebView.
   */
  private ViewGroup partantView;
  /**
   * URL of the first page started in this view; the "reloadData" branch of callNativeMethod loads
   * it again.
   */
  private String firstUrl = "";
  /**
   * Cleared by the first onPageStarted, so firstUrl keeps the first URL and later navigations
   * don't overwrite it.
   */
  private Boolean firstInTo = true;
  protected App app;
  /**
   * Only the (context, partantView, dataMap) constructor creates this bar; with every other
   * constructor it stays null and onProgressChanged leaves it alone.
   */
  private ProgressBar progressbar;
  /**
   * When false, onTouchEvent consumes no touches and callNativeMethod handles only a reduced set
   * of calls.
   */
  private Boolean isClick = true;
  public View.OnScrollChangeListener listener;


  /**
   * Parsed permission list, filled by structPermissonData and read by hasPermissonOfWebCallNative.
   * While it is null, canCallNativeComponet rebuilds it from the cached text.
   */
  private List<PermissionOfWebCallNative> permissionOfWebCallNativesCollection;
  /**
   * Set in onPageStarted and subtracted from the finish time in onPageFinished to get the load
   * duration.
   */
  private long currentWebFirstTimeMillis;

  public ScrollWebView(Context context) {
    super(context);
    this.context = context;
    initListener();
  }

  public ScrollWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    initListener();
  }

  public ScrollWebView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
    initListener();
  }

  /**
   * Keeps a parent view so that onTouchEvent can coordinate drags with it.
   */
  public ScrollWebView(Context context, ViewGroup partantView) {
    super(context);
    this.context = context;
    this.partantView = partantView;
    initListener();
  }

  /**
   * The bar is added as a child before initListener runs, so its progress callbacks have a target
   * from the first load.
   */
  public ScrollWebView(Context context, ViewGroup partantView, Map dataMap) {
    super(context);
    progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
    // AbsoluteLayout params give full width, a height of 3 pixels and position (0, 0), which pins
    // the bar along the top edge.
    progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 3, 0, 0));
    addView(progressbar);

    this.context = context;
    this.partantView = partantView;
    this.dataMap = dataMap;
    initListener();
  }

  /**
   * A false isClick here disables touch handling and limits native dispatch to the reduced branch
   * of callNativeMethod.
   */
  public ScrollWebView(Context context, ViewGroup partantView, Map dataMap, Boolean isClick) {
    super(context);
    this.context = context;
    this.partantView = partantView;
    this.dataMap = dataMap;
    this.isClick = isClick;
    initListener();
  }

  /**
   * loading_iv is the image that startAnim and stopAnim animate around each page load.
   */
  public ScrollWebView(Context context, Map dataMap, ViewGroup partant, ImageView loading_iv) {
    super(context);
    this.context = context;
    this.dataMap = dataMap;
    this.loading_iv = loading_iv;
    this.partantView = partant;
    initListener();
  }


  /**
   * Installs the page clients and optional broadcast receivers. Every constructor calls it after
   * assigning context and dataMap, and that order matters: the receiver setup reads dataMap and
   * registers with context.
   */
  public void initListener() {
    setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        Log.i("newProgress", newProgress + "");
        if (progressbar != null) {
          if (newProgress == 100) {
            progressbar.setVisibility(GONE);
          } else {
            if (progressbar.getVisibility() == GONE)
              progressbar.setVisibility(VISIBLE);
            progressbar.setProgress(newProgress);
          }
        }
        super.onProgressChanged(view, newProgress);
      }

      @Override
      public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && dataMap.size() > 0) {
          title.contains("Error");
        }
      }
    });

    setWebViewClient(new WebViewClient() {
      @Override
      public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
        if (handler != null) {
          handler.cancel();
        }
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        BehaviorOfWebCallNative bowcn = WebPluginHelper.getInstance().getBehaviorOfWebCallNative(url);
        if (!StringUtils.isEmpty(bowcn.getObject())) {
          callNativeComponent(view, url);
          return true;
        } else {
          return false;
        }
      }


      @Override
      public void onPageStarted(WebView view, String url, Bitmap bitmap) {
        super.onPageStarted(view, url, bitmap);
          Log.e("ScrollWebView", "onPageStarted "+url+" ");
          currentWebFirstTimeMillis = System.currentTimeMillis();
          startAnim(loading_iv);
        // Only the first start is kept, because firstInTo is cleared here and is never set back to
        // true.
        if (firstInTo) {
          firstUrl = url;
          firstInTo = false;
        }
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        // The duration is measured from the most recent onPageStarted. For example, a start at
        // 1000 ms and a finish at 1350 ms gives spanTime "350". The absolute value keeps the
        // string non-negative.
        String title = view.getTitle();
        long currentWebSecondTimeMillis = System.currentTimeMillis();
        long webLoadDuration = currentWebSecondTimeMillis - currentWebFirstTimeMillis;
        String spanTime = String.valueOf(Math.abs(webLoadDuration));
          Log.e("ScrollWebView", "onPageFinished "+url+" ");
        if (!TextUtils.isEmpty(url)) {
          // The URL and its load time go to StatServer only when the URL is non-empty.
          StatServer.onWebPageStart(url, spanTime);
        }
        super.onPageFinished(view, url);
         stopAnim(loading_iv);
      }

      @TargetApi(23)
      @Override
      public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        view.postDelayed(new Runnable() {
          @Override
          public void run() {
          }
        }, 100);
      }

      @Override
      public void onReceivedError(WebView view, int errorCode, String description,
                                  String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
          view.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
          }, 100);
        }

      }
    });

    // Views built for a menu listen for the card-refresh action suffixed with the menu id. The
    // intent's "menuId" extra must also match before the page reloads.
    if (dataMap.containsKey("MENU_ID")) {
      final String currentMenuId = (String) dataMap.get("MENU_ID");
      final BroadcastReceiver cardRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          String menuId = intent.getStringExtra("menuId");
          // currentMenuId is captured when initListener runs, so changing dataMap later does not
          // change which broadcasts this receiver answers.
          if (currentMenuId.equals(menuId)) {
            reload();
          }
        }
      };
      // The filter action is the shared key followed by the menu id; for menu "12" it is the key
      // followed by "12".
      IntentFilter cardRefreshIntentFilter = new IntentFilter(ReqKeys.BroadcastNameKey.cardRefreshBroadCastKey + currentMenuId);
      context.registerReceiver(cardRefreshReceiver, cardRefreshIntentFilter);
      // The receiver is also added to the shared list ThirdAppUtils.cardRefreshReceiverList, so it
      // stays reachable outside this view.
      ThirdAppUtils.cardRefreshReceiverList.add(cardRefreshReceiver);
    }


    // For menu type "5", the view listens for a refresh keyed by MENU_HTML_URL and re-renders the
    // card through ThirdAppUtils.showH5Html using the "path" taken from MENU_PARAMS.
    if ("5".equals(dataMap.get("MENU_TYPE"))) {
      final String currentH5Id = (String) dataMap.get("MENU_HTML_URL");
      final String menuParams = (String) dataMap.get("MENU_PARAMS");
      final String appid = (String) dataMap.get("APPID");
      final String menuType = (String) dataMap.get("MENU_TYPE");
      String path = "";
      try {
        // An empty MENU_PARAMS, or one that fails to parse, leaves path as "", and that empty path
        // is what showH5Html receives.
        if (!TextUtils.isEmpty(menuParams)) {
          JsonStrUtil jsonStrUtil = new JsonStrUtil(menuParams);
          Map jsonMap = (Map) jsonStrUtil.getResultObject();
          path = (String) jsonMap.get("path");
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
      Log.e("refreshH5", "onReceive卡片   " + currentH5Id + "-------------------------------" + ThirdAppUtils.h5CardRefreshReceiverList.size());
      final String finalPath = path;
      final BroadcastReceiver h5CardRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          String h5Id = intent.getStringExtra("h5Id");
          // The "h5Id" extra is compared with the card's MENU_HTML_URL; a broadcast with a
          // different id leaves the card untouched.
          if (h5Id.equals(currentH5Id)) {
            ThirdAppUtils.init(context)
                    .showH5Html(h5Id, finalPath, ScrollWebView.this, appid, menuParams, menuType);
            // The receiver unregisters itself after one matching refresh, so each registration
            // re-renders the card at most once.
            context.unregisterReceiver(this);
          }
        }
      };
      IntentFilter h5CardRefreshIntentFilter = new IntentFilter(ReqKeys.BroadcastNameKey.cardRefreshBroadCastKey + currentH5Id);
      context.registerReceiver(h5CardRefreshReceiver, h5CardRefreshIntentFilter);
      ThirdAppUtils.h5CardRefreshReceiverList.add(h5CardRefreshReceiver);
    }
  }

  /**
   * 获取js里的nativeCall注入的json数据并解析处理
   *
   * @param view
   * @param url
   */
  private void callNativeComponent(WebView view, String url) {
    // The URL is parsed again here instead of reusing the result from shouldOverrideUrlLoading. A
    // "permission" call only asks the server when nothing is cached for the app. Every other
    // object goes through the permission gate in callNativeModule.
    BehaviorOfWebCallNative bowcn = WebPluginHelper.getInstance().getBehaviorOfWebCallNative(url);
    //请求权限
    if ("permission".equals(bowcn.getObject())) {
      // The cache key is the app id followed by the app secret; app id "a1" with secret "s9" gives
      // the key "a1s9".
      String permission = getWebPermission(bowcn.getAppId() + bowcn.getAppSecret());
      if (TextUtils.isEmpty(permission)) {
        requestPemissionOfWebCallNative(context, bowcn);
      }
    } else {
      ParamsOfWebCallNative powcn = new ParamsOfWebCallNative(view, url);
      callNativeModule(powcn, bowcn, url, view);
    }
  }


  /**
   * 调用Native组件
   *
   * @param powcn
   * @param bowcn
   * @param url
   * @param view
   */
  protected void callNativeModule(ParamsOfWebCallNative powcn, BehaviorOfWebCallNative bowcn, String url,
                                  WebView view) {
    // The method is called only after canCallNativeComponet allows it. On refusal, a configured
    // message is shown and the permission request is sent again.
    if (canCallNativeComponet(bowcn, powcn)) {
      callNativeMethod(powcn, bowcn, url, view);
    } else {
      // The toast text comes from the config entry "access_no_effect".
      Toast.makeText(context, ConfigFileUtils.init(context).queryValue("access_no_effect"), Toast.LENGTH_SHORT).show();
      requestPemissionOfWebCallNative(context, bowcn);
    }
  }

  /**
   * 调用组件中的方法
   *
   * @param powcn
   * @param bowcn
   * @param url
   * @param view
   */
  protected void callNativeMethod(ParamsOfWebCallNative powcn, BehaviorOfWebCallNative bowcn, String url,
                                  WebView view) {
    // The sparse array comes from the same URL. The branches below compare entries 20 and 24 with
    // fixed names and parse entry 28 as a JSON array string of arguments.
    WebPluginHelper webPluginHelper = WebPluginHelper.getInstance();
    SparseArray sparse = webPluginHelper.getActionSparse(url);

    // The sparse-entry checks come before the object checks in both branches, so a URL that
    // matches a sparse rule never reaches the object dispatch.
    if (isClick) {
      // For "reloadData", an empty-token broadcast with isSuccess "1" is sent only when APPID is
      // non-empty. The third app is then started from entry 28, and the first URL is reloaded.
      if ("reloadData".equals(sparse.get(24))) {
        if ((dataMap.get("APPID") != null) && !dataMap.get("APPID").equals("")) {
          Intent intent = new Intent("data.broadcast.action.accessToken.signleget");
          intent.putExtra("accessToken", "");
          intent.putExtra("appId", (String) dataMap.get("APPID"));
          intent.putExtra("webUrl", "");
          intent.putExtra("isSuccess", "1");
          context.sendBroadcast(intent);
        }
        startThirdApp((String) sparse.get(28));
        // firstUrl is reloaded on the view that made the call, not on this view.
        view.loadUrl(firstUrl);
      } else if ("getPermissionInfo".equals(sparse.get(24))) {
        // 不做处理
      } else if ("getHeight".equals(sparse.get(20)) && "getErrorCardHeight".equals(sparse.get(24))) {
        // MENU_HEIGHT is pasted into the script as-is, so "200" gives successHandler(200), and a
        // missing value becomes the literal null.
        view.loadUrl("javascript:unicornAppEngine.getHeight.successHandler(" + dataMap.get("MENU_HEIGHT") + ")");
      } else if ("redirectPage".equals(sparse.get(20)) && "loginAgain".equals(sparse.get(24))) {
        // The message is read from the first element of entry 28, URL-decoded, and shown in the
        // login-again dialog. A JSON error is only logged, and no dialog appears.
        String sparseParamsString = (String) sparse.get(28);
        try {
          JSONArray jsonAr = new JSONArray(sparseParamsString);
          JSONObject obj = (JSONObject) jsonAr.get(0);
          String message = obj.getString("MESSAGE");
          try {
            // URL decoding turns "%20" and "+" into spaces, so "Session+ended" is shown as
            // "Session ended".
            String decode = URLDecoder.decode(message, "UTF-8");
            showNewLoginAler(decode);
          } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      } else if ("accessToken".equals(sparse.get(20)) && "getAccessToken".equals(sparse.get(24))) {

        // The appId and moduleId come from the first element of entry 28, and the stored ATOK
        // comes from dataMap. GetCheckAccessToken receives the view so it can answer the page.
        String sparseParamsString = sparse.get(28).toString();
        try {
          JSONArray jsonAr = new JSONArray(sparseParamsString);
          JSONObject objParamas = jsonAr.getJSONObject(0);
          String appId = objParamas.getString("appId");
          String moduleId = objParamas.getString("moduleId");
          String ATOKSTR = (String) dataMap.get("ATOK");
          GetCheckAccessToken.getCheckAccessToken(context, appId, moduleId, ATOKSTR, view);
        } catch (JSONException e) {
          e.printStackTrace();
        }

      } else if ("locationManager".equals(bowcn.getObject())) {
        // Location calls are routed with a fresh params object built for this view, not for the
        // view argument.
        webPluginHelper.operateLocation(bowcn, new ParamsOfWebCallNative(this, url));
      } else if ("organizerPicker".equals(bowcn.getObject())) {
        // The staff list is fetched in the background before the picker opens; see
        // callOrganizationComponent.
        callOrganizationComponent(new ParamsOfWebCallNative(this, url), bowcn);//人员选择模块
      } else if ("systemShare".equals(bowcn.getObject())) {
        callSystemShare(bowcn);//系统分享模块
      } else if ("umshare".equals(bowcn.getObject())) {
        callUmengShare(bowcn);//友盟分享
      } else if ("getUserLoginInfo".equals(bowcn.getObject())) {
        //客户端加密方式获取
        callClientSecretType(bowcn, view);
      } else if ("container".equals(bowcn.getObject())) {
        //容器组件
        callActivityStart(bowcn);
      } else if ("appInfo".equals(bowcn.getObject())) {
        // Replies with the app version through the appInfo handler.
        getAPPversion(bowcn, view);
      } else if ("getSomekeys".equals(bowcn.getObject())) {
        //webview获取原生值
        getLoginInfo(new ParamsOfWebCallNative(this, url), bowcn, view);
      } else if ("ASRRecognition".equals(bowcn.getObject())) {
        //语音识别 组件

      } else if ("self".equals(bowcn.getObject()) && "openNewBrowser".equals(bowcn.getAction())) {
        //在新的浏览器打开链接
        openNewBrowser(bowcn, new ParamsOfWebCallNative(this, url));


      } else if ("self".equals(bowcn.getObject()) && "logout".equals(bowcn.getAction())) {
        //退出登录
        logout();
        // Local logout comes first: it clears the cache, the token and the permission cache and
        // opens login. The server logout then runs on its own thread.
        requestLogout();
      } else if ("encryption".equals(bowcn.getObject())) {
        //加密解密（原生暴露给前端）
        encryptionMethod(new ParamsOfWebCallNative(this, url), bowcn, view);
      } else if ("setting".equals(bowcn.getObject())) {
        //设置
        clearCache(powcn, bowcn);
      } else if ("JSAuth".equals(bowcn.getObject())) {
        //版权
        getAuthInfo(powcn, bowcn, view);
      } else if ("fileManager".equals(bowcn.getObject())) {
        // File actions receive the calling view, so download progress is reported to the page that
        // started the download.
        handleFileManager(powcn, bowcn, view);
      } else if ("application".equals(bowcn.getObject()) && "openH5MiniProgram".equals(bowcn.getAction())) {
        // Only "openH5MiniProgram" is handled for the "application" object; other actions on it
        // fall through to the generic helper.
        handleOpenH5MiniProgra(powcn, bowcn);
      } else if ("tabbar".equals(bowcn.getObject())) {
        //刷新tabbar
        refreshTabbar(bowcn, view);
      } else {
        // Any object not matched above goes to WebPluginHelper's own dispatcher.
        webPluginHelper.callNativeComponent(new ParamsOfWebCallNative(this, url));
      }
    } else {
      // With touch handling off, only these four calls are answered. The reload broadcast uses
      // APPIDFORTOKEN instead of APPID and does not start a third app or reload the page.
      if ("reloadData".equals(sparse.get(24))) {
        if ((dataMap.get("APPIDFORTOKEN") != null) && !dataMap.get("APPIDFORTOKEN").equals("")) {
          Intent intent = new Intent("data.broadcast.action.accessToken.signleget");
          intent.putExtra("accessToken", "");
          intent.putExtra("appId", (String) dataMap.get("APPIDFORTOKEN"));
          intent.putExtra("webUrl", "");
          intent.putExtra("isSuccess", "1");
          context.sendBroadcast(intent);
        }
      } else if ("getPermissionInfo".equals(sparse.get(24))) {
        // 不做处理
      } else if ("getHeight".equals(sparse.get(20)) && "getErrorCardHeight".equals(sparse.get(24))) {
        // Same height reply as the interactive branch; a missing MENU_HEIGHT is sent as null.
        view.loadUrl("javascript:unicornAppEngine.getHeight.successHandler(" + dataMap.get("MENU_HEIGHT") + ")");
      } else if ("redirectPage".equals(sparse.get(20)) && "loginAgain".equals(sparse.get(24))) {
        String sparseParamsString = (String) sparse.get(28);
        try {
          JSONArray jsonAr = new JSONArray(sparseParamsString);
          JSONObject obj = (JSONObject) jsonAr.get(0);
          String message = obj.getString("MESSAGE");
          try {
            String decode = URLDecoder.decode(message, "UTF-8");
            showNewLoginAler(decode);
          } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      } else if ("locationManager".equals(bowcn.getObject())) {
        //获取定位信息组件
        webPluginHelper.operateLocation(bowcn, new ParamsOfWebCallNative(this, url));
      }
    }
  }

  /**
   * Performs the local part of logout; the server call is made separately by requestLogout.
   */
  private void logout() {
    handleLogoutMethod(context);
  }

  /**
   * The device-info map and the token from SharedEncryptUtils are posted to the logout endpoint on
   * a new thread. A null response skips parsing, and parse errors are only logged.
   */
  private void requestLogout() {
    Map<String, String> phoneInfo = PostPhoneInfoDataUtil.getDeviceInfo(App.context);
    // This local map shadows the dataMap field; the field is not touched.
    final Map dataMap = new HashMap();
    if (phoneInfo != null) {
      dataMap.putAll(phoneInfo);
    }
    dataMap.put("ACCESSTOKEN", SharedEncryptUtils.getString("ACCESSTOKEN"));
    final BoncHttpPost mpost = new BoncHttpPost(App.context);
    new Thread(new Runnable() {
      @Override
      public void run() {
        byte[] buffer = mpost.postData(UrlPool.HOST + UrlPool.SYSTEM_LOGOUT, dataMap, false, false, null);
        if (buffer != null) {
          String jsonString = new String(buffer, 0, buffer.length);
          try {
            JsonStrUtil jsonStrUtil = new JsonStrUtil(jsonString);
            Map m = (Map) jsonStrUtil.getResultObject();
            String CODE = (String) m.get("CODE");
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    }).start();

  }

  /**
   * The cache clear is submitted at IMMEDIATE priority and may still be running when the login
   * screen opens. The token in "quickMobile" is blanked and the whole web-permission cache is
   * emptied, so permissions are fetched again after the next login.
   */
  private void handleLogoutMethod(final Context context) {
    ExecutorSupplier.getInstance().getLightWeightBackgroundTasksExecutor().submit(new PriorityRunnable(Priority.IMMEDIATE) {
      @Override
      public void run() {
        DataCleanManager.clearAllCache(context);
      }
    });

    SharedPrefsUtils.getInstance("quickMobile").put("ACCESSTOKEN", "");
    SharedPrefsUtils.getInstance("qm_web_permission").clear();
    ActivityUtils.gotoLoginActivityUseNewTask(context);
  }

  /**
   * 刷新tabbar
   *
   * @param bowcn
   * @param view
   */
  private void refreshTabbar(BehaviorOfWebCallNative bowcn, WebView view) {
    // Only "refreshBubbleNumber" does anything. It sends the tab-bar refresh broadcast with no
    // extras from the view's own context, and any other action is ignored.
    String action = bowcn.getAction();
    switch (action) {
      case "refreshBubbleNumber"://刷新通知数量
        Intent intent = new Intent();
        intent.setAction(PTJsonModelKeys.BroadcastNameKey.TabbarRefreshKey);
        view.getContext().sendBroadcast(intent);
        break;

    }
  }

  /**
   * 打开h5小程序
   *
   * @param powcn
   * @param bowcn
   */
  private void handleOpenH5MiniProgra(ParamsOfWebCallNative powcn, BehaviorOfWebCallNative bowcn) {
    // The params are a JSON object whose MENU_PARAMS field is itself a JSON string, so two parses
    // are needed. A failure in either parse is logged, and no activity starts.
    String action = bowcn.getAction();
    String params = bowcn.getParams();
    String app_id = bowcn.getAppId();
    String app_secret = bowcn.getAppSecret();
    try {
      JsonStrUtil jsonStrUtil = new JsonStrUtil(params);
      Map resultObject = (Map) jsonStrUtil.getResultObject();

      String MENU_HTML_URL = (String) resultObject.get("MENU_HTML_URL");
      String APPID = (String) resultObject.get("APPID");
      String MENU_PARAMS = (String) resultObject.get("MENU_PARAMS");

      // MENU_PARAMS must be present; if it is missing, the second parse throws or yields no map
      // and nothing opens.
      JsonStrUtil jsonStrUtil2 = new JsonStrUtil(MENU_PARAMS);
      Map map = (Map) jsonStrUtil2.getResultObject();

      String showNavibar = (String) map.get("showNavibar");
      Map extraData = (Map) map.get("extraData");
      String updateType = (String) map.get("updateType");

      // The mini program's "path" becomes the page the next web activity loads.
      String path = (String) map.get("path");
      String miniProgramType = (String) map.get("miniProgramType");

      // The target activity is chosen by initForwradWebviewNew, with NextWebActivty as the
      // fallback.
      Intent intent = initForwradWebviewNew();
      intent.putExtra("showNavibar", showNavibar);

      intent.putExtra("MENU_HTML_URL", MENU_HTML_URL);
      intent.putExtra("updateType", updateType);
      intent.putExtra("APPID", APPID);
      // MENU_TYPE is fixed at "5", the type that initListener treats as an H5 card when the opened
      // page builds its own view from these extras.
      intent.putExtra("MENU_TYPE", "5");
      intent.putExtra("loadWebUrl", path);
      intent.putExtra("navigationBarDefaultBgColor", SkinConfig.getSkinOrLocalColor(context, "navigation_background_color"));
      context.startActivity(intent);

    } catch (JSONException e) {
      e.printStackTrace();
    }


  }


  /**
   * native文件管理
   *
   * @param powcn
   * @param bowcn
   * @param view
   */
  private void handleFileManager(ParamsOfWebCallNative powcn, BehaviorOfWebCallNative bowcn, final WebView view) {
    // The params string is URL-decoded once before each action parses it. If decoding fails,
    // decodeStr stays "" and the parse in the chosen case fails.
    String params = bowcn.getParams();
    String action = bowcn.getAction();
    String decodeStr = "";
    try {
      // A "%5B" in the params becomes "[", so an encoded JSON array can be parsed below.
      decodeStr = URLDecoder.decode(params, "utf-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    switch (action) {
      // Uses the first array element's "pageId"; a missing key gives "" and the page opens with
      // that value.
      case "openFileManagerPage"://进入文件管理列表
        try {
          JSONArray jsonAr = new JSONArray(decodeStr);
          JSONObject jsonObjectMenu = (JSONObject) jsonAr.get(0);
          String pageId = jsonObjectMenu.optString("pageId");
          ActivityUtils.openDocManagerPage(context, pageId);
        } catch (JSONException e) {
          e.printStackTrace();
        }
        break;
      // The params are decoded into a list of DocFileBean with Gson. The callback is set on the
      // shared FileDownloadUtils instance before the download starts, so progress events have a
      // receiver from the start.
      case "downFileManager":

        Gson gsonDoc = new Gson();
        List<DocFileBean> docFileBeanList = gsonDoc.fromJson(decodeStr, new TypeToken<List<DocFileBean>>() {
        }.getType());
        FileDownloadUtils.getInstance().setDownloadInfoBack(new FileDownloadUtils.GetDownloadInfoBack() {
          @Override
          public void setDownloadingInfo(String fileName, String url, String downStatus, String fileDownloadedLength,
                                         String fileTotalLength, String currentDownloadSpeed) {
            // Map.toString produces text such as "{url=..., downStatus=...}", not JSON. The page
            // receives it as a string under "fileInfo", and HashMap gives the keys in no fixed
            // order.
            Map map = new HashMap<>();
            map.put("url", url);
            map.put("downStatus", downStatus);
            map.put("fileDownloadedLength", fileDownloadedLength);
            map.put("fileTotalLength", fileTotalLength);
            map.put("currentDownloadSpeed", currentDownloadSpeed);
            JSONObject jsonObj = new JSONObject();
            try {
              jsonObj.put("fileInfo", map.toString());
              view.loadUrl("javascript:boncAppEngine.fileManager.successHandler(" + jsonObj.toString() + ")");

            } catch (JSONException e) {
              e.printStackTrace();
            }
          }

          @Override
          public void setSuccessInfo(String downStatus, String url, String fileLocationUrl) {
            Map resultMap = new HashMap<>();
            resultMap.put("downStatus", downStatus);
            resultMap.put("url", url);
            resultMap.put("fileLocationUrl", fileLocationUrl);
            JSONObject jsonObj = new JSONObject();
            try {
              jsonObj.put("resultInfo", resultMap.toString());
              view.loadUrl("javascript:boncAppEngine.fileManager.successHandler(" + jsonObj.toString() + ")");
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }

          @Override
          public void setFaildInfo(String downStatus, String url, String message) {
            // Failures also go through successHandler; downStatus and message are the only fields
            // that mark them.
            Map resultMap = new HashMap<>();
            resultMap.put("downStatus", downStatus);
            resultMap.put("url", url);
            resultMap.put("message", message);
            JSONObject jsonObj = new JSONObject();
            try {
              jsonObj.put("resultInfo", resultMap.toString());
              view.loadUrl("javascript:boncAppEngine.fileManager.successHandler(" + jsonObj.toString() + ")");
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }


        });
        FileDownloadUtils.getInstance().downloadDocFile(docFileBeanList);
        break;
      // The params are a JSON list of URLs. The result list is handed to the page as the argument
      // text produced by its toString.
      case "deleteFileManager":
        Gson gsonDeleteFile = new Gson();
        List<String> urlList = gsonDeleteFile.fromJson(decodeStr, new TypeToken<List<String>>() {
        }.getType());
        List deleteFileResultList = FileDownloadUtils.getInstance().deleteDocFile(urlList);
        JSONObject jsonObjDeleteFiles = new JSONObject();
        try {
          jsonObjDeleteFiles.put("resultInfo", deleteFileResultList.toString());
          // The argument is the list's toString text, so for string results the page receives bare
          // words in brackets.
          view.loadUrl("javascript:boncAppEngine.fileManager.successHandler(" + deleteFileResultList.toString() + ")");
        } catch (JSONException e) {
          e.printStackTrace();
        }
        break;
      // The status list is serialized with Gson.toJson, so the page receives a JSON array.
      case "fetchFileStatusManager":
        Gson gsonFetchFileStatus = new Gson();
        List<String> fetFileUrlList = gsonFetchFileStatus.fromJson(decodeStr, new TypeToken<List<String>>() {
        }.getType());
        List docDownloadStateJsonList = FileDownloadUtils.getInstance().getDocDownloadState(fetFileUrlList);
        JSONObject jsonObjfetchFiles = new JSONObject();
        try {
          jsonObjfetchFiles.put("resultInfo", docDownloadStateJsonList.toString());
          view.loadUrl("javascript:boncAppEngine.fileManager.successHandler(" + new Gson().toJson(docDownloadStateJsonList) + ")");
        } catch (JSONException e) {
          e.printStackTrace();
        }
        break;
    }

  }

  /**
   * 版权组件JSAuth
   *
   * @param powcn
   * @param bowcn
   * @param view
   */
  private void getAuthInfo(ParamsOfWebCallNative powcn, BehaviorOfWebCallNative bowcn, final WebView view) {
    // Only "getJSAuthInfo" is handled. The auth info comes back asynchronously through the
    // callback and is wrapped as {"authInfo": ...} for the JSAuth handler.
    String params = bowcn.getParams();
    String appId = bowcn.getAppId();
    String appSecret = bowcn.getAppSecret();
    String action = bowcn.getAction();
    switch (action) {
      case "getJSAuthInfo":
        ThirdAppUtils util = ThirdAppUtils.init(context);
        util.setGetAuthInfoCallBack(new ThirdAppUtils.GetAuthInfoCallBack() {
          @Override
          public void setSuccessInfo(String authInfoJsonStr) {
            JSONObject jsonObj = new JSONObject();
            try {
              jsonObj.put("authInfo", authInfoJsonStr.toString());
              view.loadUrl("javascript:boncAppEngine.JSAuth.successHandler(" + jsonObj.toString() + ")");

            } catch (JSONException e) {
              e.printStackTrace();
            }
          }

          @Override
          public void setFailInfo() {

          }
        });
        // The Handler is created on the calling thread's looper, which this method needs to have.
        util.getAuthInfo(context, new Handler(), appId, appSecret);
        break;
    }

  }

  /**
   * 判断是否可以调用原生组件
   *
   * @param bowcn
   * @param powcn
   * @return
   */
  protected boolean canCallNativeComponet(BehaviorOfWebCallNative bowcn, ParamsOfWebCallNative powcn) {
    // Checking happens only when the config value "is_check_js_permission" is "1"; any other value
    // allows every call.
    ConfigFileUtils fileUtils = ConfigFileUtils.init(context);
    String result = fileUtils.queryValue("is_check_js_permission");
    if ("1".equals(result)) {
      // With nothing cached, the request goes out and this call is refused immediately. A later
      // call can succeed once the response has been cached.
      String permission = getWebPermission(bowcn.getAppId() + bowcn.getAppSecret());
      if (TextUtils.isEmpty(permission)) {
        WebView webView = powcn.getWebView();
        Context context = webView.getContext();
        requestPemissionOfWebCallNative(context, bowcn);
        return false;
      }
      // The cached text is parsed only while the list is null. Once filled, the list is reused for
      // every later call on this view, whatever app id that call has.
      if (permissionOfWebCallNativesCollection == null) {
        structPermissonData(permission.getBytes(), bowcn);
      }
      // The decision is a name-and-action lookup in the parsed list.
      return hasPermissonOfWebCallNative(bowcn);
    }
    return true;
  }

  /**
   * Entries live in the "qm_web_permission" preferences, keyed by app id plus app secret.
   * handleLogoutMethod clears all of them.
   */
  public void saveWebPermission(String key, String value) {
    SharedPrefsUtils.getInstance("qm_web_permission").put(key, value);
  }

  /**
   * Returns "" when nothing is stored, which callers treat as "not yet requested".
   */
  public String getWebPermission(String key) {
    return SharedPrefsUtils.getInstance("qm_web_permission").getString(key, "");
  }


  /**
   * 清理缓存
   *
   * @param powcn
   * @param bowcn
   */
  private void clearCache(ParamsOfWebCallNative powcn, BehaviorOfWebCallNative bowcn) {
    // Only "clearCache" is handled, on a background executor, so the call returns before the cache
    // is cleared.
    String params = bowcn.getParams();
    String action = bowcn.getAction();
    switch (action) {
      case "clearCache":
        ExecutorSupplier.getInstance().getLightWeightBackgroundTasksExecutor().submit(new PriorityRunnable(Priority.IMMEDIATE) {
          @Override
          public void run() {
            DataCleanManager.clearAllCache(context);
            String CacheSize = DataCleanManager.getTotalCacheSize(context);
          }
        });
        break;
    }
  }

  /**
   * 启动加载动画
   *
   * @param view
   */
  protected void startAnim(ImageView view) {
    // A null view skips everything. Callers pass loading_iv, and the visibility and
    // parent-background changes below act on that field.
    if (view == null) {
      return;
    }
    // The parent's background is made fully transparent, and the image gets the dialog_card
    // drawable, which is started as an AnimationDrawable.
    loading_iv.setVisibility(View.VISIBLE);
    ((View) loading_iv.getParent()).getBackground().setAlpha(0);
    view.setBackgroundResource(R.drawable.dialog_card);
    AnimationDrawable background = (AnimationDrawable) view.getBackground();
    if (background != null) {
      background.start();
    }
  }

  /**
   * 停止载动画
   *
   * @param view
   */
  protected void stopAnim(ImageView view) {
    // Stops the frame animation, keeps the parent background transparent and hides the image; a
    // null view returns at once.
    if (view == null) {
      return;
    }
    view.setBackgroundResource(R.drawable.dialog_card);
    AnimationDrawable background = (AnimationDrawable) view.getBackground();
    if (background != null) {
      background.stop();
    }
    ((View) loading_iv.getParent()).getBackground().setAlpha(0);
    loading_iv.setVisibility(GONE);
  }

  /**
   * 请求WebCallNative权限
   *
   * @param context
   * @param bowcn
   */

  protected void requestPemissionOfWebCallNative(final Context context,
                                                 final BehaviorOfWebCallNative bowcn) {
    // The request runs on a background executor. Its response is handed to structPermissonData,
    // which fills the in-memory list and the preference cache.
    ExecutorSupplier.getInstance().getLightWeightBackgroundTasksExecutor().submit(new PriorityRunnable(Priority.IMMEDIATE) {
      @Override
      public void run() {
        BoncHttpPost post = new BoncHttpPost(context);
        // The device-info map is added after the request params, so any key present in both takes
        // the device-info value.
        Map<String, String> params = structPermissionParams(bowcn);
        Map<String, String> phoneInfo = PostPhoneInfoDataUtil.getDeviceInfo(context);
        Map dataMap1 = new HashMap();
        dataMap1.clear();
        if (params != null) {
          dataMap1.putAll(params);
        }
        if (phoneInfo != null) {
          dataMap1.putAll(phoneInfo);
        }
        byte[] buffer = post.postData(UrlPool.HOST +
                UrlPool.GET_WEB_TO_NATIVE_PERMISSION, dataMap1, false, false, null);
        // A null buffer is ignored there, leaving earlier permission state unchanged.
        structPermissonData(buffer, bowcn);
      }
    });

  }

  /**
   * Builds the request body from the stored access token and the app's id and secret.
   */
  private Map<String, String> structPermissionParams(BehaviorOfWebCallNative bowcn) {
    Map<String, String> params = new HashMap<>();
    String token = new App(context).getString("ACCESSTOKEN");
    params.put("ACCESSTOKEN", token);
    params.put("appId", bowcn.getAppId());
    params.put("appSecret", bowcn.getAppSecret());
    return params;
  }

  /**
   * Only a response whose code is "0" changes anything. Any other code, a null buffer or a parse
   * error leaves the list and the cache as they were.
   */
  protected void structPermissonData(byte[] str, BehaviorOfWebCallNative bowcn) {
    if (str != null) {
      try {
        String json = new String(str).trim();
        Gson gson = new Gson();
        Result result = gson.fromJson(json, Result.class);
        if ("0".equals(result.getCode())) {
          Gson dataGson = new Gson();
          // The "data" field is turned back into JSON and parsed as a list of
          // PermissionOfWebCallNative, since Gson first read it as a generic value.
          String data = dataGson.toJson(result.getData());
          permissionOfWebCallNativesCollection = dataGson
                  .fromJson(data, new TypeToken<List<PermissionOfWebCallNative>>() {
                  }.getType());
          // The whole response text is cached, not just "data". canCallNativeComponet later passes
          // this text back through this method to rebuild the list.
          String newStr = new String(str);
          saveWebPermission(bowcn.getAppId() + bowcn.getAppSecret(), newStr);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

    }
  }

  /**
   * A call is allowed when some entry's name equals the object and one of that entry's commands
   * has the same action. For example, object "fileManager" with action "downFileManager" needs
   * both of those names to be listed. A null list allows nothing.
   */
  protected boolean hasPermissonOfWebCallNative(BehaviorOfWebCallNative bowcn) {
    if (permissionOfWebCallNativesCollection != null) {
      int permissionCount = permissionOfWebCallNativesCollection.size();
      for (int i = 0; i < permissionCount; i++) {
        PermissionOfWebCallNative permissionOfWebCallNative = permissionOfWebCallNativesCollection.get(i);
        // TextUtils.equals treats two nulls as equal, so a null object matches an entry with a
        // null name.
        if (TextUtils.equals(bowcn.getObject(), permissionOfWebCallNative.getName())) {
          List<PermissionOfWebCallNative.CommandBean> commandBeen = permissionOfWebCallNative.getCommand();
          for (PermissionOfWebCallNative.CommandBean commandBean : commandBeen) {
            if (TextUtils.equals(commandBean.getAction(), bowcn.getAction())) {
              return true;
            }
          }
        }
      }
    }
    return false;
  }

  /**
   * 启动第三方APP
   */
  public void startThirdApp(String sparseParamsString) {
    // Reads the first element of the JSON array text. The element's url has a "paramsKey" argument
    // added that carries the element's own JSON, and a launch map is built from it.
    try {
      JSONArray jsonAr = new JSONArray(sparseParamsString);
      JSONObject jsonObjMenu = (JSONObject) jsonAr.get(0);
      String menuid = jsonObjMenu.optString("appId");
      String moudleId = jsonObjMenu.optString("moduleId");
      String menutype = jsonObjMenu.optString("type");
      String menuHtmlUrl = "";
      String menuurl = jsonObjMenu.optString("url");
      menuHtmlUrl = spliceParamsKey(jsonObjMenu, menuurl);
      Map<String, Object> thirdappmap = new HashMap<>();
      thirdappmap.put("paramsKey", jsonObjMenu.toString());
      thirdappmap.put("APPID", menuid);
      thirdappmap.put("MOUDLE_ID", moudleId);
      thirdappmap.put("MENU_HTML_URL", menuHtmlUrl);
      // Only type "1" reaches chcekAccessToken; every other type, including "3", stops after the
      // map is built.
      if (!"3".equals(menutype)) {
        if ("1".equals(menutype)) {
          ThirdAppUtils.init(context).chcekAccessToken(thirdappmap, null, false);
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }


  /**
   * Appends the encoded JSON as "paramsKey", using "&" when the URL already has a "?". For
   * example, "page.html?a=1" with {"appId":"x"} gives
   * "page.html?a=1&paramsKey=%7B%22appId%22%3A%22x%22%7D", and an empty URL gives
   * "?paramsKey=...".
   */
  @NonNull
  String spliceParamsKey(JSONObject jsonObjMenu, String menuurl) {
    String menuHtmlUrl;
    if (!TextUtils.isEmpty(menuurl) && menuurl.contains("?")) {
      menuHtmlUrl = menuurl + "&paramsKey=" + encoderValue(jsonObjMenu.toString());
    } else {
      menuHtmlUrl = menuurl + "?paramsKey=" + encoderValue(jsonObjMenu.toString());
    }
    return menuHtmlUrl;
  }

  /**
   * Empty input returns "" without encoding. Otherwise the string is form-encoded as UTF-8, which
   * turns spaces into "+".
   */
  public String encoderValue(String srcStr) {
    String returnStr = "";
    if (TextUtils.isEmpty(srcStr)) {
      return "";
    } else {
      try {
        returnStr = URLEncoder.encode(srcStr, "UTF-8");
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
      return returnStr;
    }
  }

  /**
   * With isClick false, no touch is consumed. Otherwise, on ACTION_MOVE the parent may intercept
   * only when the drag is nearly vertical and the page cannot scroll further that way. ACTION_UP
   * always gives control back to the parent.
   */
  @Override
  @SuppressLint("NewApi")
  public boolean onTouchEvent(MotionEvent ev) {
    if (isClick) {
      if (partantView != null) {
        switch (ev.getAction()) {
          // The down position is the reference for every later move in the same gesture.
          case MotionEvent.ACTION_DOWN:
            scrollY_Down = ev.getY();
            scrollX_Down = ev.getX();
            break;
          case MotionEvent.ACTION_MOVE:
            scrollY_Now = ev.getY();
            float absMoveX = getMoveX(ev.getX(), scrollX_Down);
            float absMoveY = getMoveX(scrollY_Now, scrollY_Down);
            boolean yescll = canScrollVertically(1);
            boolean nocll = canScrollVertically(-1);
            // A horizontal drift of 30 pixels or more keeps the gesture in the WebView, whatever
            // its vertical position.
            if (getMoveX(ev.getX(), scrollX_Down) < 30) {
              // A page that cannot scroll in either direction lets the parent take the drag.
              if (!canScrollVertically(1) && !canScrollVertically(-1)) {
                partantView.requestDisallowInterceptTouchEvent(false);
              } else {
                // At the top, a downward drag such as y 100 to 160 goes to the parent, and an
                // upward drag stays in the page.
                if (!canScrollVertically(-1)) {
                  if (scrollY_Now > scrollY_Down) {
                    partantView.requestDisallowInterceptTouchEvent(false);
                  } else {
                    partantView.requestDisallowInterceptTouchEvent(true);
                  }
                } else if (!canScrollVertically(1)) {
                  // At the bottom, an upward drag goes to the parent, and a downward drag stays in
                  // the page.
                  if (scrollY_Now < scrollY_Down) {
                    partantView.requestDisallowInterceptTouchEvent(false);
                  } else {
                    partantView.requestDisallowInterceptTouchEvent(true);
                  }
                } else {
                  partantView.requestDisallowInterceptTouchEvent(true);
                }
              }
            } else {
              // Allowed drift is measured with getMoveX as an absolute difference, so leftward and
              // rightward drift count the same.
              partantView.requestDisallowInterceptTouchEvent(true);
            }
            break;
          case MotionEvent.ACTION_UP:
            partantView.requestDisallowInterceptTouchEvent(false);
            break;
        }
      }
      return super.onTouchEvent(ev);
    } else {
      // Returning false means this view handles none of the gesture.
      return false;
    }
  }

  /**
   * Blanks ATOK in "quickMobile" before opening the login screen in a new task.
   */
  protected void gotoLoginActivity() {
    SharedPrefsUtils.getInstance("quickMobile").put("ATOK", "");
    ActivityUtils.gotoLoginActivityUseNewTask(context);
  }

  /**
   * The dialog has only a "login again" button, and cancelling is disabled below, so the only way
   * to close it is to go to login. The context must be able to host a dialog.
   */
  protected void showNewLoginAler(String message) {
    AlertDialog dialog = new AlertDialog.Builder(context).setPositiveButton(R.string.login_again, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface arg0, int arg1) {
        gotoLoginActivity();
      }
    }).setTitle(context.getString(R.string.Logoff_notification))
            .setMessage(message).create();
    // Back presses and outside taps do not dismiss the dialog.
    dialog.setCancelable(false);
    dialog.show();
  }


  /**
   * The department and user list is posted with the stored token on a background executor. The
   * response is handled on that same thread.
   */
  protected void callOrganizationComponent(final ParamsOfWebCallNative paramsOfWebCallNative,
                                           final BehaviorOfWebCallNative behaviorOfWebCallNative) {
    ExecutorSupplier.getInstance().getLightWeightBackgroundTasksExecutor().submit(new PriorityRunnable(Priority.IMMEDIATE) {
      @Override
      public void run() {
        Map<String, String> map = new HashMap<>();
        String organizationUrl = UrlPool.HOST + UrlPool.GetDeptUserInfo;
        String accessToken = new App(context).getString("ACCESSTOKEN");
        map.put("ACCESSTOKEN", accessToken);
        String str = null;
        BoncHttpPost post = new BoncHttpPost(context);
        // str is null, so no extra body string is sent.
        byte[] buffer = post.postData(organizationUrl, map, false, false, str);
        handleOrganizationData(buffer, paramsOfWebCallNative, behaviorOfWebCallNative);
      }
    });

  }

  /**
   * A null buffer throws inside the try and is only logged. When CODE is "0", DATA is read as a
   * list of maps and passed with the skin resources to the staff picker.
   */
  private void handleOrganizationData(byte[] buffer, ParamsOfWebCallNative paramsOfWebCallNative,
                                      BehaviorOfWebCallNative behaviorOfWebCallNative) {
    Map map;
    try {
      JsonStrUtil jsonUtil = new JsonStrUtil(new String(buffer));
      map = (Map) jsonUtil.getResultObject();
      if ("0".equals(map.get("CODE"))) {
        List<Map> organizationList = (List<Map>) map.get("DATA");
        OrganizationStaffSelectionParams ospParams = new OrganizationStaffSelectionParams(SkinConfig.mResources, SkinConfig.skinPackageName,
                organizationList, behaviorOfWebCallNative, paramsOfWebCallNative.getWebView());
        WebPluginHelper.getInstance().chooseOrganizationStaff(ospParams);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }


  /**
   * "text", "link" and "image" go to SystemShareUtils, and "screenShot" captures the screen. Other
   * actions do nothing.
   */
  private void callSystemShare(BehaviorOfWebCallNative bowcn) {
    String action = bowcn.getAction();
    switch (action) {
      case "text"://文字分享
        SystemShareUtils.shareTextContent(context, bowcn);
        break;
      case "link"://链接分享
        SystemShareUtils.shareLinkContent(context, bowcn);

        break;
      case "image"://图片分享
        SystemShareUtils.shareImgContent(context, bowcn);
        break;
      // callScreenShot checks the action again before capturing.
      case "screenShot"://截屏分享
        callScreenShot(bowcn);
        break;
    }


  }

  /**
   * The context is cast to Activity, so this works only when the view was created with an Activity
   * context.
   */
  private void callScreenShot(BehaviorOfWebCallNative bowcn) {
    String action = bowcn.getAction();
    if ("screenShot".equals(action)) {
      // The screenshot path is sent to ScreenShareActivity as "shoot_path".
      String shootPath = ScreenShot.shootActivity((Activity) context, context);
      Intent intent = new Intent(context, ScreenShareActivity.class);
      intent.putExtra("shoot_path", shootPath);
      context.startActivity(intent);
    }
  }


  //umengshare
  private void callUmengShare(BehaviorOfWebCallNative bowcn) {
    // The same text, link, image and screenshot actions as callSystemShare, plus video, music and
    // mini program, go to the second share utility. Screenshots open BaeScreenShareActivity.
    String action = bowcn.getAction();
    switch (action) {
      case "text"://文字分享
        UmengShareUtils.shareTextContent(context, bowcn);
        break;
      case "link"://链接分享
        UmengShareUtils.shareLinkContent(context, bowcn);
        break;
      case "image"://图片分享
        UmengShareUtils.shareImgContent(context, bowcn);
        break;

      case "screenShot"://截屏分享
        callUmengScreenShot(bowcn);
        break;
      case "video"://视频分享
        UmengShareUtils.shareVideo(context, bowcn);
        break;
      case "music"://音乐分享
        UmengShareUtils.shareMusic(context, bowcn);
        break;
      case "miniProgram"://小程序
        UmengShareUtils.shareMiniProgram(context, bowcn);
        break;
    }
  }

  /**
   * Same capture as callScreenShot, but the path goes to BaeScreenShareActivity; the context must
   * be an Activity.
   */
  private void callUmengScreenShot(BehaviorOfWebCallNative bowcn) {
    String action = bowcn.getAction();
    if ("screenShot".equals(action)) {
      String shootPath = ScreenShot.shootActivity((Activity) context, context);
      Intent intent = new Intent(context, BaeScreenShareActivity.class);
      intent.putExtra("shoot_path", shootPath);
      context.startActivity(intent);
    }
  }

  /**
   * The password comes from "pwdStr" in the first array element. It is hashed according to the
   * configured mode, and the result is returned as {"loginPwdSecretValue": ...}.
   */
  private void callClientSecretType(BehaviorOfWebCallNative bowcn, WebView view) {
    String params = bowcn.getParams();
    try {
      String loginPwdSecretValue = "";
      JSONArray jsonAr = new JSONArray(params);
      JSONObject obj = (JSONObject) jsonAr.get(0);
      String pwdStr = obj.getString("pwdStr");
      loginPwdSecretValue = encryptLoginPwdOfMode(pwdStr);
      JSONObject jsonObj = new JSONObject();

      jsonObj.put("loginPwdSecretValue", loginPwdSecretValue);

      view.loadUrl("javascript:unicornAppEngine.getUserLoginInfo.getLoginSecretValueHandle(" + jsonObj.toString() + ")");
    } catch (JSONException e) {
      e.printStackTrace();
      // JSONObject.quote wraps the error text as a quoted string, so the script argument is a
      // valid JavaScript string literal.
      view.loadUrl("javascript:unicornAppEngine.getUserLoginInfo.errorHandler(" + JSONObject.quote(e.toString()) + ")");
    }
  }

  /**
   * 登录密码加密
   */
  private String encryptLoginPwdOfMode(String pwdStr) {
    // Reads the mode from the "pw_encode" config value. A numeric mode other than 2, 3 or 4
    // returns the password unchanged.
    String loginPwdSecretMode = "";
    ConfigFileUtils configFileUtils = ConfigFileUtils.init(context);

    loginPwdSecretMode = configFileUtils.queryValue("pw_encode");

    //  2 - MD5摘要 3 - SHA1摘要 4 - MD5和AES，未配置时返回空串
    if (!TextUtils.isEmpty(loginPwdSecretMode)) {
      int pwdMode = Integer.parseInt(loginPwdSecretMode);
      switch (pwdMode) {
        case 4://MD5和AES
          pwdStr = MD5AESEncryption.getMd5AESEncrption(pwdStr);
          break;
        case 2://密码MD5
          MD5 md5 = new MD5();
          pwdStr = md5.getMD5ofStr(pwdStr);
          break;
        case 3://密码SHA1
          pwdStr = SHA1.getSHAResult(pwdStr);
          break;
      }
    } else {
      // With no mode configured, an empty string is returned instead of the password.
      pwdStr = "";
    }
    return pwdStr;
  }


  /**
   * 容器服务
   */
  protected void callActivityStart(BehaviorOfWebCallNative bowcn) {
    // "open" starts a page by class name and "openNativePage" starts one by page number. Other
    // actions are ignored.
    String action = bowcn.getAction();


    switch (action) {
      case "open"://按类名打开页面
        containerOpen(bowcn);
        break;
      case "openNativePage"://按页面编号打开原生页面

        containerNativePage(bowcn);
        break;
    }
  }

  private void containerNativePage(BehaviorOfWebCallNative bowcn) {
    // Reads pageid, params and url from the first array element. A params object is flattened into
    // a query string: {"a":"1","b":"2"} becomes "a=1&b=2", in the map's iteration order.
    try {
      JSONObject json;
      JSONArray jsonAr;
      String params = bowcn.getParams();
      jsonAr = new JSONArray(params);
      json = (JSONObject) jsonAr.get(0);

      String pageid = json.optString("pageid");
      String urlParams = json.optString("params");
      String urlParamsToString = "";
      // If params does not parse, jsonStrUtil stays null. The next dereference throws, the outer
      // catch logs it, and nothing opens.
      if (!TextUtils.isEmpty(urlParams)) {
        StringBuilder valueStr = new StringBuilder();
        JsonStrUtil jsonStrUtil = null;
        try {
          jsonStrUtil = new JsonStrUtil(urlParams);
        } catch (JSONException e) {
          e.printStackTrace();
        }
        // Values are added exactly as toString returns them, with no URL encoding.
        Map smap = (Map) jsonStrUtil.getResultObject();
        if (smap != null && smap.size() > 0) {
          Set set = smap.entrySet();
          for (Iterator it = set.iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            String key = entry.getKey().toString();
            Object getValue = entry.getValue();
            String value = getValue.toString();
            valueStr.append(key).append("=").append(value).append("&");
          }
          String urlParamsToString2 = valueStr.toString();
          if (!TextUtils.isEmpty(urlParamsToString2)) {
            // Removes the trailing "&" left by the loop.
            urlParamsToString = urlParamsToString2.substring(0, urlParamsToString2.length() - 1);
          }
        }
      }

      String url = json.optString("url");

      String decodeParams = "";
      if (!TextUtils.isEmpty(urlParams)) {
        // extraData receives the decoded raw params JSON, not the flattened query string.
        decodeParams = URLDecoder.decode(urlParams, "UTF-8");
      }

      String decodet = "";
      if (!TextUtils.isEmpty(url)) {
        decodet = URLDecoder.decode(url, "UTF-8");
      }

      // With no url, the page number picks the activity through the string resource "page" plus
      // pageid, so pageid "7" looks up "page7". With no page number, only a toast is shown.
      if (TextUtils.isEmpty(url)) {
        if (!TextUtils.isEmpty(pageid)) {
          try {
            // The class name comes from a string resource. An unknown class is logged and nothing
            // starts. This launch sets no NEW_TASK flag.
            Class<?> mClass = Class.forName(getResources().getString(MResource.getIdByName(context, "string",  "page" + pageid)));
            Intent mIntent = new Intent(context, mClass);
            mIntent.putExtra("extraData", decodeParams);
            context.startActivity(mIntent);
          } catch (ClassNotFoundException e) {
            e.printStackTrace();
          }
        } else {
          // Shown when neither url nor pageid is given.
          ToastUtil.showShort(context, "没有对应的页面");
        }
      } else {

        Intent intentNext;
        // With a url, a page number still picks the activity class; without one, the default web
        // activity from initForwradWebviewNew is used.
        if (!TextUtils.isEmpty(pageid)) {
          Class<?> mClass = Class.forName(getResources().getString(MResource.getIdByName(context, "string",  "page" + pageid)));
          intentNext = new Intent(context, mClass);
        } else {
          intentNext = initForwradWebviewNew();
        }

        intentNext.putExtra("isBackShow", true);
        int color = SkinConfig.getSkinOrLocalColor(context, "navigation_background_color");
        intentNext.putExtra("navigationBarDefaultBgColor", color);
        // The query string is joined with "&" when the decoded url already has "?", otherwise with
        // "?". For example, "a.html?x=1" plus "b=2" gives "a.html?x=1&b=2".
        if (!TextUtils.isEmpty(decodet) && decodet.contains("?")) {

          if (!TextUtils.isEmpty(urlParamsToString) && !"{}".equals(urlParamsToString)) {
            intentNext.putExtra("loadWebUrl", decodet + "&" + urlParamsToString);
          } else {
            intentNext.putExtra("loadWebUrl", decodet);
          }

        } else {

          if (!TextUtils.isEmpty(urlParamsToString) && !"{}".equals(urlParamsToString)) {
            intentNext.putExtra("loadWebUrl", decodet + "?" + urlParamsToString);
          } else {
            intentNext.putExtra("loadWebUrl", decodet);
          }
        }
        // NEW_TASK lets the activity start from a context that is not an Activity.
        intentNext.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intentNext);
      }


    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Works like containerNativePage, except that "controller" is a fully qualified class name used
   * directly with Class.forName instead of a page-number resource.
   */
  private void containerOpen(BehaviorOfWebCallNative bowcn) {

    JSONObject json;
    JSONArray jsonAr;
    try {

      String params = bowcn.getParams();
      jsonAr = new JSONArray(params);
      json = (JSONObject) jsonAr.get(0);

      String controller = json.optString("controller");

      String urlParams = json.optString("params");
      String urlParamsToString = "";
      if (!TextUtils.isEmpty(urlParams)) {
        StringBuilder valueStr = new StringBuilder();
        JsonStrUtil jsonStrUtil = null;
        try {
          jsonStrUtil = new JsonStrUtil(urlParams);
        } catch (JSONException e) {
          e.printStackTrace();
        }
        Map smap = (Map) jsonStrUtil.getResultObject();
        if (smap != null && smap.size() > 0) {
          Set set = smap.entrySet();
          for (Iterator it = set.iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            String key = entry.getKey().toString();
            Object getValue = entry.getValue();
            String value = getValue.toString();
            valueStr.append(key).append("=").append(value).append("&");
          }
          String urlParamsToString2 = valueStr.toString();
          if (!TextUtils.isEmpty(urlParamsToString2)) {
            urlParamsToString = urlParamsToString2.substring(0, urlParamsToString2.length() - 1);
          }
        }
      }

      String url = json.optString("url");

      String decodeParams = "";
      if (!TextUtils.isEmpty(urlParams)) {
        decodeParams = URLDecoder.decode(urlParams, "UTF-8");
      }

      String decodet = "";
      if (!TextUtils.isEmpty(url)) {
        decodet = URLDecoder.decode(url, "UTF-8");
      }


      // A controller with no url starts that class with extraData. When both are empty, the code
      // falls into the else branch and opens the default web activity with an empty loadWebUrl.
      if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(controller)) {

        Class<?> mClass = Class.forName(controller);
        Intent mIntent = new Intent(context, mClass);
        mIntent.putExtra("extraData", decodeParams);
        context.startActivity(mIntent);

      } else {
        Intent intentNext;
        // A controller given together with a url receives the url as loadWebUrl.
        if (!TextUtils.isEmpty(controller)) {
          Class<?> mClass = Class.forName(controller);
          intentNext = new Intent(context, mClass);
        } else {
          // With no controller, the default web activity is used.
          intentNext = initForwradWebviewNew();
        }

        intentNext.putExtra("isBackShow", true);
        int color = SkinConfig.getSkinOrLocalColor(context, "navigation_background_color");
        intentNext.putExtra("navigationBarDefaultBgColor", color);
        if (!TextUtils.isEmpty(decodet) && decodet.contains("?")) {

          if (!TextUtils.isEmpty(urlParamsToString) && !"{}".equals(urlParamsToString)) {
            intentNext.putExtra("loadWebUrl", decodet + "&" + urlParamsToString);
          } else {
            intentNext.putExtra("loadWebUrl", decodet);
          }

        } else {

          if (!TextUtils.isEmpty(urlParamsToString) && !"{}".equals(urlParamsToString)) {
            intentNext.putExtra("loadWebUrl", decodet + "?" + urlParamsToString);
          } else {
            intentNext.putExtra("loadWebUrl", decodet);
          }
        }
        intentNext.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intentNext);
      }


    } catch (Exception e) {
      e.printStackTrace();
    }

  }


  /**
   * Replies with {"versionNo": ...} taken from the installed version name.
   */
  private void getAPPversion(BehaviorOfWebCallNative bowcn, WebView view) {
    String product_version = SystemInfo.getVerSionName(context);
    JSONObject jsonObj = new JSONObject();
    try {
      jsonObj.put("versionNo", product_version);

      view.loadUrl("javascript:boncAppEngine.appInfo.successHandler(" + jsonObj.toString() + ")");
    } catch (JSONException e) {
      e.printStackTrace();
      view.loadUrl("javascript:boncAppEngine.appInfo.errorHandler(" + e.toString() + ")");

    }

  }

  /**
   * "getATOK" and "getLoginName" are handled; other actions get no reply.
   */
  public void getLoginInfo(ParamsOfWebCallNative paramsOfWebCallNative,
                           BehaviorOfWebCallNative bowcn, WebView view) {
    String action = bowcn.getAction();
    switch (action) {
      case "getATOK"://  获取ATOK
        webviewGetAtok(paramsOfWebCallNative, bowcn, view);
        break;
      case "getLoginName"://  获取LoginName
        webviewGetLoginName(paramsOfWebCallNative, bowcn, view);
        break;
    }
  }

  /**
   * Pages that UrlPool.isPortalPage does not accept get no reply at all, not even an error.
   */
  public void webviewGetAtok(ParamsOfWebCallNative paramsOfWebCallNative,
                             BehaviorOfWebCallNative bowcn, WebView view) {
    if (!UrlPool.isPortalPage(view.getUrl())) {
      return;
    }

    // The token stored as "ACCESSTOKEN" is returned to the page under the key "ATOK".
    String ATOK = SharedEncryptUtils.getString("ACCESSTOKEN");
    JSONObject jsonObj = new JSONObject();
    try {
      jsonObj.put("ATOK", ATOK);

      view.loadUrl("javascript:boncAppEngine.getSomekeys.getATOKHandler(" + jsonObj.toString() + ")");
    } catch (JSONException e) {
      e.printStackTrace();
    }

  }

  /**
   * Unlike webviewGetAtok, the login name is returned to any page without a URL check.
   */
  public void webviewGetLoginName(ParamsOfWebCallNative paramsOfWebCallNative,
                                  BehaviorOfWebCallNative bowcn, WebView view) {

    String LOGINNAME = SharedEncryptUtils.getString("LOGINNAME");
    JSONObject jsonObj = new JSONObject();
    try {
      jsonObj.put("loginName", LOGINNAME);

      view.loadUrl("javascript:boncAppEngine.getSomekeys.getLoginNameHandler(" + jsonObj.toString() + ")");
    } catch (JSONException e) {
      e.printStackTrace();
    }

  }


  /**
   * Returns the absolute difference of the two values, so (10, 40) and (40, 10) both give 30.
   * onTouchEvent uses it for both X and Y.
   */
  private float getMoveX(float a1, float a2) {
    float b = a1 - a2;
    if (b >= 0) {
      return b;
    }
    b = a2 - a1;
    return b;
  }

  /**
   * Unlike most handlers, the params are a single JSON object, not an array. Its "rootUrl", ""
   * when missing, becomes loadWebUrl for the default web activity.
   */
  private void openNewBrowser(BehaviorOfWebCallNative bowcn, ParamsOfWebCallNative paramsOfWebCallNative) {
    WebView webView = paramsOfWebCallNative.getWebView();
    String params = bowcn.getParams();
    try {
      // A decoding failure leaves params as given, and the JSON parse is still attempted.
      params = URLDecoder.decode(params, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    try {
      // A parse failure is logged and no activity starts.
      JSONObject paramsJsonObj = new JSONObject(params);
      String rootUrl = paramsJsonObj.optString("rootUrl", "");

      Intent intent = initForwradWebviewNew();
      intent.putExtra("loadWebUrl", rootUrl);
      int color = SkinConfig.getSkinOrLocalColor(context, "navigation_background_color");
      intent.putExtra("navigationBarDefaultBgColor", color);
      intent.putExtra("isBackShow", true);
      // The activity starts from the calling view's context, and no NEW_TASK flag is set here.
      webView.getContext().startActivity(intent);

    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns an intent with no extras. The target is the class named by the "page18" string
   * resource, or NextWebActivty when that name is empty or the class cannot be loaded.
   */
  @NonNull
  protected Intent initForwradWebviewNew() {
    // MResource resolves the resource id for "page18" by name at run time.
    String nextWebActivityPage18 = getResources().getString(MResource.getIdByName(context, "string",  "page18"));
    Class<?> mClass = null;
    Intent intentNext;
    if (!TextUtils.isEmpty(nextWebActivityPage18)) {
      try {
        mClass = Class.forName(nextWebActivityPage18);
      } catch (ClassNotFoundException e) {
        e.printStackTrace();
      }
      // mClass is still null when Class.forName failed, which selects the fallback.
      if (mClass != null) {
        intentNext = new Intent(context, mClass);
      } else {
        intentNext = new Intent(context, NextWebActivty.class);
      }
    } else {
      intentNext = new Intent(context, NextWebActivty.class);
    }
    return intentNext;
  }

  /**
   * "decrypt" supports types "3" (AES with AESUtil.Key) and "4" (Base64), and any other type
   * returns "". "encrypt" supports types "0" to "4". The result keys are crossed: decrypt answers
   * under "encryStr" and encrypt under "decryStr".
   */
  private void encryptionMethod(ParamsOfWebCallNative paramsOfWebCallNative,
                                BehaviorOfWebCallNative bowcn, WebView view) {
    String params = bowcn.getParams();
    String action = bowcn.getAction();
    switch (action) {
      case "decrypt":
        try {
          JSONArray jsonAr = new JSONArray(params);
          JSONObject obj = (JSONObject) jsonAr.get(0);
          String decryString = URLDecoder.decode(obj.optString("decryString"), "utf-8");
          String encryType = obj.optString("encryType");
          String cacheKey = obj.optString("cacheKey");
          // A non-empty cacheKey ignores the supplied text and decrypts the value that a previous
          // encrypt call with cacheKey saved as "encryption".
          if (!TextUtils.isEmpty(cacheKey)) {
            decryString = new App(context).getString("encryption");
          }
          String decryStr = "";
          // An unknown type leaves decryStr as "", and that empty string is still sent to
          // successHandler.
          switch (encryType) {
            case "3":
              decryStr = AESUtil.decode(decryString, AESUtil.Key);
              break;
            case "4":
              // Base64 is decoded to bytes and turned into a string with the platform default
              // charset.
              decryStr = new String(Base64.decode(decryString.getBytes(), Base64.DEFAULT));
              break;
          }
          JSONObject jsonObj = new JSONObject();
          jsonObj.put("encryStr", decryStr);
          view.loadUrl("javascript:boncAppEngine.encryption.successHandler(" + jsonObj.toString() + ")");
        } catch (JSONException e) {
          e.printStackTrace();
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
      case "encrypt":
        try {
          JSONArray jsonAr = new JSONArray(params);
          JSONObject obj = (JSONObject) jsonAr.get(0);
          // The input is URL-decoded first, so "a%2Bb" is encrypted as "a+b".
          String encryString = URLDecoder.decode(obj.optString("encryString"), "utf-8");
          String encryType = obj.optString("encryType");
          String cacheKey = obj.optString("cacheKey");
          String encryStr = "";
          switch (encryType) {
            case "0"://MD5
              encryStr = EncryptUtils.encryptMD5ToString(encryString);
              break;
            case "1"://SHA1
              encryStr = EncryptUtils.encryptSHA1ToString(encryString);
              break;
            case "2"://MD5和AES
              encryStr = MD5AESEncryption.getMd5AESEncrption(encryString);
              break;
            case "3"://AES加密
              encryStr = AESUtil.encode(encryString, AESUtil.Key);
              break;
            case "4"://Base64加密
              // Base64.DEFAULT adds line breaks to its output, including one at the end.
              encryStr = Base64.encodeToString(encryString.getBytes(), Base64.DEFAULT);
              break;
          }
          JSONObject jsonObj = new JSONObject();
          // The result is sent to the page before it is cached.
          jsonObj.put("decryStr", encryStr);
          view.loadUrl("javascript:boncAppEngine.encryption.successHandler(" + jsonObj.toString() + ")");
          // Caching under "encryption" is what a later decrypt call with cacheKey reads back.
          if (!TextUtils.isEmpty(cacheKey)) {
            new App(context).saveString("encryption", encryStr);
          }

        } catch (JSONException e) {
          e.printStackTrace();
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
    }

  }
}
