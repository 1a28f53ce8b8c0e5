package com.lordavex.mobile.boncmobstat.deviceinfo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Base64;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lordavex.mobile.boncmobstat.CustomLocationListener;
import com.lordavex.mobile.boncmobstat.MyBaiduListener;
import com.lordavex.mobile.boncmobstat.database.DatabaseManager;
import com.lordavex.mobile.boncmobstat.database.StatDao;
import com.lordavex.mobile.boncmobstat.net.RequestFacade;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Process-wide singleton that saves tracking records through StatDao and uploads them in batches.
 * Every track method does nothing until init() has set the context.
 */
public class StatTracker {
    private static StatTracker mInstance;

    public CustomLocationListener locationListener;
    private String extraData = "";
    /**
     * This Handler binds to the looper of the thread that first calls getInstance(), so that
     * thread needs a looper. Upload results are handled on that thread.
     */
    Handler mHandler = new Handler();
    private String appId;
    private String appSecret;
    private String host;
    private Context context;
    // 为true时表示当前没有正在进行的上传
    boolean canUpload = true;
    /**
     * Holds the number of rows read into the latest payload. A successful upload deletes exactly
     * that many of the oldest rows.
     */
    int countTotal = 0;

    private StatTracker() {
    }

    /**
     * The second null check inside the lock keeps two threads from each creating an instance.
     */
    public static StatTracker getInstance() {
        if (mInstance == null) {
            synchronized (StatTracker.class) {
                if (mInstance == null) {
                    mInstance = new StatTracker();
                }
            }
        }
        return mInstance;
    }

    /**
     * Reads appId, appSecret and host from the application's manifest meta-data, then starts
     * location updates. While appId or appSecret is empty, records are still saved but never
     * uploaded.
     */
    public void init(Context context) {
        this.context = context;
        appId = readMetaData(context, "appId");
        appSecret = readMetaData(context, "appSecret");
        host = readMetaData(context, "host");

        // Only the secret is masked in the log; appId is printed as is.
        LogUtil.e("appId=" + appId + ">>>>>>>>>>>>appSecret=" + (TextUtils.isEmpty(appSecret) ? "" : "******"));
        startLocation(context);// 启动百度定位
    }

    //add LocationListener
    public void setLocationListener(CustomLocationListener listener) {
        this.locationListener = listener;
    }

    public void setExtraData(String extraData) {//设置全局自定义扩展数据
        this.extraData = extraData;
    }

    /**
     * 添加异常日志
     *
     * @param errtext     异常信息
     * @param description 异常描述
     */
    public void trackError(String errtext, String description) {
        if (context == null) return;
        String location = getLocationInfo();
        LogUtil.e("获取到的异常信息==", description);
        StatDao.saveError(errtext, description, context, extraData, location);
        autoUpload();
    }

    public void trackEventWithData(String eventCode, String eventValue, String errorMesage) {//事件统计
        // Events without a code are dropped and not stored.
        if (eventCode == null) return;
        if (context == null) return;
        String location = getLocationInfo();
        StatDao.saveCustomEvent(context, eventCode, extraData, location, eventValue, errorMesage);
        autoUpload();
    }

    public void trackPageStart(Activity activity) {
        if (activity == null) return;
        if (context == null) return;
        String className = activity.getClass().getSimpleName();
        String pageName = activity.getComponentName().getClassName();
        LogUtil.e("app启动页面名称==", pageName);
        String location = getLocationInfo();
        LogUtil.e("获取到位置==", location);
        StatDao.savePageEnter(context, pageName, extraData, location);
        autoUpload();
    }

    public void trackPageStartWithData(Activity activity, String loadTime) {
        if (activity == null) return;
        if (context == null) return;
        String className = activity.getClass().getSimpleName();
        String pageName = activity.getComponentName().getClassName();
        String location = getLocationInfo();
        StatDao.savePageLoadTime(context, pageName, extraData, location, loadTime);
        autoUpload();
    }

