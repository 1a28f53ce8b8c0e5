package com.lordavex.mobile.normal.skin;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.app.net.BoncDataTools;
import com.lordavex.mobile.app.net.BoncHttpPost;
import com.lordavex.mobile.app.util.PhoneInfo;
import com.lordavex.mobile.boncmobstat.StatServer;
import com.lordavex.mobile.normal.skin.activity.home.NextWebActivty;
import com.lordavex.mobile.normal.skin.activity.other.NativeDefaultPageActivity;
import com.lordavex.mobile.normal.skin.activity.setting.EditPassWordActivity;
import com.lordavex.mobile.normal.skin.application.App;
import com.lordavex.mobile.normal.skin.bean.TabBean;
import com.lordavex.mobile.normal.skin.listener.HttpRequestListener;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;
import com.lordavex.mobile.normal.skin.service.UpdateBubbleNumService;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.normal.skin.util.DateUtils;
import com.lordavex.mobile.normal.skin.util.FileUtils;
import com.lordavex.mobile.normal.skin.util.HttpUtils;
import com.lordavex.mobile.normal.skin.util.ISkinUpdate;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.PTJsonModelKeys;
import com.lordavex.mobile.normal.skin.util.PostPhoneInfoDataUtil;
import com.lordavex.mobile.normal.skin.util.SharedEncryptUtils;
import com.lordavex.mobile.normal.skin.util.SharedPrefsUtils;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.normal.skin.util.StatusBarUtil;
import com.lordavex.mobile.normal.skin.util.apptool.ActivityUtils;
import com.lordavex.mobile.normal.skin.view.CustomTabLayout2;
import com.lordavex.mobile.normal.skin.view.HomeAdDialog;
import com.lordavex.mobile.normal.skin.view.LoadingProgressDialog;
import com.lordavex.push.project.PushSetting;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MainActivityx2 extends TabActivity implements View.OnClickListener, ISkinUpdate {
    protected Map<String, Object> tabNotyfiMap;
    protected int tabCount = 5;
    protected TabHost tabHost;
    protected LinearLayout[] linearLayouts = new LinearLayout[tabCount];
    protected TextView[] textViews = new TextView[tabCount];
    protected RadioButton[] tabBtns = new RadioButton[tabCount];
    protected Context context;
    protected App app;
    private View faildDataView, faildNetView;
    private TextView textViewError;
    private CustomTabLayout2 customTabLayout;
    private Handler handler = new Handler();
    private long currentFirstTimeMillis;
    private boolean isTabOK = false;
    private RefreshReciver refreshReciver;
    // list集合封装了一个map
    protected List<Map<String, String>> listNew;

    private UpdateServiceConnection updateServiceConnection;
    protected ArrayList<TabBean> mTabbeans = new ArrayList<>();
    protected int tabbarDefaultColor;
    protected int tabbarSelectedColor;
    protected int tabbarDefaultIcon;
    protected int tabbarBottomLine;
    private HashMap<String, Integer> mapModuleId = new HashMap<>();
    protected String skinPackageName;
    protected Resources mResources;
    // tabbar
    private LinearLayout llMainTop;
    // 当前选择的tab
    private int currentSelectPosition = 0;
    protected String sessionTokenId;
    /**
     * 换肤改变
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && PTJsonModelKeys.BroadcastNameKey.SkinChangeKey.equals(intent.getAction())) {
                mResources = SkinConfig.mResources;
                updateTheme();
            }
        }
    };

    //用户信息广播接收器
    BroadcastReceiver checkUserInfReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && PTJsonModelKeys.BroadcastNameKey.CheckUserInfoKey.equals(intent.getAction())) {
                String userInfo = intent.getStringExtra("checkoutUserInfo");
                Log.e("checkoutUserInfo", userInfo);
                JsonStrUtil jsonStrUtil;
                try {
                    jsonStrUtil = new JsonStrUtil(userInfo);
                    Map<String, Object> map = (Map<String, Object>) jsonStrUtil.getResultObject();
                    String code = (String) map.get("CODE");

                    if ("0".equals(code)) {
                        Map<String, Object> dataMap = (Map<String, Object>) map.get("DATA");
                        String state = (String) dataMap.get("STATE");
                        if ("-1".equals(state)) {
                            String statedesc = (String) dataMap.get("STATEDESC");
                            showNewLoginAlert(statedesc);
                        }
                    } else if ("2".equals(code)) {
                        showNewLoginAlert("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * 这个广播负责通知改变tabbar的角标
     */
    BroadcastReceiver tabbarBoadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && PTJsonModelKeys.BroadcastNameKey.TabbarRefreshKey.equals(intent.getAction())) {
                Intent updateServiceIntent = new Intent(MainActivityx2.this, UpdateBubbleNumService.class);
                if (updateServiceConnection != null) {
                    unbindService(updateServiceConnection);
                }
                updateServiceConnection = new UpdateServiceConnection();
                bindService(updateServiceIntent, updateServiceConnection, BIND_AUTO_CREATE);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ("1".equals(getString(R.string.statusbar_color_isdark))) {
            StatusBarUtil.setLightStatusBar(this, true, false);
        }
        currentFirstTimeMillis = System.currentTimeMillis();
        context = this;
        this.setContentView(R.layout.activity_main_other2);

        if("0".equals(ConfigFileUtils.init(context).queryValue("showTabbar"))){
            findViewById(R.id.main_tabbar_rl).setVisibility(View.GONE);
        }

        app = new App(context);
        skinPackageName = app.getString(PTJsonModelKeys.SkinKey.skinPackageKey);
        sessionTokenId = app.getString("ACCESSTOKEN");
        broadcastRefreshUI();
        broadcastRefreshTabbar();
        // 初始化控件
        initViews();
        // 初始化意图
        initIntent();
        mResources = SkinConfig.mResources;

        //换肤
        updateTheme();
        // 查询底部tab数据
        getTabBarNotify();
        // 配置推送别名
        registerPushSetting();
        // 如果是换肤那么重新改变主题
        registerSkinChangeBroadcastReceiver();
        //用户信息广播注册
        registerCheckUserInfo();

        String userId = SharedEncryptUtils.getString("USERID");
        setUserId(userId);
    }

    protected void registerPushSetting() {
        PushSetting pushSetting = new PushSetting(context);
        pushSetting.setAlias(app.getString("USERID"));
    }

    /**
     * 用户信息
     */
    protected void registerCheckUserInfo() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(PTJsonModelKeys.BroadcastNameKey.CheckUserInfoKey);
        registerReceiver(checkUserInfReceiver, filter);
    }

    /**
     * 注册换肤通知
     */
    private void registerSkinChangeBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(PTJsonModelKeys.BroadcastNameKey.SkinChangeKey);
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, filter);
    }

    private void broadcastRefreshTabbar() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(PTJsonModelKeys.BroadcastNameKey.TabbarRefreshKey);
        registerReceiver(tabbarBoadcastReceiver, filter);
    }


    @Override
    protected void onResume() {
        super.onResume();
        //百度统计
        StatService.onResume(context);
        //qq统计
        com.tencent.stat.StatService.onResume(context);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //百度统计
        StatService.onPause(context);
        //qq统计
        com.tencent.stat.StatService.onPause(context);
    }

    @Override
    protected void onStop() {
        super.onStop();
        StatServer.onPageEnd(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        currentFirstTimeMillis = System.currentTimeMillis();
    }

    @Override
    protected void onStart() {
        super.onStart();
        com.tencent.stat.StatService.trackCustomKVEvent(MainActivityx2.this, "homepage", null);
        long currentTimeMillis = System.currentTimeMillis();
        String pageLoad = String.valueOf(Math.abs(currentTimeMillis - currentFirstTimeMillis));
        Log.e("MainActivity", "currentFirstTimeMillis=" + currentFirstTimeMillis + "  currentTimeMillis="
                + currentTimeMillis + "  pageLoadTime=" + pageLoad + "  " + getComponentName().getClassName());
        StatServer.onPageStart(MainActivityx2.this, pageLoad);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        String className = getString(R.string.qm_start_class_name);
        if (!TextUtils.isEmpty(className)) {
            Class<?> startClass = null;
            try {
                startClass = Class.forName(className);
                Intent intent = new Intent(this, startClass);
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void broadcastRefreshUI() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.MY_BROADCAST");
        refreshReciver = new RefreshReciver();
        registerReceiver(refreshReciver, intentFilter);
    }

    /**
     * 刷新红点的方法
     *
     * @param unReadNum 消息的数量
     * @param parentId  每条消息对应的id
     */

    public void businessRefreshBubbleNum(String unReadNum, String parentId) {
        // 外部抽取数据集合，进行循环判断
        Set<Map.Entry<String, Integer>> entrySet = mapModuleId.entrySet();
        for (Map.Entry<String, Integer> entry : entrySet) {
            // 读取map的key
            if (entry.getKey().equals(parentId)) {
                // 释放对应key的index 即角标
                int index = entry.getValue();
                if (!TextUtils.isEmpty(unReadNum)) {
                    // 进行子线程回调拿到的取出的值
                    if (unReadNum != null && TextUtils.isDigitsOnly(unReadNum)) {
                        int pushCount = Integer.parseInt(unReadNum);
                        if (pushCount > 0) {
                            linearLayouts[index].setVisibility(View.VISIBLE);
                            textViews[index].setText(unReadNum);
                            textViews[index].setVisibility(View.VISIBLE);
                        } else {
                            // 设置红色豆豆背景透明
                            linearLayouts[index].setVisibility(View.VISIBLE);
                            textViews[index].setVisibility(View.GONE);
                        }
                    } else if (unReadNum != null) {
                        if (unReadNum.length() >= 3) {
                            unReadNum = unReadNum.substring(0, 3);
                            textViews[index].setText(unReadNum);
                            linearLayouts[index].setVisibility(View.VISIBLE);
                            textViews[index].setVisibility(View.VISIBLE);
                        } else {
                            linearLayouts[index].setVisibility(View.VISIBLE);
                            textViews[index].setText(unReadNum);
                            textViews[index].setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    linearLayouts[index].setVisibility(View.VISIBLE);
                    textViews[index].setVisibility(View.GONE);
                }
            }

        }

    }

    // 接收长连接后的数据 更新UI
    public void UpdateUITabBar(final Map<String, Object> objectMap) {
        // 更新UI
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<Map<String, String>> list;
                if (null != objectMap) {
                    if (objectMap.get("CODE").equals("0")) {
                        Map<String, Object> dataMap = (Map<String, Object>) objectMap.get("DATA");
                        list = (List<Map<String, String>>) JsonStrUtil.getItemObject(dataMap, "CHILDREN");
                        if (list != null && list.size() > 0) {
                            //循环更新tabbar的数据
                            int length;
                            if (textViews.length > list.size()) {
                                length = list.size();
                            } else {
                                length = textViews.length;
                            }
                            for (int j = 0; j < list.size(); j++) {
                                if (j < length) {
                                    String parentId = list.get(j).get("MENU_ID");
                                    String unReadNum = list.get(j).get("BUBBLENUM");
                                    businessRefreshBubbleNum(unReadNum, parentId);
                                }
                            }
                        }
                    } else if (objectMap.get("CODE").equals("2")) {
                        String msg = (String) objectMap.get("MESSAGE");
                        if (!TextUtils.isEmpty(msg)) {
                            showNewLoginAler(msg);
                        }
                    }
                }
            }
        });


    }

    private void initViews() {
        llMainTop = findViewById(R.id.ll_main_top);
        customTabLayout = findViewById(R.id.customTabLayout);
        // 角标的布局
        linearLayouts[0] = findViewById(MResource.getIdByName(context, "id", "radiobutton_work"));
        linearLayouts[1] = findViewById(MResource.getIdByName(context, "id", "radiobutton_text"));
        linearLayouts[2] = findViewById(MResource.getIdByName(context, "id", "radiobutton_study"));
        linearLayouts[3] = findViewById(MResource.getIdByName(context, "id", "radiobutton_set"));
        linearLayouts[4] = findViewById(MResource.getIdByName(context, "id", "radiobutton_appstore"));

        textViews[0] = (TextView) findViewById(R.id.t1);
        textViews[1] = (TextView) findViewById(R.id.t2);
        textViews[2] = (TextView) findViewById(R.id.t3);
        textViews[3] = (TextView) findViewById(R.id.t4);
        textViews[4] = (TextView) findViewById(R.id.t5);
        // 空数据和网络错误的view
        faildDataView = findViewById(R.id.faild_data_view);
        faildNetView = findViewById(R.id.faild_net_view);
        // 网络异常的文字提示
        textViewError = (TextView) findViewById(R.id.textView_net);
    }

    // 初始化意图
    private void initIntent() {
        tabHost = this.getTabHost();
        customTabLayout.setmListener(new CustomTabLayout2.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                tabHost.setCurrentTab(position);
                currentSelectPosition = position;
            }

            @Override
            public void onTabReselect(int position) {
                currentSelectPosition = position;
            }
        });
    }

    // 初始化底部tab数据
    private void getTabBarNotify() {
        String tabbarInfo = SharedPrefsUtils.getInstance("tabbar_info").getString(app.getString("USERID"));
        if (TextUtils.isEmpty(tabbarInfo)) {
            // 没有缓存,直接网络获取
            getTabbarNetDataAndShow();
        } else {
            // 有缓存直接显示,然后再偷偷的请求网络
            Map<String, Object> dataMap = null;
            try {
                JsonStrUtil jsonStrUtil = new JsonStrUtil(tabbarInfo);
                dataMap = (Map<String, Object>) jsonStrUtil.getResultObject();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(dataMap != null){
                if (dataMap.get("CODE").equals("0")) {
                    faildDataView.setVisibility(View.GONE);
                    faildNetView.setVisibility(View.GONE);
                    listNew = (List<Map<String, String>>) JsonStrUtil.getItemObject((Map<String, Object>) dataMap.get("DATA"),
                            "CHILDREN");
                    if (listNew != null && listNew.size() > 0) {
                        // 展示渲染数据
                        showTabBarInfoData(listNew);
                        bindPhoneNum();
                        changePassword();
                        initAdvertisementData();
                        getTabbarNetDataAndCache();
                    } else {
                        // 没有数据
                        getTabbarNetDataAndShow();
                    }
                } else {
                    getTabbarNetDataAndShow();
                }
            } else {
                getTabbarNetDataAndShow();
            }
        }

    }
    //获取网络数据,有缓存
    private void getTabbarNetDataAndCache() {
        Map<String, String> map = getTabbarPostMap();

        Thread threadNew = new Thread(new Runnable() {
            @Override
            public void run() {
                BoncDataTools dataTools = new BoncDataTools(context);
                Map<String, String> deviceMap = PostPhoneInfoDataUtil.getDeviceInfo(context);
                Map<String, String> phoneInfoMap = new HashMap<String, String>();
                phoneInfoMap.clear();
                if (map != null) {
                    phoneInfoMap.putAll(map);
                }
                if (deviceMap != null) {
                    phoneInfoMap.putAll(deviceMap);
                }
                String postData = dataTools.postData(UrlPool.HOST + UrlPool.TAB_MENU_FETCHMODEL_NEW, phoneInfoMap, 0, false, false);

                try {
                    JsonStrUtil jsonStrUtil = new JsonStrUtil(postData);
                    Map<String, Object> tabNotyfiMap = (Map<String, Object>) jsonStrUtil.getResultObject();
                    if (tabNotyfiMap != null) {
                        if (tabNotyfiMap.get("CODE").equals("0")) {
                            // 缓存数据
                            App appNe = new App(App.context);
                            SharedPrefsUtils.getInstance("tabbar_info").put(appNe.getString("USERID"), postData);
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }
        });
        threadNew.start();

    }

    private void getTabbarNetDataAndShow() {
        Map<String, String> postMapNew = getTabbarPostMap();
        final LoadingProgressDialog progressDialog = new LoadingProgressDialog(context);
        progressDialog.show();


        Thread threadNew = new Thread(new Runnable() {
            @Override
            public void run() {

                Map<String, String> deviceMap = PostPhoneInfoDataUtil.getDeviceInfo(context);
                Map<String, String> phoneInfoMap = new HashMap<String, String>();
                phoneInfoMap.clear();
                if (postMapNew != null) {
                    phoneInfoMap.putAll(postMapNew);
                }
                if (deviceMap != null) {
                    phoneInfoMap.putAll(deviceMap);
                }
                BoncDataTools dataTools = new BoncDataTools(context);
                final String postData = dataTools.postData(UrlPool.HOST + UrlPool.TAB_MENU_FETCHMODEL_NEW, phoneInfoMap, 0, false, false);
                // 取消进度条显示
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                });

                tabNotyfiMap = null;
                try {
                    JsonStrUtil jsonStrUtil = new JsonStrUtil(postData);
                    tabNotyfiMap = (Map<String, Object>) jsonStrUtil.getResultObject();

                } catch (Exception e1) {
                    e1.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 网络错误的提示
                            httpConnectErrorFailInfo(postData);
                        }
                    });
                    return;
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleTabBarNotifyData(tabNotyfiMap, postData);
                        bindPhoneNum();
                        changePassword();
                        initAdvertisementData();
                    }
                });

            }
        });

        threadNew.start();
    }

    private void httpConnectErrorFailInfo(String postData) {
        if (!postData.isEmpty()) {
            if (postData.contains("onResponseFailed")) {
                String serverror = ConfigFileUtils.init(context).queryValue("server_response_failed");
                textViewError.setText(serverror);
            } else if (postData.contains("ConnectTimeoutException") || postData.contains("SocketTimeoutException")) {
                String connecterror = ConfigFileUtils.init(context).queryValue("server_connect_failed");
                textViewError.setText(connecterror);
            } else if (postData.contains("UnknownHostException")) {
                boolean isOnline = PhoneInfo.isOnline(MainActivityx2.this);
                if (isOnline) {
                    String failError = ConfigFileUtils.init(context).queryValue("not_connect_server");
                    textViewError.setText(failError);
                } else {
                    String failed = ConfigFileUtils.init(context).queryValue("net_failed");
                    textViewError.setText(failed);
                }
            } else {
                String unknown_error = ConfigFileUtils.init(context).queryValue("unknown_error");
                textViewError.setText(unknown_error);
            }
        }
        if (faildNetView != null) {
            faildNetView.setVisibility(View.VISIBLE);
            textViewError.setVisibility(View.VISIBLE);
        }
    }


    @NonNull
    private Map<String, String> getTabbarPostMap() {
        final String skin_package_id = ConfigFileUtils.init(context).queryValue("tabbar_menu_id");
        final Map<String, String> pMap = new HashMap<String, String>();
        pMap.put("ACCESSTOKEN", new App(MainActivityx2.this).getString("ACCESSTOKEN"));
        pMap.put("id", skin_package_id);


        return pMap;
    }

    public void handleTabBarNotifyData(Map<String, Object> tabNotyfiMap, String postData) {
        if (tabNotyfiMap != null) {
            if (tabNotyfiMap.get("CODE").equals("0")) {
                // 缓存数据
                SharedPrefsUtils.getInstance("tabbar_info").put(app.getString("USERID"), postData);
                faildDataView.setVisibility(View.GONE);
                faildNetView.setVisibility(View.GONE);
                listNew = (List<Map<String, String>>) JsonStrUtil.getItemObject((Map<String, Object>) tabNotyfiMap.get("DATA"),
                        "CHILDREN");
                if (listNew != null && listNew.size() > 0) {
                    // 展示渲染数据
                    showTabBarInfoData(listNew);
                } else {
                    // 没有数据,提示没有权限
                    String tabText = ConfigFileUtils.init(context).queryValue("no_login_power");
                    showNewLoginAler(tabText);
                }
            } else if (tabNotyfiMap.get("CODE").equals("2")) {
                String msg = (String) tabNotyfiMap.get("MESSAGE");
                if(!TextUtils.isEmpty(msg)){
                    showNewLoginAler(msg);
                }
            } else {
                faildDataView.setVisibility(View.VISIBLE);
            }
        } else {
            // 空视图
            faildNetView.setVisibility(View.VISIBLE);
        }

    }

    // 设置主页面底部标签处的margin值
    public void setBottomMargin() {
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) llMainTop.getLayoutParams();
        layout.bottomMargin = setDpToPx(42);
        llMainTop.setLayoutParams(layout);
    }

    public int setDpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public void showTabBarInfoData(List<Map<String, String>> list) {
        if (list.size() == 1) {
            RelativeLayout rl_main_bottom = (RelativeLayout) findViewById(R.id.rl_main_bottom);
            rl_main_bottom.setVisibility(View.GONE);
        } else {
            setBottomMargin();
            getTabBarImage(list);
            if(mResources != null){
                customTabLayout.setTabbarData(mTabbeans, currentSelectPosition, false,mResources);
            }

        }

        for (int i = 0; i < list.size(); i++) {
            // 从入口menu信息的BUBBLENUM获取消息数量
            setUnReadNums(list, i);
            if (tabBtns.length > i) {
                isTabOK = true;
                jumpByMenuType(i, list);
            }
        }
        requestNetRefreshTabbarUnreadnum(list);
    }

    /**
     * 配置了SETBUBBLENUMURL的item从网络获取未读数
     * @param list
     */
    private void requestNetRefreshTabbarUnreadnum(List<Map<String, String>> list) {
        String UNIONID = SharedEncryptUtils.getString("UNIONID");
        for(int i = 0; i < list.size(); i++){
            Map<String, String> map = list.get(i);
            String appId = map.get("APPID");
            String moduleId = map.get("MENU_ID");
            final String url = map.get("SETBUBBLENUMURL");
            if(!TextUtils.isEmpty(url)){
                Map<String, String> params = new HashMap<>();
                params.put("APPID", appId);
                params.put("MENU_ID", moduleId);
                params.put("UNIONID", UNIONID);
                int flag = Integer.parseInt(moduleId);
                HttpUtils.init(context).httpPostFlag(url, flag, params, null, false, new HttpRequestListener() {
                    @Override
                    public void onHttpDisconnectedBefore(int flag, String url) {

                    }

                    @Override
                    public void onHttpDisconnected(int flag, String url) {

                    }

                    @Override
                    public void onHttpErrorBefore(Exception error, int flag, String url) {

                    }

                    @Override
                    public void onHttpError(Exception error, int flag, String url) {

                    }

                    @Override
                    public void onHttpResponseFailedBefore(int code, int flag, String url) {

                    }

                    @Override
                    public void onHttpResponseFailed(int code, int flag, String url) {

                    }

                    @Override
                    public void onHttpSuccessdBefore(byte[] bytes, int flag, String url) {

                    }

                    @Override
                    public void onHttpSuccessd(byte[] bytes, int flag, String url) {
                        handleBusinessResreshUnreadnum(bytes, flag);
                    }

                    @Override
                    public void onHttpResponseOKBefore(int flag, String url) {

                    }

                    @Override
                    public void onHttpResponseOK(int flag, String url) {

                    }
                });
            }
        }

    }
    //请求业务未读数
    protected void handleBusinessResreshUnreadnum(byte[] bt, int flag) {
        String jsonStr = new String(bt);
        Map<String,Object> map = null;
        try {
            JsonStrUtil jsonStrUtil = new JsonStrUtil(jsonStr);
            map = (Map<String, Object>) jsonStrUtil.getResultObject();
            Map<String,Object> dataMap =  (Map<String,Object>) JsonStrUtil.getItemObject(map, "DATA");
            final String UNREADNUM =  (String) dataMap.get("UNREADNUM");

            handler.post(new Runnable() {
                @Override
                public void run() {
                    businessRefreshBubbleNum(UNREADNUM,String.valueOf(flag));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    // TabBar菜单类型 0：本地native页面 1：web页面 5：按path加载的web页面 6：rn 7：本地html页面 9：flutter
    private synchronized void jumpByMenuType(final int i, List<Map<String, String>> list) {
        String MODULEID = list.get(i).get("MENU_ID");
        String MENU_NAME = list.get(i).get("MENU_NAME");
        mapModuleId.put(MODULEID, i);
        String menutype = list.get(i).get("MENU_TYPE");
        String MENU_HTML_URL = list.get(i).get("MENU_HTML_URL");
        String appId = list.get(i).get("APPID");
        String menuParams = list.get(i).get("MENU_PARAMS");
        JSONObject  extraDataJson = null;
        String showNavibar = "1";
        String updateType = "";
        String path = "";
        Intent intent = null;
        try{
            if(!TextUtils.isEmpty(menuParams)){
                JSONObject jsonObject = new JSONObject(menuParams);
                if (jsonObject.has("extraData")) {
                    extraDataJson = jsonObject.getJSONObject("extraData");
                }
                if(jsonObject.has("showNavibar")){
                    showNavibar = jsonObject.getString("showNavibar");
                }
                if (jsonObject.has("updateType")) {
                    updateType = jsonObject.getString("updateType");
                }
                if (jsonObject.has("path")) {
                    path = jsonObject.getString("path");
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        switch (menutype) {
            case "0":
                Class<?> pageClass = null;
                // PAGE
                try {
                    String className = getResources().getString(MResource.getIdByName(context, "string", "page" + MENU_HTML_URL));
                    if (!TextUtils.isEmpty(className)) {//找到了对应的页面
                        try {
                            pageClass = Class.forName(className);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                        if (pageClass != null) {
                            intent = new Intent(context, pageClass);
                            intent.putExtra("extraData", (extraDataJson == null ? "" : extraDataJson.toString()));
                            intent.putExtra("MENU_NAME", MENU_NAME);
                        }else {
                            //没找到对应的类，直接跳转到默认页面
                            intent = new Intent(context, NativeDefaultPageActivity.class);
                        }
                    }
                } catch (Exception e){
                    intent = new Intent(context, NativeDefaultPageActivity.class);
                }
                break;
            case "1":
                // NEXTWEB
                intent = new Intent();
                intent.putExtra("extraData", (extraDataJson == null? "" : extraDataJson.toString()));
                intent.putExtra("showNavibar", showNavibar);
                intent.putExtra("MENU_TYPE", menutype);
                intent.putExtra("MENU_HTML_URL", MENU_HTML_URL);
                intent.putExtra("MENU_ID", MODULEID);
                intent.putExtra("APPID", TextUtils.isEmpty(appId)?"":appId);
                intent.putExtra("MENU_PARAMS", menuParams);
                initForwradWebviewNew(MENU_HTML_URL, intent);
                break;
            case "5":
                intent = new Intent();
                intent.putExtra("extraData", (extraDataJson == null? "" : extraDataJson.toString()));
                intent.putExtra("showNavibar", showNavibar);
                intent.putExtra("MENU_HTML_URL", MENU_HTML_URL);
                intent.putExtra("updateType", updateType);
                intent.putExtra("MENU_TYPE", menutype);
                intent.putExtra("APPID", TextUtils.isEmpty(appId)?"":appId);
                intent.putExtra("MENU_ID", MODULEID);
                intent.putExtra("MENU_PARAMS", menuParams);
                initForwradWebviewNew(path, intent);
                break;
            case "6":
                intent = jumpRnPage(MENU_HTML_URL, extraDataJson == null? "" : extraDataJson.toString());
                break;
            case "7":
                intent = new Intent();
                intent.putExtra("extraData", (extraDataJson == null? "" : extraDataJson.toString()));
                intent.putExtra("showNavibar", showNavibar);
                intent.putExtra("MENU_TYPE", menutype);
                intent.putExtra("MENU_HTML_URL", MENU_HTML_URL);
                intent.putExtra("MENU_ID", MODULEID);
                intent.putExtra("APPID", TextUtils.isEmpty(appId)?"":appId);
                intent.putExtra("MENU_PARAMS", menuParams);
                initForwradWebviewNew("file:///android_asset/" + MENU_HTML_URL, intent);
                break;
            case "9":
                intent = jumpFlutterPage(MENU_HTML_URL, extraDataJson == null? "" : extraDataJson.toString());
                break;
            default:
                intent = new Intent(context, NativeDefaultPageActivity.class);
                break;
        }

        if (intent != null) {
            intent.putExtra("isBackShow", false);
            tabHost.addTab(tabHost.newTabSpec("" + i).setIndicator("" + i).setContent(intent));
        }

    }

    public Intent jumpFlutterPage(String viewName,String extraData){
        Class<?> pageClass = null;
        try {
            pageClass = Class.forName("com.lordavex.mobileportal.official.release.qm.flutter.CommonFlutterActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Intent intent ;
        if(pageClass == null){
            intent = new Intent(context, NativeDefaultPageActivity.class);
        }else {
            intent = new Intent(context, pageClass);
        }
        intent.putExtra("extraData", extraData);
        intent.putExtra("FlutterViewName", viewName);
        return intent;
    }

    public Intent jumpRnPage(String viewName, String extraData){
        Class<?> pageClass = null;
        try {
            pageClass = Class.forName("com.lordavex.mobileportal.official.release.qm.rn.CommonReactActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Intent intent ;
        if(pageClass == null){
            intent = new Intent(context, NativeDefaultPageActivity.class);
        }else {
            intent = new Intent(context, pageClass);
        }
        intent.putExtra("extraData", extraData);
        intent.putExtra("RNViewName", viewName);
        return intent;
    }

    public void initForwradWebviewNew(String url, Intent intentWeb) {
        String className = getResources().getString(MResource.getIdByName(context, "string", "page18"));
        Class<?> pageClass = null;
        if (!TextUtils.isEmpty(className)) {
            try {
                pageClass = Class.forName(className);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            if (pageClass != null) {
                intentWeb.setClass(context, pageClass);
            }else {
                intentWeb.setClass(context, NextWebActivty.class);
            }
        }else {
            intentWeb.setClass(context, NextWebActivty.class);
        }
        intentWeb.putExtra("loadWebUrl", url);
        intentWeb.putExtra("navigationBarDefaultBgColor", SkinConfig.getSkinOrLocalColor(context, "navigation_background_color"));
    }


    public Intent initForwrad(int viewId, int backId) {
        return null;
    }


    public Intent initForwradWebview(Context context) {
        Intent intentWeb;
        String className = getResources().getString(MResource.getIdByName(context, "string", "page18"));
        if (!TextUtils.isEmpty(className)) {
            Class<?> pageClass = null;
            try {
                pageClass = Class.forName(className);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            if (pageClass != null) {
                intentWeb = new Intent(context, pageClass);
            }else {
                intentWeb = new Intent(context, NextWebActivty.class);
            }
        }else {
            intentWeb = new Intent(context, NextWebActivty.class);
        }
        return intentWeb;
    }


    public void setUnReadNums(List<Map<String, String>> list, int i) {
        int length;
        if (textViews.length > list.size()) {
            length = list.size();
        } else {
            length = textViews.length;
        }
        if (i < length) {
            String pushunReadString = list.get(i).get("BUBBLENUM");
            if (!TextUtils.isEmpty(pushunReadString)) {
                // 进行子线程回调拿到的取出的值
                if (pushunReadString != null && TextUtils.isDigitsOnly(pushunReadString)) {
                    int pushCount = Integer.parseInt(pushunReadString);
                    if (pushCount > 0) {
                        linearLayouts[i].setVisibility(View.VISIBLE);
                        textViews[i].setText(pushunReadString);
                        textViews[i].setVisibility(View.VISIBLE);
                    } else {
                        // 设置红色豆豆背景透明
                        linearLayouts[i].setVisibility(View.VISIBLE);
                        textViews[i].setVisibility(View.GONE);
                    }
                } else if (pushunReadString != null) {
                    if (pushunReadString.length() >= 3) {
                        linearLayouts[i].setVisibility(View.VISIBLE);
                        pushunReadString = pushunReadString.substring(0, 3);
                        textViews[i].setText(pushunReadString);
                        textViews[i].setVisibility(View.VISIBLE);
                    } else {
                        linearLayouts[i].setVisibility(View.VISIBLE);
                        textViews[i].setText(pushunReadString);
                        textViews[i].setVisibility(View.VISIBLE);
                    }
                }
            } else {
                linearLayouts[i].setVisibility(View.VISIBLE);
                textViews[i].setVisibility(View.GONE);
            }
        }
    }

    private void initAdvertisementData() {
        final String url = UrlPool.HOST + UrlPool.ADVERTISEMENT;
        final Map<String, String> pMap = new HashMap();
        pMap.put("ACCESSTOKEN", sessionTokenId);
        pMap.put("appId", context.getString(R.string.qm_appId));
        pMap.put("appSecret", App.context.getString(R.string.qm_appSecret));
        pMap.put("ADVTYPE", "2");
        final BoncHttpPost boncHttpPost = new BoncHttpPost(context);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> analysisMap = requestDataAddDeviceInfo(pMap);
                final byte[] bytes = boncHttpPost.postData(url, analysisMap, false, false, null);
                if (bytes != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            String strInfo = new String(bytes, 0, bytes.length);
                            handleAdvertisementData(strInfo);
                        }
                    });


                }
            }
        });
        t.start();
    }

    private void handleAdvertisementData(String strInfo) {
        Map<String, Object> map = null;

        try {
            JsonStrUtil jsonStrUtil = new JsonStrUtil(strInfo);
            map = (Map<String, Object>) jsonStrUtil.getResultObject();
            if(map != null){
                String code = String.valueOf(map.get("CODE"));
                if (code.equals("0")) {//获取数据成功
                        Map<String, Object> dataMap = (Map<String, Object>) map.get("DATA");
                        final String advertisementUrl = String.valueOf(dataMap.get("URL"));
                        final List<String> ad_urls;
                        final String detailUrl =String.valueOf(dataMap.get("DETAILURL"));
                    ad_urls = app.getDataList("ad_urls",SharedEncryptUtils.getString("USERID"));
                    if(!TextUtils.isEmpty(advertisementUrl)){
                        boolean isContain = false;
                        if(ad_urls != null){
                            if(ad_urls.contains(advertisementUrl)){
                                isContain = true;
                            }else {
                                isContain = false;
                            }
                        }
                        if ( (!isContain) && ad_urls != null) {
                            final HomeAdDialog homeAdDialog = new HomeAdDialog(this, advertisementUrl,detailUrl);
                            homeAdDialog.setOnClickAdListener(new HomeAdDialog.OnClickAdListener() {
                                @Override
                                public void onClickAdListener(boolean isClick) {
                                    if (isClick) {
                                        List<String> dataList = app.getDataList("ad_urls",SharedEncryptUtils.getString("USERID"));
                                        dataList.add(advertisementUrl);
                                        app.setDataList("ad_urls",SharedEncryptUtils.getString("USERID"),dataList);
                                    }
                                }
                            });
                            homeAdDialog.setOnOnShowListener(new HomeAdDialog.OnShowListener() {
                                @Override
                                public void OnShowListener(boolean isShow) {
                                    if (isShow) {
                                        if(homeAdDialog != null){
                                            homeAdDialog.show();
                                        }
                                    } else {
                                        if (homeAdDialog != null)
                                            homeAdDialog.dismiss();
                                    }

                                }
                            });

                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private Map<String, String> requestDataAddDeviceInfo(Map<String, String> pMap) {
        Map<String, String> map = new HashMap<>();
        Map<String, String> phoneInfoMap = PostPhoneInfoDataUtil.getDeviceInfo(context);

        map.clear();
        if (pMap != null) {
            map.putAll(pMap);
        }
        if (phoneInfoMap != null) {
            map.putAll(phoneInfoMap);
        }
        return map;
    }

    public void changePassword() {
        //过期修改密码的配置
        String ChangePwdCycleStr = ConfigFileUtils.init(context).queryValue("ChangePwdCycle");
        //修改密码间隔时间的配置
        String ChangePwdAlertRateStr = ConfigFileUtils.init(context).queryValue("ChangePwdAlertRate");
        //弹出修改密码对话框可取消还是强制修改？配置为1时弹出框强制修改，否则弹出框可取消
        String ChangePwdTypeStr = ConfigFileUtils.init(context).queryValue("ChangePwdType");
        if (!TextUtils.isEmpty(ChangePwdCycleStr)) {
            int ChangePwdCycle = Integer.parseInt(ChangePwdCycleStr);
            //规则设置成负数的时候说明不需要触发修改密码
            if (ChangePwdCycle >= 0) {
                final long currentTimeStamp = (int) (new Date().getTime() / 1000);
                String lastChangePwdTime = new App(this).getString("UPDPWDTIME");
                String timeStamp = DateUtils.date2TimeStamp(lastChangePwdTime, "yyyy-MM-dd HH:mm:ss");
                long LastChangePwdTime;
                if (!TextUtils.isEmpty(timeStamp)) {
                    LastChangePwdTime = Long.parseLong(timeStamp);
                } else {
                    LastChangePwdTime = 0;
                }
                //相差多少天
                long dayGap = (currentTimeStamp - LastChangePwdTime) / 86400;
                //需要提示修改
                if (dayGap >= ChangePwdCycle) {
                    int ChangePwdAlertRate;
                    if (!TextUtils.isEmpty(ChangePwdAlertRateStr)) {
                        ChangePwdAlertRate = Integer.parseInt(ChangePwdAlertRateStr);
                    } else {
                        ChangePwdAlertRate = 0;
                    }
                    //距离上次提示的时间超过设置的间隔时间才弹出修改密码的提示框
                    long lastClickTimeStamp =  (new App(this).getLong("changePasswordTime"));
                    long clickTimeGap = (currentTimeStamp - lastClickTimeStamp) / 86400;
                    if (clickTimeGap >= ChangePwdAlertRate) {
                        int ChangePwdType;
                        if (!TextUtils.isEmpty(ChangePwdTypeStr)) {
                            ChangePwdType = Integer.parseInt(ChangePwdTypeStr);
                        } else {
                            ChangePwdType = 0;
                        }
                        new App(this).saveLong("changePasswordTime",currentTimeStamp);
                        if (ChangePwdType == 1) {
                            showChangePasswordAlertForce();
                        } else {
                            showChangePasswordAlert();
                        }
                    }
                }

            }
        }
    }

    /**
     * 修改密码的弹出框，点击确定后跳转到修改密码页面，选择取消后，返回原始页面
     */
    public void showChangePasswordAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.hint)
                .setMessage(ConfigFileUtils.init(context).queryValue("ChangePwdHint"))
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intentChangePassword = new Intent(context, EditPassWordActivity.class);
                        startActivity(intentChangePassword);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        }).create().show();
    }

    /**
     * 强制修改密码，点击确定后跳转到修改密码页面，选择退出登录后清除token，返回登陆界面
     */
    public void showChangePasswordAlertForce() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        AlertDialog dialog = builder.setTitle(R.string.hint)
                .setMessage(ConfigFileUtils.init(context).queryValue("ChangePwdHint"))
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intentChangePassword = new Intent(context, EditPassWordActivity.class);
                        startActivity(intentChangePassword);
                    }
                }).setNegativeButton("退出登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // 改变状态没有登录
                        SharedPrefsUtils.getInstance("quickMobile").put("ACCESSTOKEN", "");
                        SharedPrefsUtils.getInstance("qm_web_permission").clear();
                        ActivityUtils.gotoLoginActivityUseNewTask(context);
                    }
                }).create();
        dialog.show();
        dialog.setCancelable(false);
    }

    /**
     * 绑定手机号弹窗提示方法
     */
    public void bindPhoneNum() {
        //已保存LOGINPHONE说明已经绑定，后续操作不执行
        if (isBindPhoneNum()) {
            return;
        }
        //1表示立即执行，其他值间隔执行
        String CheckBindPhoneTypeStr = ConfigFileUtils.init(context).queryValue("check_bindphone_type");
        if (!TextUtils.isEmpty(CheckBindPhoneTypeStr)) {
            int CheckBindPhoneType = Integer.parseInt(CheckBindPhoneTypeStr);
            if (1 == CheckBindPhoneType) {  //立即执行
                showBindAlert();
            } else {//间隔执行
                int lastBindTime = new App(this).getInt("regularRemindBound");
                int currentTimeStamp = (int) (new Date().getTime() / 1440000L);
                String reminInfo = ConfigFileUtils.init(context).queryValue("bindphone_remind_time");
                if (!TextUtils.isEmpty(reminInfo)) {
                    int timeGap = Integer.parseInt(reminInfo);
                    if (timeGap >= 0) {
                        // 保存值以24分钟为单位，每天60个单位，换算成天数
                        int currenTimeGap = (currentTimeStamp - lastBindTime) / 60;
                        if (currenTimeGap >= timeGap) {//大于间隔时间提醒
                            new App(this).saveInt("regularRemindBound", currentTimeStamp);
                            showRegularBindAlert();
                        }
                    }
                }
            }
        }
    }

    //本地保存了LOGINPHONE说明已经绑定过手机号
    public boolean isBindPhoneNum() {
        String LOGINPHONE = new App(this).getString("LOGINPHONE");
        if (TextUtils.isEmpty(LOGINPHONE)) {
            return false;
        }
        return true;
    }

    /**
     * 间隔执行提示绑定框
     */
    public void showRegularBindAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.hint)
                .setMessage(ConfigFileUtils.init(context).queryValue("bind_phone_num_hint"))
                .setPositiveButton("立即绑定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intentForwradWebview = initForwradWebview(context);
                        intentForwradWebview.putExtra("isBackShow", true);
                        intentForwradWebview.putExtra("navigationBarDefaultBgColor", SkinConfig.getSkinOrLocalColor(context, "navigation_background_color"));
                        String LoadUrl = ConfigFileUtils.init(context).queryValue("modify_phonenum_h5_page");
                        intentForwradWebview.putExtra("loadWebUrl", LoadUrl);
                        intentForwradWebview.putExtra("APPID", "root");
                        startActivityForResult(intentForwradWebview, UPADTE_PHONE);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        }).create().show();
    }

    // 提示用户绑定手机号码
    public void showBindAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        AlertDialog dialog = builder.setTitle(R.string.hint)
                .setMessage(ConfigFileUtils.init(context).queryValue("bind_phone_num_hint"))
                .setPositiveButton("立即绑定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intentForwradWebview = initForwradWebview(context);
                        intentForwradWebview.putExtra("isBackShow", true);
                        intentForwradWebview.putExtra("navigationBarDefaultBgColor", SkinConfig.getSkinOrLocalColor(context, "navigation_background_color"));
                        String LoadUrl = ConfigFileUtils.init(context).queryValue("modify_phonenum_h5_page");
                        intentForwradWebview.putExtra("loadWebUrl", LoadUrl);
                        intentForwradWebview.putExtra("APPID", "root");
                        startActivityForResult(intentForwradWebview, UPADTE_PHONE);
                    }
                }).create();
        dialog.show();
        dialog.setCancelable(false);
    }


    @SuppressLint("ShowToast")
    protected void toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }


    @Override
    public void onClick(View v) {


        if (v.getId() == R.id.faild_data_view_button) {
            // 重新请求tabbar的数据
            getTabBarNotify();
        } else if (v.getId() == R.id.faild_net_view_button) {
            // 重新请求tabbar的数据
            getTabBarNotify();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(context)
                    .unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        if (refreshReciver != null) {
            unregisterReceiver(refreshReciver);
            refreshReciver = null;
        }
        if (updateServiceConnection != null) {
            unbindService(updateServiceConnection);
        }

        if (tabbarBoadcastReceiver != null) {
            unregisterReceiver(tabbarBoadcastReceiver);
            tabbarBoadcastReceiver = null;
        }
        if (checkUserInfReceiver != null) {
            unregisterReceiver(checkUserInfReceiver);
            checkUserInfReceiver = null;
        }
        File file = new File(FileUtils.getCacheFilePath(app.getString("USERID")) + File.separator + "userInfo.txt");
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 展示重新登录的弹窗提示信息
     * @param tabText 描述提示内容
     */
    protected void showNewLoginAlert(String tabText) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setPositiveButton(ConfigFileUtils.init(context).queryValue("login_again"), (dialog1, which) ->
                        gotoLoginActivity())
                .setTitle(ConfigFileUtils.init(context).queryValue("Logoff_notification")).setMessage(tabText).create();
        dialog.setCancelable(false);
        dialog.show();
    }

    protected void gotoLoginActivity() {
        // 改变状态没有登录
        SharedPrefsUtils.getInstance("quickMobile").put("ACCESSTOKEN", "");
        SharedPrefsUtils.getInstance("qm_web_permission").clear();
        ActivityUtils.gotoLoginActivityUseNewTask(context);
    }

    protected void setUserId(String userId) {
        // do nothing
    }

    /**
     * 没有权限时弹出提示,并清空token,跳转登陆页面
     */
    protected void showNewLoginAler(String tabText) {
        AlertDialog dialog = new AlertDialog.Builder(this).setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // 改变状态没有登录
                SharedPrefsUtils.getInstance("quickMobile").put("ACCESSTOKEN", "");
                SharedPrefsUtils.getInstance("qm_web_permission").clear();
                ActivityUtils.gotoLoginActivityUseNewTask(context);
            }
        }).setTitle(tabText).create();
        dialog.setCancelable(false);
        dialog.show();
    }


    class RefreshReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "android.intent.action.MY_BROADCAST".equals(intent.getAction())) {
                String stringExtra = intent.getStringExtra("extras");
                try {
                    JsonStrUtil jsonStrUtil = new JsonStrUtil(stringExtra);
                    Map<String, Object> map = (Map<String, Object>) jsonStrUtil
                            .getResultObject();
                    String code = (String) map
                            .get(PTJsonModelKeys.BroadcastNameKey.code);
                    String moduleId;
                    if ("2".equals(code)) {
                        moduleId = (String) map
                                .get(PTJsonModelKeys.BroadcastNameKey.parentId);
                        // map中是否查询到对应的string类型的key就是moduleid
                        Set<String> keySet = mapModuleId.keySet();
                        // 查询集合中是否包含moduleid相对应的map的key
                        if (moduleId != null && keySet.contains(moduleId)) {
                            // 找到角标
                            int valueindex = mapModuleId.get(moduleId);
                            String unReadNum = (String) map
                                    .get(PTJsonModelKeys.BroadcastNameKey.unReadNum);
                            // 如果是true 说明小红点是数字串
                            if (TextUtils.isDigitsOnly(unReadNum)) {
                                int count = Integer.valueOf(unReadNum);
                                if (count > 0) {
                                    textViews[valueindex].setText(unReadNum
                                            + "");
                                    textViews[valueindex]
                                            .setVisibility(View.VISIBLE);
                                } else {
                                    textViews[valueindex]
                                            .setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public class UpdateServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            final UpdateBubbleNumService.UpdateBinder binder = (UpdateBubbleNumService.UpdateBinder) service;
            UpdateBubbleNumService updateBubbleNumService = binder
                    .getUpdateService();
            updateBubbleNumService.updateBubbleNumber();

            updateBubbleNumService
                    .setCallBack(new UpdateBubbleNumService.UpdateCallBack() {
                        @Override
                        public void setUpdateData(
                                Map<String, Object> UpdateDatas) {
                            // 获取服务连接通道传入的数据模型后 进行UI的更新
                            UpdateUITabBar(UpdateDatas);

                        }
                    });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }

    private void getTabBarImage(List<Map<String, String>> list) {
        mTabbeans.clear();
        for (int i = 0; i < list.size(); i++) {
            String androidIoncName2 = list.get(i).get("ANDROID_IOCN1");
            final String androidIoncName = list.get(i).get("ANDROID_IOCN2");
            final String menuName = list.get(i).get("MENU_NAME");
            mTabbeans.add(new TabBean(menuName, androidIoncName, androidIoncName2, tabbarSelectedColor, tabbarDefaultColor, tabbarDefaultIcon, tabbarDefaultIcon, tabbarBottomLine));
        }
    }

    private Bitmap getTabBarImage(Bitmap bitmap, int key) {
        Bitmap bitmapOrg = null;
        if (bitmap != null) {
            bitmapOrg = Bitmap.createBitmap(bitmap.getWidth(),
                    bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas();
            canvas.setBitmap(bitmapOrg);
            // paint 画笔
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(key);
            RectF rectF = new RectF(0, 0, bitmap.getWidth(),
                    bitmap.getHeight());
            canvas.drawRect(rectF, paint);
            Matrix matrix = new Matrix();
            matrix.setScale(1, 1);
            canvas.drawBitmap(bitmap, matrix, null);
        }
        return bitmapOrg;
    }

    @Override
    public void updateTheme() {
        if(mResources != null){
            RelativeLayout tabbar = findViewById(R.id.main_tabbar_rl);
            SkinConfig.setBackgroundColor(tabbar, "tabbar_background_color");
            SkinConfig.setBackgroundDrawable(tabbar, "tabbar_background_draw");
            tabbarDefaultColor = SkinConfig.getResId("tab_text_default_color", "color");
            tabbarSelectedColor = SkinConfig.getResId("tab_text_check_color", "color");
            tabbarDefaultIcon = SkinConfig.getResId("tabbar_android_icon_default", "drawable");
            tabbarBottomLine = SkinConfig.getResId("tab_bottom", "drawable");
            SkinConfig.getResId("tab_text_color", "color");

            if (listNew != null && listNew.size() > 1) {
                Log.e("theme", "更换主题包" + listNew.size());
                getTabBarImage(listNew);
                customTabLayout.setTabbarData(mTabbeans, currentSelectPosition, true, mResources);
            }
            setStatusBarBg(SkinConfig.getSkinOrLocalColor(context, "navigation_background_color"));
        }

    }

    private static final int UPADTE_PHONE = 1024 * 16 + 3;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 绑定手机号码返回的请求码
            case UPADTE_PHONE:
                analysisPostInfor();
                break;
            default:
                break;
        }
    }

    /**
     * 绑定手机号之后重新请求用户信息
     */
    private void analysisPostInfor() {
        final String url = UrlPool.HOST + UrlPool.QM_USER_INFO;
        final Map<String, String> pMap = new HashMap();
        pMap.put("ACCESSTOKEN", sessionTokenId);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                BoncDataTools boncDataTools = new BoncDataTools(context);
                final String json = boncDataTools.postData(url, pMap, 0, false, false);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String loginPhone = null;
                        JsonStrUtil jsonStrUtil = null;
                        try {
                            jsonStrUtil = new JsonStrUtil(json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        Map<String,Object> map = (Map<String, Object>)jsonStrUtil.getResultObject();
                        String code = (String)map.get("CODE");
                        if("0".equals(code)){
                            loginPhone = (String)JsonStrUtil.getItemObject(map,"DATA","LOGINPHONE");
                            if(!TextUtils.isEmpty(loginPhone)){
                                app.saveString("LOGINPHONE", loginPhone);
                            }else {
                                String CheckBindPhoneTypeStr = ConfigFileUtils.init(context).queryValue("check_bindphone_type");
                                if (!TextUtils.isEmpty(CheckBindPhoneTypeStr)) {
                                    int CheckBindPhoneType = Integer.parseInt(CheckBindPhoneTypeStr);
                                    if(1 == CheckBindPhoneType){//立即绑定
                                        showBindAlert();
                                    }
                                }
                            }
                        }
                    }
                });
            }
        });
        thread.start();
    }


    //做小于5.0系统的兼容
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void setStatusBarBg(int colorId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(colorId);
            ViewGroup mContentView = findViewById(Window.ID_ANDROID_CONTENT);
            if (mContentView != null) {
                View mChildView = mContentView.getChildAt(0);
                if (mChildView != null) {
                    ViewCompat.setFitsSystemWindows(mChildView, true);
                }
            }
        }
    }
}
