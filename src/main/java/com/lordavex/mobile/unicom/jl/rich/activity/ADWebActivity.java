/*
 * Intercepts each URL a hosted web page tries to load and treats it as a command to the native
 * app. WebPluginHelper splits the URL into parts kept in a SparseArray: key 20 holds the action
 * type, 24 the command and 28 the parameters. A chain of type and command checks picks one branch.
 * A branch may close the screen, broadcast a consent result, open another screen, save a
 * preference, start a share or launch a WeChat mini program. Others hand a value back to the page
 * by loading a javascript: URL that calls boncAppEngine.<type>.<handler>(json). URLs that match no
 * branch, and branches that do not return, go on to the base class handler.
 */
package com.lordavex.mobile.unicom.jl.rich.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.webkit.WebView;

import com.lordavex.mobile.normal.skin.application.App;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.normal.skin.util.MD5AESEncryption;
import com.lordavex.mobile.plugin.utils.StringUtils;
import com.lordavex.mobile.plugin.web.WebPluginHelper;
import com.lordavex.mobile.unicom.jl.rich.MHLoginActivity;
import com.lordavex.mobile.unicom.jl.rich.R;
import com.lordavex.mobile.unicom.jl.rich.utils.DESUtil;
import com.lordavex.mobile.unicom.jl.rich.utils.ShareTool;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web screen whose page-to-native bridge adds the commands below on top of WebBaseHttpActivity.
 */