    public void trackPageClose(Activity activity) {// 页面关闭
        if (activity == null) return;
        if (context == null) return;
        String className = activity.getClass().getSimpleName();
        String pageName = activity.getComponentName().getClassName();
        LogUtil.e("关闭页面名称==", className);

        String location = getLocationInfo();
        StatDao.saveSessionEnd(context, pageName, extraData, location);
        autoUpload();
    }

    /**
     * Stored through the same DAO call as a page load time: eventCode goes in the page-name slot
     * and eventValue in the load-time slot.
     */
    public void trackEvent(String eventCode, String eventValue) {// 事件统计
        if (context == null) return;
        String location = getLocationInfo();
        StatDao.savePageLoadTime(context, eventCode, extraData, location, eventValue);
        autoUpload();
    }

    /**
     * Saved as a session-end record, with appKey in the page-name slot.
     */
    public void trackEnd(String appKey) {// 应用退出
        if (context == null) return;
        String location = getLocationInfo();
        StatDao.saveSessionEnd(context, appKey, extraData, location);
        autoUpload();
    }

    public void trackAppExit(Activity activity) {
        if (activity == null) return;
        if (context == null) return;
        String className = ActivityNameResolver.getName(activity);
        String location = getLocationInfo();
        StatDao.savePageExit(context, className, extraData, location);

        LogUtil.e("AppExitService服务死了 getQuitApp--------------");

        autoUpload();
    }

    /**
     * Runs after every track call. It skips the upload when the network type is 1, when
     * credentials are missing, or while an upload is in flight. In each case the record stays in
     * the database for a later call.
     */
    private void autoUpload() {
        if (NetworkTypeProvider.getNetworkType(context) == 1)
            return;
        if (TextUtils.isEmpty(appId))
            return;
        if (TextUtils.isEmpty(appSecret))
            return;
        if (canUpload == true) {
            String data = buildUploadPayload();
            if (data == null) return;
            upload(data);
        }
    }

