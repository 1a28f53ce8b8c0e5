/*
 * Routes requests from a WebView page to native device features and reports results back to the
 * page by loading javascript: URLs. A request URL containing "mobile-service" is parsed by
 * position into a BehaviorOfWebCallNative (object, action, params, app id, secret).
 * callNativeInvokeComponent then looks up a "class/method" pair in string resources and calls it
 * by reflection, while the public action methods (scan, contacts, files, location, dialogs, device
 * info, network) handle their requests directly, many of them gated by the request's
 * canCallingComponent check. Features that start an activity pass a request code, and their
 * results reach the page only when onActivityResult is forwarded to passActivityResultToJs, which
 * dispatches on that code. One lazily created instance holds the plugin objects and the location
 * client, so that state is shared by every caller.
 */
package com.lordavex.mobile.plugin.dynamicweb;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.webkit.WebView;

import com.baidu.location.LocationClient;
import com.lordavex.mobile.plugin.R;
import com.lordavex.mobile.plugin.nativeplugin.WebNativeDialogPlugin;
import com.lordavex.mobile.plugin.scancoder.CaptureActivity;
import com.lordavex.mobile.plugin.utils.AppUtils;
import com.lordavex.mobile.plugin.utils.CheckPermissionsUtils;
import com.lordavex.mobile.plugin.web.BehaviorOfWebCallNative;
import com.lordavex.mobile.plugin.web.FileOpenCallbackToPluginHelper;
import com.lordavex.mobile.plugin.web.OnFileOpenCallbackListener;
import com.lordavex.mobile.plugin.web.ParamsOfWebCallNative;
import com.lordavex.mobile.plugin.web.WebAccelerometerPlugin;
import com.lordavex.mobile.plugin.web.WebChooseStaffPlugin;
import com.lordavex.mobile.plugin.web.WebContactsPlugin;
import com.lordavex.mobile.plugin.web.WebDeviceInfoPlugin;
import com.lordavex.mobile.plugin.web.WebLocationListener;
import com.lordavex.mobile.plugin.web.WebOpenFilePlugin;
import com.lordavex.mobile.plugin.web.WebScanPlugin;
import com.lordavex.mobile.plugin.web.WebTakePhotoPlugin;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * js调用native组件的通用类
 */
public class JavaScriptComponentUtils {

