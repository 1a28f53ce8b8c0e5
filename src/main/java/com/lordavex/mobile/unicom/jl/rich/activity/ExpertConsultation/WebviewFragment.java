/*
 * Web page fragment for the consultation screens, built on NextWebFragment, that catches plugin
 * calls encoded in page URLs and answers them natively. setPageOverrideLoadingAction splits each
 * URL into module (key 20), method (24) and parameters (28) and dispatches on them. It handles
 * navigation bar rules, third-party apps, tokens and keys returned through boncAppEngine
 * JavaScript callbacks, location, dialing, new web pages and forced re-login. Reload requests
 * travel through a shared preference: onResume turns the stored menu id list into broadcasts, and
 * each fragment whose consultationMenuId matches reloads its WebView.
 */
package com.lordavex.mobile.unicom.jl.rich.activity.ExpertConsultation;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.webkit.WebView;

import com.lordavex.mobile.normal.skin.LoginActivity;
import com.lordavex.mobile.normal.skin.application.App;
import com.lordavex.mobile.normal.skin.tab.NextWebFragment;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.normal.skin.util.MD5AESEncryption;
import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.plugin.utils.StringUtils;
import com.lordavex.mobile.plugin.web.WebPluginHelper;
import com.lordavex.mobile.unicom.jl.rich.R;
import com.lordavex.mobile.unicom.jl.rich.activity.ManeuWebActivity;
import com.lordavex.mobile.unicom.jl.rich.activity.NewNextWebViewActivity;
import com.lordavex.mobile.unicom.jl.rich.activity.ThirdAppUtils;
import com.lordavex.mobile.unicom.jl.rich.app.JlApp;
import com.lordavex.mobile.unicom.jl.rich.utils.DESUtil;
import com.lordavex.mobile.unicom.jl.rich.utils.ReqKeys;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebviewFragment extends NextWebFragment {

    private String webUrl = "";
    /**
     * Read once in onCreate from App storage; the getATOK handler returns this cached copy, not a
     * fresh read.
     */
    private String ATOKfromBind = "";//本地保存的access token

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App app = new App(getActivity());
        ATOKfromBind = app.getString("ACCESSTOKEN");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires fragment arguments; without a consultationMenuId no receiver is registered and
        // the page never reloads by broadcast.
        final String currentMenuId = getArguments().getString("consultationMenuId");
        if (!TextUtils.isEmpty(currentMenuId)) {
            BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String receivedMenuId = intent.getStringExtra("menuId");
                    if (currentMenuId.equals(receivedMenuId)) {
                        webView.reload();
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter(ReqKeys.BroadcastNameKey.consultationRefreshBroadCastKey);
            // Each call registers a new receiver with the context and records it in
            // JlApp.consultationRefreshReceiverList rather than in a field of this fragment.
            context.registerReceiver(broadcastReceiver, intentFilter);
            JlApp.consultationRefreshReceiverList.add(broadcastReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences preferences = context.getSharedPreferences("consultationRefresh", Context.MODE_PRIVATE);
        // The expected form is a JSON array whose first object holds a menuIds array. For example,
        // [{"menuIds":["7","9"]}] sends two broadcasts with menuId "7" and "9", and a fragment
        // registered for "9" then reloads. This fragment's own receiver hears them too.
        String menuIds = preferences.getString("consultationMenuIdParams", "");
        if (!TextUtils.isEmpty(menuIds)) {
            try {
                JSONArray jsonArray = new JSONArray(menuIds);
                JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                JSONArray menuIdsJsArray = jsonObject.getJSONArray("menuIds");
                if (menuIdsJsArray.length() > 0) {
                    for (int i = 0; i < menuIdsJsArray.length(); i++) {
                        String currentMenuId = menuIdsJsArray.optString(i, "");
                        Intent intent = new Intent(ReqKeys.BroadcastNameKey.consultationRefreshBroadCastKey);
                        intent.putExtra("menuId", currentMenuId);
                        context.sendBroadcast(intent);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Cleared on every resume, including after a parse error, so each stored list is broadcast
        // at most once.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("consultationMenuIdParams", "");
        editor.commit();
    }

    @Override
    protected void initWidget() {
        // Hides the navigation bar for every page shown in this fragment.
        super.initWidget();
        //webview导航条都是隐藏的
        webNavigation.setVisibility(View.GONE);
    }

    @Override
    public void setProgressedChangedAction(WebView view, int newProgress) {
        // Keeps the progress indicator hidden on every progress update.
        loadWebProgress.setVisibility(View.GONE);
    }

    @Override
    public boolean setPageOverrideLoadingAction(WebView view, String url) {
        // The result of this super call is discarded; any branch that does not return true falls
        // through to the super call at the end.
        super.setPageOverrideLoadingAction(view, url);
        if (optionsViewGroup != null) {
            optionsViewGroup.removeAllViews();
        }
        WebPluginHelper webPluginHelper = WebPluginHelper.getInstance();
        // 20: 模块名, 24: 方法名, 28: 参数
        SparseArray<String> params = webPluginHelper.getActionSparse(url);
        String webDataStr1 = params.get(28);
        // Branch order matters: any URL with parameters and the webNavigation module is taken
        // first, and jumpThirdApp is matched on the method alone, whatever the module.
        if (!StringUtils.isEmpty(webDataStr1)//添加操作栏
                && params.get(20).equals("webNavigation")) {

            try {
                String decodeStr = URLDecoder.decode(webDataStr1, "utf-8");
                setWebNavigationRules(decodeStr);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if ("jumpThirdApp".equals(params.get(24))) {
            startThirdApp(params.get(28));
            return true;
        } else if ("getSomekeys".equals(params.get(20))
                && "getATOK".equals(params.get(24))) {//获取access token
            // Outside a portal page the call is consumed and the page gets no reply.
            if (!UrlPool.isPortalPage(view.getUrl())) {
                return true;
            }
            try {
                JSONObject jsonMap = new JSONObject();
                jsonMap.put("ATOK", ATOKfromBind);
                // The reply is a JavaScript call back into the page, e.g.
                // boncAppEngine.getSomekeys.getATOKHandler({"ATOK":"…"}).
                view.loadUrl("javascript:boncAppEngine." + params.get(20) + ".getATOKHandler(" + jsonMap.toString() + ")");
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("redirectPage".equals(params.get(20))
                // 重新登录
                && "loginAgain".equals(params.get(24))) {
            String message = "";
            String webParamsStr = params.get(28);
            try {
                // Parameters are a JSON array whose first object carries MESSAGE, which is
                // URL-decoded before the dialog shows it; this branch then falls through to the
                // super call.
                JSONArray jsonArray = new JSONArray(webParamsStr);
                JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                message = jsonObject.getString("MESSAGE");
                try {
                    String decodeStr = URLDecoder.decode(message, "UTF-8");//解码
                    showNewLoginAler(decodeStr);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("locationManager".equals(params.get(20))) {
            //定位
            boolean bol[] = {true, true};
            webPluginHelper.operateLocation(getActivity(), view, params, bol);
            return true;
        } else if ("device".equals(params.get(20)) &&
                "getDeviceInfo".equals(params.get(24))) {
            // Does not return here, so the URL also reaches the final super call; the getSecretkey
            // branch below does the same after replying.
            webPluginHelper.startCallComponent(getActivity(), view, url, false);
        } else if ("getSomekeys".equals(params.get(20))//获取securitykey
                && "getSecretkey".equals(params.get(24))) {//获取加密key"AESKEY"，AES加密
            if (!UrlPool.isPortalPage(view.getUrl())) {
                return true;
            }
            String encrypt = MD5AESEncryption.AESKEY;
            try {
                JSONObject jsonMap = new JSONObject();
                jsonMap.put("aesKey", encrypt);
                view.loadUrl("javascript:boncAppEngine." + params.get(20) + ".getSecretkeyHandler(" + jsonMap.toString() + ")");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (url.startsWith("tel:")) {
            // Checked after the plugin branches, so a tel: URL is dialed only when none of them
            // matched.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
            return true;
        } else if ("container".equals(params.get(20)) && "open".equals(params.get(24))) {
            String webParamsStr = params.get(28);
            try {
                JSONArray jsonArray = new JSONArray(webParamsStr);
                JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                // url defaults to empty. A params value is URL-encoded and appended: url p.html
                // with params {a:1} opens p.html?params=%7Ba%3A1%7D. The branch returns true even
                // when the JSON cannot be parsed.
                String mUrl = jsonObject.optString("url", "");
                if (jsonObject.has("params")) {
                    String params1 = jsonObject.optString("params", "");
                    String paramsEncode = params1;
                    try {
                        paramsEncode = URLEncoder.encode(params1, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    mUrl = mUrl + "?params=" + paramsEncode;
                }
                goToNewWeb(mUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        } else if ("getSomekeys".equals(params.get(20))
                && "getLoginName".equals(params.get(24))) {//获取加密后的登录名
            // Casts the host context to ExpertMain, so this fragment must live in that activity;
            // while it is finishing, the request falls through to super unanswered.
            if (!((ExpertMain) context).isFinishing()) {
                try {
                    JSONObject jsonMap = new JSONObject();
                    // The stored LOGINNAME is DES-encoded before it is handed to the page.
                    String param = DESUtil.encode("DES_KEY_PLACEHOLDER", new App(getActivity()).getString("LOGINNAME"));
                    jsonMap.put("loginName", param);
                    view.loadUrl("javascript:boncAppEngine." + params.get(20) + ".getLoginNameHandler(" + jsonMap.toString() + ")");
                    return true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if ("getWebViewWithURL".equals(params.get(20))
                && "openNewWeb".equals(params.get(24))
                ) {//打开新的webView
            String params_str = params.get(28);
            JSONObject jsParams = null;
            // Parameters here are a URL-encoded JSON object, not an array; if they are missing or
            // cannot be parsed, the URL is left to the base class.
            if (!TextUtils.isEmpty(params_str)) {
                try {
                    String decodeStr = URLDecoder.decode(params_str, "utf-8");
                    jsParams = new JSONObject(decodeStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            if (jsParams == null) {
                return super.setPageOverrideLoadingAction(view, url);
            }
            String newWebUrl = jsParams.optString("url");
            Intent intent = new Intent(context, NewNextWebViewActivity.class);
            intent.putExtra("isBackShow", true);
            loadWebUrl = intent.getStringExtra("loadWebUrl");
            intent.putExtra("navigationBarDefaultBgColor", context.getResources().getColor(R.color.web_navigation_bg));
            intent.putExtra("loadWebUrl", newWebUrl);
            // After NewNextWebViewActivity starts with the url field, execution still reaches the
            // final super call.
            startActivity(intent);
        }
        return super.setPageOverrideLoadingAction(view, url);
    }

    private void showDialog(String msg) {
        // Not cancelable, with a single dismiss button; it is not shown while the activity is
        // finishing.
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle("温馨提示").setMessage(msg)
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(false).create();
        if (!getActivity().isFinishing()) {
            dialog.show();
        }
    }


    /**
     * 在新页面中打开url
     *
     * @param url
     */
    private void goToNewWeb(String url) {

        // Same extras as the chat screen's goToNewWeb, but built from getActivity().
        Intent intent = new Intent(getActivity(), ManeuWebActivity.class);
        intent.putExtra("isBackShow", true);
        intent.putExtra("navigationBarDefaultBgColor", getActivity().getResources().getColor(R.color.navigation_background_color));
        intent.putExtra("loadWebUrl", url);
        startActivity(intent);
    }

    /**
     * 打开第三方应用
     */
    public void startThirdApp(String params) {
        try {
            // Only the first array element is read. appId, moduleId, type and url must all be
            // present because getString throws on a missing key, and any JSON error is swallowed.
            // Types other than 0, 1 and 3 do nothing.
            JSONArray jsArray = new JSONArray(params);
            JSONObject json = (JSONObject) jsArray.get(0);
            String appId = json.getString("appId");
            String moduleId = json.getString("moduleId");
            String typeStr = json.getString("type");
            String loadWebUrl = json.getString("url");
            if ("3".equals(typeStr)) {//第三方应用门户
                ThirdAppUtils.init(getActivity()).getAppDetailInfo(appId, params, false);
            } else if ("1".equals(typeStr)) {//第三方H5
                Map<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("paramsKey", json.toString());
                paramsMap.put("APPID", appId);
                paramsMap.put("MOUDLE_ID", moduleId);
                paramsMap.put("MENU_HTML_URL", loadWebUrl);
                ThirdAppUtils.init(getActivity()).chcekAccessToken(paramsMap, null, false);
            } else if ("0".equals(typeStr)) {//第三方原生
                ThirdAppUtils.init(getActivity()).startNative(moduleId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //被踢了 退出
    protected void showNewLoginAler(String aMessage) {
        // Not cancelable, so the dialog can be left only through the re-login button.
        AlertDialog randomGuardInputGuardDialog = new AlertDialog.Builder(getActivity())
                .setPositiveButton(MResource.getIdByName(getActivity(), "string", "login_again"), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        gotoLoginActivity();
                    }
                }).setTitle(getString(MResource.getIdByName(getActivity(), "string", "Logoff_notification")))
                .setMessage(aMessage).create();
        randomGuardInputGuardDialog.setCancelable(false);
        randomGuardInputGuardDialog.show();
    }

    protected void gotoLoginActivity() {//重新登录操作
        App app = new App(getActivity());
        // Clears the stored access token before the login screen opens; NEW_TASK with CLEAR_TASK
        // removes the existing activity stack.
        app.saveString("ACCESSTOKEN", "");

        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