    //特定的情况下上传到服务器
    private void uploadCachedData() {
        // Runs after a successful upload to drain what is left, in batches chosen as in
        // loadPendingData. When no rows remain, data stays null and the chain stops.
        try {
            String data = null;
            int recordCount = StatDao.countRecords();
            if (recordCount >= 50) {
                Cursor cursor;
                StringBuilder builder = null;
                builder = new StringBuilder();
                cursor = StatDao.queryRecentRecords();
                // Set to the rows actually read, so the success handler deletes only what was
                // sent.
                countTotal = cursor.getCount();
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        String errorinfo = cursor.getString(1);
                        // Commas go only between rows, so rows a and b become "a,b" and, once
                        // bracketed below, "[a,b]".
                        if (builder.length() != 0) builder.append(",");
                        builder.append(errorinfo);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                DatabaseManager databaseManager = DatabaseManager.getInstance();
                databaseManager.closeDatabase();
                data = builder.toString();
            } else if (recordCount >= 1 && recordCount < 50) {
                StringBuilder builder = null;
                builder = new StringBuilder();
                Cursor cursor = StatDao.queryAllRecords();
                countTotal = cursor.getCount();
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        String time = cursor.getString(1);
                        if (builder.length() != 0) builder.append(",");
                        builder.append(time);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                DatabaseManager databaseManager = DatabaseManager.getInstance();
                databaseManager.closeDatabase();
                data = builder.toString();
            }

            if (data == null) {
                return;
            }
            String bufferContent = "[" + data + "]";


            // The payload is encoded by UserSession.encode, then Base64 without line breaks, then
            // URL-encoded for the form field. Any exception is caught below, and nothing is sent.
            String data1 = android.util.Base64.encodeToString(UserSession.encode(bufferContent), Base64.NO_WRAP);
            data1 = URLEncoder.encode(
                    data1,
                    "UTF-8");
            if (data1 == null)
                return;
            if (canUpload) {
                upload(data1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Receives fixes from the Baidu SDK and stores the latest one where getLocationInfo reads it
     * when no custom listener is set.
     */
    public class LocationCallback extends BDAbstractLocationListener {
        @Override
        public void onLocDiagnosticMessage(int i, int i1, String s) {
            super.onLocDiagnosticMessage(i, i1, s);
            LogUtil.e("百度实现定位回调返回code值", " s==========================================" + s);
        }

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {

            double latitude = bdLocation.getLatitude();    //获取纬度信息
            double longitude = bdLocation.getLongitude();
            LogUtil.e("百度实现定位回调返回code值", "errorCode==========================================" + bdLocation.getLocType());
            MyBaiduListener.bdLocation = bdLocation;
            LocationUtils.getInstance(context).setBaiduLocation(bdLocation);//设置坐标
            LogUtil.e("location百度实现定位回调", "latitude==" + latitude + "     longitude==" + longitude);

        }
    }

    /**
     * Uses the application context so the long-lived client does not keep the caller alive. With a
     * 1000 ms scan span, fixes keep arriving in LocationCallback after start().
     */
    private void startLocation(Context context) {
        final LocationClient mLocationClient = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();

        mLocationClient.registerLocationListener(new LocationCallback());

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

        // 设置定位模式
        // LocationMode.Hight_Accuracy：高精度；
        // LocationMode. Battery_Saving：低功耗；
        // LocationMode. Device_Sensors：仅使用设备；

        option.setCoorType("bd09ll");
        // 可选，设置返回经纬度坐标类型
        // gcj02：国测局坐标；
        // bd09ll：百度经纬度坐标；
        // bd09：百度墨卡托坐标；

        option.setScanSpan(1000);
        // 可选，设置发起定位请求的间隔，int类型，单位ms

        option.setIsNeedAddress(true);
        // 可选，设置是否需要地址信息

        option.setIsNeedLocationDescribe(true);
        // 可选，设置是否需要地址描述

        option.setNeedDeviceDirect(false);
        // 可选，设置是否需要设备方向结果

        option.setLocationNotify(true);
        // 可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果

        option.setIgnoreKillProcess(true);
        // 设置是否在stop的时候杀死这个进程

        option.setIsNeedLocationDescribe(true);
        // 可选，是否需要位置描述信息

        option.setIsNeedLocationPoiList(true);
        // 可选，是否需要周边POI信息

        option.SetIgnoreCacheException(false);

        option.setOpenGps(true);
        // 可选，设置是否开启Gps定位

        option.setIsNeedAltitude(false);
        // 可选，设置定位结果是否包含海拔信息

        option.setOpenAutoNotifyMode();
        // 可选，设置开启定位过程中可以自动进行Wi-Fi请求功能

        option.setOpenAutoNotifyMode(3000, 1, 1);
        // 可选，设置开启周期性地主动请求1次Wi-Fi模块，
        // minInterval：自动Wi-Fi请求间隔时间下限
        // maxInterval：自动Wi-Fi请求间隔时间上限
        // minDistance：自动Wi-Fi请求最小距离条件

        mLocationClient.setLocOption(option);
        mLocationClient.start();


    }

    /**
     * A listener set through setLocationListener takes precedence over the SDK-backed
     * LocationUtils value.
     */
    private String getLocationInfo() {
        if (locationListener == null) {
            String l = LocationUtils.getInstance(context).getLocation();
            LogUtil.e("listener为空", l);
            return l;
        } else {///有坐标信息
            String l = locationListener.getLocation();
            LogUtil.e("listener不为空", l);
            return l;
        }
    }

    /**
     * Returns null for a null context, an empty key, an unknown package, or a missing key. A
     * meta-data value the manifest parses as a number is not a String, so getString returns null
     * for it.
     */
    public String readMetaData(Context context, String key) {
        if (context != null) {
            if (TextUtils.isEmpty(key)) {
                return null;
            }
            try {
                PackageManager pm = context.getPackageManager();
                if (pm != null) {
                    ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
                    if (appInfo != null && appInfo.metaData != null) {
                        return appInfo.metaData.getString(key);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns null when nothing is pending or encoding fails; autoUpload then sends nothing.
     */
    public String buildUploadPayload() {
        String data = loadPendingData();
        LogUtil.e("获取数据库上传数据串==", data);
        if (data == null)
            return null;

        String bufferContent = "[" + data + "]";
        try {
            data = android.util.Base64.encodeToString(UserSession.encode(bufferContent), Base64.NO_WRAP);
            data = URLEncoder.encode(
                    data,
                    "UTF-8");
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Rows are batched by count: 50 or more go through queryRecentRecords, and 1 to 49 go through
     * queryAllRecords. With no rows it returns null without opening a cursor. Column 1 holds each
     * record's text.
     */
    private String loadPendingData() {
        int count = StatDao.countRecords();
        LogUtil.e("查询数据库数据条数==", count + "");
        StringBuilder builder;
        Cursor cursor;
        if (count >= 50) {
            builder = new StringBuilder();
            cursor = StatDao.queryRecentRecords();
            countTotal = cursor.getCount();
            LogUtil.e("countTotal >= 50 =" + countTotal);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String errorinfo = cursor.getString(1);
                    if (builder.length() != 0) builder.append(",");
                    builder.append(errorinfo);
                } while (cursor.moveToNext());
            }
        } else if (count >= 1 && count < 50) {
            builder = new StringBuilder();
            cursor = StatDao.queryAllRecords();
            countTotal = cursor.getCount();
            LogUtil.e("countTotal >= 1 =" + countTotal);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String time = cursor.getString(1);
                    if (builder.length() != 0) builder.append(",");
                    builder.append(time);
                } while (cursor.moveToNext());
            }
        } else {
            return null;
        }
        // The cursor and the shared database are closed once the rows are joined.
        cursor.close();
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        databaseManager.closeDatabase();
        return builder.toString();
    }

    /**
     * canUpload is cleared before the thread starts, so track calls made during the request do not
     * start a second upload. The POST runs off the handler thread; its reply is handled back on
     * mHandler.
     */
    private void upload(final String data) {

        canUpload = false;
        // 请求后台
        final RequestFacade facade = new RequestFacade(context);
        final Map<String, String> params = new HashMap<String, String>();
        params.put("appId", appId);
        params.put("appSecret", appSecret);
        params.put("_data", data);
        new Thread(new Runnable() {
            @Override
            public void run() {

                final String response = facade.postForm(host + StatConfig2.COLLECT_PATH,
                        params, 0, false, false);

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reset first, so an error reply or a JSON parse failure still lets the
                        // next upload run.
                        canUpload = true;
                        try {
                            final Map<String, Object> map = (Map<String, Object>) new JsonParser(response).parse();
                            if (map == null) return;
                            if (map.get("CODE").equals("0")) {
                                LogUtil.e("接口请求成功需要删除数据条数=" + countTotal);
                                // CODE "0" deletes the countTotal oldest rows, the ones just sent,
                                // and then sends whatever remains.
                                StatDao.deleteOldest(countTotal);
                                uploadCachedData();
                            } else {
                                LogUtil.e("message==" + map.get("MESSAGE") + "error_desc===" + (((Map<String, String>) map.get("DATA")).get("ERROR_DESC")));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Asks for fine location, coarse location and phone state together if any one is missing.
     * Request code 10 comes back to the activity's onRequestPermissionsResult. Below API 23
     * nothing is requested.
     */
    public void requestLocationPermission(final Activity activity) {
        if (activity == null) return;
        // 在安卓6.0之后才加入运行时权限机制
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
            ) {
                return;
            } else {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.READ_PHONE_STATE},
                        10);
            }
        }
        return;
    }
}
