/*
 * Verifies an app's credentials with a remote service and then opens an entry screen in a
 * companion package, or a download page when that package is not installed. A caller fills a
 * Builder, calls build, and then calls execute. execute validates the context, the ids and the
 * listener, then starts the verify request. sendReq starts both the verify POST and a
 * fire-and-forget access-log GET without either waiting on the other. The POST's answer arrives on
 * the main thread, where it is parsed and turned into an onSuccess or onError call on the stored
 * OpenStateListener.
 */
package bellavan.bcinfo.com.openwosdk.open;

import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import bellavan.bcinfo.com.openwosdk.net.HttpUtils;
import bellavan.bcinfo.com.openwosdk.net.StringCallbackListener;
import bellavan.bcinfo.com.openwosdk.net.TAGUtil;
import bellavan.bcinfo.com.openwosdk.net.URLs;
import bellavan.bcinfo.com.openwosdk.utils.CommonUtils;

/**
 *  OpenSDK  打开我的宽带
 */

public class OpenWoUtils {

    private String userId;                          //用户标识
    private String appId;                           //应用appID
    /**
     * execute does not check appKey. When it is unset, it is sent as the text "null" because
     * HttpUtils encodes values through String.valueOf.
     */
    private String appKey;
    private Context context;                        //上下文
    private boolean isRelease;                      //判断为正式包还是测试包

    /**
     * Only execute sets this field, and the response callbacks read it later, so it has to be
     * stored before any request is sent.
     */
    private OpenStateListener openStateListener;    //拉起之后回调接口

    public String getUserId() {
        return userId;
    }

    public String getAppId() {
        return appId;
    }

    public Context getContext() {
        return context;
    }

/**
 * 通过Builder的方式来实例化OpenWoUtils
*/
    private OpenWoUtils(Builder builder) {
        this.userId     = builder.userId;
        this.appId      = builder.appId;
        this.appKey     = builder.appKey;
        this.context    = builder.context;
        this.isRelease  = builder.isRelease;
    }

    /**
     * Each check throws IllegalArgumentException before any network call. The context must be an
     * Activity because the response handler casts it to start activities.
     */
    public void execute(OpenStateListener openStateListener){
        if (context == null){
            throw new IllegalArgumentException("出错了，参数Context不能为空！");
        }

        if (!(context instanceof Activity)){
            throw new IllegalArgumentException("出错了，参数类型必须是Activity的Context！");
        }

        if (TextUtils.isEmpty(userId)){
            throw new IllegalArgumentException("出错了，参数userId不能为空！");
        }

        if (TextUtils.isEmpty(appId)){
            throw new IllegalArgumentException("出错了，参数appId不能为空！");
        }

        if (openStateListener == null){
            throw new IllegalArgumentException("出错了，参数openStateListener不能为空！");
        }
        // The listener is stored before sendReq, because the callbacks that sendReq registers read
        // this field.
        this.openStateListener = openStateListener;
        sendReq(TAGUtil.TAG_VERIFY_APP_ID);
    }

