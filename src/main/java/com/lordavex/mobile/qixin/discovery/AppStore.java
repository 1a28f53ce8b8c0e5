/*
 * Hosts two tabs in one container: flag 0 shows `MyAppFragment` and flag 1 shows
 * `AppStoreFragment`. `changeto` creates each fragment the first time it is needed and otherwise
 * hides and shows them. Startup makes sure `DownloadService` is running. Server replies are routed
 * by request code into the static lists, and each list is handed to its fragment only if that
 * fragment already exists. Install and uninstall refreshes push the cached lists back into the
 * fragments. The right header button opens `AppStoreSearch`, and a new intent carrying `searchStr`
 * switches to the store tab.
 */
package com.lordavex.mobile.qixin.discovery;

import com.lordavex.mobile.normal.skin.DownloadService;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;

import java.util.List;
import java.util.Map;

public class AppStore extends BaseActivity {
    private RelativeLayout rl_left;
    private LinearLayout rl_right;
    private TextView tv_appstore, tv_myapp;
    MyAppFragment myAppFragment;
    AppStoreFragment appStoreFragment;
    /**
     * Starts at -1, so the first `changeto(0)` is not treated as a repeat.
     */
    private int fragmentflag = -1;
    FragmentTransaction transaction;
    public static boolean updateAppFlag;

