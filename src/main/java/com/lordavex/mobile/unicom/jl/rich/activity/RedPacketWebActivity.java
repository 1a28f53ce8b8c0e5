/*
 * Hosts a web page whose link navigations act as commands to native code. WebPluginHelper splits
 * each intercepted URL into a sparse array, and entries 20, 24 and 28 pick a branch in
 * setPageOverrideLoadingAction. The branches record audio, set alarms, share, launch other apps or
 * mini programs, toggle video full screen and store card refresh data. Results go back to the page
 * through javascript:boncAppEngine.<plugin>.<handler>(json) URLs. Recording is a chain: the start
 * branch stores the upload URL, initListener asks for permissions and registers a finish listener,
 * and that listener calls postMp3File, which uploads on another thread and reports back on the
 * WebView's thread.
 */
package com.lordavex.mobile.unicom.jl.rich.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.Toast;

import com.lordavex.mobile.app.net.BoncDataTools;
import com.lordavex.mobile.normal.skin.activity.home.NextWebActivty;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.normal.skin.util.SkinResKey;
import com.lordavex.mobile.plugin.web.WebPluginHelper;
import com.lordavex.mobile.unicom.jl.rich.MHLoginActivity;
import com.lordavex.mobile.unicom.jl.rich.alarmmanagerclock.AlarmManagerUtil;
import com.lordavex.mobile.unicom.jl.rich.audioUtils.AudioRecord;
import com.lordavex.mobile.unicom.jl.rich.audioUtils.PermissionHelper;
import com.lordavex.mobile.unicom.jl.rich.utils.ShareTool;
import com.lordavex.mobile.unicom.jl.rich.utils.ShowPostUrl;
import com.lordavex.mobile.normal.skin.util.BarUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketWebActivity extends NextWebActivty{

    /**
     * Passed to AlarmManagerUtil.cancelAlarm together with the alarm id to pick the alarm to
     * cancel.
     */
    public static final String ALARM_ACTION = "com.example.alarm.clock";
    /**
     * Set from the "url" parameter when recording starts, but read only when a recording finishes,
     * so a newer start before that point changes where the earlier file is uploaded.
     */
    private String postMp3Url;
    private String audioParams;
    protected com.lordavex.mobile.normal.skin.application.App app;
    protected String loginId;
    final Handler handler = new Handler();
    //老版本的关联账号获取的ACCESSTOKEN
    private String ATOKfromBind = "";
    /**
     * "0" until the page sends redirectPage/changeRole, then "1" for the rest of the activity's
     * life; it is returned to the caller by setBackToFrontOrCloseWebView.
     */
    private String isChangeRole = "0";
    /**
     * Created anew on each recording start and null until then, so permission results that arrive
     * earlier are ignored.
     */
    private PermissionHelper mHelper;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = new com.lordavex.mobile.normal.skin.application.App(context);
        // USERID is later put into the mini program path as user_id; ACCESSTOKEN is handed only to
        // portal pages that ask for it.
        loginId = app.getString("USERID");

        ATOKfromBind = new com.lordavex.mobile.normal.skin.application.App(context).getString("ACCESSTOKEN");

        // JavaScript must run for the javascript: callback URLs that the branches below load into
        // the page.
        webView.getSettings().setJavaScriptEnabled(true);
        // Download links in the page are handed to an external viewer instead of being saved by
        // the WebView.
        webView.setDownloadListener(new MyWebViewDownLoadListener());
        // Runs after super.onCreate so the superclass views exist before their skin colours and
        // icons are applied.
        updateTheme();
    }
    /**
     * 刷新主题
     */
    @Override
    public void updateTheme() {
        super.updateTheme();
        BarUtils.setStatusBarColor(this, SkinConfig.getSkinOrLocalColor(context, "main_state_bar_color"));
        SkinConfig.setDefautImageDrawable(context, backToFrontOrClose, "ic_navigation_back");
        SkinConfig.setDefautImageDrawable(context, backToFirstPageOrClose, "navigation_close_icon");
        SkinConfig.setTextSkinColor(context, webTitle, "default_title_text_color");
    }

    /**
     * 设置标题栏样式
     */
    @Override
    protected void setNavigationInitalState() {
        super.setNavigationInitalState();
        // The navigation view is tinted only when it is present.
        if (null != webNavigation) {
            SkinConfig.setBackgroundColor(webNavigation, SkinResKey.NormalResKey.navigation_background_color);
        }
    }

    /**
     * override page loading logic
     */
    @Override
    public boolean setPageOverrideLoadingAction(WebView webView, String url) {
        // The superclass sees every URL first, but its result is dropped here; it is called again
        // at the end for URLs that no branch consumes.
        super.setPageOverrideLoadingAction(webView, url);
        // Clears option buttons left from the previous page before this URL is handled.
        if (optionsViewGroup != null) {
            optionsViewGroup.removeAllViews();
        }
        WebPluginHelper webPluginHelper = WebPluginHelper.getInstance();
        // As used below, key 20 holds the plugin name, key 24 the method, and key 28 the encoded
        // or JSON parameter string.
        SparseArray<String> actions = webPluginHelper.getActionSparse(url);
        String isNavigation = actions.get(28);
        if (!com.lordavex.mobile.plugin.utils.StringUtils.isEmpty(isNavigation)) {
            // Navigation rules apply only when key 28 is non-empty and the plugin is
            // webNavigation. The parameters are URL-decoded first, and any failure is only logged
            // while the URL is still consumed.
            if (actions.get(20).equals("webNavigation")) {

                try {
                    setWebNavigationRules(URLDecoder.decode(isNavigation, "utf-8"));
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return true;
            }
        }
        // Branches are tried in order and the first match wins. Branches without their own return
        // fall through to the superclass call at the end, whose result is returned.
        if ("bindSuccse".equals(actions.get(24))) {
            finish();
        } else if ("jumpThirdApp".equals(actions.get(24))) {
            startThirdApp(actions.get(28));
            return true;
        } else if ("soundRecording".equals(actions.get(20)) && "start".equals(actions.get(24))) {//开始录音
            // Expects a JSON array whose first object has "url" and "time"; e.g.
            // [{"url":"u","time":"60"}] sets the upload target to u and passes 60 to
            // setMaxRecordTime.
            audioParams = actions.get(28);
            try {
                JSONArray paramsAry = new JSONArray(audioParams);
                JSONObject innerParams = (JSONObject) paramsAry.get(0);
                postMp3Url = innerParams.getString("url");
                String time = innerParams.getString("time");
                AudioRecord.getInstance(context).setMaxRecordTime(Integer.valueOf(time));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The permission request comes before startRecord. initListener first resets the
            // recorder's permission flag to false, and it becomes true only once access is
            // granted.
            initListener();//获取录音权限
            AudioRecord.getInstance(context).startRecord();

        } else if ("soundRecording".equals(actions.get(20)) && "stop".equals(actions.get(24))) {//结束录音
            AudioRecord.getInstance(context).stopRecord();

        } else if ("soundRecording".equals(actions.get(20)) && "cancel".equals(actions.get(24))) {//取消录音
            AudioRecord.getInstance(context).cancelAudio();

        } else if ("serveProtocol".equals(actions.get(20)) && "agreeSuccess".equals(actions.get(24))) {//同意服务协议==业务发布卡 选中带进来
            // Agree and disagree send the same broadcast action; only the boolean "agreement"
            // extra differs. The page then closes.
            Intent i = new Intent("data.broadcast.action.isAgreeServeProtocol");
            i.putExtra("agreement", true);
            context.sendBroadcast(i);
            finish();
        } else if ("serveProtocol".equals(actions.get(20)) && "disAgree".equals(actions.get(24))) {  //不同意服务协议==业务发布卡 选中带进来
            Intent i = new Intent("data.broadcast.action.isAgreeServeProtocol");
            i.putExtra("agreement", false);
            context.sendBroadcast(i);
            finish();
        } else if ("redirectPage".equals(actions.get(20)) && "registerSuccess".equals(actions.get(24))) { //登录页面跳转
            Intent intent = new Intent(this, MHLoginActivity.class);
            startActivity(intent);
            finish();
        } else if ("redirectPage".equals(actions.get(20)) && "changeRole".equals(actions.get(24))) { //修改角色信息
            isChangeRole = "1";
        } else if ("getSomekeys".equals(actions.get(20)) && "getATOK".equals(actions.get(24))) {
            //获取关联账号的ACCESSTOKEN 给第三方环境提供
            if (!UrlPool.isPortalPage(webView.getUrl())) {
                return true;
            }
            try {
                JSONObject json = new JSONObject();
                json.put("ATOK", ATOKfromBind);
                // Builds javascript:boncAppEngine.getSomekeys.getATOKHandler({"ATOK":...}), so the
                // page receives the value through its handler.
                webView.loadUrl("javascript:boncAppEngine." + actions.get(20)
                        + ".getATOKHandler(" + json.toString() + ")");
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("redirectPage".equals(actions.get(20)) && "loginAgain".equals(actions.get(24))) { //重登录
            // The message arrives URL-encoded in the MESSAGE field of the first array element and
            // is decoded before the re-login alert shows it.
            String msgParams = actions.get(28);
            JSONArray paramsAry;

            try {
                paramsAry = new JSONArray(msgParams);
                JSONObject messageParam = (JSONObject) paramsAry.get(0);
                String messageContent = messageParam.getString("MESSAGE");
                String msg = "";
                try {
                    msg = URLDecoder.decode(messageContent, "UTF-8");
                    showNewLoginAler(msg);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("redirectPage".equals(actions.get(20)) && "closePresentWindow".equals(actions.get(24))) { //关闭当前界面
            finish();
        } else if ("locationManager".equals(actions.get(20))) {
            // The whole action array and the boolean pair are passed to the helper unchanged, and
            // the URL is consumed.
            webPluginHelper.operateLocation(context, webView, actions, new boolean[]{true, true});
            return true;
        } else if ("device".equals(actions.get(20)) && "getDeviceInfo".equals(actions
                .get(24))) {
            webPluginHelper.startCallComponent(context, webView, url, false);
        } else if ("getSomekeys".equals(actions.get(20)) && "getSecretkey".equals(actions
                .get(24))) {
            //获取秘钥
            if (!UrlPool.isPortalPage(webView.getUrl())) {
                return true;
            }
            String SECRET = com.lordavex.mobile.normal.skin.util.MD5AESEncryption.AESKEY;
            try {
                JSONObject json = new JSONObject();
                json.put("aesKey", SECRET);
                webView.loadUrl("javascript:boncAppEngine." + actions.get(20)
                        + ".getSecretkeyHandler(" + json.toString() + ")");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (url.startsWith("tel:")) {
            // ACTION_DIAL opens the dialer with the number filled in. This is reached only when no
            // earlier branch matched the URL.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
            return true;
        } else if ("alarmClock".equals(actions.get(20)) && "start".equals(actions.get(24))) {//设置闹钟
            setAlarmClock(actions.get(28));
            return true;
        } else if ("video".equals(actions.get(20)) && "setFullScreen".equals(actions.get(24))) {//视频横屏
            setFullScreen();
            return true;
        } else if ("video".equals(actions.get(20)) && "quitFullScreen".equals(actions.get(24))) {//视频竖屏
            quitFullScreen();
            return true;
        } else if ("refreshPage".equals(actions.get(20)) && "cardCell".equals(actions.get(24))) {//navigation页点击某一卡片后,处理刷新逻辑
            // Stores the raw parameter string under cardMenuIdParams in the private cardRefresh
            // preferences. commit writes synchronously, so the value is saved before this returns.
            String cardMenuIdParams = actions.get(28);
            SharedPreferences cardRefresh = context.getSharedPreferences("cardRefresh", MODE_PRIVATE);
            SharedPreferences.Editor edit = cardRefresh.edit();
            edit.putString("cardMenuIdParams", cardMenuIdParams);
            edit.commit();
            return true;
        } else if ("share".equals(actions.get(20)) && "start".equals(actions.get(24))) {//分享
            /*{plug_n:'share',
                    plug_m:'start',
                    "plug_p":[{"icon":"","title":"分享测试卧靠",desTitle":"饿了吃的是猫粮","shareUrl":"","shareUrlParams":""}]}*/
            String params = actions.get(28);
            try {
                JSONArray paramsArray = new JSONArray(params);
                JSONObject param = (JSONObject) paramsArray.get(0);
                // When shareUrl is present this is a link share; without it, the whole action
                // array goes to the image share.
                if (param.has("shareUrl")) {
                    String icon = param.getString("icon");
                    String shareTitle = param.getString("title");
                    String shareContent = param.getString("desTitle");
                    String shareUrl = param.getString("shareUrl");
                    String shareUrlParams = param.getString("shareUrlParams");

                    try {
                        shareTitle = URLDecoder.decode(shareTitle, "UTF-8");
                        shareContent = URLDecoder.decode(shareContent, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // e.g. shareUrl "p" and shareUrlParams "x" give "p?urlParams=x".
                    shareUrl = shareUrl + "?urlParams=" + shareUrlParams;
                    String methodName = actions.get(20);
                    new ShareTool(context).testShare(icon, shareTitle, shareContent, shareUrl, webView, methodName);
                } else {
                    ShareTool.shareImgContent(RedPacketWebActivity.this.context, actions, webView, actions.get(20));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The URL is consumed even when the parameters fail to parse.
            return true;
        } else if ("umshare".equals(actions.get(20)) && "image".equals(actions.get(24))) {
            //分享图片
            ShareTool.shareImgContent(RedPacketWebActivity.this.context, actions, webView, actions.get(20));
            return true;
        } else if ("umshare".equals(actions.get(20)) && "miniProgram".equals(actions.get(24))) {
            //友盟分享小程序
            String miniAppParams = actions.get(28);

            try {
                // Only title, desc, webPageUrl and paramPath are URL-decoded; icon and
                // paramUserName pass through as given. Any exception, including a missing field,
                // stops the share with only a log.
                JSONArray jsArray = new JSONArray(miniAppParams);
                JSONObject miniJson = (JSONObject) jsArray.get(0);
                String icon = miniJson.getString("icon");
                String title = miniJson.getString("title");
                String desc = miniJson.getString("desc");
                String webPageUrl = miniJson.getString("webPageUrl");
                String paramUserName = miniJson.getString("paramUserName");
                String paramPath = miniJson.getString("paramPath");
                String hdImageUrl = miniJson.getString("hdImageUrl");
                String title2 = URLDecoder.decode(title, "UTF-8");
                String desc2 = URLDecoder.decode(desc, "UTF-8");
                String webPageUrl2 = URLDecoder.decode(webPageUrl, "UTF-8");
                String paramPath2 = URLDecoder.decode(paramPath, "UTF-8");
                new ShareTool(context).shareUmMin(paramUserName, paramPath2, icon, title2, desc2, webPageUrl2, webView, actions.get(20));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if ("motion".equals(actions.get(20)) && "getTodaySteps".equals(actions.get(24))) {
            //调用微信小程序 获取运动步数
            IWXAPI api = WXAPIFactory.createWXAPI(RedPacketWebActivity.this, "YOUR_WECHAT_APP_ID");
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
            req.path = "/pages/gauge/gauge?user_id=" + loginId;
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
            api.sendReq(req);

            return true;
        }
        return super.setPageOverrideLoadingAction(webView, url);
    }


    /**
     * 启用第三方应用
     */
    public void startThirdApp(String params) {
        // The type value picks the launch path: "3" passes appId and the raw params, "1" builds
        // the extended map, and "0" starts native by moduleId. Any other type does nothing. All
        // four fields must be present, or the JSONException stops the method before any launch.
        try {
            JSONArray paramsArray = new JSONArray(params);
            JSONObject param = (JSONObject) paramsArray.get(0);
            String appId = param.getString("appId");
            String moduleId = param.getString("moduleId");
            String type = param.getString("type");
            String menuHtmlUrl = param.getString("url");
            if ("3".equals(type)) {//调用scheme
                ThirdAppUtils.init(context).getAppDetailInfo(appId, params, false);
            } else if ("1".equals(type)) {//h5环境
                Map<String, Object> extended = new HashMap<>();
                extended.put("paramsKey", param.toString());
                extended.put("APPID", appId);//第三方应用ID
                extended.put("MOUDLE_ID", moduleId);//moudleid
                extended.put("MENU_HTML_URL", menuHtmlUrl);//内嵌html地址
                ThirdAppUtils.init(context).chcekAccessToken(extended, null, false);
            } else if ("0".equals(type)) {//调用native
                ThirdAppUtils.init(context).startNative(moduleId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 申请录音权限，授权后设置录音完成的上传监听
     */
    private void initListener() {
        // The flag is cleared before asking, so the recorder is not marked as permitted until the
        // grant callback sets it again.
        AudioRecord.getInstance(context).setHasRecordPromission(false);
        mHelper = new PermissionHelper(this);

        String permission[] = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        String content = "请授予[录音]，[读写]权限，否则无法录音";

        mHelper.requestPermissions(content, new PermissionHelper.PermissionListener() {
            @Override
            public void doAfterGrand(String... permission) {
                // The finish listener is registered only after permissions are granted. When a
                // recording ends, it uploads the file to whatever postMp3Url holds at that moment.
                AudioRecord.getInstance(context).setHasRecordPromission(true);
                AudioRecord.getInstance(context).setAudioFinishRecorderListener(new AudioRecord.AudioFinishRecorderListener() {
                    @Override
                    public void onFinished(float seconds, String filePath) {
                        File file = new File(filePath);
                        postMp3File(postMp3Url, seconds, file);
                    }
                });

            }

            @Override
            public void doAfterDenied(String... permission) {
                Toast.makeText(context, "请授权,否则无法录音", Toast.LENGTH_SHORT).show();
            }
        }, permission);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (mHelper != null) {
            // Forwards system permission results to the helper that made the request.
            mHelper.handleRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 录音文件上传
     */
    public void postMp3File(final String url, float second, final File file) {
        // fileSize holds the recording length in seconds as text, e.g. 3.5f becomes "3.5", not a
        // byte count.
        final BoncDataTools bdt = new BoncDataTools(context);
        final Map<String, String> params = new HashMap<String, String>();
        params.put("fileName", file.getName());
        params.put("fileSize", second + "");
        params.put("fileType", "");
        final Map<String, File> fileParams = new HashMap<String, File>();
        fileParams.put("audio", file);

        Log.i("postMp3File", ShowPostUrl.getUrlStr(url, params));
        // The upload is a blocking call, so it runs on a new thread. webView.post then moves the
        // outcome back to the UI thread, where WebView methods must be called.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = bdt.uploadByPost(url, params, fileParams, 0);
                Log.i("postMp3File", "===" + result);
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        // A non-empty response is spliced into the JavaScript call unquoted, so
                        // the page receives it as a literal. An empty or null response sends
                        // errorHandler with an errorRecord message instead.
                        if (!TextUtils.isEmpty(result)) {
                            webView.loadUrl("javascript:boncAppEngine." + "soundRecording" + ".successHandler(" + result + ")");
                        } else {
                            try {
                                JSONObject json = new JSONObject();
                                json.put("errorRecord", "服务上传失败");
                                webView.loadUrl("javascript:boncAppEngine." + "soundRecording" + ".errorHandler(" + json.toString() + ")");
                                Log.i("errorRecord", "服务上传失败");
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 返回前一页webview或者关闭当前界面，并回传是否切换了角色
     */
    @Override
    protected void setBackToFrontOrCloseWebView() {
        // isChangeRole = "1"  进入切换角色页面标记，0  默认就是不需要执行切换操作的
        Intent intent = new Intent();
        // The result is set before delegating so it is in place if the superclass closes the
        // activity.
        intent.putExtra("isChangeRole", isChangeRole);
        setResult(RESULT_OK, intent);
        super.setBackToFrontOrCloseWebView();
    }

    /**
     * 视频全屏
     */
    private void setFullScreen() {
        Log.i("视频全屏-->", "竖屏切换到横屏");
        // Forces landscape, hides the navigation bar and replaces the force-not-fullscreen window
        // flag with fullscreen; quitFullScreen reverses each step.
        RedPacketWebActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        webUINavigationBar.setVisibility(View.GONE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 退出全屏
     */
    private void quitFullScreen() {
        Log.i("退出全屏-->", "横屏切换到竖屏");
        RedPacketWebActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        webUINavigationBar.setVisibility(View.VISIBLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // In landscape, Back leaves full screen instead of navigating, and both the down and up
        // events are consumed. In portrait only the up event calls onBackPressed, while the down
        // event is consumed so the press acts once. Other orientations reach super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                quitFullScreen();
                return true;
            }

            // 竖屏
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    onBackPressed();
                }
                return true;
            }


        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 设置闹钟
     *
     * @param actionParams 闹钟参数的JSON数组
     */
    public void setAlarmClock(String actionParams) {
        Calendar nowDate = Calendar.getInstance();
        // This value from the current time matters only until the weekly branch overwrites it with
        // the alarm date's weekday.
        String dayOfWeek = String.valueOf(nowDate.get(Calendar.DAY_OF_WEEK));
        nowDate.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        try {
            JSONArray paramsArray = new JSONArray(actionParams);
            JSONObject param = (JSONObject) paramsArray.get(0);
            /*{
                "alarmId":"uuid",
                        "action":"setAlarm",
                        "url":"",
                        "appId":"appid",
                        "appSecret":"appSecret",
                        "moduleId":"module",
                        "alarmType":"shake",
                        "alarmDay":"2016/04/18",
                        "alarmTime":"14:29",
                        "content":"内容",
                        "repeat":"0"}*/
            String alarmId = param.getString("alarmId");
            String action = param.getString("action");
            String alarmDay = param.getString("alarmDay");
            String alarmTime = param.getString("alarmTime");
            String content = param.getString("content");
            String alarmType = param.getString("alarmType");
            String repeat = param.getString("repeat");//重复
            String appId = param.getString("appId");
            String appSecret = param.getString("appSecret");
            String moduleId = param.getString("moduleId");
            String url = param.getString("url");
            String type = param.optString("type");
            String message = URLDecoder.decode(content, "UTF-8");
            int id;
            try {
                // Numeric ids are used as they are; any other id falls back to its string hash,
                // e.g. "abc" gives 96354.
                id = Integer.valueOf(alarmId);
            } catch (NumberFormatException nfe) {
                id = alarmId.hashCode();
            }
            int alarmT = 0;
            // Maps shake to 0, ring to 1 and shake_ring to 2; any other value falls back to 1.
            if (alarmType.equals("shake")) {
                alarmT = 0;
            } else if (alarmType.equals("ring")) {
                alarmT = 1;
            } else if (alarmType.equals("shake_ring")) {
                alarmT = 2;
            } else {
                alarmT = 1;
            }
            // After the slashes are removed, the first eight characters are read as yyyyMMdd.
            // Shorter input throws and is caught below, so no alarm is set.
            String al = alarmDay.replace("/", "");
            String alYear = al.substring(0, 4);
            String alMonth = al.substring(4, 6);
            String alDay = al.substring(6, 8);
            int year = Integer.valueOf(alYear);
            int month = Integer.valueOf(alMonth);
            int day = Integer.valueOf(alDay);
            // 重复类型：0 单次，1 每天，2 每周
            int repeatType = 0;
            int repeatDay = 0;
            // Repeat values other than "0", "1" or "2" leave the single-shot defaults of 0 and 0.
            if (repeat.equals("0")) {
                repeatType = 0;
                repeatDay = 0;
            } else if (repeat.equals("1")) {
                repeatType = 1;
                repeatDay = 0;
            } else if (repeat.equals("2")) {
                repeatType = 2;
                Calendar alarmCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
                // Calendar months are zero-based, hence month - 1 here; setAlarm below still
                // receives the 1-based month.
                alarmCalendar.set(year, month - 1, day);
                dayOfWeek = String.valueOf(alarmCalendar.get(Calendar.DAY_OF_WEEK));
                // Converts Calendar's Sunday-first numbering (1 = Sunday … 7 = Saturday) to
                // Monday-first 1..7, e.g. Monday 2 becomes 1 and Sunday 1 becomes 7.
                if (dayOfWeek.equals("1")) {
                    repeatDay = 7;
                } else if (dayOfWeek.equals("2")) {
                    repeatDay = 1;
                } else if (dayOfWeek.equals("3")) {
                    repeatDay = 2;
                } else if (dayOfWeek.equals("4")) {
                    repeatDay = 3;
                } else if (dayOfWeek.equals("5")) {
                    repeatDay = 4;
                } else if (dayOfWeek.equals("6")) {
                    repeatDay = 5;
                } else if (dayOfWeek.equals("7")) {
                    repeatDay = 6;
                }
            }
            // alarmTime must be HH:mm with two-digit fields: "14:29" gives hour 14 and minute 29,
            // while "9:05" would give "9:" and fail to parse.
            String alHour = alarmTime.substring(0, 2);
            String alMinute = alarmTime.substring(3, 5);

            int hour = Integer.valueOf(alHour);
            int minute = Integer.valueOf(alMinute);

            // Only setAlarm and alarmCancel do anything. Cancel uses just the id, but every field
            // above must still parse first, because getString throws when a key is missing.
            if (action.equals("setAlarm")) {
                AlarmManagerUtil.setAlarm(this, repeatType, year, month, day, hour, minute, id, repeatDay, message, alarmT, actionParams);
            } else if (action.equals("alarmCancel")) {
                AlarmManagerUtil.cancelAlarm(this, ALARM_ACTION, id);
            }
        } catch (Exception e) {
            // Any JSON, decoding, substring or number failure is only logged, and no alarm is
            // changed.
            e.printStackTrace();
        }

    }

    /**
     * webview中点击下载文件的事件监听
     */
    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Log.i("WebViewDownLoad", "url=" + url);
            Log.i("WebViewDownLoad", "userAgent=" + userAgent);
            Log.i("WebViewDownLoad", "contentDisposition=" + contentDisposition);
            Log.i("WebViewDownLoad", "mimetype=" + mimetype);
            Log.i("WebViewDownLoad", "contentLength=" + contentLength);

            // The download URL is passed to ACTION_VIEW, so another app decides how to fetch or
            // show it.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);

        }
    }
}