    /**
     * Instance reused by methodInvokeObject on the accelerometer path only: it is created by the
     * first matching call and kept, so a later stop call reaches the same object that a start call
     * set up.
     */
    private Object object;
    private Constructor constructor;
    /**
     * The single instance, created lazily by getInstance and never cleared.
     */
    private static JavaScriptComponentUtils componentUtils = null;
    /**
     * Shared across location start requests; operateLocation sets it back to null on stop, so the
     * next start builds a fresh client with that call's context.
     */
    private LocationClient mLocationClient;
    /**
     * The plugin fields below are created on first use and then kept. setErrorCallbackToJs reads
     * them without creating them, so a cancel notice reaches the page only through a plugin that
     * an earlier request already built.
     */
    private WebDeviceInfoPlugin webDeviceInfoPlugin;
    private WebScanPlugin webScanPlugin;
    private WebContactsPlugin webContactsPlugin;
    private WebTakePhotoPlugin webTakePhotoPlugin;
    private WebAccelerometerPlugin webAccelerometerListener;
    private WebChooseStaffPlugin webChooseStaffPlugin;
    private WebOpenFilePlugin webOpenFilePlugin;
    private WebNativeDialogPlugin webNativeDialogPlugin;
    private BroadcastReceiver locationBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };
    /**
     * Receives file-open outcomes from the helper installed in openFileCallbackToCaller; while it
     * is null, those outcomes are dropped.
     */
    private OnFileOpenCallbackListener onFileOpenCallbackListener;
    /**
     * The listener currently registered with mLocationClient. It is kept so it can be unregistered
     * before a new start replaces it, or on stop.
     */
    private WebLocationListener mLocationListener;

    /**
     * @return
     */
    public static synchronized JavaScriptComponentUtils getInstance() {
        // The method is synchronized on the class, so two threads that arrive first at the same
        // moment still get a single instance.
        if (null == componentUtils) {
            componentUtils = new JavaScriptComponentUtils();
        }
        return componentUtils;
    }

    /**
     * @param paramsOfWebCallNative web端异步调用Native提交的请求编码
     */
    public boolean callNativeInvokeComponent(ParamsOfWebCallNative paramsOfWebCallNative) {
        // The context is used for two things: reading the resource strings that the object and
        // action are matched against, and reading the "class/method" target strings.
        Context context = paramsOfWebCallNative.getWebView().getContext();
        String url = paramsOfWebCallNative.getLoadUrl();
        BehaviorOfWebCallNative behavior = getBehaviorOfWebCallNative(url);
        // Matching checks the object first, then the action. Each matched branch reads a resource
        // string of the form "class/method", splits it on "/", and passes element 0 as the class
        // name and element 1 as the method name to methodInvokeObject. A request that matches no
        // branch does nothing.
        if (behavior.getObject().equals(context.getString(R.string.device))) {    // 操作类型是设备
            if (behavior.getAction().equals(context.getString(R.string.getDeviceInfo))) { // 获取设备信息
                String deviceFun = context.getString(R.string.DeviceFun);
                String[] deviceArray = deviceFun.split("/");
                Log.e("deviceArray", deviceArray[0] + "----" + deviceArray[1]);

                methodInvokeObject(deviceArray[0], deviceArray[1], paramsOfWebCallNative, behavior);
            } else if (behavior.getAction().equals(context.getString(R.string.vibrate))) {    // 手机震动
                String vibrateFun = context.getString(R.string.vibrateFun);
                String[] vibrateFunArray = vibrateFun.split("/");
                String vibrateClass = vibrateFunArray[0];
                String vibrateMethod = vibrateFunArray[1];
                Log.e("vibrateFun", vibrateFunArray[0] + "----" + vibrateFunArray[1]);
                methodInvokeObject(vibrateClass, vibrateMethod, paramsOfWebCallNative, behavior);
            } else if (behavior.getAction().equals(context.getString(R.string.getDeviceUUID))) {
                String deviceFun = context.getString(R.string.UUID);
                String[] deviceArray = deviceFun.split("/");
                Log.e("deviceArray", deviceArray[0] + "----" + deviceArray[1]);

                methodInvokeObject(deviceArray[0], deviceArray[1], paramsOfWebCallNative, behavior);
            }

        } else if (behavior.getObject().equals(context.getString(R.string.locationManager))) {    // 操作类型是定位
            // All three location actions read locationStartFun, so they reach the same class and
            // method. Only the behavior passed along, with its action, differs between them.
            if (behavior.getAction().equals(context.getString(R.string.locStartCom))) {
                String locationStartFun = context.getString(R.string.locationStartFun);
                String[] locationArray = locationStartFun.split("/");
                Log.e("deviceArray", locationArray[0] + "----" + locationArray[1]);
                methodInvokeObject(locationArray[0], locationArray[1], paramsOfWebCallNative, behavior);
            } else if (behavior.getAction().equals(context.getString(R.string.locStopCom))) {
                String locationStartFun = context.getString(R.string.locationStartFun);
                String[] locationArray = locationStartFun.split("/");
                Log.e("deviceArray", locationArray[0] + "----" + locationArray[1]);
                methodInvokeObject(locationArray[0], locationArray[1], paramsOfWebCallNative, behavior);
            } else if (behavior.getAction().equals(context.getString(R.string.locateOnce))) {
                String locationStartFun = context.getString(R.string.locationStartFun);
                String[] locationArray = locationStartFun.split("/");
                Log.e("deviceArray", locationArray[0] + "----" + locationArray[1]);
                methodInvokeObject(locationArray[0], locationArray[1], paramsOfWebCallNative, behavior);
            }
        } else if (behavior.getObject().equals(context.getString(R.string.accelerometer))) {
            if (behavior.getAction().equals(context.getString(R.string.accStartCom))) {
                String startAccelerometer = context.getString(R.string.startAccelerometer);
                String[] startAccelerometerArrays = startAccelerometer.split("/");

                Log.e("deviceArray", startAccelerometerArrays[0] + "----" + startAccelerometerArrays[1]);
                methodInvokeObject(startAccelerometerArrays[0], startAccelerometerArrays[1], paramsOfWebCallNative, behavior);
            } else if (behavior.getAction().equals(context.getString(R.string.accStopCom))) {
                String stopAccelerometer = context.getString(R.string.stopAccelerometer);
                String[] stopAccelerometerArrays = stopAccelerometer.split("/");
                Log.e("deviceArray", stopAccelerometerArrays[0] + "----" + stopAccelerometerArrays[1]);
                methodInvokeObject(stopAccelerometerArrays[0], stopAccelerometerArrays[1], paramsOfWebCallNative, behavior);
            }
        } else if (behavior.getObject().equals(context.getString(R.string.camera))) {
            // Every action under the camera object goes to the takePhoto target; the action itself
            // is not checked here.
            String takePhoto = context.getString(R.string.takePhoto);
            String[] takePhotoArrays = takePhoto.split("/");
            Log.e("deviceArray", takePhotoArrays[0] + "----" + takePhotoArrays[1]);
            methodInvokeObject(takePhotoArrays[0], takePhotoArrays[1], paramsOfWebCallNative, behavior);
        }
        // true is returned on every path, including when no branch matched or when the reflective
        // call failed.
        return true;
    }

    /**
     * 该方法通过反射调用js组件
     *
     * @param objectName
     * @param methodName
     * @param paramsOfWebCallNative
     * @param behavior
     */
    private void methodInvokeObject(String objectName, String methodName, ParamsOfWebCallNative paramsOfWebCallNative, BehaviorOfWebCallNative behavior) {
        Context context = paramsOfWebCallNative.getWebView().getContext();
        try {
            // contains is a substring test, so any class name that includes the accelerometer
            // resource string takes the cached-instance path.
            if (objectName.contains(context.getResources().getString(R.string.accelerometerClass))) {    // 调用加速器
                if (objectName != null) {
                    Class clazz = Class.forName(objectName);
                    if (null == object) {
                        // newInstance needs an accessible no-argument constructor. If there is
                        // none, IllegalAccessException or InstantiationException is caught below
                        // and only printed.
                        object = clazz.newInstance();
                    }
                    // getDeclaredMethod finds only methods declared on this exact class, not
                    // inherited ones. The target must take exactly (ParamsOfWebCallNative,
                    // BehaviorOfWebCallNative) in that order, or NoSuchMethodException is raised.
                    Method method = clazz.getDeclaredMethod(methodName, ParamsOfWebCallNative.class, BehaviorOfWebCallNative.class);
                    method.invoke(object, paramsOfWebCallNative, behavior);
                }
            } else {
                if (objectName != null) {
                    Class clazz = Class.forName(objectName);
                    // A new instance is made on each call here, so fields set in one call do not
                    // survive to the next.
                    Object object = clazz.newInstance();
                    Method method = clazz.getDeclaredMethod(methodName, ParamsOfWebCallNative.class, BehaviorOfWebCallNative.class);
                    method.invoke(object, paramsOfWebCallNative, behavior);
                }
            }
        } catch (ClassNotFoundException e) {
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
     * 获取操作对象的url
     *
     * @param DYNAMIC_EVENT_OBJECT_URL
     * @return
     */
    public BehaviorOfWebCallNative getBehaviorOfWebCallNative(String DYNAMIC_EVENT_OBJECT_URL) {
        // Example: ".../mobile-service?object=x&action=y" passes all three tests. Its query splits
        // into ["object=x","action=y"], giving object "x", action "y", and empty params, app id
        // and secret. A URL that fails any test yields a default-constructed behavior.
        if (!TextUtils.isEmpty(DYNAMIC_EVENT_OBJECT_URL) && DYNAMIC_EVENT_OBJECT_URL.contains("mobile-service") && DYNAMIC_EVENT_OBJECT_URL.contains("?")) {
            // Everything after the first "?" is taken as the query, and "&" separates the
            // segments.
            String params = DYNAMIC_EVENT_OBJECT_URL.substring(DYNAMIC_EVENT_OBJECT_URL.indexOf("?") + 1, DYNAMIC_EVENT_OBJECT_URL.length());
            String[] behaviors = params.split("[&]");
            // Fields are taken by segment position, not by key name; the text before each "=" is
            // never checked.
            BehaviorOfWebCallNative behavior = new BehaviorOfWebCallNative(getOperationObject(behaviors), getOperationCommond(behaviors), getOperationParams(behaviors), getOperationAppId(behaviors), getOperationappSecret(behaviors));
            return behavior;
        }
        return new BehaviorOfWebCallNative();
    }

    /**
     * 获取行为对象
     *
     * @param behaviors
     * @return
     */
    private String getOperationObject(String[] behaviors) {
        // The object comes from segment 0, and only when that segment has an "=". Otherwise the
        // result is the empty string.
        if (null != behaviors && behaviors.length >= 1 && behaviors[0].contains("=")) {
            String[] operationObject = behaviors[0].split("[=]", -1);
            // Each value is element 1 of a split on "=", so a value that contains "=" is cut
            // there. A segment ending in "=" gives an empty value.
            // Values also must not contain "&", or they are split into extra segments.
            return operationObject[1];
        }
        return "";
    }

    /**
     * 获取操作方法
     *
     * @param behaviors
     * @return
     */
    private String getOperationCommond(String[] behaviors) {
        // The action comes from segment 1 under the same rule; with fewer than two segments it is
        // empty.
        if (null != behaviors && behaviors.length >= 2 && behaviors[1].contains("=")) {
            String[] operationObject = behaviors[1].split("[=]", -1);
            return operationObject[1];
        }
        return "";

    }

    /**
     * 获取参数
     *
     * @param behaviors
     * @return
     */
    private String getOperationParams(String[] behaviors) {
        // Params are read only when there are at least five segments. With exactly four, segment 2
        // is treated as the app id instead, and params stay empty.
        if (null != behaviors && behaviors.length >= 5 && behaviors[2].contains("=")) {
            String[] operationObject = behaviors[2].split("[=]", -1);
            return operationObject[1];

        }
        return "";

    }

    /**
     * 获取APPID;
     *
     * @param behaviors
     * @return
     */
    private String getOperationAppId(String[] behaviors) {
        // Five or more segments: the app id is segment 3. For example,
        // "object=a&action=b&params=p&appId=i&secret=s" gives app id "i".
        if (null != behaviors && behaviors.length >= 5 && behaviors[3].contains("=")) {
            String[] operationObject = behaviors[3].split("[=]");
            return operationObject[1];
        } else if (null != behaviors && behaviors.length >= 4 && behaviors[3].contains("=") && behaviors[2].contains("=") && behaviors.length < 5) {
            String[] operationObject = behaviors[2].split("[=]", -1);
            return operationObject[1];
        }
        return "";

    }

    /**
     * 获取BONCAPP的公钥
     *
     * @param behaviors
     * @return
     */
    private String getOperationappSecret(String[] behaviors) {
        // Five or more segments: the secret is segment 4.
        if (null != behaviors && behaviors.length >= 5 && behaviors[4].contains("=")) {
            String[] operationObject = behaviors[4].split("[=]");
            return operationObject[1];

        } else if (null != behaviors && behaviors.length >= 4 && behaviors[3].contains("=") && behaviors.length < 5) {
            String[] operationObject = behaviors[3].split("[=]");
            return operationObject[1];

        }
        return "";

    }

    /**
     * 调用系统浏览器
     *
     * @param behavior
     * @param paramsOfWebCallNative
     */
    private void callSystemWebView(BehaviorOfWebCallNative behavior, ParamsOfWebCallNative paramsOfWebCallNative) {
        WebView webView = paramsOfWebCallNative.getWebView();
        // Created on first use and shared with dialPhone, getDeviceOrientation, getBatteryProperty
        // and getStatusBarInfo.
        if (null == webDeviceInfoPlugin) {
            webDeviceInfoPlugin = new WebDeviceInfoPlugin();
        }
        JSONObject param = null;
        String safariUrl = "";
        try {
            // The params text must be a JSON object. A missing "safariUrl" key gives "", which is
            // still passed to openSystemWebView.
            param = new JSONObject(behavior.getParams().toString());
            safariUrl = param.optString("safariUrl", "");

            if (paramsOfWebCallNative.getPermissionOfWebCallNative().canCallingComponent()) {
                webDeviceInfoPlugin.openSystemWebView(webView.getContext(), safariUrl);
            } else {
                String errorInfo = webView.getContext().getString(R.string.system_webview_error_info);
                webDeviceInfoPlugin.setErrorInfo(webView, errorInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 执行扫一扫操作
     *
     * @param behavior
     * @param paramsOfWebCallNative
     */
    public void executeQrCodeAction(BehaviorOfWebCallNative behavior, ParamsOfWebCallNative paramsOfWebCallNative) {
        // Only the "scan" action is handled; any other action does nothing.
        if ("scan".equals(behavior.getAction())) {
            if (null == webScanPlugin) {
                webScanPlugin = new WebScanPlugin();
            }
            WebView webView = paramsOfWebCallNative.getWebView();
            if (paramsOfWebCallNative.getPermissionOfWebCallNative().canCallingComponent()) {
                Intent intent = new Intent(webView.getContext(), CaptureActivity.class);
                // The WebView's context must be an Activity, or this cast fails. Request code 8 is
                // the one setSuccessCallbackToJs and setErrorCallbackToJs route to the scan
                // plugin.
                Activity activity = (Activity) webView.getContext();
                activity.startActivityForResult(intent, 8);
            } else {
                webScanPlugin.setErrorInfo(webView, webView.getContext().getString(R.string.qrcode_error_info));
            }

        }

    }

    /**
     * 操作通讯录
     * 1）创建新联系人
     * 2）选择联系人
     *
     * @param behavior
     * @param paramsOfWebCallNative
     */
    public void operateContact(BehaviorOfWebCallNative behavior, ParamsOfWebCallNative paramsOfWebCallNative) {
        // The plugin is created before dispatching, which chooseContact relies on, because
        // chooseContact uses webContactsPlugin without creating it.
        if (null == webContactsPlugin) {
            webContactsPlugin = new WebContactsPlugin();
        }
        // Only "newContact" and "chooseContact" are handled; any other action is ignored.
        switch (behavior.getAction()) {
            case "newContact":
                createNewContact(paramsOfWebCallNative);

                break;
            case "chooseContact":
                chooseContact(paramsOfWebCallNative);

                break;
            default:
                break;
        }
    }

    /**
     * 创建新的联系人
     *
     * @param paramsOfWebCallNative
     */
    private void createNewContact(ParamsOfWebCallNative paramsOfWebCallNative) {
        if (null == webContactsPlugin) {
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
     * 选择联系人
     *
     * @param paramsOfWebCallNative
     */
    private void chooseContact(ParamsOfWebCallNative paramsOfWebCallNative) {
        WebView webView = paramsOfWebCallNative.getWebView();
        if (paramsOfWebCallNative.getPermissionOfWebCallNative().canCallingComponent()) {
            // ACTION_PICK on the contacts URI lets the user pick one contact. The result returns
            // under request code 12 and is handled by passContactsInfoToJS.
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            Activity activity = (Activity) webView.getContext();
            activity.startActivityForResult(intent, 12);
        } else {
            // The choose-contact error text is sent through the same setNewContactErrorInfo call
            // that createNewContact uses.
            webContactsPlugin.setNewContactErrorInfo(webView, webView.getContext().getString(R.string.choose_contact_error_info));
        }

    }

    /**
     * 打开文件
     *
     * @param behavior
     * @param paramsOfWebCallNative
     */
    public void openFile(BehaviorOfWebCallNative behavior, ParamsOfWebCallNative paramsOfWebCallNative) {
        // Both the "viewFile" action and the permission are required; otherwise nothing happens,
        // and no error is sent to the page.
        if ("viewFile".equals(behavior.getAction())
                && paramsOfWebCallNative.getPermissionOfWebCallNative().canCallingComponent()) {
            openFileCallbackToCaller(behavior, paramsOfWebCallNative);
        }
    }

    /**
     * 开启文件，文件打开之后的回调信息通过OnFileOpenCallbackListener，onFileOpenCallbackListener，在
     * 调用者提供的接口上实现
     *
     * @param behavior
     * @param paramsOfWebCallNative
     */

    private void openFileCallbackToCaller(final BehaviorOfWebCallNative behavior, final ParamsOfWebCallNative paramsOfWebCallNative) {

        if (null == webOpenFilePlugin) {
            // The plugin is built once, with the context of the first call's WebView, and reused
            // afterwards.
            webOpenFilePlugin = new WebOpenFilePlugin(paramsOfWebCallNative.getWebView().getContext());
        }
        // The helper is replaced on each call. The anonymous class captures this call's behavior
        // and params, so outcomes reported after a newer call carry the newer request.
        webOpenFilePlugin.setFileOpenCallBackToPluginHelper(new FileOpenCallbackToPluginHelper() {
            @Override
            public void setSuccessCallback() {
                if (null != onFileOpenCallbackListener) {
                    onFileOpenCallbackListener.onFileOpenSuccessCallback(behavior, paramsOfWebCallNative);
                }
            }

            @Override
            public void setErrorCallback() {
                if (null != onFileOpenCallbackListener) {
                    onFileOpenCallbackListener.onFileOpenErrorCallback(behavior, paramsOfWebCallNative);
                }
            }
        });

        // The raw params string is passed as-is to the plugin, which opens the file and then fires
        // one of the helper callbacks.
        webOpenFilePlugin.openFile(paramsOfWebCallNative.getWebView(), behavior.getParams());
    }

    /**
     * 启动Activity并获取返回值，参数传递给web端
     * 返回的信息可能是资源类的，也可能是位置类的
     *
     * @param requestCode
     * @param data
     * @param webView
     */
    private void setSuccessCallbackToJs(int requestCode, Intent data, WebView webView) {
        // Codes 8 and 12 match the ones this class passes to startActivityForResult. Code 4 goes
        // to the WebTakePhotoComponent singleton and code 16 to webChooseStaffPlugin. Any other
        // code is ignored.
        switch (requestCode) {
            case 4:
                WebTakePhotoComponent.getInstance().passPictureToJs(data, webView);
                break;
            case 8:
                passQrCodeToJS(data, webView);
                break;
            case 12:
                passContactsInfoToJS(data, webView);
                break;
            case 16:
                passOrganizationInfoToJS(data, webView);
                break;
            default:
                break;
        }
    }

    /**
     * 启动Activity并获取返回值，取消调用
     * 参数传递给web端
     */
    private void setErrorCallbackToJs(int requestCode, Intent data, WebView webView) {
        // Cancellation uses the same code mapping as the success path. Each plugin is
        // null-checked, so a cancel notice is skipped if that plugin was never created.
        switch (requestCode) {
            case 4:
                WebTakePhotoComponent.getInstance().cancelPassPicture(webView);
                break;
            case 8:
                if (null != webScanPlugin) {
                    webScanPlugin.cancelScan(webView);
                }
                break;
            case 12:
                if (null != webContactsPlugin) {
                    webContactsPlugin.cancelGetConcact(webView);
                }
                break;
            case 16:
                if (null != webChooseStaffPlugin) {
                    webChooseStaffPlugin.cancelPassToJs(webView);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 将相机拍摄的图片以base64编码的字符串传递给js
     *
     * @param data
     * @param webView
     */
    private void passPictureDataToJS(Intent data, WebView webView) {

        if (null != webTakePhotoPlugin) {
            webTakePhotoPlugin.passPictureToJs(data, webView);
        }
    }

    /**
     * 将二维码的解析码传递给js文件
     *
     * @param data
     * @param webView
     */
    private void passQrCodeToJS(Intent data, WebView webView) {

        // The decoded result is delivered only if executeQrCodeAction created the scan plugin
        // earlier.
        if (null != webScanPlugin) {
            webScanPlugin.putQrcodeTojs(data, webView);
        }

    }

    /**
     * 获取联系人
     *
     * @param data
     * @param webView
     */

    private void passContactsInfoToJS(Intent data, WebView webView) {
        if (null != webContactsPlugin) {
            // The returned Intent's data is the URI of the picked contact. Querying it with a null
            // projection returns all columns, and the resulting cursor is handed to getContactInfo
            // to read.
            Uri contactData = data.getData();
            Context context = webView.getContext();
            if (null != context) {
                Cursor cursor = context.getContentResolver().query(contactData, null, null, null, null);
                try {
                    webContactsPlugin.getContactInfo(webView, context, cursor);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 将通讯录数据回传给js
     *
     * @param data
     * @param webView
     */
    private void passOrganizationInfoToJS(Intent data, WebView webView) {
        // The returned Intent is passed as-is to the plugin, and only when the plugin already
        // exists.
        if (null != webChooseStaffPlugin) {
            webChooseStaffPlugin.passDataToJs(webView, data);
        }

    }

    /**
     * 将url对应的值存储进一个SparseArray中
     *
     * @param url
     * @return
     */
    public SparseArray<String> getActionSparse(String url) {
        // Initial capacity 3 matches the three keys stored below. For a URL without
        // "mobile-service", the array is returned empty.
        SparseArray<String> actionSparse = new SparseArray<String>(3);
        if (null != url && url.contains("mobile-service")) {
            // When the URL has no "?", indexOf gives -1, and the whole URL is split.
            String params = url.substring(url.indexOf("?") + 1, url.length());
            String[] behaviors = params.split("[&]");
            // Segments are read by position. For example, "...mobile-service?a=loc&b=start" stores
            // "loc" at key 20, "start" at key 24, and "" at key 28. operateLocation reads key 24
            // as the action.
            String operation = behaviors[0].split("[=]")[1];// 设备类型
            String action = behaviors[1].split("[=]")[1];// 操作类型
            String code = "";
            // The code is read only when there are exactly three segments; with two, or with four
            // or more, it stays "".
            if (behaviors.length == 3) {
                code = behaviors[2].split("[=]")[1];// 对应的code码
            }
            actionSparse.put(20, operation);
            actionSparse.put(24, action);
            actionSparse.put(28, code);
        }
        return actionSparse;
    }

    /**
     * 定位接口
     *
     * @param context
     * @param webView
     * @param actionSparse
     * @param isPermissionGranted
     */
    public void operateLocation(Context context, WebView webView, SparseArray<String> actionSparse, boolean[] isPermissionGranted) {
        // One LocationClient is kept in the singleton and reused across starts. Each start
        // replaces the listener with a new one bound to the given WebView. Only isPermissionGranted[0] is read,
        // so the array needs at least one element.
        if ("start".equals(actionSparse.get(24))) {
            if (null == mLocationClient) {
                mLocationClient = new LocationClient(context);
            }
            // The listener is created before the permission check, so it can also carry the error
            // message back to this WebView when permission is missing.
            WebLocationListener myLocationListener = new WebLocationListener(webView);
            if (isPermissionGranted[0]) {
                // The previous listener is removed first, so only the newest WebView receives
                // location updates.
                if (null != mLocationListener) {
                    mLocationClient.unRegisterLocationListener(mLocationListener);
                }
                mLocationListener = myLocationListener;
                mLocationClient.registerLocationListener(myLocationListener);
                // Options are applied to the client before start, so they are in effect for the
                // first fix.
                myLocationListener.setLocationOption(mLocationClient);
                mLocationClient.start();
            } else {
                String info = context.getString(R.string.location_error_info);
                myLocationListener.setErrorInfo(info);
            }
        } else if ("stop".equals(actionSparse.get(24))) {
            // Stop also requires permission. When permission is denied, a throwaway listener
            // reports the error, and the running client is left untouched.
            if (isPermissionGranted[0]) {
                if (null != mLocationClient) {
                    if (null != mLocationListener) {
                        mLocationClient.unRegisterLocationListener(mLocationListener);
                        mLocationListener = null;
                    }
                    mLocationClient.stop();
                    // Clearing the client means a later start constructs a new one with the
                    // context passed to that call.
                    mLocationClient = null;
                }
            } else {
                WebLocationListener myLocationListener = new WebLocationListener(webView);
                String info = context.getString(R.string.location_error_info);
                myLocationListener.setErrorInfo(info);
            }
        }
    }

    /**
     * 开启Activity并获取返回值，返回值一般为资源类的信息，也可能没有其他
     * 有其他信息的时候，将资源信息以字符串的形式传递给指定web端
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void passActivityResultToJs(int requestCode, int resultCode, Intent data, WebView webView, Context context) {
        // Any result code other than RESULT_CANCELED counts as success, including RESULT_OK (-1)
        // and custom codes. Only RESULT_CANCELED (0) takes the cancel path.
        if (resultCode != Activity.RESULT_CANCELED) {
            setSuccessCallbackToJs(requestCode, data, webView);
        } else {
            setErrorCallbackToJs(requestCode, data, webView);
        }
    }

    /**
     * 应用工具服务，主要是杂乱的功能
     *
     * @param behavior
     * @param paramsOfWebCallNative
     */
    public void applicationTools(BehaviorOfWebCallNative behavior, ParamsOfWebCallNative paramsOfWebCallNative) {
        // Three actions are recognised here; any other action is ignored, and nothing is sent to
        // the page.
        switch (behavior.getAction()) {
            case "openNativeApp":
                openNativeApp(behavior, paramsOfWebCallNative);
                break;
            case "fetchAuthoritiesInfo":
                getAuthoritiesInfo(paramsOfWebCallNative);
                break;
            case "openSafari":
                callSystemWebView(behavior, paramsOfWebCallNative);
                break;
            default:
                break;
        }
    }

    /**
     * 打开本地App
     *
     * @param behavior
     * @param paramsOfWebCallNative
     */
    public void openNativeApp(BehaviorOfWebCallNative behavior, ParamsOfWebCallNative paramsOfWebCallNative) {
        WebView webView = paramsOfWebCallNative.getWebView();
        // Without permission, this returns silently; unlike the other gated methods, no error info
        // is sent to the page.
        if (!paramsOfWebCallNative.getPermissionOfWebCallNative().canCallingComponent()) {
            return;
        }
        try {
            JSONObject behaviorParams = new JSONObject(behavior.getParams());
            String schemeUrl = behaviorParams.optString("schemeUrl", "");
            // An empty or missing schemeUrl does nothing. Otherwise, the app is opened if it is
            // installed, or a download starts from downloadUrl, which defaults to "" when absent.
            if (!TextUtils.isEmpty(schemeUrl)) { // 已安装则打开App，否则下载App
                if (AppUtils.isAppInstall(webView.getContext(), schemeUrl)) {
                    AppUtils.intentToNativeAPP(schemeUrl, webView.getContext());
                } else {
                    AppUtils.downLoadAPP(behaviorParams.optString("downloadUrl", ""), webView.getContext());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    /**
     * 获取授权信息
     *
     * @param paramsOfWebCallNative
     */
    public void getAuthoritiesInfo(ParamsOfWebCallNative paramsOfWebCallNative) {
        // The value returned by lacksPermissions is converted to its string form and written
        // directly as the argument of the page's result handler, then run by loading it as a
        // javascript: URL.
        String url = "javascript:boncAppEngine.application.authorities.resultHandler("
                + CheckPermissionsUtils.lacksPermissions(paramsOfWebCallNative.getWebView().getContext(),
                CheckPermissionsUtils.permissionsREAD) + ")";
        paramsOfWebCallNative.getWebView().loadUrl(url);
    }

    /**
     * 拨打电话
     *
     * @param behavior
     * @param paramsOfWebCallNative
     */
    public void dialPhone(BehaviorOfWebCallNative behavior, ParamsOfWebCallNative paramsOfWebCallNative) {
        if (null == webDeviceInfoPlugin) {
            webDeviceInfoPlugin = new WebDeviceInfoPlugin();
        }
        WebView webView = paramsOfWebCallNative.getWebView();
        // Like the other device methods, this calls the plugin when permission is granted and
        // otherwise sends the plugin's error info with a message from resources.
        if (paramsOfWebCallNative.getPermissionOfWebCallNative().canCallingComponent()) {
            webDeviceInfoPlugin.dialPhone(webView, behavior.getParams());
        } else {
            String info = webView.getContext().getString(R.string.device_call_phone);
            webDeviceInfoPlugin.setErrorInfo(webView, info);
        }
    }

    /**
     * 获取手机方向
     *
     * @param paramsOfWebCallNative
     */
    public void getDeviceOrientation(ParamsOfWebCallNative paramsOfWebCallNative) {
        if (null == webDeviceInfoPlugin) {
            webDeviceInfoPlugin = new WebDeviceInfoPlugin();
        }
        WebView webView = paramsOfWebCallNative.getWebView();
        // Same permission gate as dialPhone, using the orientation error message.
        if (paramsOfWebCallNative.getPermissionOfWebCallNative().canCallingComponent()) {
            webDeviceInfoPlugin.getDeviceOrientation(webView);
        } else {
            webDeviceInfoPlugin.setErrorInfo(webView, webView.getContext().getString(R.string.get_device_orientation));
        }
    }


    /**
     * 检测电池状态
     *
     * @param paramsOfWebCallNative
     */
    public void getBatteryProperty(ParamsOfWebCallNative paramsOfWebCallNative) {
        if (null == webDeviceInfoPlugin) {
            webDeviceInfoPlugin = new WebDeviceInfoPlugin();
        }
        WebView webView = paramsOfWebCallNative.getWebView();
        // Same permission gate, using the battery error message.
        if (paramsOfWebCallNative.getPermissionOfWebCallNative().canCallingComponent()) {
            webDeviceInfoPlugin.getbatteryProperty(webView);
        } else {
            webDeviceInfoPlugin.setErrorInfo(webView, webView.getContext().getString(R.string.get_battery_property));
        }
    }

    /**
     * 获取网络状态
     *
     * @param paramsOfWebCallNative
     * @param behavior
     */
    public void fetchNetworkInfo(ParamsOfWebCallNative paramsOfWebCallNative, BehaviorOfWebCallNative behavior) {
        String netWorkType = "";
        WebView webView = paramsOfWebCallNative.getWebView();
        ConnectivityManager connectivityManager = (ConnectivityManager) webView.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // 检查网络是否连接
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // With no active network, the reported type is the Chinese text meaning "no network
        // connection".
        if (info == null) {
            netWorkType = "无网络连接";
        } else {
            int netType = info.getType();
            // 0：未知，1：wifi，2：2G，3：3G，4：4G
            int netSubtype = 0;
            if (netType == ConnectivityManager.TYPE_WIFI) {
                netSubtype = 1;
            } else if (netType == ConnectivityManager.TYPE_MOBILE) {
                int subType = info.getSubtype();
                TelephonyManager telephonyManager = (TelephonyManager) webView.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                // Because && binds tighter than ||, the not-roaming test applies only to LTE,
                // EVDO_0 and CDMA. For example, a roaming HSDPA link still gives 3, while a
                // roaming LTE link leaves netSubtype at 0.
                if (subType == TelephonyManager.NETWORK_TYPE_LTE
                        && telephonyManager.isNetworkRoaming() == false) {
                    netSubtype = 4;
                } else if (subType == TelephonyManager.NETWORK_TYPE_UMTS
                        || subType == TelephonyManager.NETWORK_TYPE_HSDPA
                        || subType == TelephonyManager.NETWORK_TYPE_EVDO_0 && telephonyManager.isNetworkRoaming() == false) {
                    netSubtype = 3;
                } else if (subType == TelephonyManager.NETWORK_TYPE_GPRS
                        || subType == TelephonyManager.NETWORK_TYPE_EDGE
                        || subType == TelephonyManager.NETWORK_TYPE_CDMA && telephonyManager.isNetworkRoaming() == false) {
                    netSubtype = 2;
                }
            }
            // The subtype codes are turned into text only for mobile links. Codes 0 and 1 under a
            // mobile link, such as an unlisted subtype, give "".
            switch (info.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    if (2 == netSubtype) {
                        netWorkType = "2G";
                    } else if (3 == netSubtype) {
                        netWorkType = "3G";
                    } else if (4 == netSubtype) {
                        netWorkType = "4G";
                    }
                    break;
                // Wi-Fi is reported as "TYPE_WIFI", not as "wifi".
                case ConnectivityManager.TYPE_WIFI:
                    netWorkType = "TYPE_WIFI";
                    break;

                // Other connection types, such as Ethernet, report an empty string.
                default:
                    break;
            }
        }
        JSONObject netJSON = new JSONObject();
        try {
            netJSON.put("networkType", netWorkType);
            // For example, on LTE without roaming, this loads a javascript: URL that calls the
            // page's fetchNetworkInfo successHandler with {"networkType":"4G"}.
            String netWorkTypeUrl = "javascript:" + "boncAppEngine.fetchNetworkInfo" + ".successHandler(" + netJSON.toString() + ")";
            webView.loadUrl(netWorkTypeUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    /**
     * 显示弹窗与提示
     *
     * @param behavior
     * @param paramsOfWebCallNative
     */
    public void showDialog(BehaviorOfWebCallNative behavior, ParamsOfWebCallNative paramsOfWebCallNative) {
        if (null == webNativeDialogPlugin) {
            webNativeDialogPlugin = new WebNativeDialogPlugin();
        }
        // Only "alert" and "toast" are handled. There is no permission check in this method.
        switch (behavior.getAction()) {
            case "alert":
                webNativeDialogPlugin.showDialog(behavior, paramsOfWebCallNative);
                break;
            case "toast":
                webNativeDialogPlugin.showToast(behavior, paramsOfWebCallNative);
                break;
            default:
                break;
        }
    }

    /**
     * H5获取状态栏及导航栏信息
     *
     * @param behaviorOfWebCallNative
     * @param paramsOfWebCallNative
     */
    public void getStatusBarInfo(BehaviorOfWebCallNative behaviorOfWebCallNative, ParamsOfWebCallNative paramsOfWebCallNative) {
        if (null == webDeviceInfoPlugin) {
            webDeviceInfoPlugin = new WebDeviceInfoPlugin();
        }
        // No permission check is made here; the behavior and params are passed straight to the
        // plugin.
        webDeviceInfoPlugin.getStatusBarInfo(behaviorOfWebCallNative, paramsOfWebCallNative);
    }

    /**
     * 文件相关操作
     *
     * @param behavior
     * @param paramsOfWebCallNative
     */
    public void fileOperation(BehaviorOfWebCallNative behavior, ParamsOfWebCallNative paramsOfWebCallNative) {
        switch (behavior.getAction()) {
            case "uploadFile":
                openFile(behavior, paramsOfWebCallNative);
                break;
            // "downloadFile" is recognised but does nothing.
            case "downloadFile":
                break;
            default:
                break;

        }
    }
}
