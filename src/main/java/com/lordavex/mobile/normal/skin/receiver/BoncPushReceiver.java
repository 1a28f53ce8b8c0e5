/*
 * Turns a tapped push notification into an activity launch. openActivity parses the JSON extra
 * from the notification bundle into routing fields, then switches on actionType to build an intent
 * for a web page, a native page, an RN page, a Flutter page or a bundled asset page. Target
 * activity classes are resolved by name at run time, and the helpers fall back to built-in
 * activities when a class cannot be loaded. Missing or unknown action types reopen the main
 * activity, and transferAppProfore opens the configured launcher activity.
 */
package com.lordavex.mobile.normal.skin.receiver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.activity.home.NextWebActivty;
import com.lordavex.mobile.normal.skin.activity.other.NativeDefaultPageActivity;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.push.project.PushReceiver;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BoncPushReceiver extends PushReceiver {
    @SuppressLint({ "NewApi", "WorldReadableFiles", "WorldWriteableFiles" })
    @Override
    public void openActivity(Context context, Bundle bundle) {
        // The payload is a JSON string. A null or empty value skips parsing, so every routing
        // field keeps its default and the user is sent to the main activity.
        String result = bundle.getString("cn.jpush.android.EXTRA");
        Log.e("push", String.valueOf(result));
        //结果解析
        String actionType = "", updateType = "";
        String path = "", showNavibar = "1", h5MiniProgramId = "", rnViewName = "", FlutterName = "";
        JSONObject extralDate = null;
        try {
            if (!TextUtils.isEmpty(result)) {
                JSONObject json = new JSONObject(result);
                // extraData is parsed first. If it holds a string that is not valid JSON, the
                // JSONException jumps to the catch and every later field keeps its default; with
                // actionType still empty, the switch falls through to the main activity.
                if (json.has("extraData")) {
                    String mExtraDame = json.getString("extraData");
                    // An empty extraData string yields null, and each launch later passes that on
                    // as an empty string.
                    if (TextUtils.isEmpty(mExtraDame)) {
                        extralDate = null;
                    } else {
                        extralDate = new JSONObject(mExtraDame);
                    }
                } else {
                    extralDate = null;
                }
                if (json.has("showNavibar")) {
                    showNavibar = json.getString("showNavibar");
                }

                if (json.has("updateType")) {
                    updateType = json.getString("updateType");
                }

                if (json.has("path")) {
                    path = json.getString("path");
                }
                if (json.has("actionType")) {
                    actionType = json.getString("actionType");
                }

                // 小程序id
                if (json.has("H5MiniProgramID")) {
                    h5MiniProgramId = json.getString("H5MiniProgramID");
                }

                // 是否rn推送
                if (json.has("RNViewName")) {
                    rnViewName = json.getString("RNViewName");
                }

                // 是否flutter推送
              if (json.has("FlutterName")) {
                    FlutterName = json.getString("FlutterName");
                }

            } else {
                extralDate = null;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // actionType is initialised to an empty string, so a payload without it reaches the
        // default branch instead of failing.
        switch (actionType) {
            // Remote URL: the web container receives path as loadWebUrl, together with the
            // navigation bar flag and the skin's navigation background colour.
            case "1":
                // URL
                Intent intent2 = initForwradWebviewNew(context);
                intent2.putExtra("extraData", extralDate == null ? "" : extralDate.toString());
                intent2.putExtra("showNavibar", showNavibar);
                intent2.putExtra("MENU_TYPE", actionType);
                intent2.putExtra("loadWebUrl", path);
                intent2.putExtra("navigationBarDefaultBgColor",
                        SkinConfig.getSkinOrLocalColor(context, "navigation_background_color"));
                context.startActivity(intent2);
                break;
            case "0":
                // 原生
                try {
                    // The native target is found in two steps. path selects a string resource
                    // named "page" + path (a path of "3" looks up page3), and that resource's
                    // value is a fully qualified activity class name. A missing resource, an empty
                    // value or an unloadable class opens nothing, because the outer catch swallows
                    // every exception from this branch.
                    int resId = MResource.getIdByName(context, "string", "page" + path);
                    String routerPathCls = context.getResources().getString(resId);
                    if (!TextUtils.isEmpty(routerPathCls)) {
                        Class<?> cls = null;
                        try {
                            cls = Class.forName(routerPathCls);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }

                        if (cls != null) {
                          Intent intent = new Intent(context, cls);
                          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//从接收器打开界面需要新任务
                          intent.putExtra("extraData", extralDate == null ? "" : extralDate.toString());
                          context.startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    // 页面资源不存在时忽略
                }
                break;
            // Uses the same web container as case "1", but also passes the mini-program id as
            // MENU_HTML_URL, plus updateType.
            case "5":
                // QWT
                Intent intent = initForwradWebviewNew(context);
                intent.putExtra("extraData", extralDate == null ? "" : extralDate.toString());
                intent.putExtra("showNavibar", showNavibar);
                intent.putExtra("MENU_HTML_URL", h5MiniProgramId);
                intent.putExtra("updateType", updateType);
                intent.putExtra("MENU_TYPE", actionType);
                intent.putExtra("loadWebUrl", path);
                intent.putExtra("navigationBarDefaultBgColor",
                        SkinConfig.getSkinOrLocalColor(context, "navigation_background_color"));
                context.startActivity(intent);
                break;
            // RN and Flutter pages receive only their view name and extraData; showNavibar and
            // path are not used.
            case "6":
                // RN
                Intent intent1 = jumpRnPage(context, rnViewName, extralDate == null ? "" : extralDate.toString());
                context.startActivity(intent1);
              break;

          case "9":
                  // Flutter
              Intent jumpFlutter = jumpFlutterPage(context, FlutterName, extralDate == null ? "" : extralDate.toString());
              context.startActivity(jumpFlutter);
              break;

          case "7":
                  //本地URL
              Intent innerIntent = initForwradWebviewNew(context);
              innerIntent.putExtra("extraData", extralDate == null ? "" : extralDate.toString());
              innerIntent.putExtra("showNavibar", showNavibar);
              // path is read relative to the app's asset folder, so a path of web/index.html loads
              // that file from the bundled assets.
              innerIntent.putExtra("loadWebUrl", "file:///android_asset/" + path);
              innerIntent.putExtra("MENU_TYPE", actionType);
              innerIntent.putExtra("navigationBarDefaultBgColor",
                      SkinConfig.getSkinOrLocalColor(context, "navigation_background_color"));
              context.startActivity(innerIntent);
              break;

          default:// 空或其他actionType，跳转为默认分支
                // Unlike the other branches, this clears the existing task, so the main activity
                // becomes its only screen.
                openMainActivity(context);
                break;


        }

    }

    /**
     * Resolves the web container class from the string resource page18. If that value is empty or
     * names a class that cannot be loaded, NextWebActivty is used instead. The returned intent
     * carries only the new-task flag, and callers add the extras.
     */
    public Intent initForwradWebviewNew(Context context) {
        Intent it = null;
        // 跨模块 通过反射获取界面
        Class<?> nextWebActivtyCls = null;
        int resIdForForward = MResource.getIdByName(context, "string", "page18");
        String pageCubeWebForward = context.getResources().getString(resIdForForward);
        if (!TextUtils.isEmpty(pageCubeWebForward)) {
            try {
                nextWebActivtyCls = Class.forName(pageCubeWebForward);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            if (null != nextWebActivtyCls) {
                it = new Intent(context, nextWebActivtyCls);
            } else {
                it = new Intent(context, NextWebActivty.class);
            }
        } else {
            it = new Intent(context, NextWebActivty.class);
        }
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//从接收器打开界面需要新任务
        return it;
    }

    /**
     * Tries to load the RN activity class by its fixed name. When that class is absent,
     * NativeDefaultPageActivity opens instead with the same extras, so the tap still opens a page.
     */
    public Intent jumpRnPage(Context context, String RNViewName, String extralDate) {
        // 跨模块 通过反射获取界面
        Class<?> rnCls = null;
        String pageRn = "com.lordavex.mobileportal.official.release.qm.rn.CommonReactActivity";
        try {
            rnCls = Class.forName(pageRn);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Intent intent = null;
        if (null == rnCls) {
            intent = new Intent(context, NativeDefaultPageActivity.class);
        } else {
            intent = new Intent(context, rnCls);
        }
        intent.putExtra("RNViewName", RNViewName);
        intent.putExtra("extraData", extralDate);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//从接收器打开界面需要新任务
        return intent;
    }


  /**
   * Uses the same fallback scheme as jumpRnPage, for the Flutter activity. The parameter named
   * RNViewName carries the Flutter view name and is stored under FlutterViewName.
   */
  public Intent jumpFlutterPage(Context context, String RNViewName, String extralDate) {
    // 跨模块 通过反射获取界面
    Class<?> flutterCls = null;
    String pageRn = "com.lordavex.mobileportal.official.release.qm.flutter.CommonFlutterActivity";
    try {
      flutterCls = Class.forName(pageRn);
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }
    Intent intent = null;
    if (null == flutterCls) {
      intent = new Intent(context, NativeDefaultPageActivity.class);
    } else {
      intent = new Intent(context, flutterCls);
    }
    intent.putExtra("extraData", extralDate);
    intent.putExtra("FlutterViewName", RNViewName);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//从接收器打开界面需要新任务
    return intent;
  }

    /**
     * Ignores the map and opens the launcher activity through transferApplication.
     */
    @Override
    protected void transferAppProfore(Context arg0, Map<String, String> arg1) {
        transferApplication(arg0);
    }

    /**
     * The main activity class name comes from the qm_main_class_name string resource. If that
     * class cannot be loaded, the exception is printed and nothing is started.
     */
    private void openMainActivity(Context context) {
        String mainClassName = context.getString(R.string.qm_main_class_name);
        try {
            Class<?> mainClass = Class.forName(mainClassName);
            Intent intent = new Intent(context, mainClass);
            // CLEAR_TASK together with NEW_TASK removes any activities already in the app's task
            // before the main activity starts.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到启动页
     *
     * @param context
     */
    private void transferApplication(Context context) {
        // Built with the same action and category that a home-screen launch uses.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        String className = "";
        try {
            // The class name is read from the config store, which falls back to the
            // launcher_activity_name string resource when no non-empty value is saved.
            className = ConfigFileUtils.init(context).queryValue("launcher_activity_name");
            intent.setClass(context, Class.forName(className));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // setFlags replaces, rather than adds to, any flags already on the intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(intent);
    }
}
