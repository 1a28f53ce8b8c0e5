/*
 * Shows the detail page for one app, fetched from the server by the `appId` and `userId` passed in
 * the intent. It fills screenshots, text fields and the icon, then sets the operate button's label
 * and click action. Every server reply comes back through `onHttpSuccessd` and is routed by
 * request code. A detail reply fills `datamap` and the views. An enable reply reloads the detail.
 * The access-token reply and the token-check reply (103) end in `startAPP`. `datamap` is the
 * shared state that `checkAppOperate` and the click listeners read, so the button only gets an
 * action once the detail reply has arrived. Per-user, per-app open tokens are cached in the
 * "OpenToken" preferences. `onBackPressed` reports any enable or install change as the result.
 */
package com.lordavex.mobile.qixin.discovery;

import com.lordavex.mobile.normal.skin.DownloadService;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.qixin.discovery.url.UrlPools;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class AppDetail extends BaseActivity{
    /**应用详情数据*/
    private final static int APPDETAIL = 0;
    private String appId,packageName,userId;
    private ImageView iv_icon,iv_right;
    private TextView tv_appname,tv_appvendor,tv_date ,tv_operate,tv_func,tv_nickname,tv_releasetime,tv_version,tv_require,tv_vendor;
    /**
     * Set after a successful enable or an install refresh; `onBackPressed` turns it into result -1
     * instead of 0.
     */
    private boolean isChangeState;
    LinearLayout ll_view;
    HorizontalScrollView horscrollview;
    /**
     * Request code for `enableApp`; its success case reloads the detail.
     */
    protected static final int ENABLEAPP= 104;

    /**获取accessToken*/
    public static final int GETACCESSTOKEN = 102;
    /**
     * Stays null until the detail reply arrives; `checkAppOperate` does nothing while it is null.
     */
    private Map<String,Object> datamap;
    /**
     * Screen width in pixels; each screenshot is sized to a quarter of it.
     */
    int screenWidth;
    /**
     * Only assigned in the not-installed branch of `checkAppOperate`.
     */
    View.OnClickListener operateClickListener = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(context, "layout", "appdetail"));
        appId = getIntent().getStringExtra("appId");
        userId = getIntent().getStringExtra("userId");
        // Views are looked up before the request is sent, because the reply handler writes into
        // them.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-evaluates the button each time the screen returns, for example after the system
        // installer closes; before the detail has loaded this is a no-op.
        checkAppOperate();
    }

    private void initView() {
        iv_icon = (ImageView) this.findViewById(MResource.getIdByName(context,"id", "appstore_myflow_lv_canopen_item_iv_icon"));
        iv_right = (ImageView) this.findViewById(MResource.getIdByName(context,"id", "appstore_myflow_lv_canopen_item_iv_right"));
        tv_appname = (TextView) this.findViewById(MResource.getIdByName(context,"id", "appstore_myflow_lv_canopen_item_tv_appname"));

        tv_appvendor = (TextView) this.findViewById(MResource.getIdByName(context,"id", "appstore_myflow_lv_canopen_item_tv_appvendor"));
        tv_date = (TextView) this.findViewById(MResource.getIdByName(context,"id", "appstore_myflow_lv_canopen_item_tv_date"));
        tv_operate = (TextView) this.findViewById(MResource.getIdByName(context,"id", "appstore_myflow_lv_canopen_item_tv_operate"));

        // The arrow and the date are not used on this screen.
        iv_right.setVisibility(View.GONE);
        tv_date.setVisibility(View.GONE);

        // Starting label until `checkAppOperate` picks the real one from the detail data.
        tv_operate.setText(ConfigFileUtils.init(context).queryValue("appstore_uninstall"));

        tv_func=(TextView) this.findViewById(MResource.getIdByName(context,"id", "appdetail_tv_func"));
        tv_nickname =(TextView) this.findViewById(MResource.getIdByName(context,"id", "appdetail_tv_nickname"));
        tv_releasetime =(TextView) this.findViewById(MResource.getIdByName(context,"id", "appdetail_tv_releasetime"));
        tv_version =(TextView) this.findViewById(MResource.getIdByName(context,"id", "appdetail_tv_version"));
        tv_require =(TextView) this.findViewById(MResource.getIdByName(context,"id", "appdetail_tv_require"));
        tv_vendor =(TextView) this.findViewById(MResource.getIdByName(context,"id", "appdetail_tv_vendor"));

        ll_view=(LinearLayout) this.findViewById(MResource.getIdByName(context,"id","ll_view"));

        horscrollview=(HorizontalScrollView) this.findViewById(MResource.getIdByName(context,"id","horscrollview"));

        //屏幕的宽度
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        super.initWidget();
    }

    /**
     * Starts from the base parameter map, adds the app and user ids, and posts with code
     * `APPDETAIL`; it is called again after a successful enable to rebuild the page.
     */
    private void initData() {
        Map map = getParamsMap();
        map.put("appId", appId);
        map.put("userId",userId);
        httpPost(entityUrl + "app_appDetailInfo&", APPDETAIL, map, null);
    }

    @Override
    public void onHttpSuccessd(byte[] responseBody, int requestCode, String url) {
        super.onHttpSuccessd(responseBody, requestCode, url);
        // Decoded with the platform default charset.
        String response=new String(responseBody);
        Map<String, Object> resultObject = null;
        // If parsing fails, `resultObject` stays null and the whole reply is ignored with no
        // message.
        try {
            JsonStrUtil jsonStrUtil = new JsonStrUtil(response);
            resultObject = (Map<String, Object>) jsonStrUtil.getResultObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(resultObject!=null){
            String code = (String) JsonStrUtil.getItemObject(resultObject, "CODE");
            if ("0".equals(code) || (requestCode == 103 && ("1".equals(code) || "3".equals(code)))) {
                // Only CODE "0", or "1" and "3" for request 103, reaches this switch. Any other code goes to showErrMsg below.
                switch (requestCode) {
                    case APPDETAIL:
                        // Screenshots, texts and icon are filled in that order; `setInfoShow`
                        // already calls `checkAppOperate`, which reads the package name from
                        // `datamap` itself, so `packageName` being set afterwards does not affect
                        // that call.
                        datamap =(Map<String, Object>) JsonStrUtil.getItemObject(resultObject, "DATA");
                        if(datamap!=null){
                            setImageDetailShow(datamap);
                            setInfoShow(datamap);
                            setAppIconShow(datamap);
                            packageName=(String) datamap.get("APPSCHEMEFORANDROID");
                        }
                        break;
                    case GETACCESSTOKEN:
                        if (code.equals("0")) {

                            // `startAPP` receives the OPENID together with the whole DATA object
                            // as trimmed JSON text, re-read from the raw response with `org.json`;
                            // `data` stays "" if that parse fails.
                            String openId = (String) JsonStrUtil.getItemObject(resultObject, "DATA", "OPENID");
                            String accessToken = (String) JsonStrUtil.getItemObject(resultObject, "DATA", "accessToken");

                            String data="";
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                data = jsonObject.getString("DATA").trim();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            // Caching the token means the next tap on open goes through
                            // `checkOpenToken` instead of requesting a new access token.
                            saveOpenToken(accessToken,appId);

                            startAPP(packageName, data, openId);
                        }
                        break;
                    // Reply to `checkOpenToken`. CODE "1" only shows the server message. CODE "3"
                    // shows it and drops the cached token, so the next tap fetches a fresh access
                    // token. CODE "0" launches the app.
                    case 103:

                        if (resultObject != null) {
                            if (code.equals("1")) {

                                toast(context,(String) JsonStrUtil.getItemObject(resultObject, "MESSAGE"));

                            } else if (code.equals("3")) {

                                toast( context,(String) JsonStrUtil.getItemObject(resultObject, "MESSAGE"));
                                remTopenToken(appId);

                            } else if (code.equals("0")) {

                                String openId = (String) JsonStrUtil.getItemObject(resultObject, "DATA", "OPENID");
                                String data = "";

                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    data = jsonObject.getString("DATA").trim();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                startAPP(packageName, data, openId);
                            }
                        }
                        break;
                    // The enable succeeded, so the state is marked changed and the detail is
                    // fetched again; the button is then rebuilt from the fresh data.
                    case ENABLEAPP:
                        isChangeState=true;
                        initData();
                        break;
                }
            }else{
                showErrMsg(context,resultObject);
            }
        }
    }

    /**第三方应用获取accessToken*/
    private void getAcessToken(boolean isDialog, String appId) {
        Map map = new HashMap();
        map.put("AppID", appId);
        map.put("user_id", loginName);
        map.put("ATOK", sessionTokenId);
        httpPost(UrlPools.HOST + UrlPools.THIRD_APP_ACCESSTOKEN, GETACCESSTOKEN, map, null, isDialog);
    }


    /**
     * Asks the server whether a cached open token is still valid; the reply comes back under
     * request code 103.
     */
    protected void checkOpenToken(boolean isDialog, String openToken){
        Map map = new HashMap();
        map.put("openToken", openToken);

        httpPost(UrlPool.HOST + "oauth/checkOpenToken.do?", 103, map, null, isDialog);
    }
    /**store当前用户应用的单独token*/
    public void saveOpenToken(String openToken,String appId){
        SharedPreferences.Editor sharedata = context.getSharedPreferences("OpenToken",0).edit();
        sharedata.putString(loginName+appId, openToken);
        sharedata.commit();
    }   

    /**通过当前用户id读取openToken*/
    public String getOpenToken(String appId){
        SharedPreferences openTokenSP = context.getSharedPreferences("OpenToken",0);
        return  openTokenSP.getString(loginName+appId,"");
    }   


    /**删除对应的openToken*/
    public void remTopenToken(String appId){
        SharedPreferences.Editor sharedata = context.getSharedPreferences("OpenToken",0).edit();
        sharedata.remove(loginName+appId);
        sharedata.commit();
    }

    private void setImageDetailShow(Map<String, Object> datamap) {
        if(datamap!=null&&datamap.containsKey("APPDETAILIMGS")){
            ll_view.removeAllViews();
            Map imgMap=(Map) datamap.get("APPDETAILIMGS");
            Set<String> jsonSet=imgMap.keySet();
            if(jsonSet!=null&&jsonSet.size()>0){
                Iterator<String> keys = jsonSet.iterator();
                while (keys.hasNext()) {
                    String key=keys.next();
                    String value=(String)imgMap.get(key);
                    if(!TextUtils.isEmpty(value.trim())&&value.startsWith("http://")){
                        loadImg(value);
                    }
                }
            }

        }
    }



    /**
     * 加载图片
     * @param value
     */
    private void loadImg(String value) {
        // Glide loads asynchronously into a newly added view; `dontAnimate` skips the fade-in.
        ImageView iv=getImageView();
        Glide.with(context).load(value).dontAnimate().into(iv);
    }

    /**
     * Makes the scroll strip visible when the first image arrives, then appends an image view a
     * quarter of the screen wide and full height, with pixel margins of 15 left, 10 top, 15 right
     * and 0 bottom.
     */
    private ImageView getImageView(){
        if(!horscrollview.isShown()){
            horscrollview.setVisibility(View.VISIBLE);
        }

        ImageView iv=new ImageView(context);

        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(screenWidth*1/4,
                LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(15,10,15,0);
        iv.setLayoutParams(params);
        iv.setBackgroundColor(Color.TRANSPARENT);

        //添加内容
        ll_view.addView(iv);
        return iv;
    }
    /**
     * Labels are prefixed with fixed Chinese captions. The call to `checkAppOperate` at the end
     * works because `datamap` is assigned before this method runs.
     */
    private void setInfoShow(Map<String, Object> datamap) {
        tv_appname.setText(datamap.get("APPNAME").toString());
        tv_appvendor.setText(datamap.get("APPVENDOR").toString());
        tv_func.setText(datamap.get("APPINSTRUCTION").toString());
        tv_nickname.setText("子名称："+datamap.get("APPALIAS").toString());
        tv_releasetime.setText("发布时间："+datamap.get("PUBLISHDATE").toString());
        tv_version.setText("版本号："+ (String)datamap.get("APPVERSIONFORANDROID"));
        tv_require.setText("系统支持："+ (String)datamap.get("REQUIRE"));
        tv_vendor.setText("开发者："+ (String)datamap.get("APPVENDOR"));
        checkAppOperate();
    }

    /**
     * Picks one of three button states. Installed with no OPENID shows "start" and enables the app
     * on the server. Installed with an OPENID shows "open" and goes through the token flow. Not
     * installed shows the uninstall label, or "installing" when `DownloadService.download` already
     * holds this APPID as an integer key; a tap then starts the download from the ANDROID URL.
     */
    private void checkAppOperate(){
        if(datamap!=null){
            boolean isAppOpened=checkApkExist((String) datamap.get("APPSCHEMEFORANDROID"));
            if (isAppOpened) {
                if (TextUtils.isEmpty((String) datamap.get("OPENID"))) {
                    tv_operate.setText(ConfigFileUtils.init(context).queryValue("appstore_start"));
                    tv_operate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            enableApp(appId);
                        }
                    });
                }else{
                    tv_operate.setText(ConfigFileUtils.init(context).queryValue("appstore_open"));
                    tv_operate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // `appId` is refreshed from the detail data so that the token cache
                            // key matches the id the server returned.
                            appId=(String) datamap.get("APPID");
                            String openToken = getOpenToken(appId);
                            // No cached token means a new access token is requested; otherwise the
                            // cached token is checked first.
                            if (TextUtils.isEmpty(openToken)) {
                                getAcessToken(true, appId);
                            }else {
                                checkOpenToken(true, openToken);
                            }
                        }
                    });
                }
            }else{
                tv_operate.setText(ConfigFileUtils.init(context).queryValue("appstore_uninstall"));
                //判断应用是否在安装队列中,如果在  显示安装中
                if(DownloadService.download.containsKey(Integer.parseInt((String) datamap.get("APPID")))){
                    tv_operate.setText(ConfigFileUtils.init(context).queryValue("appstore_installing"));
                }
                operateClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downloadApp(
                                (String) datamap.get("ANDROID"),
                                (String) datamap.get("APPID"),
                                (String) datamap.get("APPNAME")
                        );
                        // The label switches right after `downloadApp` is called;
                        // `refreshAppDownFail` changes it back if the download fails.
                        tv_operate.setText(ConfigFileUtils.init(context).queryValue("appstore_installing"));
                    }
                };
                tv_operate.setOnClickListener(operateClickListener);

            }
        }
    }




    /**
     * The skin drawable is shown both while the icon loads and if loading fails.
     */
    private void setAppIconShow(Map<String, Object> datamap) {
        String url=(String) datamap.get("APPICONIMG");
        Drawable d = SkinConfig.getSkinOrLocalDrawable(context,"friends_headimg");
        Glide.with(context).load(url).dontAnimate().placeholder(d).error(d).into(iv_icon);
    }


    /**
     * Null or empty names count as not installed. A lookup that throws, such as an unknown
     * package, also returns false; `GET_UNINSTALLED_PACKAGES` lets the lookup see packages that
     * still have data kept.
     */
    @Override
    public boolean checkApkExist(String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (Exception e) {
            return false;
        }
    } 

    /**
     * Marks the state as changed and rebuilds the button from the current `datamap`.
     */
    @Override
    public void refreshAppInstallState() {
        isChangeState=true;
        checkAppOperate();
    }

    @Override
    public void refreshAppUnInstallState() {
        super.refreshAppUnInstallState();
        tv_operate.setText( ConfigFileUtils.init(context).queryValue("appstore_uninstall"));
    }

    @Override
    protected void refreshAppDownFail() {
        // 下载失败状态 显示 卸载
        tv_operate.setText( ConfigFileUtils.init(context).queryValue("appstore_uninstall"));
    }

    @Override
    public void updateTheme() {
        super.updateTheme();
        SkinConfig.setTextColor(tv_appname, "gray_39");
        SkinConfig.setTextColor(tv_date, "gray_39");
        SkinConfig.setTextColor(tv_appvendor, "gray_6f");
        SkinConfig.setImageDrawable(iv_right,"right");
        SkinConfig.setBackgroundDrawable(tv_operate, "appstore_text_btn_blue");
        SkinConfig.setTextColor(tv_operate, "appstore_text_blue");


        SkinConfig.setTextColor((TextView)this.findViewById(MResource.getIdByName(context,"id", "appdetail_function_tv")),"appdetail_orange");
        SkinConfig.setTextColor((TextView)this.findViewById(MResource.getIdByName(context,"id", "appdetail_basic_info_tv")),"appdetail_orange");

        SkinConfig.setTextColor(tv_func,"gray_55");
        SkinConfig.setTextColor(tv_nickname,"gray_55");
        SkinConfig.setTextColor(tv_releasetime,"gray_55");
        SkinConfig.setTextColor(tv_version,"gray_55");
        SkinConfig.setTextColor(tv_require,"gray_55");
        SkinConfig.setTextColor(tv_vendor,"gray_55");
    }

    @Override
    public void onBackPressed() {
        // -1 is `Activity.RESULT_OK` and 0 is `RESULT_CANCELED`, so the caller can tell whether
        // anything changed.
        if(isChangeState){
            setResult(-1);
        }else{
            setResult(0);
        }
        super.onBackPressed();
    }



    /**
     * 启用应用的方法
     */
    public void enableApp(String appId) {
        Map map = new HashMap();
        map.put("APPID", appId);
        map.put("ATOK", sessionTokenId);
        httpPost(UrlPools.HOST + UrlPools.HOST_3 + "ifAddUserAppVersion&", ENABLEAPP, map, null, true);
    }
}
