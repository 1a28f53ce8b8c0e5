/*
 * Translates URL-style requests from a web page into native Android actions and reports the
 * results back to the page by loading javascript: URLs into its WebView. A request URL containing
 * "mobile-service" has its query split on "&", and the values of the first entries are read by
 * position as object, action, params and optional appId/appSecret, whatever their keys.
 * callNativeComponent switches on the object and hands off to a handler. Most handlers check the
 * caller's permission and then either call a lazily created plugin kept on the shared singleton or
 * send that plugin's error text to the page. Objects with no case are looked up in a JSON asset
 * and run by reflection. Camera, scan and contact requests start activities with request codes 4,
 * 8 and 12, and passResultToJS routes the returned result back to the plugin for that code.
 */
package com.lordavex.mobile.plugin.web;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.webkit.WebView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lordavex.mobile.normal.skin.bean.PermissionOfWebCallNative;
import com.lordavex.mobile.plugin.R;
import com.lordavex.mobile.plugin.nativeplugin.WebNativeDialogPlugin;
import com.lordavex.mobile.plugin.scancoder.CaptureActivity;
import com.lordavex.mobile.plugin.utils.AppUtils;
import com.lordavex.mobile.plugin.utils.CheckPermissionsUtils;
import com.lordavex.mobile.plugin.utils.WebviewCacheUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: web 插件总调度
 */

public class WebPluginHelper {

