/*
 * Handles the push SDK's callbacks: the tag, alias and phone-number results go straight to the
 * base class, while a tapped notification is routed to a screen. onNotifyMessageOpened parses the
 * notification's JSON extras into a few strings, then switches on actionType. Depending on the
 * value it opens a reflected activity, a web view, a native third-party check, an RN or Flutter
 * page, or the launcher activity. Each helper builds an Intent with FLAG_ACTIVITY_NEW_TASK because
 * the receiver's context is not an activity. Activity classes named in string resources or fixed
 * names are loaded by reflection, with fallback activities when loading fails.
 */
package com.lordavex.mobile.unicom.jl.rich.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.activity.home.NextWebActivty;
import com.lordavex.mobile.normal.skin.activity.other.NativeDefaultPageActivity;
import com.lordavex.mobile.normal.skin.application.App;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.unicom.jl.rich.R;
import com.lordavex.mobile.unicom.jl.rich.activity.ThirdAppUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */

public class MyJPushMessageReceiver extends JPushMessageReceiver {

    /**
     * Like the three callbacks below, this only hands the result to the base receiver.
     */
    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        //标签的操作回调
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        //标签的校检回调
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        //别名的相关回调
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        //手机号码的相关回调
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }


    /**
     * 点击通知后自定义一些逻辑：
     * <p/>
     * 该方法回调时机为：用户点击收到的 [Notification] 后执行。
     * @param context  上下文
     * @param notificationMessage   通知
     */
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        Log.e("onNotifyMessageOpened", "[onNotifyMessageOpened] " + notificationMessage);


        // Every field starts at a default so that a missing key or bad JSON still reaches the
        // switch: showNavibar defaults to "1", the other strings to empty, and extraData stays
        // null.
        String notificationExtras = notificationMessage.notificationExtras;
        JSONObject extraData = null;
        String showNavibar = "1";
        String updateType = "";
        String path = "";
        String appId = "";//appID
        String actionType = "";
        String h5MiniProgramID = "";//h5小程序ID
        String RNViewName = "";//RN页面名称
        String FlutterName = "";//Flutter页面名称
        try {
            if (!TextUtils.isEmpty(notificationExtras)) {
                JSONObject jSONObject = new JSONObject(notificationExtras);

                // extraData is a JSON string nested inside the extras, so it is parsed a second
                // time. It is read first, so if its text is not valid JSON the exception skips
                // every later key. actionType then stays empty and the tap opens the main
                // activity.
                if (jSONObject.has("extraData")  && !TextUtils.isEmpty(jSONObject.getString("extraData"))) {
                    String extra = jSONObject.getString("extraData");

                    extraData = new JSONObject(extra);
                }
                if (jSONObject.has("showNavibar")) {
                    showNavibar = jSONObject.getString("showNavibar");
                }
                if (jSONObject.has("updateType")) {
                    updateType = jSONObject.getString("updateType");
                }
                if (jSONObject.has("path")) {
                    path = jSONObject.getString("path");
                }
                if (jSONObject.has("appId")) {
                    appId = jSONObject.getString("appId");
                }
                if (jSONObject.has("actionType")) {
                    actionType = jSONObject.getString("actionType");
                }
                if (jSONObject.has("H5MiniProgramID")) {
                    h5MiniProgramID = jSONObject.getString("H5MiniProgramID");
                }
                if (jSONObject.has("RNViewName")) {
                    RNViewName = jSONObject.getString("RNViewName");
                }
                if (jSONObject.has("FlutterName")) {
                    FlutterName = jSONObject.getString("FlutterName");
                }

            }
        } catch (JSONException e) {
            // Parse errors are only printed; fields read before the failure keep their values.
            e.printStackTrace();
        }


        // An empty actionType, from missing extras or a parse failure, falls to the default
        // branch. So does any value other than 0, 1, 3, 5, 6, 7 or 9.
        switch (actionType) {
            /**
             * 0-打开一级界面
             */
            case "0": {
                /** 0-打开一级界面。0：打开的是九宫格页面。1：打开的是设置页面。2：打开的是信息页面。3：打开的是自定义页面
                 * */
                try {
                    // path picks a string resource named "page" plus path; for example, path 3
                    // looks up page3, whose text is the activity class name. Any exception in the
                    // lookup or the start is swallowed by the outer catch, and nothing opens.
                    String ClassPath = context.getResources().getString(MResource.getIdByName(context, "string", "page" + path));
                    Class<?> aClass = null;
                    if (!TextUtils.isEmpty(ClassPath)) {
                        try {
                            // A class that cannot be found leaves aClass null, so no activity
                            // starts.
                            aClass = Class.forName(ClassPath);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                        if (aClass != null) {
                            Intent intent = new Intent(context, aClass);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//从接收器打开界面需要新任务
                            // extraData is sent as its JSON text, or as an empty string when
                            // absent; the other branches follow the same convention.
                            intent.putExtra("extraData", extraData == null ? "" : extraData.toString());
                            context.startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                }
            }
            break;
            /**
             * 1-打开网页地址
             */
            case "1": {
                // path is used as the web address exactly as received.
                Intent intent = initForwradWebviewNew(context);
                intent.putExtra("extraData", extraData == null ? "" : extraData.toString());
                intent.putExtra("showNavibar", showNavibar);
                intent.putExtra("MENU_TYPE", actionType);
                intent.putExtra("loadWebUrl", path);
                // The navigation bar colour is resolved from the skin or the local resources and
                // passed as an int extra.
                int skinOrLocalColor = SkinConfig.getSkinOrLocalColor(context, "navigation_background_color");
                intent.putExtra("navigationBarDefaultBgColor", skinOrLocalColor);
                context.startActivity(intent);
            }
            break;
            /**
             * 3-原生显示一些信息
             */
            case "3": {
                String url = path;
                Map<String, Object> data = new HashMap<>();
                data.put("MENU_HTML_URL", url);
                data.put("APPID", appId);
                data.put("MENU_PARAMS", "");
                // ThirdAppUtils asks and answers on an activity (its dialogs, HttpUtils' checks):
                // the one the user is on, not the receiver's context.
                if (App.listActivitys.size() == 0) {
                    // With no activity in App.listActivitys the native check never runs; the main
                    // activity opens instead, and the URL and APPID in data are dropped.
                    openMainActivity(context);
                } else {
                    // The last entry of App.listActivitys is taken as the screen the user is on.
                    ThirdAppUtils.init(App.listActivitys.get(App.listActivitys.size() - 1)).checkThirdPlatformForNative(data, false);
                }
            }
            break;

            /**
             * 5-h5小程序
             */
            case "5": {
                // Same as case 1, but this branch also sends h5MiniProgramID under MENU_HTML_URL,
                // plus updateType.
                Intent intent = initForwradWebviewNew(context);
                intent.putExtra("extraData", extraData == null ? "" : extraData.toString());
                intent.putExtra("showNavibar", showNavibar);
                intent.putExtra("MENU_HTML_URL", h5MiniProgramID);
                intent.putExtra("updateType", updateType);
                intent.putExtra("MENU_TYPE", actionType);
                intent.putExtra("loadWebUrl", path);
                int skinOrLocalColor = SkinConfig.getSkinOrLocalColor(context, "navigation_background_color");
                intent.putExtra("navigationBarDefaultBgColor", skinOrLocalColor);
                context.startActivity(intent);
            }
            break;
            /**
             * 6-RN页面
             */
            case "6": {
                // RNViewName stays empty if the extras lacked it, and is passed on unchanged.
                context.startActivity(jumpRnPage(context, RNViewName, extraData == null ? "" : extraData.toString()));
            }
            break;
            /**
             * 7-应用内html
             */
            case "7": {
                Intent intent = initForwradWebviewNew(context);
                intent.putExtra("extraData", extraData == null ? "" : extraData.toString());
                intent.putExtra("showNavibar", showNavibar);
                // path is taken relative to the app's assets folder; for example, help/index.html
                // becomes the asset file URL ending in help/index.html.
                intent.putExtra("loadWebUrl", "file:///android_asset/" + path);
                intent.putExtra("MENU_TYPE", actionType);
                int skinOrLocalColor = SkinConfig.getSkinOrLocalColor(context, "navigation_background_color");
                intent.putExtra("navigationBarDefaultBgColor", skinOrLocalColor);
                context.startActivity(intent);
            }
            break;

            /**
             * 9-Flutter页面
             */
            case "9": {
                // The Flutter name is passed to jumpFlutterPage, which stores it under the key
                // FlutterViewName.
                context.startActivity(jumpFlutterPage(context, FlutterName, extraData == null ? "" : extraData.toString()));
            }
            break;

            /**
             * 默认打开主界面
             */
            default: {
                // Also reached when the extras were missing or unparsable.
                openMainActivity(context);
            }

        }

    }




    /**
     * Picks the web activity for cases 1, 5 and 7. It uses the class named by string resource
     * page18 if that class loads, and NextWebActivty when the resource text is empty or the class
     * is missing. Callers add their own extras and start the Intent.
     */
    public Intent initForwradWebviewNew(Context context) {
        Intent intent;
        String str = context.getResources().getString(MResource.getIdByName(context, "string", "page18"));//设置懒加载WebView地址
        Class<?> aClass = null;
        if (!TextUtils.isEmpty(str)) {
            try {
                aClass = Class.forName(str);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            if (aClass != null) {
                intent = new Intent(context, aClass);
            } else {
                intent = new Intent(context, NextWebActivty.class);//懒加载WebView
            }
        } else {
            intent = new Intent(context, NextWebActivty.class);//懒加载WebView
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//从接收器打开界面需要新任务
        return intent;
    }

    /**
     * 拉起RN页面
     *
     * @param context   上下文
     * @param RNViewNmae RN页面的componentName
     * @return intent 用户打开自定义RN页面
     */
    public Intent jumpRnPage(Context context, String RNViewNmae, String extraData) {
        Class<?> aClass = null;
        try {
            // The RN activity is resolved by name at run time, so a build without that class still
            // runs; NativeDefaultPageActivity opens in its place.
            aClass = Class.forName("com.lordavex.mobileportal.official.release.qm.rn.CommonReactActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Intent intent;
        if (aClass == null)
            intent = new Intent(context, NativeDefaultPageActivity.class);
        else
            intent = new Intent(context, aClass);
        intent.putExtra("RNViewName", RNViewNmae);
        intent.putExtra("extraData", extraData);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//从接收器打开界面需要新任务
        return intent;
    }

    /**
     * 拉起Flutter页面
     *
     * @param context   上下文
     * @param FlutterViewName Flutter页面的componentName
     * @return intent 用户打开自定义Flutter页面
     */
    public Intent jumpFlutterPage(Context context, String FlutterViewName, String extraData) {
        Class<?> aClass = null;
        try {
            // Uses the same lookup and fallback as jumpRnPage, here for the Flutter activity.
            aClass = Class.forName("com.lordavex.mobileportal.official.release.qm.flutter.CommonFlutterActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Intent intent;
        if (aClass == null)
            intent = new Intent(context, NativeDefaultPageActivity.class);
        else
            intent = new Intent(context, aClass);
        intent.putExtra("extraData", extraData);
        intent.putExtra("FlutterViewName", FlutterViewName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//从接收器打开界面需要新任务
        return intent;
    }

    /**
     * 打开一个 Activity
     *
     * @param context   上下文
     */
    private void openMainActivity(Context context) {
        // The launcher class name comes from a string resource. CLEAR_TOP closes any activities
        // above an existing instance in its task, and if the class fails to load nothing starts.
        String rs = context.getString(R.string.launcher_activity_name);
        try {
            Class<?> aClass = Class.forName(rs);
            Intent mIntent = new Intent(context, aClass);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(mIntent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
