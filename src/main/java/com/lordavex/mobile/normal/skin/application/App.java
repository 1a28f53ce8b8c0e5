package com.lordavex.mobile.normal.skin.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.liulishuo.filedownloader.FileDownloader;
import com.lordavex.mobile.normal.skin.service.LocationService;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.normal.skin.util.FriLruImageCache;
import com.lordavex.mobile.normal.skin.util.SharedEncryptUtils;
import com.lordavex.mobile.normal.skin.util.apptool.AppUtils;
import com.valvivik.MSecClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 应用入口：初始化全局对象，同时作为"quickMobile"配置文件的读写工具
 * (new App(context).getString(...) / saveString(...))。
 * 字符串经 SharedEncryptUtils 加密保存，其余类型明文保存在同一文件中。
 */
public class App extends Application {

    /** 配置文件名，与 SharedPrefsUtils.getInstance("quickMobile") 是同一个文件 */
    private static final String SP_NAME = "quickMobile";

    /** 全局上下文 */
    public static Context context;
    /** Volley 请求队列 */
    public static RequestQueue mQueue;
    /** 存活的 Activity 列表 */
    public static List<Activity> listActivitys = new ArrayList<Activity>();
    /** 图片缓存 */
    public static FriLruImageCache mFriLruImageCache = FriLruImageCache.instance();

    /** 百度定位服务 */
    public LocationService locationService;

    /** 作为配置读写工具使用时的上下文 */
    private Context mContext;

    public App() {
    }

    public App(Context context) {
        this.mContext = context;
    }

    public static App newInstance(Context context) {
        return new App(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        AppUtils.init(this);
        registerActivityLifecycleCallbacks(activityCallbacks);
        mQueue = Volley.newRequestQueue(context);
        locationService = new LocationService(context);
        FileDownloader.setup(context);
        UrlPool.setHost(context);
        MSecClient.initialize(context);
    }

    /**
     * 创建时加入 listActivitys，销毁时移除
     */
    private ActivityLifecycleCallbacks activityCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (!listActivitys.contains(activity)) {
                listActivitys.add(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            listActivitys.remove(activity);
        }
    };

    private SharedPreferences getSp() {
        Context ctx = mContext != null ? mContext : context;
        return ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return SharedEncryptUtils.getString(key);
    }

    public void saveString(String key, String value) {
        SharedEncryptUtils.put(key, value);
    }

    public boolean getBoolean(String key) {
        return getSp().getBoolean(key, false);
    }

    public void saveBoolean(String key, boolean value) {
        getSp().edit().putBoolean(key, value).commit();
    }

    public int getInt(String key) {
        return getSp().getInt(key, 0);
    }

    public void saveInt(String key, int value) {
        getSp().edit().putInt(key, value).commit();
    }

    public long getLong(String key) {
        return getSp().getLong(key, 0L);
    }

    public void saveLong(String key, long value) {
        getSp().edit().putLong(key, value).commit();
    }

    /**
     * 读取某用户的字符串列表，没有时返回空列表
     */
    public List<String> getDataList(String tag, String userId) {
        List<String> list = new ArrayList<String>();
        String json = getSp().getString(tag + userId, "");
        if (json.length() > 0) {
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * 保存某用户的字符串列表
     */
    public void setDataList(String tag, String userId, List<String> dataList) {
        JSONArray array = new JSONArray();
        if (dataList != null) {
            for (String data : dataList) {
                array.put(data);
            }
        }
        getSp().edit().putString(tag + userId, array.toString()).commit();
    }

    /**
     * 以 JSON 形式保存一个 Map
     */
    public void setMap(String key, Map<String, String> map) {
        JSONObject object = new JSONObject();
        if (map != null) {
            try {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    object.put(entry.getKey(), entry.getValue());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        getSp().edit().putString(key, object.toString()).commit();
    }
}