public class ADWebActivity extends WebBaseHttpActivity {
    /**
     * Access token handed to portal pages on the getATOK command; empty until onCreate fills it.
     */
    private String ATOKfromBind = "";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once from the App store under ACCESSTOKEN, so a token changed later is not seen by
        // this instance.
        ATOKfromBind = new App(context).getString("ACCESSTOKEN");
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see it rather than the one the activity
        // was first started with.
        setIntent(intent);
    }
    @Override
    public boolean setPageOverrideLoadingAction(WebView view, String url) {
        // Its return value is ignored here; a URL matching no branch reaches the second super call
        // at the end, so the base handler runs twice for it.
        super.setPageOverrideLoadingAction(view, url);
        // Clears option views left by the previous page before this URL is handled.
        if (optionsViewGroup != null) {
            optionsViewGroup.removeAllViews();
        }
        // 20: action type, 24: command, 28: parameters
        SparseArray<String> actions = WebPluginHelper.getInstance().getActionSparse(url);
        String rulesStr = actions.get(28);
        // Navigation rules are used only when parameters exist; they are URL-decoded as UTF-8
        // before setWebNavigationRules, and the URL is consumed even if that throws.
        if (!StringUtils.isEmpty(rulesStr) && actions.get(20).equals("webNavigation")) {
            try {
                setWebNavigationRules(URLDecoder.decode(rulesStr, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }
            return true;
        } else if("bindSuccse".equals(actions.get(24))){
            finish();
        } else if("serveProtocol".equals(actions.get(20))&&"agreeSuccess".equals(actions.get(24))){
            // Both consent branches send the same broadcast action and differ only in the boolean
            // agreement extra, then close this screen.
            Intent intentBroadCast = new Intent("data.broadcast.action.isAgreeServeProtocol");
            intentBroadCast.putExtra("agreement",true);
            context.sendBroadcast(intentBroadCast);
            finish();
        } else  if("serveProtocol".equals(actions.get(20))&&"disAgree".equals(actions.get(24))){
            Intent intentBroadCast = new Intent("data.broadcast.action.isAgreeServeProtocol");
            intentBroadCast.putExtra("agreement",false);
            context.sendBroadcast(intentBroadCast);
            finish();
        } else if("redirectPage".equals(actions.get(20))
                &&"registerSuccess".equals(actions.get(24))){
            // After registration the login screen is opened and this one closed.
            startActivity(new Intent(this,MHLoginActivity.class));
            finish();
        } else if("getSomekeys".equals(actions.get(20))
                &&"getATOK".equals(actions.get(24))){
            // Pages for which UrlPool.isPortalPage is false get no reply, but the URL is still
            // consumed.
            if (!UrlPool.isPortalPage(view.getUrl())) {
                return true;
            }
            try {
                JSONObject obj = new JSONObject();
                obj.put("ATOK",ATOKfromBind);
                // For type getSomekeys and a token "abc", this loads
                // javascript:boncAppEngine.getSomekeys.getATOKHandler({"ATOK":"abc"}).
                view.loadUrl("javascript:boncAppEngine."+actions.get(20)+".getATOKHandler("+obj.toString()+")");
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("redirectPage".equals(actions.get(20))
                &&"loginAgain".equals(actions.get(24))) {
            String rules = actions.get(28);
            try {
                // The parameter must be a JSON array whose first object has a URL-encoded MESSAGE;
                // parse errors are logged and control falls to the base handler.
                JSONArray jsonArray = new JSONArray(rules);
                JSONObject mJson = (JSONObject) jsonArray.get(0);
                String message = mJson.getString("MESSAGE");
                try {
                    String decode = URLDecoder.decode(message, "UTF-8");
                    showNewLoginAler(decode);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if("redirectPage".equals(actions.get(20))&&"closePresentWindow".equals(actions.get(24))){//关闭当前页面
            finish();
        } else if ("locationManager".equals(actions.get(20))) { // 定位
            // Any command under locationManager goes to the helper, and the URL is consumed.
            WebPluginHelper.getInstance().operateLocation(context, view, actions, new boolean[]{true,true});
            return true;
        }  else if ("device".equals(actions.get(20)) && "getDeviceInfo".equals(actions.get(24))) { // 本地功能调用组件
            // No return here, so the URL also reaches the base handler.
            WebPluginHelper.getInstance().startCallComponent(context, view, url, false);
        }else if ("getSomekeys".equals(actions.get(20))&&"getSecretkey".equals(actions.get(24))){//AES
            if (!UrlPool.isPortalPage(view.getUrl())) {
                return true;
            }
            // The key is returned through getSecretkeyHandler only to portal pages; on success
            // control still falls through to the final super call.
            String aesKey = MD5AESEncryption.AESKEY;
            try {
                JSONObject obj = new JSONObject();
                obj.put("aesKey",aesKey);
                view.loadUrl("javascript:boncAppEngine."+actions.get(20)+".getSecretkeyHandler("+obj.toString()+")");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (url.startsWith("tel:")) {//拨号
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
            return true;
        } else if ("refreshPage".equals(actions.get(20))&&"cardCell".equals(actions.get(24))){//保存卡片刷新参数
            String rules = actions.get(28);
            // Saves the raw parameter string as cardMenuIdParams in the private cardRefresh
            // preferences; commit writes synchronously.
            SharedPreferences preferences = context.getSharedPreferences("cardRefresh", 0);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putString("cardMenuIdParams",rules);
            edit.commit();
            return true;
        } else if("share".equals(actions.get(20))&&"start".equals(actions.get(24))){//分享
            String rules = actions.get(28);
            try {
                JSONArray jsonArray = new JSONArray(rules);
                JSONObject mJson = (JSONObject) jsonArray.get(0);
                // With shareUrl present, the link is shareUrl + "?urlParams=" + shareUrlParams;
                // shareUrl "S" and params "x" give "S?urlParams=x". A missing icon, title,
                // desTitle or shareUrlParams throws JSONException, so nothing is shared.
                boolean contains = mJson.has("shareUrl");
                if(contains) {
                    String shareUrlParams = "?urlParams=";
                    String imgUrl = mJson.getString("icon");
                    String title = mJson.getString("title");
                    String desTitle= mJson.getString("desTitle");
                    String shareUrl= mJson.getString("shareUrl");
                    String urlParams = mJson.getString("shareUrlParams");
                    try {
                        // Only title and desTitle are decoded; the icon URL and link are passed as
                        // received.
                        title = URLDecoder.decode(title,"UTF-8");
                        desTitle = URLDecoder.decode(desTitle,"UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    String realShareUrl = shareUrl + shareUrlParams + urlParams;
                    String alterBackId = actions.get(20);
                    ShareTool st = new ShareTool(context);
                    st.testShare(imgUrl,title,desTitle,realShareUrl,view,alterBackId);
                }else{
                    // Without shareUrl the command is treated as an image share.
                    ShareTool.shareImgContent(context, actions, view, actions.get(20));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        } else if("container".equals(actions.get(20))&&"open".equals(actions.get(24))){
            String rules = actions.get(28);
            JSONObject mJson = null;
            try {
                JSONArray jsonArray = new JSONArray(rules);
                mJson = (JSONObject) jsonArray.get(0);
                // A missing url gives ""; when params exists, url "U" and params "p" become
                // "U?params=p", with the value appended unencoded.
                String url_s = mJson.optString("url", "");
                if (mJson.has("params")) {
                    url_s = url_s + "?" + "params" + "=" + mJson.optString("params", "");
                }
                goToNewWeb(url_s);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }else if ("getSomekeys".equals(actions.get(20))&&"getLoginName".equals(actions.get(24))){//login
            try {
                JSONObject obj = new JSONObject();
                // The login name from the App store is DES-encoded before it goes to
                // getLoginNameHandler.
                obj.put("loginName",DESUtil.encode("YOUR_DES_KEY",new App(context).getString("LOGINNAME")));
                view.loadUrl("javascript:boncAppEngine."+actions.get(20)+".getLoginNameHandler("+obj.toString()+")");
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("getWebViewWithURL".equals(actions.get(20))&&"openNewWeb".equals(actions.get(24))){
            String rules = actions.get(28);
            JSONObject obj = null;
            // Unlike the array-shaped parameters above, this one is a URL-encoded single JSON
            // object; a decode or parse failure leaves obj null and the URL is consumed.
            if (!TextUtils.isEmpty(rules)) {
                try {
                    String rules_n = URLDecoder.decode(rules, "utf-8");
                    obj = new JSONObject(rules_n);
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (UnsupportedEncodingException e){
                    e.printStackTrace();
                }
            }
            if (obj == null) {
                return true;
            }
            // optString yields "" when url is absent, so a screen still opens with an empty
            // address.
            String url_s = obj.optString("url");
            //采用的是intent的方式进行跳转
            //1.启动intent
            Intent intent = new Intent(context,ADWebActivity.class);
            //2.设置参数
            //是否返回箭头显示
            intent.putExtra("isBackShow", true);
            //重置loadWebUrl
            loadWebUrl = intent.getStringExtra("loadWebUrl");
            //设置自定义的导航控制救护
            intent.putExtra("navigationBarDefaultBgColor", context.getResources().getColor(R.color.web_navigation_bg));
            //加载指定的web页面
            intent.putExtra("loadWebUrl", url_s);
            //最后启动activity
            startActivity(intent);
            return true;
        } else if("umshare".equals(actions.get(20))&&"image".equals(actions.get(24))){//umshare
            // Image shares are delegated wholly to ShareTool with the action type as callback id.
            ShareTool.shareImgContent(context,actions,view,actions.get(20));
            return true;
        } else if("umshare".equals(actions.get(20))&&"miniProgram".equals(actions.get(24))){//umshare
            String rules = actions.get(28);
            try {
                JSONArray jsonArray = new JSONArray(rules);
                // Needs icon, title, desc, webPageUrl, paramUserName and paramPath; title, desc,
                // webPageUrl and paramPath are URL-decoded. Any exception drops the share, and the
                // URL is consumed either way.
                JSONObject mJson = (JSONObject) jsonArray.get(0);
                String imgUrl = mJson.getString("icon");
                String title = mJson.getString("title");
                String desTitle= mJson.getString("desc");
                String webPageUrl= mJson.getString("webPageUrl");
                String paramUserName= mJson.getString("paramUserName");
                String paramPath= mJson.getString("paramPath");
                title = URLDecoder.decode(title,"UTF-8");
                desTitle = URLDecoder.decode(desTitle,"UTF-8");
                webPageUrl = URLDecoder.decode(webPageUrl,"UTF-8");
                paramPath = URLDecoder.decode(paramPath,"UTF-8");
                // hdImageUrl must be present, its value is not used
                mJson.getString("hdImageUrl");
                String alterBackId = actions.get(20);
                ShareTool st = new ShareTool(context);

                st.shareUmMin(paramUserName,paramPath,imgUrl,title,desTitle,webPageUrl,view,alterBackId);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if("motion".equals(actions.get(20))&&"getTodaySteps".equals(actions.get(24))){
            // Builds a WeChat SDK request that opens a mini program page; the result is not
            // reported back to the web page.
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
            // loginId, a field of the base class, is appended unencoded as the user_id query
            // value.
            req.path = "/pages/gauge/gauge?user_id=" + loginId ;                  //拉起小程序页面的可带参路径
            req.miniprogramType = 0;
            api.sendReq(req);
            return true;
        }
        // Reached by unmatched URLs and by branches that finish without returning.
        return super.setPageOverrideLoadingAction(view, url);
    }

    /**
     * Opens the URL in ManeuWebActivity, not in this class, with a back arrow and the
     * navigation_background_color bar colour; the openNewWeb branch uses web_navigation_bg
     * instead.
     */
    private void goToNewWeb(String url_s) {
        //采用的是intent的方式进行跳转
        //1.启动intent
        Intent intent = new Intent(context,ManeuWebActivity.class);
        //2.设置参数
        //是否返回箭头显示
        intent.putExtra("isBackShow", true);
        //设置自定义的导航控制救护
        intent.putExtra("navigationBarDefaultBgColor", context.getResources().getColor(R.color.navigation_background_color));
        //加载指定的web页面
        intent.putExtra("loadWebUrl", url_s);
        //最后启动activity
        startActivity(intent);
    }
}