    /**
     * Single shared instance created by getInstance; all plugin, listener and location fields
     * below live on it, so their state carries over from one web request to the next.
     */
    private static WebPluginHelper webPluginHelper;
    /**
     * Location client, created on the first start and set back to null on every stop, so the next
     * start builds a fresh client from the current web view's context.
     */
    private LocationClient mLocationClient;
    /**
     * Listener most recently registered by startLocation, kept so the next start can unregister it
     * and an older listener stops receiving fixes.
     */
    private BDLocationListener mLocationListener;
    /**
     * Device plugin shared by many handlers; callPhoneSMS, sendEmail, dialPhone,
     * getDeviceOrientation, getBatteryProperty and getStatusBarInfo use it without creating it, so
     * they rely on callNativeComponent or another handler having created it first.
     */
    private WebDeviceInfoPlugin webDeviceInfoPlugin;
    /**
     * Created on the first accelerometer start and reused afterwards; a stop before any start
     * finds it null and does nothing.
     */
    private WebAccelerometerPlugin webAccelerometerListener;
    /**
     * Holds the params stored by takePicture until the camera result arrives under request code 4.
     */
    private WebTakePhotoPlugin webTakePhotoPlugin;
    private WebScanPlugin webScanPlugin;
    private WebContactsPlugin webContactsPlugin;
    /**
     * Built once with the context of the first web view that opens a file and reused for later
     * requests.
     */
    private WebOpenFilePlugin webOpenFilePlugin;
    /**
     * Replaced on every "file" request in callNativeComponent and called from the callbacks
     * installed in openFileCallbackToCaller.
     */
    private OnFileOpenCallbackListener onFileOpenCallbackListener;
    private WebChooseStaffPlugin webChooseStaffPlugin;
    private WebNativeDialogPlugin webNativeDialogPlugin;
    private BroadcastReceiver locationBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };

    /**
     * synchronized so two threads calling at the same time before the first creation cannot create
     * two instances.
     */
    public static synchronized WebPluginHelper getInstance() {
        if (webPluginHelper == null) {
            webPluginHelper = new WebPluginHelper();
        }
        return webPluginHelper;
    }

    /**
     * 调用本地方法
     *
     * @param paramsOfWebCallNative
     * @return
     */
    public boolean callNativeComponent(ParamsOfWebCallNative paramsOfWebCallNative) {
        // Raw URL the web view tried to load; it is parsed into object, action and params below.
        String loadUrl = paramsOfWebCallNative.getLoadUrl();

        // Created here before dispatch so handlers that use webDeviceInfoPlugin without a null
        // check find it set.
        if (webDeviceInfoPlugin == null) {
            webDeviceInfoPlugin = new WebDeviceInfoPlugin();
        }

        //获取action 以及参数
        BehaviorOfWebCallNative behaviorOfWebCallNative = getBehaviorOfWebCallNative(loadUrl);
        // Objects that match no case fall to default, which looks them up in the component JSON
        // asset.
        switch (behaviorOfWebCallNative.getObject()) {
            case "locationManager":
                operateLocation(behaviorOfWebCallNative, paramsOfWebCallNative);
                break;

            case "accelerometer":
                operateAcceleration(behaviorOfWebCallNative, paramsOfWebCallNative);
                break;

            case "camera":
                takePicture(behaviorOfWebCallNative, paramsOfWebCallNative);
                break;

            case "contacts":
                operateContact(behaviorOfWebCallNative, paramsOfWebCallNative);
                break;

            case "file":
                // Installed before openFile so that when the file plugin reports success or
                // failure, the matching message reaches the page; webOpenFilePlugin is set by
                // openFileCallbackToCaller before the plugin can fire these callbacks.
                setOnFileOpenCallbackListener(new OnFileOpenCallbackListener() {
                    @Override
                    public void onFileOpenSuccessCallback(BehaviorOfWebCallNative bowcn, ParamsOfWebCallNative powcn) {
                        webOpenFilePlugin.sendSuccessToJs(powcn.getWebView(), "文件已打开");
                    }

                    @Override
                    public void onFileOpenErrorCallback(BehaviorOfWebCallNative bowcn, ParamsOfWebCallNative powcn) {
                        webOpenFilePlugin.sendErrorToJs(powcn.getWebView(), "文件打开失败");
                    }
                });
                // openFile acts only for the viewFile action with permission granted; otherwise
                // this listener is set but never called.
                openFile(behaviorOfWebCallNative, paramsOfWebCallNative);
                break;

            case "self":
                shutDownWebView(behaviorOfWebCallNative, paramsOfWebCallNative);
                break;

            case "screen":
                shotScreen(behaviorOfWebCallNative, paramsOfWebCallNative);
                break;

            case "message":
                callPhoneSMS(behaviorOfWebCallNative, paramsOfWebCallNative);
                break;

            case "email":
                sendEmail(behaviorOfWebCallNative, paramsOfWebCallNative);
                break;

            case "application":
                applicationTools(behaviorOfWebCallNative, paramsOfWebCallNative);
                break;

            case "dialPhone":
                dialPhone(behaviorOfWebCallNative, paramsOfWebCallNative);
                break;

            case "deviceOrientation":
                getDeviceOrientation(paramsOfWebCallNative);
                break;

            case "battery":
                getBatteryProperty(paramsOfWebCallNative);
                break;

            case "fetchNetworkInfo":
                fetchNetworkInfo(paramsOfWebCallNative, behaviorOfWebCallNative);
                break;

            case "dialog":
                showDialog(behaviorOfWebCallNative, paramsOfWebCallNative);
                break;

            case "statusBar":
                getStatusBarInfo(behaviorOfWebCallNative, paramsOfWebCallNative);
                break;

            case "fileTransfer":
                fileOperation(behaviorOfWebCallNative, paramsOfWebCallNative);
                break;

            case "codeScanner":
                executeQrCodeAction(behaviorOfWebCallNative, paramsOfWebCallNative);
                break;
            default:
                // Configuration path: the object/action pair is matched against the asset file and
                // the named class method is invoked by reflection.
                callNativeInvokeComponent(paramsOfWebCallNative);
                break;
        }
        // Returns true for every request, whether or not any handler matched or succeeded.
        return true;
    }

    /**
     * 调用本地方法 - 配置化
     *
     * @param parmsOfWebCallNative
     * @return
     */
    public boolean callNativeInvokeComponent(ParamsOfWebCallNative parmsOfWebCallNative) {
        Context context = parmsOfWebCallNative.getWebView().getContext();
        // The URL is parsed again here because this method is public and can be called on its own,
        // not only from the default case.
        BehaviorOfWebCallNative behaviorOfWebCallNative = getBehaviorOfWebCallNative(parmsOfWebCallNative.getLoadUrl());

        // The asset file name comes from a string resource; if reading fails, getJson returns an
        // empty string and new JSONObject("") throws a JSONException, which the catch below logs.
        String deviceJson = getJson(context.getString(R.string.file_component_json), context);
        try {
            JSONObject jsonObject = new JSONObject(deviceJson);
            // Expected shape:
            // {"device":[{"object":"x","method":"y","function":"pkg.Class/methodName"}, ...]}.
            JSONArray deviceArray = jsonObject.getJSONArray("device");
            for (int i = 0; i < deviceArray.length(); i++) {
                JSONObject object = (JSONObject) deviceArray.get(i);
                // Both object and method must match; the loop keeps going after a match, so
                // duplicate entries invoke each listed function in turn.
                if (behaviorOfWebCallNative.getObject().equals(object.getString("object"))) {
                    if (behaviorOfWebCallNative.getAction().equals(object.getString("method"))) {
                        // The function value is split on "/" into class name and method name, for
                        // example "a.b.Cls/run" gives ["a.b.Cls", "run"]; each entry needs a
                        // slash, because the index 1 read that follows is not covered by the
                        // JSONException catch.
                        String[] funtions = object.getString("function").split("/");
                        Log.e("deviceArray", funtions[0] + "----" + funtions[1]);
                        // Hands off to reflection with both the request params and the parsed
                        // behavior, which become the invoked method's two arguments.
                        methodInvokeObject(funtions[0], funtions[1],
                                parmsOfWebCallNative, behaviorOfWebCallNative);

                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Returns true even when no entry matched or the JSON could not be read.
        return true;
    }

    /**
     * 利用json返回文本内容
     *
     * @param fileName
     * @return
     */
    public static String getJson(String fileName, Context mContext) {
        // Collects the whole asset file as one string; readLine drops the line breaks, which JSON
        // content tolerates because newlines are only whitespace there.
        StringBuilder stringBuilder = new StringBuilder();
        //获得assets资源管理器
        AssetManager assetManager = mContext.getAssets();
        //使用IO流读取json文件内容
        try {
            // assetManager.open throws IOException for a missing asset, which sends control to the
            // catch before anything is appended.
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
            bf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // On an IOException the result is whatever was read so far, which is empty if the file
        // could not be opened.
        return stringBuilder.toString();
    }

    /**
     * 定义object模式用于本地方法调用,单例缓存用于实时数据的回调
     */
    private Object object;

    /**
     * 反射调用method方法
     *
     * @param method
     */
    private void methodInvokeObject(String className, String method,
                                    ParamsOfWebCallNative paramsOfWebCallNative, BehaviorOfWebCallNative behaviorOfWebCallNative) {
        // Context is needed only to read the accelerometer class name from resources.
        Context context = paramsOfWebCallNative.getWebView().getContext();
        try {
            // Classes whose name contains the accelerometer class string reuse one cached instance
            // in the object field, so repeated calls act on the same instance and any state it
            // holds; every other class gets a new instance per call.
            if (className.contains(context.getResources().getString(R.string.accelerometerClass))) {
                if (className != null) {
                    // Class.forName needs the fully qualified name exactly as written in the
                    // asset.
                    Class<?> classT = Class.forName(className);
                    if (object == null) {
                        // The instance is created only once, by whichever matching class runs
                        // first; newInstance needs an accessible no-argument constructor.
                        object = classT.newInstance();
                    }
                    // getDeclaredMethod finds only methods declared on the class itself, not
                    // inherited ones, and the signature must be exactly (ParamsOfWebCallNative,
                    // BehaviorOfWebCallNative); a non-public method makes invoke throw
                    // IllegalAccessException because accessibility is not changed.
                    Method methodC = classT.getDeclaredMethod(method, ParamsOfWebCallNative.class, BehaviorOfWebCallNative.class);
                    methodC.invoke(object, paramsOfWebCallNative, behaviorOfWebCallNative);
                }
            } else {
                if (className != null) {
                    Class<?> classT = Class.forName(className);
                    // Local variable shadowing the field, so these classes never touch the cached
                    // instance.
                    Object object = classT.newInstance();
                    Method methodC = classT.getDeclaredMethod(method, ParamsOfWebCallNative.class, BehaviorOfWebCallNative.class);
                    methodC.invoke(object, paramsOfWebCallNative, behaviorOfWebCallNative);
                }
            }

        } catch (ClassNotFoundException e) {
            // All reflection failures, including exceptions thrown inside the invoked method
            // (wrapped in InvocationTargetException), are printed and swallowed, and the caller
            // still returns true.
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取本地方法
     *
     * @param loadUrl
     * @return
     */
    public BehaviorOfWebCallNative getBehaviorOfWebCallNative(String loadUrl) {

        // Only URLs that contain "mobile-service" and a "?" are parsed; anything else gets the
        // no-argument BehaviorOfWebCallNative.
        if (!TextUtils.isEmpty(loadUrl) && loadUrl.contains("mobile-service")) {
            if (loadUrl.contains("?")) {
                // Keeps the text after the first "?", for example
                // ".../mobile-service?object=camera&action=takePhoto&params=x" becomes
                // "object=camera&action=takePhoto&params=x".
                loadUrl = loadUrl.substring(loadUrl.indexOf("?") + 1, loadUrl.length());
                // Values are read by position, not by key, so the order of entries matters; a
                // value that itself contains "&" is cut into separate entries.
                String paramArray[] = loadUrl.split("[&]");
                // Arguments in order: object, action, params, appId, appSecret, each taken from
                // its fixed position in the split array.
                return new BehaviorOfWebCallNative(getOperationObject(paramArray), getOperationCommond(paramArray),
                        getOperationParams(paramArray), getOperationAppId(paramArray), getOperationappSecret(paramArray));
            }
        }

        //默认返回无
        return new BehaviorOfWebCallNative();
    }


    /**
     * 解析位置相关
     *
     * @param paramsOfWebCallNative
     */
    public void operateLocation(BehaviorOfWebCallNative behaviorOfWebCallNative, ParamsOfWebCallNative paramsOfWebCallNative) {
        // Actions other than these three are ignored and nothing is sent back to the page.
        switch (behaviorOfWebCallNative.getAction()) {
            case "start":
                // Type 0 asks for continuous updates; locateOnce passes 1, and any non-zero type
                // gives a single fix.
                startLocation(paramsOfWebCallNative, 0);
                break;

            case "stop":
                stopLocation(paramsOfWebCallNative);
                break;

            case "locateOnce":
                getLocationOnce(paramsOfWebCallNative, 1);
                break;
        }
    }

    /**
     * 解析出操作对象，例如accelerometer
     *
     * @param paramsArray
     * @return
     */
    private String getOperationObject(String[] paramsArray) {
        // Returns the value of the first entry, or "" if it has no "=".
        String object = "";
        if (paramsArray != null && paramsArray.length >= 1) {
            String obj = paramsArray[0];
            if (obj.contains("=")) {
                // Takes the piece after the first "=", so "object=camera" gives "camera"; the -1
                // limit keeps trailing empty strings, so "object=" gives "" instead of a
                // one-element array whose index 1 would throw.
                object = obj.split("[=]", -1)[1];
            }
        }

        return object;
    }

    /**
     * 解析出操作命令，例如start
     *
     * @param paramsArray
     * @return
     */
    private String getOperationCommond(String[] paramsArray) {
        // Same parsing as getOperationObject, applied to the second entry.
        String object = "";
        if (paramsArray != null && paramsArray.length >= 2) {
            //取第二个值
            String obj = paramsArray[1];
            if (obj.contains("=")) {
                object = obj.split("[=]", -1)[1];
            }
        }
        return object;
    }

    /**
     * 解析出启动App的参数
     *
     * @param paramsArray
     * @return
     */
    private String getOperationParams(String[] paramsArray) {
        // Value of the third entry; a params value that contains "=" is cut at that sign, for
        // example params={"a":"x=y"} yields {"a":"x.
        String object = "";
        if (paramsArray != null && paramsArray.length >= 3) {
            String obj = paramsArray[2];
            if (obj.contains("=")) {
                object = obj.split("[=]", -1)[1];
            }
        }
        return object;
    }

    /**
     * 解析appId
     *
     * @param paramsArray
     * @return
     */
    private String getOperationAppId(String[] paramsArray) {
        // With five or more entries appId is the fourth entry's value; with exactly four entries,
        // both containing "=" at positions three and four, it is the third entry's value; any
        // other layout gives "".
        String appId = "";
        //showDialog
        if (paramsArray != null && paramsArray.length >= 5) {
            String obj = paramsArray[3];
            if (obj.contains("=")) {
                // Unlike the parsers above there is no -1 limit here, so the value after "=" must
                // be non-empty: "appId=" splits to ["appId"] and the index 1 read throws.
                appId = obj.split("[=]")[1];
            }
            // Returning here keeps the four-entry layout below from being checked when five or
            // more entries exist.
            return appId;
        }
        //boncOpenBPC
        if (paramsArray != null && paramsArray.length >= 4 && paramsArray[3].contains("=") && paramsArray[2].contains("=") && paramsArray.length < 5) {
            String obj = paramsArray[2];
            appId = obj.split("[=]", -1)[1];
        }
        return appId;
    }

    /**
     * 解析appSecret
     *
     * @param paramsArray
     * @return
     */
    private String getOperationappSecret(String[] paramsArray) {
        // Mirrors getOperationAppId: fifth entry with five or more entries, fourth entry with
        // exactly four.
        String appSecret = "";
        if (paramsArray != null && paramsArray.length >= 5) {
            String obj = paramsArray[4];
            if (obj.contains("=")) {
                appSecret = obj.split("[=]")[1];
            }
            return appSecret;
        }
        //boncOpenBPC
        if (paramsArray != null && paramsArray.length >= 4 && paramsArray[3].contains("=") && paramsArray.length < 5) {
            String obj = paramsArray[3];
            // No -1 limit, so "appSecret=" with nothing after it makes the index 1 read throw.
            appSecret = obj.split("[=]")[1];
        }
        return appSecret;
    }


    /**
     * 开始获取地图数据
     *
     * @param paramsOfWebCallNative
     * @param type 0 持续定位，其他值 单次定位
     */
    private void startLocation(ParamsOfWebCallNative paramsOfWebCallNative, int type) {
        // The client is kept between starts; a new one is made only after a stop has set it to
        // null.
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(paramsOfWebCallNative.getWebView().getContext());
        }
        PermissionOfWebCallNative permission = paramsOfWebCallNative.getPermissionOfWebCallNative();

        // Permission comes with each request, so the same page can be allowed on one call and
        // refused on the next.
        if (permission.canCallingComponent()) {
            // Removes the previous listener before a new one is registered, so results from one
            // request do not also reach an older listener.
            if (mLocationListener != null) {
                mLocationClient.unRegisterLocationListener(mLocationListener);
            }
            // Type 0 registers a WebLocationListener for continuous reports; any other type
            // registers a LocationOnceListener, which stops the client after its first fix.
            if (type == 0) {
                //开启定位
                WebLocationListener locationListener = new WebLocationListener(paramsOfWebCallNative.getWebView());
                mLocationClient.registerLocationListener(locationListener);
                mLocationListener = locationListener;
                // Options are set on the client before start so the first fix uses them.
                locationListener.setLocationOption(mLocationClient);
            } else {
                //开启定位
                LocationOnceListener locationListener = new LocationOnceListener(paramsOfWebCallNative.getWebView(), paramsOfWebCallNative);
                mLocationClient.registerLocationListener(locationListener);
                mLocationListener = locationListener;
                // LocationOnceListener sets a 5000 ms scan span, so the single fix comes from the
                // listener stopping the client after the first result, not from the options.
                locationListener.setLocationOption(mLocationClient);
            }
            // Starting an already running client reuses it with the newly registered listener.
            mLocationClient.start();

        } else {
            // A refusal is reported through WebLocationListener's error path, including for
            // locateOnce requests.
            showLocationError(paramsOfWebCallNative);
        }
    }

    /**
     * 停止获取数据
     *
     * @param paramsOfWebCallNative
     */
    private void stopLocation(ParamsOfWebCallNative paramsOfWebCallNative) {
        // Stopping also needs permission; when refused, the client keeps running and the page gets
        // the location error.
        boolean canCallingComponent = paramsOfWebCallNative.getPermissionOfWebCallNative().canCallingComponent();
        if (canCallingComponent) {
            if (mLocationClient != null) {
                // stop then null, so the next start creates a new client.
                mLocationClient.stop();
                mLocationClient = null;
            }
        } else {
            showLocationError(paramsOfWebCallNative);
        }
    }

    /**
     * 当权限被拒绝时，返回手机web视图
     *
     * @param paramsOfWebCallNative
     */
    private void showLocationError(ParamsOfWebCallNative paramsOfWebCallNative) {
        WebView webView = paramsOfWebCallNative.getWebView();
        // This listener is created only to use its error reporting; it is never registered with a
        // client.
        WebLocationListener locationListener = new WebLocationListener(webView);

        String errorMsg = webView.getContext().getString(R.string.location_error_info);
        locationListener.setErrorInfo(errorMsg);
    }

    /**
     * 停止位置获取
     */
    public void stopLocation() {
        // Stops without any permission check, unlike stopLocation(ParamsOfWebCallNative).
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient = null;
        }
    }

    /**
     * 解析设备相关
     *
     * @param paramsOfWebCallNative
     */
    public void operateDevice(BehaviorOfWebCallNative behaviorOfWebCallNative, ParamsOfWebCallNative paramsOfWebCallNative) {
        // Unmatched actions are ignored with no reply to the page.
        switch (behaviorOfWebCallNative.getAction()) {
            case "getDeviceInfo":
                passDeviceInfoToWeb(paramsOfWebCallNative);
                break;

            case "vibrate":
                callPhoneVibrate(behaviorOfWebCallNative, paramsOfWebCallNative);
                break;

            case "getDeviceUUID":
                getDeviceUUID(behaviorOfWebCallNative, paramsOfWebCallNative);
                break;
        }
    }

    /**
     * 获取设备信息并且返回给web
     *
     * @param paramsOfWebCallNative
     */
    private void passDeviceInfoToWeb(ParamsOfWebCallNative paramsOfWebCallNative) {
        WebView webView = paramsOfWebCallNative.getWebView();

        if (webDeviceInfoPlugin == null) {
            webDeviceInfoPlugin = new WebDeviceInfoPlugin();
        }

        // When refused, the page gets the device error string instead of device data.
        if (paramsOfWebCallNative.getPermissionOfWebCallNative().canCallingComponent()) {
            webDeviceInfoPlugin.getDeViceInfo(webView, webView.getContext());
        } else {
            webDeviceInfoPlugin.setErrorInfo(webView, webView.getContext().getString(R.string.device_error_info));
        }
    }

    /**
     * 调用手机震动
     *
     * @param behaviorOfWebCallNative
     */
    private void callPhoneVibrate(BehaviorOfWebCallNative behaviorOfWebCallNative, ParamsOfWebCallNative paramsOfWebCallNative) {
        WebView webView = paramsOfWebCallNative.getWebView();

        if (webDeviceInfoPlugin == null) {
            webDeviceInfoPlugin = new WebDeviceInfoPlugin();
        }

        if (paramsOfWebCallNative.getPermissionOfWebCallNative().canCallingComponent()) {
            // Params are passed unparsed to the plugin as the vibrate setting.
            webDeviceInfoPlugin.setVibrate(behaviorOfWebCallNative.getParams(), paramsOfWebCallNative.getWebView().getContext());
        } else {
            webDeviceInfoPlugin.setErrorInfo(webView, webView.getContext().getString(R.string.vibrate_error_info));
        }
    }

    /**
     * 调用系统内置webView
     *
     * @param behaviorOfWebCallNative
     */
    private void callSystemWebView(BehaviorOfWebCallNative behaviorOfWebCallNative, ParamsOfWebCallNative paramsOfWebCallNative) {
        // Reached through the application object with action openSafari.
        WebView webView = paramsOfWebCallNative.getWebView();

        if (webDeviceInfoPlugin == null) {
            webDeviceInfoPlugin = new WebDeviceInfoPlugin();
        }
        try {
            // The params must be a JSON object; a parse failure is only logged, so the page gets
            // neither an opened page nor an error callback.
            JSONObject jsonObject = new JSONObject(behaviorOfWebCallNative.getParams().toString());
            // A missing safariUrl key yields "", which is still passed on to openSystemWebView.
            String safariUrl = jsonObject.optString("safariUrl", "");
            if (paramsOfWebCallNative.getPermissionOfWebCallNative().canCallingComponent()) {
                webDeviceInfoPlugin.openSystemWebView(webView.getContext(), safariUrl);
            } else {
                webDeviceInfoPlugin.setErrorInfo(webView, webView.getContext().getString(R.string.system_webview_error_info));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取设备的UUID
     *
     * @param behaviorOfWebCallNative
     */
    private void getDeviceUUID(BehaviorOfWebCallNative behaviorOfWebCallNative, ParamsOfWebCallNative paramsOfWebCallNative) {
        WebView webView = paramsOfWebCallNative.getWebView();
        // Request params are passed to the plugin as the UUID argument.
        String mUUID = behaviorOfWebCallNative.getParams();

        if (webDeviceInfoPlugin == null) {
            webDeviceInfoPlugin = new WebDeviceInfoPlugin();
        }

        if (paramsOfWebCallNative.getPermissionOfWebCallNative().canCallingComponent()) {
            webDeviceInfoPlugin.getDeviceUUID(mUUID, webView);
        } else {
            webDeviceInfoPlugin.setErrorInfo(webView, webView.getContext().getString(R.string.get_device_uuid));
        }
    }

    /**
     * 调用手机发短信
     *
     * @param behaviorOfWebCallNative
     * @param paramsOfWebCallNative
     */
    public void callPhoneSMS(BehaviorOfWebCallNative behaviorOfWebCallNative, ParamsOfWebCallNative paramsOfWebCallNative) {
        // Uses webDeviceInfoPlugin without creating it, so it depends on callNativeComponent
        // having run.
        WebView webView = paramsOfWebCallNative.getWebView();
        // The whole params string is used as the message body.
        String messageBody = behaviorOfWebCallNative.getParams();
        if (paramsOfWebCallNative.getPermissionOfWebCallNative().canCallingComponent()) {
            webDeviceInfoPlugin.callPhoneSMS(webView.getContext(), messageBody);
        } else {
            webDeviceInfoPlugin.setErrorInfo(webView, webView.getContext().getString(R.string.system_sms_error_info));
        }
    }

    /**
     * 邮件
     *
     * @param behaviorOfWebCallNative
     * @param paramsOfWebCallNative
     */
    public void sendEmail(BehaviorOfWebCallNative behaviorOfWebCallNative, ParamsOfWebCallNative paramsOfWebCallNative) {
        // No permission check here; the request params go straight to the email call.
        WebView webView = paramsOfWebCallNative.getWebView();
        String params = behaviorOfWebCallNative.getParams();
        webDeviceInfoPlugin.sendEmail(webView.getContext(), params);
    }

    /**
     * 解析加速度相关
     *
     * @param behaviorOfWebCallNative
     * @param paramsOfWebCallNative
     */
    public void operateAcceleration(BehaviorOfWebCallNative behaviorOfWebCallNative, ParamsOfWebCallNative paramsOfWebCallNative) {
        // Unmatched actions are ignored.
        switch (behaviorOfWebCallNative.getAction()) {
            case "start":
                passAccelerationInfoWeb(paramsOfWebCallNative);
                break;

            case "stop":
                stopAcceleration(paramsOfWebCallNative);
                break;
        }
    }

    /**
     * 获取加速度信息
     *
     * @param paramsOfWebCallNative
     */
    private void passAccelerationInfoWeb(ParamsOfWebCallNative paramsOfWebCallNative) {
        // Kept on the singleton so a later stop reaches the same plugin that started the sensor.
        if (webAccelerometerListener == null) {
            webAccelerometerListener = new WebAccelerometerPlugin();
        }
        WebView webView = paramsOfWebCallNative.getWebView();
        if (paramsOfWebCallNative.getPermissionOfWebCallNative().canCallingComponent()) {
            webAccelerometerListener.startAccelerometer(webView, webView.getContext());
        } else {
            webAccelerometerListener.setErrorInfo(webView, webView.getContext().getString(R.string.accelerometer_error_info));
        }
    }

    /**
     * 停止获取加速度信息
     *
     * @param paramsOfWebCallNative
     */
    private void stopAcceleration(ParamsOfWebCallNative paramsOfWebCallNative) {
        // If no start has happened, the plugin is null and neither a stop nor an error message
        // occurs.
        if (webAccelerometerListener != null) {
            if (paramsOfWebCallNative.getPermissionOfWebCallNative().canCallingComponent()) {
                webAccelerometerListener.stopAccelerometer();
            } else {
                WebView webView = paramsOfWebCallNative.getWebView();
                webAccelerometerListener.setErrorInfo(webView, webView.getContext().getString(R.string.accelerometer_error_stop_info));
            }
        }
    }

    /**
     * 开启camera拍照
     *
     * @param behaviorOfWebCallNative nativeComponent(behavior) = camera
     * @param paramsOfWebCallNative
     */
    public void takePicture(BehaviorOfWebCallNative behaviorOfWebCallNative, ParamsOfWebCallNative paramsOfWebCallNative) {
        String action = behaviorOfWebCallNative.getAction();  //nativeCommond(action) = takePhoto
        // Only takePhoto is handled; other camera actions return silently.
        if ("takePhoto".equals(action)) {
            if (webTakePhotoPlugin == null) {
                webTakePhotoPlugin = new WebTakePhotoPlugin();
            }
            WebView webView = paramsOfWebCallNative.getWebView();
            if (paramsOfWebCallNative.getPermissionOfWebCallNative().canCallingComponent()) {
                // Params are stored on the plugin before the camera opens so they are available
                // when the result arrives.
                webTakePhotoPlugin.putParams(behaviorOfWebCallNative.getParams());
                // The camera app writes the full image to this Uri;
                // FLAG_GRANT_WRITE_URI_PERMISSION lets it write to a content Uri owned by this
                // app.
                Uri cameraPath = WebviewCacheUtils.getOutputMediaFileUri(webView.getContext());
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraPath);
                // Request code 4 on the next line must match case 4 in setSuccessCallbackToJs and
                // setErrorCallbackToJs; the cast requires the web view's context to be an
                // Activity.
                cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                ((Activity) webView.getContext()).startActivityForResult(cameraIntent, 4);
            } else {
                webTakePhotoPlugin.setErrorInfo(webView, webView.getContext().getString(R.string.camera_error_info));
            }
        }
    }

    /**
     * 打开二维码扫描仪
     *
     * @param behaviorOfWebCallNative
     * @param paramsOfWebCallNative
     */
    public void executeQrCodeAction(BehaviorOfWebCallNative behaviorOfWebCallNative, ParamsOfWebCallNative paramsOfWebCallNative) {
        String action = behaviorOfWebCallNative.getAction();  //nativeCommond(action) = scan
        // Only the scan action is handled; the scanner activity is started with request code 8,
        // which the result routing maps back to webScanPlugin.
        if ("scan".equals(action)) {
            if (webScanPlugin == null) {
                webScanPlugin = new WebScanPlugin();
            }
            WebView webView = paramsOfWebCallNative.getWebView();
            if (paramsOfWebCallNative.getPermissionOfWebCallNative().canCallingComponent()) {
                //调起扫码界面，等待结果
                Intent qrcodeIntent = new Intent(webView.getContext(), CaptureActivity.class);
                ((Activity) webView.getContext()).startActivityForResult(qrcodeIntent, 8);
            } else {
                // When refused, the page gets the QR-code error string and no scanner is shown.
                webScanPlugin.setErrorInfo(webView, webView.getContext().getString(R.string.qrcode_error_info));
            }
        }
    }

    /**
     * 通讯录接口
     *
     * @param behaviorOfWebCallNative nativeComponent(behavior) = contacts
     * @param paramsOfWebCallNative
     */
    public void operateContact(BehaviorOfWebCallNative behaviorOfWebCallNative, ParamsOfWebCallNative paramsOfWebCallNative) {
        // Created here so chooseContact, which has no null check of its own, can use it on the
        // refusal path.
        if (webContactsPlugin == null) {
            webContactsPlugin = new WebContactsPlugin();
        }
        switch (behaviorOfWebCallNative.getAction()) {
            case "newContact":
                createNewContact(paramsOfWebCallNative);
                break;

            case "chooseContact":
                chooseContact(paramsOfWebCallNative);
                break;
        }
    }

    /**
     * 创建新的联系人
     *
     * @param paramsOfWebCallNative
     */
    private void createNewContact(ParamsOfWebCallNative paramsOfWebCallNative) {
        // Checked again because this private method does not rely on operateContact's creation.
        if (webContactsPlugin == null) {
            webContactsPlugin = new WebContactsPlugin();
        }
        WebView webView = paramsOfWebCallNative.getWebView();
        if (paramsOfWebCallNative.getPermissionOfWebCallNative().canCallingComponent()) {
            webContactsPlugin.addContact(webView.getContext());
        } else {
            webContactsPlugin.setNewContactErrorInfo(webView, webView.getContext().getString(R.string.new_contact_error_info));
        }
    }

    /**
     * 从通讯录中选择一个联系人
     *
     * @param paramsOfWebCallNative
     */
    private void chooseContact(ParamsOfWebCallNative paramsOfWebCallNative) {
        // The picker returns a contact Uri under request code 12, which passContactsInfoToJS
        // queries.
        WebView webView = paramsOfWebCallNative.getWebView();
        if (paramsOfWebCallNative.getPermissionOfWebCallNative().canCallingComponent()) {
            Intent contactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            ((Activity) webView.getContext()).startActivityForResult(contactIntent, 12);
        } else {
            // The choose-contact refusal is sent through setNewContactErrorInfo with the
            // choose-specific message.
            webContactsPlugin.setNewContactErrorInfo(webView, webView.getContext().getString(R.string.choose_contact_error_info));
        }
    }

    /**
     * 开启open file 打开文本文件
     *
     * @param behaviorOfWebCallNative nativeComponent(behavior) = file
     * @param paramsOfWebCallNative
     */
    public void openFile(BehaviorOfWebCallNative behaviorOfWebCallNative, ParamsOfWebCallNative paramsOfWebCallNative) {
        String action = behaviorOfWebCallNative.getAction();  //nativeCommond(action) = viewFile
        // Any action other than viewFile, or a refused permission, returns without any callback to
        // the page.
        boolean isViewFile = "viewFile".equals(action);
        if (isViewFile && paramsOfWebCallNative.getPermissionOfWebCallNative().canCallingComponent()) {
            openFileCallbackToCaller(behaviorOfWebCallNative, paramsOfWebCallNative);
        }
    }

    /**
     * 打开文件，并在打开后跟调用者传递“成功”回调
     *
     * @param behaviorOfWebCallNative
     * @param paramsOfWebCallNative
     */
    private void openFileCallbackToCaller(final BehaviorOfWebCallNative behaviorOfWebCallNative, final ParamsOfWebCallNative paramsOfWebCallNative) {
        // Context is captured only at first creation; later requests reuse the same plugin.
        if (webOpenFilePlugin == null) {
            webOpenFilePlugin = new WebOpenFilePlugin(paramsOfWebCallNative.getWebView().getContext());
        }
        //文件打开后的回调事件
        webOpenFilePlugin.setFileOpenCallBackToPluginHelper(new FileOpenCallbackToPluginHelper() {
            @Override
            public void setErrorCallback() {
                // Null check needed because openFile is public and may run before any listener has
                // been set.
                if (onFileOpenCallbackListener != null) {
                    onFileOpenCallbackListener.onFileOpenErrorCallback(behaviorOfWebCallNative, paramsOfWebCallNative);
                }
            }

            @Override
            public void setSuccessCallback() {
                if (onFileOpenCallbackListener != null) {
                    onFileOpenCallbackListener.onFileOpenSuccessCallback(behaviorOfWebCallNative, paramsOfWebCallNative);
                }
            }
        });
        // The request params are passed as the file description for the plugin to open.
        webOpenFilePlugin.openFile(paramsOfWebCallNative.getWebView(), behaviorOfWebCallNative.getParams());
    }

    /**
     * 设置文件打开的注册事件
     *
     * @param onFileOpenCallbackListener
     */
    public void setOnFileOpenCallbackListener(OnFileOpenCallbackListener onFileOpenCallbackListener) {
        this.onFileOpenCallbackListener = onFileOpenCallbackListener;
    }

    /**
     * 关闭webView
     *
     * @param behaviorOfWebCallNative
     * @param paramsOfWebCallNative
     */
    public void shutDownWebView(BehaviorOfWebCallNative behaviorOfWebCallNative, ParamsOfWebCallNative paramsOfWebCallNative) {
        String action = behaviorOfWebCallNative.getAction();
        // Only the shutdown action is handled; anything else is ignored.
        switch (action) {
            case "shutdown": {
                boolean isShutDownAction = "shutdown".equals(behaviorOfWebCallNative.getAction());
                Context context = paramsOfWebCallNative.getWebView().getContext();
                boolean isPassPermission = paramsOfWebCallNative.getPermissionOfWebCallNative().canCallingComponent();
                // Finishing needs a non-null context that is an Activity and a granted permission;
                // the cast fails for any other Context.
                if (isShutDownAction && context != null && isPassPermission) {
                    //关闭脚手架/mobile-service/webView/self/shutdown
                    ((Activity) context).finish();
                }
            }
        }
    }

    /**
     * 屏幕截屏操作
     *
     * @param behaviorOfWebCallNative
     * @param paramsOfWebCallNative
     */
    public void shotScreen(BehaviorOfWebCallNative behaviorOfWebCallNative, ParamsOfWebCallNative paramsOfWebCallNative) {
        // Needs both the screenShot action and permission; otherwise nothing happens and nothing
        // is reported.
        boolean isScreenShotAction = "screenShot".equals(behaviorOfWebCallNative.getAction());
        boolean isPassPermission = paramsOfWebCallNative.getPermissionOfWebCallNative().canCallingComponent();
        if (isScreenShotAction && isPassPermission) {
            // A new plugin is made for each shot, bound to the requesting web view.
            WebScreenShotPlugin webScreenShotPlugin = new WebScreenShotPlugin(paramsOfWebCallNative.getWebView());
            webScreenShotPlugin.startShotScreen(behaviorOfWebCallNative.getParams());
        }
    }

    /**
     * 调起组织人员选择界面，并将数据返回给前端
     *
     * @param parcel
     */
    public void chooseOrganizationStaff(OrganizationStaffSelectionParams parcel) {
        // Result data for this picker comes back under request code 16.
        if (webChooseStaffPlugin == null) {
            webChooseStaffPlugin = new WebChooseStaffPlugin();
        }
        // Only the organizerPicker object with the show action opens the picker; other actions on
        // that object are ignored silently.
        boolean isOrganizations = "organizerPicker".equals(parcel.getBehaviorOfWebCallNative().getObject());
        if (isOrganizations) {
            boolean isShowAction = "show".equals(parcel.getBehaviorOfWebCallNative().getAction());
            if (isShowAction) {
                //调起组织人员选择页面
                webChooseStaffPlugin.chooseStaff(parcel);
            }
        } else {
            // Any other object is answered with the staff-selection error string.
            WebView parentWebView = parcel.getWebView();
            webChooseStaffPlugin.errorPassToJs(parentWebView,
                    parentWebView.getContext().getString(R.string.choose_staff_error_info));
        }
    }

    /**
     * 获取Activity返回数据，并将其回调给Js
     *
     * @param reqCode
     * @param resultCode
     * @param data
     * @param webView
     */
    public void passResultToJS(int reqCode, int resultCode, Intent data, WebView webView) {
        // Every result code other than RESULT_CANCELED, including custom codes, is treated as
        // success.
        if (resultCode != Activity.RESULT_CANCELED) {
            setSuccessCallbackToJs(reqCode, data, webView);
        } else {
            setErrorCallbackToJs(reqCode, data, webView);
        }
    }

    /**
     * 设置成功回调
     *
     * @param reqCode
     * @param data
     * @param webView
     */
    private void setSuccessCallbackToJs(int reqCode, Intent data, WebView webView) {
        // Codes match those passed to startActivityForResult: 4 camera, 8 scanner, 12 contact
        // picker, 16 staff picker; unknown codes are ignored.
        switch (reqCode) {
            case 4: //调用相机
                passPictureDataToJS(data, webView);
                break;
            case 8: //调用二维码
                passQrCodeToJS(data, webView);
                break;

            case 12: //选择联系人
                passContactsInfoToJS(data, webView);
                break;

            case 16: //选择组织人员
                passOrganizationInfoToJS(data, webView);
                break;
        }
    }

    /**
     * 设置错误/取消回调
     *
     * @param reqCode
     * @param data
     * @param webView
     */
    private void setErrorCallbackToJs(int reqCode, Intent data, WebView webView) {
        // Camera, contacts and staff cancellations are reported only if their plugin exists; the
        // scan plugin is created if needed, so a cancelled scan is always reported.
        switch (reqCode) {
            case 4: //调用相机
                if (webTakePhotoPlugin != null) {
                    webTakePhotoPlugin.cancelPassPicture(webView);
                }
                break;
            case 8: //调用二维码
                if (webScanPlugin == null) {
                    webScanPlugin = new WebScanPlugin();
                }
                webScanPlugin.cancelScan(webView);
                break;

            case 12: //选择联系人
                if (webContactsPlugin != null) {
                    webContactsPlugin.cancelGetConcact(webView);
                }

                break;

            case 16: //选择组织人员
                if (webChooseStaffPlugin != null) {
                    webChooseStaffPlugin.cancelPassToJs(webView);
                }
                break;
        }
    }

    /**
     * 获取Activity返回照片信息，并将其回调给Js
     *
     * @param data
     * @param webView
     */
    private void passPictureDataToJS(Intent data, WebView webView) {
        // If the camera plugin was never created, the picture result is dropped.
        if (webTakePhotoPlugin != null) {
            webTakePhotoPlugin.passPictureToJs(data, webView);
        }
    }

    /**
     * 获取Activity返回二维码信息，并将其回调给Js
     *
     * @param data
     * @param webView
     */
    private void passQrCodeToJS(Intent data, WebView webView) {
        // Created on demand so a scan result is forwarded even if the plugin was never made on
        // this instance.
        if (webScanPlugin == null) {
            webScanPlugin = new WebScanPlugin();
        }
        webScanPlugin.putQrcodeTojs(data, webView);
    }

    /**
     * 获取Activity通讯录的方法，并且传回Js
     *
     * @param data
     * @param webView
     */
    private void passContactsInfoToJS(Intent data, WebView webView) {
        // Results are dropped when the contacts plugin was never created.
        if (webContactsPlugin != null) {
            // The picker returns the chosen contact's Uri as the Intent data.
            Uri contactData = data.getData();
            Context context = webView.getContext();
            if (context != null) {
                // A null projection returns every column for the chosen contact; the cursor is
                // passed to the plugin to read the contact from.
                Cursor cursor = context.getContentResolver().query(contactData, null, null, null, null);
                try {
                    webContactsPlugin.getContactInfo(webView, context, cursor);
                } catch (JSONException e) {
                    // JSON failures while building the contact reply are only logged, so the page
                    // gets no answer.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取Activity组织人员信息，并将其回调给Js
     *
     * @param data
     * @param webView
     */
    private void passOrganizationInfoToJS(Intent data, WebView webView) {
        if (webChooseStaffPlugin != null) {
            webChooseStaffPlugin.passDataToJs(webView, data);
        }
    }

    /**
     * 实现新建的调用组件
     *
     * @param context
     * @param url
     * @param isAudition
     * @return 是否要拦截url ,true拦截，false不拦截
     */
    public boolean startCallComponent(Context context, WebView webView, String url,
                                      boolean isAudition) {
        // For a URL without "mobile-service" the array is empty and false is returned, so the URL
        // is not taken over; service URLs always fill all three keys.
        SparseArray<String> actionSparse = getActionSparse(url);
        if (actionSparse == null || actionSparse.size() <= 0) {
            return false;
        }

        //屏蔽权限拦截
        boolean[] permissionAllows = new boolean[]{true, true};

        // Key 20 holds the object; only device and locationManager are handled on this path.
        switch (actionSparse.get(20)) {
            case "device":
                getDeviceInfo(context, webView, actionSparse, permissionAllows);
                break;

            case "locationManager":
                operateLocation(context, webView, actionSparse, permissionAllows);
                break;


            default:
                // Unknown objects return false, so the web view handles the URL itself.
                return false;
        }

        // true tells the caller this URL was handled natively.
        return true;
    }

    /**
     * 解析参数，key 20 为操作对象，24 为操作命令，28 为参数
     *
     * @param url
     * @return
     */
    public SparseArray<String> getActionSparse(String url) {
        // Initial capacity 3 for the three keys filled below.
        SparseArray<String> actionSparse = new SparseArray<String>(3);

        // There is no "?" check here: with no "?" indexOf gives -1, substring(0) keeps the whole
        // URL, and the first entry is then the path plus the first pair.
        if (url != null && url.contains("mobile-service")) {
            //判断前面标志位
            {
                url = url.substring(url.indexOf("?") + 1, url.length());
                String paramArray[] = url.split("[&]");

                //解析Android
                String object = getOperationObject(paramArray);
                String commond = getOperationCommond(paramArray);
                String params = getOperationParams(paramArray);
                // Keys 20, 24 and 28 hold object, action and params, read by startCallComponent,
                // getDeviceInfo and operateLocation.
                actionSparse.put(20, object);
                actionSparse.put(24, commond);
                actionSparse.put(28, params);
            }
        }

        return actionSparse;
    }

    /**
     * 解析请求
     *
     * @param context
     * @param webView
     */
    public void getDeviceInfo(Context context, WebView webView, SparseArray<String> sparseArray, boolean[] permissionAllows) {
        if (webDeviceInfoPlugin == null) {
            webDeviceInfoPlugin = new WebDeviceInfoPlugin();
        }

        // Key 24 is the action; any action other than the two below does nothing.
        if ("getDeviceInfo".equals(sparseArray.get(24))) {
            if (permissionAllows[0]) {
                webDeviceInfoPlugin.getDeViceInfo(webView, context);
            } else {
                webDeviceInfoPlugin.setErrorInfo(webView, context.getString(R.string.device_error_info));
            }
        } else if ("vibrate".equals(sparseArray.get(24))) {
            // Vibrate needs both flags, device info only the first.
            if (permissionAllows[0] && permissionAllows[1]) {
                webDeviceInfoPlugin.setVibrate(sparseArray.get(28), context);
            } else {
                webDeviceInfoPlugin.setErrorInfo(webView, context.getString(R.string.vibrate_error_info));
            }
        }
    }

    /**
     * 获取定位数据
     *
     * @param context
     * @param webView
     */
    public void operateLocation(Context context, WebView webView, SparseArray<String> sparseArray, boolean[] permissionAllows) {
        // Only start and stop are handled; each start registers a fresh WebLocationListener, which
        // is not stored in mLocationListener.
        if ("start".equals(sparseArray.get(24))) {
            if (mLocationClient == null) {
                mLocationClient = new LocationClient(context);
            }
            // Built before the permission check so it can carry the error message when refused.
            WebLocationListener locationListener = new WebLocationListener(webView);
            if (permissionAllows[0]) {
                mLocationClient.registerLocationListener(locationListener);
                locationListener.setLocationOption(mLocationClient);
                mLocationClient.start();
            } else {
                // Refusal is reported and the client, if already made, is left untouched.
                locationListener.setErrorInfo(context.getString(R.string.location_error_info));
            }
        } else if ("stop".equals(sparseArray.get(24))) {
            if (permissionAllows[0]) {
                if (mLocationClient != null) {
                    // Stop then null, matching stopLocation, so the next start creates a new
                    // client.
                    mLocationClient.stop();
                    mLocationClient = null;
                }
            } else {
                WebLocationListener locationListener = new WebLocationListener(webView);
                locationListener.setErrorInfo(context.getString(R.string.location_error_info));
            }
        }
    }

    /**
     * 获取Activity返回数据，并将其回调给Js
     */
    public void passActivityResultToJs(int reqCode, int resultCode, Intent data, WebView webView, Context activity) {
        // Same routing as passResultToJS: any result code other than RESULT_CANCELED goes to the
        // success path.
        if (resultCode != Activity.RESULT_CANCELED) {
            setSuccessCallbackToJs(reqCode, data, webView);
        } else {
            setErrorCallbackToJs(reqCode, data, webView);
        }
    }

    /**
     * 应用工具相关操作 openNativeApp openSafari fetchAuthoritiesInfo ...扩展
     *
     * @param behaviorOfWebCallNative
     * @param paramsOfWebCallNative
     */
    public void applicationTools(BehaviorOfWebCallNative behaviorOfWebCallNative, ParamsOfWebCallNative paramsOfWebCallNative) {
        // Unmatched actions are ignored.
        switch (behaviorOfWebCallNative.getAction()) {
            case "openNativeApp":
                openNativeApp(behaviorOfWebCallNative, paramsOfWebCallNative);
                break;
            case "fetchAuthoritiesInfo":
                getAuthoritiesInfo(paramsOfWebCallNative);
                break;
            case "openSafari":
                callSystemWebView(behaviorOfWebCallNative, paramsOfWebCallNative);
                break;
        }
    }

    /**
     * 打开其他APP
     *
     * @param behaviorOfWebCallNative
     * @param paramsOfWebCallNative
     */
    public void openNativeApp(BehaviorOfWebCallNative behaviorOfWebCallNative, ParamsOfWebCallNative paramsOfWebCallNative) {
        WebView webView = paramsOfWebCallNative.getWebView();
        try {
            // Params must be a JSON object; a parse failure is only logged.
            JSONObject jsonObject = new JSONObject(behaviorOfWebCallNative.getParams());
            String openNativeAppPath = jsonObject.optString("schemeUrl", "");
            // An empty or missing schemeUrl makes the call do nothing.
            if (!TextUtils.isEmpty(openNativeAppPath)) {
                // The schemeUrl value is what is checked for installation and then used to launch
                // the app.
                boolean fileExists = AppUtils.isAppInstall(webView.getContext(), openNativeAppPath);
                if (fileExists) {
                    AppUtils.intentToNativeAPP(openNativeAppPath, webView.getContext());
                } else {
                    // A missing downloadUrl gives "", which is still passed to the download
                    // helper.
                    String downloadPath = jsonObject.optString("downloadUrl", "");
                    AppUtils.downLoadAPP(downloadPath, webView.getContext());
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取一次位置
     */
    public void getLocationOnce(ParamsOfWebCallNative paramsOfWebCallNative, int type) {
        // callNativeComponent passes 1 here, and startLocation treats any non-zero type as a
        // single fix.
        startLocation(paramsOfWebCallNative, type);
    }

    /**
     * 监听到定位成功时，所需要做的事
     */
    class LocationOnceListener implements BDLocationListener {

        /**
         * Web view that receives the fix or error script.
         */
        private WebView webView;
        /**
         * Kept so the stop after a fix can run the permission check of the original request.
         */
        private ParamsOfWebCallNative paramsOfWebCallNative;

        //使用接口，并且将信息回传到webView
        public LocationOnceListener(WebView webView, ParamsOfWebCallNative paramsOfWebCallNative) {
            // Called with the requesting web view and its request params.
            this.webView = webView;
            this.paramsOfWebCallNative = paramsOfWebCallNative;
        }


        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null location is sent to the locateOnce error handler and the method returns
            // before the stop call.
            if (location == null) {
                String errorInfo = "定位失败";
                setErrorInfo(errorInfo);
                return;
            }

            //获取纬度信息
            double latitude = location.getLatitude();
            //获取经度信息
            double longitude = location.getLongitude();
            //获取速度
            double speed = location.getSpeed();

            //获取时间
            String time = location.getTime();


            //封装参数
            JSONObject jsonObject = new JSONObject();
            // Values are stored as strings, for example latitude 39.9 becomes "39.9"; the
            // timestamp is the SDK's time string as given.
            try {
                jsonObject.put("latitude", "" + latitude);
                jsonObject.put("longitude", "" + longitude);
                jsonObject.put("speed", "" + speed);
                jsonObject.put("timestamp", time);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The JSON text is inlined as the script's argument; success goes to the
            // locationManager handler, while errors in setErrorInfo go to the locateOnce handler.
            String successHandler = "boncAppEngine.locationManager.successHandler(" + jsonObject.toString() + ")";
            webView.loadUrl("javascript:" + successHandler);

            //单次定位，获取到位置后关闭定位
            WebPluginHelper.this.stopLocation(paramsOfWebCallNative);
        }

        /**
         * Reports an error as {"description": errorInfo} to the page's locateOnce error handler.
         */
        public void setErrorInfo(String errorInfo) {
            //封装参数
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("description", errorInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The error object is inlined as the argument of the locateOnce error handler.
            String errorHandler = "boncAppEngine.locateOnce.errorHandler(" + jsonObject.toString() + ")";
            webView.loadUrl("javascript:" + errorHandler);
        }


        /**
         * 设置定位参数
         */
        public void setLocationOption(LocationClient mLocationClient) {
            // 配置定位参数
            LocationClientOption option = new LocationClientOption();

            //打开gps
            option.setOpenGps(true);

            //需要地址信息
            option.setIsNeedAddress(true);

            //返回全部地址信息
            option.setAddrType("all");

            //设置返回的定位结果坐标系
            option.setCoorType("bd09ll");

            //定位间隔，单位ms
            int span = 5000;
            // 5000 ms between fixes; this listener stops the client after the first fix.
            option.setScanSpan(span);

            //设置产品名称
            option.setProdName("LocationDemo");

            //禁用缓存定位
            option.disableCache(true);

            // The options take effect on the client's next start, which startLocation triggers
            // right after.
            mLocationClient.setLocOption(option);
        }
    }

    /**
     * 权限操作
     *
     * @param paramsOfWebCallNative
     */
    public void getAuthoritiesInfo(ParamsOfWebCallNative paramsOfWebCallNative) {
        // Whatever lacksPermissions returns is turned into a string and inserted as the handler's
        // argument.
        WebView webView = paramsOfWebCallNative.getWebView();
        String loadUrl = "javascript:boncAppEngine.application.authorities.resultHandler("
                + CheckPermissionsUtils.lacksPermissions(webView.getContext(), CheckPermissionsUtils.permissionsREAD) + ")";
        webView.loadUrl(loadUrl);
    }

    /**
     * 拨打电话
     *
     * @param behaviorOfWebCallNative
     * @param paramsOfWebCallNative
     */
    public void dialPhone(BehaviorOfWebCallNative behaviorOfWebCallNative, ParamsOfWebCallNative paramsOfWebCallNative) {
        WebView webView = paramsOfWebCallNative.getWebView();
        if (paramsOfWebCallNative.getPermissionOfWebCallNative().canCallingComponent()) {
            // Params are passed as given to the dial call; webDeviceInfoPlugin must already have
            // been created by callNativeComponent.
            webDeviceInfoPlugin.dialPhone(webView, behaviorOfWebCallNative.getParams());
        } else {
            webDeviceInfoPlugin.setErrorInfo(webView, webView.getContext().getString(R.string.device_call_phone));
        }
    }

    /**
     * 得到设备方向
     *
     * @param paramsOfWebCallNative
     */
    public void getDeviceOrientation(ParamsOfWebCallNative paramsOfWebCallNative) {
        WebView webView = paramsOfWebCallNative.getWebView();
        if (paramsOfWebCallNative.getPermissionOfWebCallNative().canCallingComponent()) {
            // Like dialPhone, this uses the shared device plugin without creating it.
            webDeviceInfoPlugin.getDeviceOrientation(webView);
        } else {
            webDeviceInfoPlugin.setErrorInfo(webView, webView.getContext().getString(R.string.get_device_orientation));
        }
    }

    /**
     * 获取电池电量
     *
     * @param paramsOfWebCallNative
     */
    public void getBatteryProperty(ParamsOfWebCallNative paramsOfWebCallNative) {
        WebView webView = paramsOfWebCallNative.getWebView();
        if (paramsOfWebCallNative.getPermissionOfWebCallNative().canCallingComponent()) {
            // Battery data and its refusal message both go through the shared device plugin.
            webDeviceInfoPlugin.getbatteryProperty(webView);
        } else {
            webDeviceInfoPlugin.setErrorInfo(webView, webView.getContext().getString(R.string.get_battery_property));
        }
    }

    /**
     * 获取网络状态
     *
     * @param paramsOfWebCallNative
     */
    public void fetchNetworkInfo(ParamsOfWebCallNative paramsOfWebCallNative, BehaviorOfWebCallNative behaviorOfWebCallNative) {
        WebView webView = paramsOfWebCallNative.getWebView();
        ConnectivityManager connectivityManager = (ConnectivityManager) webView.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null with no active connection, giving the no-connection
        // message below.
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        //空网络
        String netWorkType = "";
        if (activeNetInfo == null) {
            netWorkType = "无网络连接";
        } else {
            int nType = activeNetInfo.getType();
            int nSubType = 0;
            int netType = 0;
            // netType is 1 for WiFi and 2, 3 or 4 for recognised mobile generations; 0 means
            // unrecognised.
            if (nType == ConnectivityManager.TYPE_WIFI) {//WiFi网络
                netType = 1;
            } else if (nType == ConnectivityManager.TYPE_MOBILE) {//移动网络
                nSubType = activeNetInfo.getSubtype();
                TelephonyManager mTelephony = (TelephonyManager) webView.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                // Only non-roaming LTE counts as 4G; roaming LTE matches none of the lists and
                // stays 0.
                if (nSubType == TelephonyManager.NETWORK_TYPE_LTE && !mTelephony.isNetworkRoaming()) {//4G
                    netType = 4;
                } else if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS
                        || nSubType == TelephonyManager.NETWORK_TYPE_HSDPA
                        || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0 && !mTelephony.isNetworkRoaming()) {//3G
                    // && binds tighter than ||, so UMTS and HSDPA count as 3G even when roaming,
                    // while EVDO_0 counts only when not roaming.
                    netType = 3;
                } else if (nSubType == TelephonyManager.NETWORK_TYPE_GPRS
                        || nSubType == TelephonyManager.NETWORK_TYPE_EDGE
                        || nSubType == TelephonyManager.NETWORK_TYPE_CDMA && !mTelephony.isNetworkRoaming()) {//2G
                    // The same precedence applies: GPRS and EDGE count as 2G even when roaming,
                    // CDMA only when not roaming.
                    netType = 2;
                } else {
                    netType = 0;
                }
            }

            // Mobile links with netType 0, and connection types other than WiFi and mobile, leave
            // netWorkType as "".
            switch (nType) {
                case ConnectivityManager.TYPE_WIFI:
                    netWorkType = "TYPE_WIFI";
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    if (2 == netType) {
                        netWorkType = "2G";
                        break;
                    } else if (3 == netType) {
                        netWorkType = "3G";
                        break;
                    } else if (4 == netType) {
                        netWorkType = "4G";
                        break;
                    }
                    break;
                default:
                    break;
            }

        }
        JSONObject jsonObject = new JSONObject();
        try {
            // The reply is always {"networkType": value}, including the empty and no-connection
            // cases.
            jsonObject.put("networkType", netWorkType);
            String loadUrl = "javascript:boncAppEngine.fetchNetworkInfo.successHandler(" + jsonObject.toString() + ")";
            webView.loadUrl(loadUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 弹出对话框
     *
     * @param behaviorOfWebCallNative
     * @param paramsOfWebCallNative
     */
    public void showDialog(BehaviorOfWebCallNative behaviorOfWebCallNative, ParamsOfWebCallNative paramsOfWebCallNative) {
        // Created on the first dialog request and reused.
        if (webNativeDialogPlugin == null) {
            webNativeDialogPlugin = new WebNativeDialogPlugin();
        }

        // alert and toast are passed on with the full request; other actions are ignored.
        switch (behaviorOfWebCallNative.getAction()) {
            case "alert":
                webNativeDialogPlugin.showDialog(behaviorOfWebCallNative, paramsOfWebCallNative);
                break;

            case "toast":
                webNativeDialogPlugin.showToast(behaviorOfWebCallNative, paramsOfWebCallNative);
                break;
        }
    }


    /**
     * 获取状态栏信息
     *
     * @param behaviorOfWebCallNative
     * @param paramsOfWebCallNative
     */
    public void getStatusBarInfo(BehaviorOfWebCallNative behaviorOfWebCallNative, ParamsOfWebCallNative paramsOfWebCallNative) {
        // Relies on webDeviceInfoPlugin having been created, as callNativeComponent does before
        // dispatch.
        webDeviceInfoPlugin.getStatusBarInfo(behaviorOfWebCallNative, paramsOfWebCallNative);
    }

    /**
     * 文件上传下载操作
     *
     * @param behaviorOfWebCallNative
     * @param paramsOfWebCallNative
     */
    public void fileOperation(BehaviorOfWebCallNative behaviorOfWebCallNative, ParamsOfWebCallNative paramsOfWebCallNative) {
        // Actions other than the two listed are ignored with no reply.
        switch (behaviorOfWebCallNative.getAction()) {
            case "downloadFile":

                break;

            case "uploadFile":
                openFile(behaviorOfWebCallNative, paramsOfWebCallNative);
                break;
        }
    }

}
