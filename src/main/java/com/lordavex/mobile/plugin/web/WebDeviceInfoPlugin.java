/*
 * Bridges calls from a page in a WebView to Android device services and sends results back by
 * loading a "javascript:" URL that calls a handler under boncAppEngine with a JSON object as its
 * argument. Device, identifier, battery, status bar and orientation data go out that way. Other
 * methods start system activities for viewing a URL, writing an SMS or e-mail and placing a call,
 * or drive the vibrator. The only state kept between calls is the sensor manager and orientation
 * listener, so each getDeviceOrientation call can drop the previous subscription before
 * registering a new one.
 */
package com.lordavex.mobile.plugin.web;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.lordavex.mobile.plugin.R;
import com.lordavex.mobile.plugin.listener.OrientationListener;
import com.lordavex.mobile.normal.skin.util.UUID;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebDeviceInfoPlugin {

    /**
     * Both stay null until the first getDeviceOrientation call, which keeps them so the next call
     * can unregister the listener it registered.
     */
    private SensorManager mSensorManager;
    private OrientationListener mOrientationListener;

    /**
     * Builds one JSON object of device facts and passes it to boncAppEngine.device.successHandler,
     * or reports an error through setErrorInfo when none of the main facts could be read.
     */
    public void getDeViceInfo(WebView webView, Context context) {
        //能否获取到wifi相关信息
        String bssid = "";
        String ssid = "";//wifi名称
        WifiManager wife = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        int wifiState = wife.getWifiState();
        // With Wi-Fi off, BSSID and SSID stay empty strings instead of being read from the
        // connection info.
        if (wifiState == wife.WIFI_STATE_ENABLED) {
            WifiInfo info = wife.getConnectionInfo();
            bssid = info.getBSSID();
            ssid = info.getSSID();
        }else {
            bssid = "";
            ssid = "";
        }
        String manufacturer = Build.MANUFACTURER;
        String platform = android.os.Build.BRAND;
        String model = android.os.Build.MODEL;
        String version = android.os.Build.VERSION.RELEASE;
        JSONObject deviceJO = new JSONObject();
        // The error path is taken only when manufacturer, model, device id and release version are
        // all empty; one non-empty value is enough to build and send the JSON.
        if (TextUtils.isEmpty(manufacturer) && TextUtils.isEmpty(model) && TextUtils.isEmpty(getImei(webView)) && TextUtils.isEmpty(version)) {
            setErrorInfo(webView, "对不起，没有获取手机信息，请重新尝试");
        } else {
            try {
                deviceJO.put("manufacturer", manufacturer);
                // "platform" is always the literal "android"; the brand goes under "name", and the
                // model is repeated under "detailModel".
                deviceJO.put("platform", "android");
                deviceJO.put("model", model);
                deviceJO.put("detailModel", model);
                // getImei can return null, and org.json's put with a null value removes the key,
                // so "uuid" may be absent from the sent object.
                deviceJO.put("uuid", getImei(webView));
                deviceJO.put("name", platform);
                deviceJO.put("version", version);
                deviceJO.put("bssid", bssid);
                deviceJO.put("ssid", ssid);//当前网络名称（ssid）
                // isRoot yields the string "1" or "0", so the page receives "isJailBreak" as text
                // rather than a boolean.
                deviceJO.put("isJailBreak", isRoot());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The JSON text is spliced in as a JavaScript object literal, giving a call such as
            // boncAppEngine.device.successHandler({"manufacturer":"...","platform":"android",...}).
            String callJS = "boncAppEngine.device.successHandler(" + deviceJO.toString() + ")";
            webView.loadUrl("javascript:" + callJS);
        }
    }

    /**
     * Sends {"description": errorStr} to boncAppEngine.device.errorHandler; getDeviceUUID also
     * reports its failures here, so they reach the device error handler too.
     */
    public void setErrorInfo(WebView webView, String errorStr) {
        JSONObject errorJO = new JSONObject();
        String callJS;
        try {
            errorJO.put("description", errorStr);
            callJS = "boncAppEngine.device.errorHandler(" + errorJO.toString() + ")";
            webView.loadUrl("javascript:" + callJS);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Hands the URL to whatever activity handles ACTION_VIEW for it, for example a browser for an
     * http URL; if no activity matches, startActivity throws ActivityNotFoundException, which is
     * not caught here.
     */
    public void openSystemWebView(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        context.startActivity(intent);
    }


    /**
     * @param simSign 含receivers与message的JSON
     * @param context Webview.getContext()
     */
    public void callPhoneSMS(Context context, String simSign) {
        try {
            // Expects input such as {"receivers":["5551234"],"message":"hi%20there"}; getJSONArray
            // throws when "receivers" is missing, and the catch below then ends the call without
            // starting any activity.
            JSONObject jso = new JSONObject(simSign);
            JSONArray receivers = jso.getJSONArray("receivers");
            Uri uri = Uri.parse("smsto:");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Only the first receiver is used as the address; an empty array gives an empty
            // address.
            intent.putExtra("address", receivers == null || "[]".equals(receivers.toString()) ? "" : receivers.getString(0));//号码
            // The message is URL-decoded as UTF-8, so "hi%20there" becomes "hi there"; a missing
            // message decodes to an empty body.
            intent.putExtra("sms_body", URLDecoder.decode(jso.optString("message",""),"utf-8"));//短信内容
            intent.setType("vnd.android-dir/mms-sms");
            context.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }



    /**
     * Reads the To, Cc and attachment lists from JSON, fills the To and Cc extras with string
     * arrays, and opens a chooser for a mailto: SENDTO intent; the catch-all below means any bad
     * input simply opens nothing.
     */
    public void sendEmail(Context context, String simSign) {
        try {
            JSONObject jso = new JSONObject(simSign);
            // optJSONArray returns null when the key is absent or is not an array, so each list
            // falls back to an empty JSONArray and the loops below run zero times.
            JSONArray emailCcRecipients = jso.optJSONArray("emailCcRecipients") != null ? jso.optJSONArray("emailCcRecipients") : new JSONArray();
            JSONArray emailToRecipients = jso.optJSONArray("emailToRecipients") != null ? jso.optJSONArray("emailToRecipients") : new JSONArray();
            JSONArray emailAccessories = jso.optJSONArray("emailAccessories") != null ? jso.optJSONArray("emailAccessories") : new JSONArray();
            List<String> emailCcRecipientsList = new ArrayList<String>();
            List<String> emailToRecipientsList = new ArrayList<String>();
            List<String> emailAccessoriesList = new ArrayList<String>();
            for (int i = 0; i < emailCcRecipients.length(); i++) {
                String email = emailCcRecipients.getString(i);
                emailCcRecipientsList.add(email);
            }

            for (int i = 0; i < emailToRecipients.length(); i++) {
                String email = emailToRecipients.getString(i);
                emailToRecipientsList.add(email);
            }

            for (int i = 0; i < emailAccessories.length(); i++) {
                String email = emailAccessories.getString(i);
                emailAccessoriesList.add(email);
            }

            String[] emailCcRecipientsArray = new String[emailCcRecipientsList.size()];
            String[] emailToRecipientsArray = new String[emailToRecipientsList.size()];
            String[] emailAccessoriesArray = new String[emailAccessoriesList.size()];
            emailCcRecipientsList.toArray(emailCcRecipientsArray);
            emailToRecipientsList.toArray(emailToRecipientsArray);
            emailAccessoriesList.toArray(emailAccessoriesArray);
            // Attachments are not attached; their names are joined as text, e.g. ["a.pdf","b.doc"]
            // gives "[a.pdf, b.doc]" and then "a.pdf, b.doc", which is appended directly to the
            // body with no separator.
            String accessories = emailAccessoriesList.toString().trim().replace("[", "").replace("]", "");
            Uri uri = Uri.parse("mailto:");
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra(Intent.EXTRA_EMAIL, emailToRecipientsArray);
            // optString returns "" for a missing key, so an absent title or body decodes to an
            // empty string.
            intent.putExtra(Intent.EXTRA_SUBJECT, URLDecoder.decode(jso.optString("emailTitle"),"utf-8"));
            intent.putExtra(Intent.EXTRA_TEXT, URLDecoder.decode(jso.optString("emailContent"),"utf-8")+accessories);
            intent.putExtra(Intent.EXTRA_CC, emailCcRecipientsArray);
            context.startActivity(Intent.createChooser(intent, "请选择邮件发送软件"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Expects a JSON array whose first element is a count, e.g. "[3]"; a zero count or a parse
     * failure falls through to a single 1000 ms vibration.
     */
    public void setVibrate(String duration, Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
        JSONArray ja = null;
        int time = 0;
        try {
            ja = new JSONArray(duration);
            time = (Integer) ja.get(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (time != 0) {
            // For a count of 3 the pattern holds six 500 ms entries; vibrate(pattern, -1) reads
            // them as wait, on, off, on, off, on, giving three 500 ms pulses with no repeat.
            long[] pattern = new long[2 * time];
            for (int i = 0; i < pattern.length; i++) {
                if (i % 2 == 0) {
                    pattern[i] = 500;
                } else {
                    pattern[i] = 500;
                }
            }
            vibrator.vibrate(pattern, -1);
        } else {
            vibrator.vibrate(1000);
        }

    }

    /**
     * 判断手机是否root，不弹出root请求框<br/>
     */
    public static String isRoot() {
        // Returns "1" when /system/bin/su or /system/xbin/su both exists and passes isCanExecute;
        // otherwise "0". Only file checks and an ls listing are used, so su itself is never run.
        String bool = "0";
        if ((!new File("/system/bin/su").exists()) || (!isCanExecute("/system/bin/su"))) {
            if ((!new File("/system/xbin/su").exists()) || (!isCanExecute("/system/xbin/su"))) {
                return bool;
            } else {
                return "1";
            }
        } else {
            return "1";
        }
    }

    /**
     * Runs "ls -l" on the path and reads the first output line; any IOException, empty output or
     * line shorter than four characters yields false, and the process is destroyed in every case.
     */
    private static boolean isCanExecute(String filePath) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("ls -l " + filePath);
            // 获取返回结果
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));
            String str = in.readLine();
            if (str != null && str.length() >= 4) {
                // Index 3 of an ls -l mode string is the owner execute slot: for "-rwsr-xr-x" it
                // is 's' (setuid) and for "-rwxr-xr-x" it is 'x', both counted as executable.
                char flag = str.charAt(3);
                if (flag == 's' || flag == 'x')
                    return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return false;
    }


    /**
     * @param flag    0-试试UUID，1-设备号，2-异常通知客户端
     */
    public void getDeviceUUID(String flag, WebView webView) {
        // The flag arrives as a JSON array like "[0]"; 0 selects UUID.getUUID and 1 selects
        // getImei. Any other number leaves uuidStr empty, so the page gets the
        // R.string.get_device_uuid message through setErrorInfo.
        String uuidStr = "";
        try {
            JSONArray ja = new JSONArray(flag);
            // getInt reads the first element and it is turned back into a string for the switch; a
            // missing or non-numeric element throws JSONException, caught below, and no callback
            // reaches the page.
            flag = "" + ja.getInt(0);
            switch (flag) {
                case "0":
                    uuidStr = UUID.getUUID(webView.getContext());
                    break;
                case "1":
                    uuidStr = getImei(webView);
                    break;
            }
            // A null device id from getImei also counts as empty here, which sends it down the
            // error path.
            if (!TextUtils.isEmpty(uuidStr)) {
                Toast.makeText(webView.getContext(), uuidStr, Toast.LENGTH_LONG).show();
                JSONObject uJo = new JSONObject();
                uJo.put("deviceUUID", uuidStr);
                String callJS = "boncAppEngine.getDeviceUUID.getDeviceUUIDFinishHandler(" + uJo.toString() + ")";
                webView.loadUrl("javascript:" + callJS);
            } else {
                setErrorInfo(webView, webView.getContext().getResources().getString(R.string.get_device_uuid));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns TelephonyManager.getDeviceId, or null when that call throws SecurityException, for
     * example without phone-state permission.
     */
    public String getImei(WebView webView) {
        TelephonyManager telephonyManager = (TelephonyManager) webView.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String imei = null;
        try {
            imei = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return imei;
    }

    public void dialPhone(WebView webView, String phoneNumber) {
        // Builds a "tel:" URI such as "tel:5551234"; ACTION_CALL places the call directly rather
        // than opening the dialer and needs the CALL_PHONE permission, and a SecurityException
        // from startActivity is not caught.
        Uri arg1 = Uri.parse(new StringBuilder().append("tel:").append(phoneNumber).toString());
        Intent intent = new Intent(Intent.ACTION_CALL, arg1);
        webView.getContext().startActivity(intent);
    }

    public void getbatteryProperty(WebView webView) {
        IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast returns the
        // last battery intent without leaving a registration behind.
        Intent batteryStatus = webView.getContext().registerReceiver(null, iFilter);
        // The raw EXTRA_LEVEL is sent as a string without dividing by EXTRA_SCALE, e.g.
        // {"batteryLevel":"85"}, and it defaults to 0 when the extra is missing.
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("batteryLevel", level + "");
            String callJS = "boncAppEngine.battery.successHandler(" + jsonObject.toString() + ")";
            webView.loadUrl("javascript:" + callJS);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getDeviceOrientation(WebView webView) {

        // Unregistering the previous listener first keeps one active subscription, so repeated
        // calls do not send duplicate orientation updates.
        if (mSensorManager != null && mOrientationListener != null) {
            mSensorManager.unregisterListener(mOrientationListener);
        }
        mSensorManager = (SensorManager) webView.getContext().getSystemService(Context.SENSOR_SERVICE);
        mOrientationListener = new OrientationListener(new OrientationListener.OnOrientationChangeListener() {
            @Override
            public void orientationChanged(int newOrientation) {
                JSONObject jsonObject = new JSONObject();
                try {
                    String orientation = "";
                    // Unspecified, sensor and any other value leave orientation empty, and that
                    // empty string is still sent to the page.
                    switch (newOrientation) {
                        case ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED:         // = -1;
                            break;
                        case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:           // =  0;
                            orientation = "SCREEN_ORIENTATION_LANDSCAPE";
                            break;
                        case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:            // =  1;
                            orientation = "SCREEN_ORIENTATION_PORTRAIT";
                            break;
                        case ActivityInfo.SCREEN_ORIENTATION_SENSOR:              // =  4;
                            break;
                        case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:   // =  8;
                            orientation = "SCREEN_ORIENTATION_REVERSE_LANDSCAPE";
                            break;
                        case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:    // =  9;
                            orientation = "SCREEN_ORIENTATION_REVERSE_PORTRAIT";
                            break;

                    }

                    jsonObject.put("deviceOrientation", orientation);
                    String callJS = "boncAppEngine.deviceOrientation.successHandler(" + jsonObject.toString() + ")";
                    webView.loadUrl("javascript:" + callJS);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Accelerometer events at SENSOR_DELAY_NORMAL feed the listener; each orientation it
        // reports is pushed to boncAppEngine.deviceOrientation.successHandler.
        mSensorManager.registerListener(mOrientationListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void getStatusBarInfo(BehaviorOfWebCallNative behaviorOfWebCallNative, ParamsOfWebCallNative paramsOfWebCallNative) {
        WebView webView = paramsOfWebCallNative.getWebView();
        int statusBarHeight = -1;
        // Looks up the platform's "status_bar_height" dimension by name; getIdentifier returns 0
        // when it is not found, and the height is then reported as 0.
        int resourceId = webView.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId>0){
            statusBarHeight =  webView.getContext().getResources().getDimensionPixelSize(resourceId);
        }else{
            statusBarHeight =0;
        }
        // The reported width is the full display width in pixels, so the result looks like
        // {"statusBarWidth":1080,"statusBarHeight":63}.
        int width = ((WindowManager) webView.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        try {
            JSONObject jo = new JSONObject();
            jo.put("statusBarWidth",width);
            jo.put("statusBarHeight",statusBarHeight);
            String callJS = "boncAppEngine.statusBar.successHandler(" + jo.toString() + ")";
            webView.loadUrl("javascript:" + callJS);
        } catch (JSONException e) {
            e.printStackTrace();
        }



    }

    public void openNativeApp(BehaviorOfWebCallNative behaviorOfWebCallNative, WebView webView) {

    }

}