    //发送请求
    private void sendReq(int tag) {
        switch (tag) {
            case TAGUtil.TAG_VERIFY_APP_ID:
                // appType "3" and sdkVersion "1.0" are fixed values sent with every verify
                // request. The log path below repeats the "3" as a literal.
                final String appType = "3";                             //apptype
                final String sdkVersion = "1.0";
                // Concatenating with "" turns a null device id into the text "null" instead of
                // leaving a null value.
                String uuid = ""+ CommonUtils.getDeviceUUID(context);
                String packageName = "";                                //包名
                if (context != null){
                    packageName = context.getPackageName();
                }

                // These two checks show a toast and return without calling the listener, so the
                // caller gets no callback on this path. Because execute has already checked appId,
                // only an empty package name can reach a return here.
                if (TextUtils.isEmpty(appId)){
                    Toast.makeText(context, "应用appId不能为空！", Toast.LENGTH_LONG).show();
                    return;
                }

                if (TextUtils.isEmpty(packageName)){
                    Toast.makeText(context, "读取本地包名出错！", Toast.LENGTH_LONG).show();
                    return;
                }
                Map<String,Object> params = new HashMap<>();
                params.put("appId",appId);
                params.put("appKey",appKey);
                params.put("appType",appType);
                params.put("sdkVersion",sdkVersion);
                params.put("packageName",packageName);
                params.put("userId",userId);
                params.put("uuId",uuid);
                // onFinish and onError run on the main thread, because ResponseCall posts them
                // through the main looper. That is what lets them start activities directly.
                HttpUtils.doPost(context, URLs.getInstance().URL_VERIFY_APP_ID, new StringCallbackListener() {
                    @Override
                    public void onFinish(String response) {
                        JSONObject jsonObject = null;
                        try {
                            // Expected shape:
                            // {"code":"1","message":…,"data":{"userToken":…,"appName":…}}. If the
                            // body is not JSON, or code or data is missing, a JSONException is
                            // thrown and the listener gets onError("-1", …). message, userToken
                            // and appName are optional and default to "".
                            jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            String msg = "";
                            if (jsonObject.has("message")){
                                msg = jsonObject.getString("message");
                            }
                            // Only code "1" counts as success. Any other code is passed to onError
                            // with the server's message, or with an empty string when there is
                            // none.
                            if ("1".equals(code)){
                                JSONObject data =jsonObject.getJSONObject("data");
                                String userToken = "";
                                if (data.has("userToken"))
                                    userToken = data.getString("userToken");

                                String appName = "";
                                if (data.has("appName"))
                                    appName = data.getString("appName") ;
                                String pageName = "com.bcinfo.wo";
                                // Checks whether the package named by pageName is present, and
                                // that result picks between launching its screen and opening the
                                // download page.
                                boolean bool = CommonUtils.isInstall(context, pageName); //false uninstalled  true installed
                                if (bool) { //如果存在就跳转
                                    // Each extra is prefixed with "" so that a null value arrives
                                    // as a string. The explicit ComponentName targets one activity
                                    // inside that package, so its class name must match exactly
                                    // for startActivity to find it.
                                    Intent intent = new Intent();
                                    intent.putExtra("userToken", ""+userToken);
                                    intent.putExtra("woAppName", ""+appName);
                                    intent.putExtra("woAppId", ""+appId);
                                    intent.putExtra("appid", "woshuju");
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    ComponentName cn  = new ComponentName(pageName,"com.bcinfo.wo.login.activity.GuideActivity");
                                    intent.setComponent(cn);
                                    ((Activity)context).startActivity(intent);
                                    // Success is reported as soon as startActivity returns, not
                                    // when the launched screen does anything.
                                    openStateListener.onSuccess(code,"成功");
                                }else{
                                    // When the package is absent, a browser view of the download
                                    // page opens and onSuccess still fires with code "1". Only the
                                    // msg text tells this case apart from a launch.
                                    Uri uri = Uri.parse("http://download.example/app/install.html");
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    ((Activity)context).startActivity(intent);
                                    openStateListener.onSuccess(code,"请先下载安装APP");
                                }

                            }else {
                                openStateListener.onError(code,""+msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            openStateListener.onError("-1","数据解析错误");
                        }
                    }
                    @Override
                    public void onError(Exception e) {
                        if (e != null) {
                            // MalformedURLException is a subclass of IOException, so both are
                            // caught by the first branch. NetworkErrorException is not an
                            // IOException, so a non-200 failure from HttpUtils reaches the second
                            // branch; a 500 status, for example, gives code "-1" with the network
                            // message.
                            if ((e instanceof MalformedURLException)|| (e instanceof IOException)) {
                                openStateListener.onError("-1","无法连接服务器！");
                            }else if(e instanceof NetworkErrorException){
                                openStateListener.onError("-1","无法连接网络！");
                            }else {
                                openStateListener.onError("-1","接口服务异常！");
                            }
                        }else {
                            openStateListener.onError("-1","接口服务异常！");
                        }
                    }
                },params);
                // This call runs right after the POST is queued, so the log GET runs alongside it
                // and goes out on every execute, whatever the verify outcome.
                sendReq(TAGUtil.TAG_RECORD_REQUEST_LOG);
                break;

            case TAGUtil.TAG_RECORD_REQUEST_LOG:
                // Builds the path /userId/3/uuid/verifyAppId/--/--/--, where the endpoint name
                // comes from removing URL_HOST from the verify URL. For example, userId "a b" with
                // device id "u1" gives "/a%20b/3/u1/verifyAppId/--/--/--". Only userId is escaped.
                String logPath = "/"+Uri.encode(userId)+"/"+"3"+"/"+CommonUtils.getDeviceUUID(context)+"/"+URLs.getInstance().URL_VERIFY_APP_ID.replace(URLs.getInstance().URL_HOST,"")+"/--/--/--";
                // Both callbacks are empty, so the log request's result and any failure are
                // dropped.
                HttpUtils.doGet(context, URLs.getInstance().URL_RECORD_REQUEST_LOG+logPath, new StringCallbackListener() {
                    @Override
                    public void onFinish(String response) {
                    }
                    @Override
                    public void onError(Exception e) {
                    }
                });
                break;

        }
    }

    //构造器建造者模式
    public static class Builder{

        private String userId;      //公网用户身份标识
        private String appId;       //应用appID
        private String appKey;
        /**
         * Defaults to true. Its setter is private, so callers outside this class keep the default.
         */
        private boolean isRelease = true;//测试包 或者 正式包
        /**
         * Must be an Activity for execute to accept it.
         */
        private Context context;  //activity的上下文

        public Builder() {}

        public Builder userId(String userId){
            this.userId = userId;
            return this;
        }

        public Builder appId(String appId){
            this.appId = appId;
            return this;
        }

        public Builder appKey(String appKey){
            this.appKey = appKey;
            return this;
        }

        private Builder isRelease (boolean isRelease){
            this.isRelease = isRelease;
            return this;
        }

        public Builder context(Context context){
            this.context = context;
            return this;
        }

        /**
         * build does no checking. All validation happens in execute.
         */
        public OpenWoUtils build() {
            return new OpenWoUtils(this);
        }
    }

}