    /**
     * Static lists shared by the refresh methods; each one stays null until its reply has been
     * received while its fragment existed.
     */
    public static List myapplist, applist,
            recommendapplist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(context, "layout", "appstore"));
        initView();
        // The "my apps" tab is shown first.
        changeto(0);
        // Compares the service class name against the running services, and starts the download
        // service only if no match is found.
        Boolean isRunning = isServiceRunning("com.lordavex.mobile.normal.skin.DownloadService", this);
        if (!isRunning) {
            logger.i(" 下载 服务未运行   ");
            Intent intent = new Intent(this, DownloadService.class);
            startService(intent);
        } else {
            logger.i("  下载服务已运行   ");
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Sends the store list and the "my apps" list with the same parameter map; the replies are
     * matched by the fragments' request codes.
     */
    public void initData() {
        Map map = getParamsMap();
        // 获取应用商城的应用
        httpPost(entityUrl + "app_appList&", AppStoreFragment.APPLIST, map, null);
        // 获取我的应用
        httpPost(logicUrl + "ifMyAppList&", MyAppFragment.MYAPPLIST, map, null);


    }

    /**
     * Each existing fragment gets its cached list back before it re-checks install states; a
     * fragment that was never created is skipped.
     */
    @Override
    public void refreshAppInstallState() {
        if (myAppFragment != null) {
            myAppFragment.setData(myapplist);
            myAppFragment.refreshAppInstallState();
        }
        if (appStoreFragment != null) {
            appStoreFragment.setData(applist);
            appStoreFragment.refreshAppInstallState();
        }
    }

    @Override
    public void refreshAppUnInstallState() {
        super.refreshAppUnInstallState();
        if (myAppFragment != null) {
            myAppFragment.setData(myapplist);
            myAppFragment.refreshAppInstallState();
        }
        if (appStoreFragment != null) {
            appStoreFragment.setData(applist);
            appStoreFragment.refreshAppInstallState();
        }
    }

    private void initView() {
        rl_left = (RelativeLayout) findViewById(MResource.getIdByName(getApplicationContext(), "id", "appstore_rl_left"));
        rl_right = (LinearLayout) findViewById(MResource.getIdByName(getApplicationContext(), "id", "appstore_rl_right"));
        tv_appstore = (TextView) findViewById(MResource.getIdByName(context, "id", "appstore_tv_appstore"));
        tv_myapp = (TextView) findViewById(MResource.getIdByName(context, "id", "appstore_tv_myapp"));
        setOnClickListener(rl_left, rl_right, tv_appstore, tv_myapp);
    }

    /**
     * A transaction is begun on every call, but a tap on the tab that is already showing returns
     * before changing or committing anything.
     */
    public void changeto(int flag) {
        transaction = this.getSupportFragmentManager().beginTransaction();
        if (fragmentflag == flag) {
            return;
        }
        // INVISIBLE rather than GONE, so the header keeps the same layout on both tabs.
        rl_right.setVisibility(flag == 0 ? View.INVISIBLE : View.VISIBLE);

        // The selected tab has its background removed, and the other tab gets
        // `appstore_header_sel`.
        tv_myapp.setBackgroundDrawable(flag == 1 ? null : getResources().getDrawable(MResource
                .getIdByName(context, "drawable", "appstore_header_sel")));
        tv_appstore.setBackgroundDrawable(flag == 0 ? null : getResources().getDrawable(MResource
                .getIdByName(context, "drawable", "appstore_header_sel")));

        logger.i("         " + flag);
        if (myAppFragment != null)
            transaction.hide(myAppFragment);
        if (appStoreFragment != null)
            transaction.hide(appStoreFragment);

        // Both fragments are hidden first, so only the target is visible after commit; a flag
        // other than 0 or 1 commits only the hides.
        fragmentflag = flag;
        switch (flag) {
            case 0:
                if (myAppFragment == null) {
                    myAppFragment = new MyAppFragment();
                    transaction.add(MResource.getIdByName(getApplicationContext(), "id", "appstore_container"), myAppFragment);
                } else {
                    transaction.show(myAppFragment);
                }
                break;
            case 1:
                if (appStoreFragment == null) {
                    appStoreFragment = new AppStoreFragment();
                    transaction.add(MResource.getIdByName(getApplicationContext(), "id", "appstore_container"), appStoreFragment);
                } else {
                    transaction.show(appStoreFragment);
                }
                break;
            default:
                break;
        }
        transaction.commit();

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == tv_myapp.getId()) {
            logger.i(" onClick 0       ");
            changeto(0);
        } else if (view.getId() == tv_appstore.getId()) {
            logger.i("  onClick 1      ");
            changeto(1);
        } else if (view.getId() == rl_left.getId()) {
            logger.i(" onClick 2       ");
            finish();
        } else if (view.getId() == rl_right.getId()) {
            logger.i(" onClick 3      ");
            startActivity(new Intent(this, AppStoreSearch.class));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents without `searchStr` are ignored; a search switches to the store tab and shows a
        // toast with the term.
        String search = intent.getStringExtra("searchStr");
        if (search != null) {
            changeto(1);
            toast(this, "搜索 " + search);
        }
    }

    @Override
    public void onHttpSuccessd(byte[] ResponseBody, int requestCode, String url) {
        super.onHttpSuccessd(ResponseBody, requestCode, url);
        String response = new String(ResponseBody);
        Map<String, Object> resultObject = null;
        try {
            JsonStrUtil jsonStrUtil = new JsonStrUtil(response);
            resultObject = (Map<String, Object>) jsonStrUtil.getResultObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != resultObject) {

            String code = (String) JsonStrUtil.getItemObject(resultObject, "CODE");
            // Any CODE other than "0" shows the server error and stops here.
            if (!"0".equals(code)) {
                showErrMsg(context,resultObject);
                return;
            }
            switch (requestCode) {
                case MyAppFragment.MYAPPLIST:
                    // The list is stored only when its fragment exists, so a reply that arrives
                    // before the fragment is created is dropped and not cached.
                    if (myAppFragment != null) {
                        myapplist = (List) JsonStrUtil.getItemObject(resultObject, "DATA");
                        myAppFragment.setData(myapplist);
                    }
                    break;
                case AppStoreFragment.APPLIST:
                    if (appStoreFragment != null) {
                        applist = (List) JsonStrUtil.getItemObject(resultObject, "DATA");
                        appStoreFragment.setData(applist);
                    }
                    break;
                case AppStoreFragment.RECOMMENDAPP:
                    if (appStoreFragment != null) {
                        recommendapplist = (List) JsonStrUtil.getItemObject(resultObject, "DATA");
                        appStoreFragment.setRecommendData(recommendapplist);
                    }
                    break;
            }
        }
    }

    /**判断服务是否开启*/
    public static boolean isServiceRunning(String serviceName, Context context) {
        ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServices = myManager
                .getRunningServices(100);
        for (int i = 0; i < runningServices.size(); i++) {
            if (serviceName.equals(runningServices.get(i).service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
