/*
 * Shows the user's installed in-house apps in a grid and lets the user open, update or add apps.
 * On start it posts the session token to the app-list endpoint. A success response with CODE "0"
 * stores DATA in the static myapplist, and notifyAdapter filters that into canopenlist and
 * rebuilds the grid adapter. Taps index into canopenlist: the trailing extra tile opens the app
 * store screen, an outdated app is downloaded through DownloadService, and any other app is
 * launched. Install, uninstall, download-failure and theme callbacks rerun the fetch or the
 * filter, and download progress goes to the bar of the last tapped tile.
 */
package com.lordavex.mobile.qixin.discovery.tab;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.DownloadService;
import com.lordavex.mobile.qixin.discovery.url.UrlPools;
import com.lordavex.mobile.qixin.discovery.util.DonutProgress;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressLint("DefaultLocale")
public class SelfAppFragment extends MHBaseFragment {
    protected GridView self_appstore_gv;

    /**
     * Views of the tile last tapped for an update, kept so refreshAppProgressState can drive that
     * tile's bar. Both stay null until an outdated tile is tapped.
     */
    private TextView selfstore_tv_item_state;
    private DonutProgress selfstore_item_bar;
    /**
     * Request tag passed to httpPost and matched in onHttpSuccessd to route the app-list response.
     */
    public static final int MYAPPLIST = 101;

    /**
     * Raw app list from the server's DATA field. It is static, so every instance shares it, and
     * notifyAdapter tolerates it being null.
     */
    public static List<Map<String, Object>> myapplist = new ArrayList<Map<String, Object>>();
    /**
     * Filtered subset that the grid shows. The adapter receives this same list object, so grid
     * position i maps to canopenlist.get(i).
     */
    private List canopenlist = new ArrayList();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inherited app_name takes its text from the config key title_activity_selfappstore.
        app_name = ConfigFileUtils.init(getActivity()).queryValue("title_activity_selfappstore");

        return inflater.inflate(MResource.getIdByName(getActivity(), "layout", "frament_self_store"), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hideBackImage();

        // DownloadService is started only when isServiceRunning does not find it by class name.
        // The string must match the service's fully qualified class name, or the check never
        // matches.
        if (!isServiceRunning("com.lordavex.mobile.normal.skin.DownloadService", getActivity())) {
            logger.i(" 下载 服务未运行   ");
            Intent intent = new Intent(getActivity(), DownloadService.class);
            getActivity().startService(intent);
        } else {
            logger.i("  下载服务已运行   ");
        }

        self_appstore_gv = (GridView) getView().findViewById(MResource.getIdByName(getActivity(), "id", "self_appstore_gv"));
        self_appstore_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
            @SuppressLint("DefaultLocale")
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past the filtered list's size are the adapter's extra trailing
                // tile, which opens the app store screen.
                if (position < canopenlist.size()) {
                    Map<String, Object> app = (Map<String, Object>) canopenlist.get(position);
                    // APPSCHEMEFORANDROID holds the package name. If that package has been removed
                    // since filtering, thisVersion stays empty and the comparison below decides.
                    String needVersion = app.get("APPSCHEMEFORANDROID") + "";
                    String thisVersion = "";
                    try {
                        thisVersion = getActivity().getPackageManager().getPackageInfo(needVersion, 0).versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    // A negative result means the installed versionName is older than the server's
                    // VERSIONCODE. In that case the ANDROID link is downloaded and this tile
                    // switches to its progress view; otherwise the app is launched with its
                    // OPENID.
                    if (SelfAppActivity.compareVersion(thisVersion, (String) app.get("VERSIONCODE")) < 0) {
                        downloadApp((String) app.get("ANDROID"), (String) app.get("APPID"), (String) app.get("APPNAME"));

                        // Holding this tile's views lets later progress callbacks update it.
                        // Tapping another outdated tile redirects progress to that tile.
                        selfstore_tv_item_state = (TextView) view.findViewById(MResource.getIdByName(getActivity(),
                                "id", "selfstore_tv_item_state"));
                        selfstore_item_bar = (DonutProgress) view.findViewById(MResource
                                .getIdByName(getActivity(), "id", "selfstore_item_bar"));

                        selfstore_item_bar.setVisibility(View.VISIBLE);
                        selfstore_tv_item_state.setText(ConfigFileUtils.init(getActivity()).queryValue("appstore_updating"));
                    } else {
                        startAPP((String) app.get("APPSCHEMEFORANDROID"), (String) app.get("OPENID".toUpperCase()));
                    }
                } else {
                    Intent intent = new Intent(getActivity(), AppStoreActivity.class);
                    startActivity(intent);
                }
            }
        });
        super.initWidget();
    }

    /**
     * 请求数据
     */
    @Override
    public void onStart() {
        super.onStart();

        // The list is refetched on every start with the progress indicator shown;
        // refreshAppInstallState refetches without it.
        initData(true);
    }

    private void initData(boolean isNeedProgress) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("ATOK", sessionTokenId);
        String url = UrlPools.HOST + UrlPools.HOST_3 + "ifMyAppList&";
        this.httpPost(url, MYAPPLIST, params, null, isNeedProgress);
    }

    @SuppressWarnings({"unchecked"})
    @Override
    public void onHttpSuccessd(byte[] data, int tag, String url) {
        super.onHttpSuccessd(data, tag, url);
        String strJSON = new String(data);

        Map<String, Object> jsonstr = null;
        try {
            // A parse failure is swallowed and leaves jsonstr null, so nothing is shown and the
            // grid is unchanged.
            jsonstr = (Map<String, Object>) new JsonStrUtil(strJSON).getResultObject();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (jsonstr != null) {
            String strCode = (String) JsonStrUtil.getItemObject(jsonstr, "CODE");
            // Any CODE other than "0", including a missing one, shows the server's MESSAGE and
            // leaves the grid as it is.
            if (!"0".equals(strCode)) {

                String strMessage = (String) JsonStrUtil.getItemObject(jsonstr, "MESSAGE");
                toast(getActivity(), strMessage);

            } else {
                switch (tag) {
                    case MYAPPLIST: {
                        // The shared list is replaced wholesale before the grid is rebuilt from
                        // it.
                        myapplist = (List<Map<String, Object>>) JsonStrUtil.getItemObject(jsonstr, "DATA");

                        notifyAdapter();
                    }
                    break;
                }
            }
        }
    }

    /**
     * 刷新界面
     */
    protected void notifyAdapter() {
        // 只保留 ISAPPSTORE 为 "0" 且已安装的应用
        canopenlist.clear();
        if (myapplist != null && myapplist.size() > 0) {
            for (Map<String, Object> map : myapplist) {
                String isAppstore = (String) map.get("ISAPPSTORE");
                if ("0".equals(isAppstore)) {
                    String schmeCode = (String) map.get("APPSCHEMEFORANDROID");
                    logger.i("TAG " + (schmeCode == null ? "null" : schmeCode));
                    // checkApkExist drops entries whose package name is empty or missing.
                    if (this.checkApkExist(schmeCode)) {
                        canopenlist.add(map);
                    }
                }
            }
        }

        // A new adapter is built on each call. With a null or empty source, the grid still shows
        // the single add tile.
        SelfAppGridAdapter addapp_adapter = new SelfAppGridAdapter(getActivity(), canopenlist);
        addapp_adapter.setmResources(mResources);
        self_appstore_gv.setAdapter(addapp_adapter);
        addapp_adapter.notifyDataSetChanged();
    }

    /*****启动 被 安装的 其他应用*****/
    public void startAPP(String appPackageName, String openid) {
        try {
            logger.i("TAG  打开 " + appPackageName);
            Intent intent = new Intent();
            PackageInfo packageinfo = null;
            // getPackageInfo throws NameNotFoundException for a missing package. The catch turns
            // that into the not-installed toast, so the null branch only guards the lookup's
            // result.
            packageinfo = getActivity().getPackageManager().getPackageInfo(appPackageName, PackageManager.GET_ACTIVITIES);
            if (packageinfo == null) {
                Toast.makeText(getActivity(), ConfigFileUtils.init(getActivity()).queryValue("appstore_not_install"), Toast.LENGTH_LONG).show();
                return;
            }

            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(packageinfo.packageName);
            // Launches the package's launcher activity, or its first declared activity if it has
            // none, passing OPENID as an extra. A package with no activities also ends in the catch.
            List<ResolveInfo> launchers = getActivity().getPackageManager().queryIntentActivities(resolveIntent, 0);
            String activityName = launchers.isEmpty() ? packageinfo.activities[0].name : launchers.get(0).activityInfo.name;
            intent.setComponent(new ComponentName(appPackageName, activityName));
            intent.putExtra("OPENID", openid);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), ConfigFileUtils.init(getActivity()).queryValue("appstore_not_install"), Toast.LENGTH_LONG).show();
        }
    }

    /*****判断 应用是否安装*****/
    public boolean checkApkExist(String packageName) {
        // A package counts as installed when getApplicationInfo resolves its name; any exception
        // counts as not installed.
        if (TextUtils.isEmpty(packageName))
            return false;
        try {
            getActivity().getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /*****下载新应用*****/
    public void downloadApp(String downLoadApkUrl, String appID, String appName) {
        // Only non-empty links ending in .apk, case-insensitively, are passed to DownloadService
        // with the app id and name. For example, "x.APK" passes, while "x.apk?v=2" gets the
        // no-link toast.
        if (downLoadApkUrl != null && !downLoadApkUrl.equals("") && downLoadApkUrl.toLowerCase().endsWith(".apk")) {
            DownloadService.downNewFile(downLoadApkUrl, appID, appName);
        } else {
            toast(getActivity(), ConfigFileUtils.init(getActivity()).queryValue("appstore_not_have_link"));
        }
    }

    /**
     * 用来判断服务是否运行.
     *
     * @param className 判断的服务名字
     * @return true 在运行 false 不在运行
     */
    public static boolean isServiceRunning(String className, Context ctx) {
        // At most the first 100 running services are examined, so a service beyond that count
        // reads as not running.
        @SuppressWarnings("deprecation")
        List<ActivityManager.RunningServiceInfo> servicesList = ((ActivityManager) ctx
                .getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningServices(100);
        Iterator<ActivityManager.RunningServiceInfo> iterator = servicesList.iterator();
        while (iterator.hasNext()) {
            ActivityManager.RunningServiceInfo si = iterator.next();
            if (className.equals(si.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 应用安装监听回调
     */
    @Override
    public void refreshAppInstallState() {
        super.refreshAppInstallState();

        // An install changes which apps qualify, so the list is refetched without a progress
        // indicator.
        initData(false);
    }

    @Override
    public void refreshAppUnInstallState() {
        super.refreshAppInstallState();

        // An uninstall only reruns the local filter on the cached myapplist, which drops apps that
        // are no longer installed.
        notifyAdapter();
    }

    /**
     * 应用下载进度监听回调
     */
    @Override
    public void refreshAppProgressState(int progress) {
        super.refreshAppProgressState(progress);

        // Progress goes to the tile last tapped for an update; before any such tap it is dropped.
        if (selfstore_item_bar != null) {
            selfstore_item_bar.setProgress(progress);
        }
    }

    @Override
    protected void refreshAppDownFail() {
        // The grid is rebuilt from the cached list, so each tile's label is recomputed from
        // install state and DownloadService.download.
        notifyAdapter();
    }

    @Override
    public void updateTheme() {
        super.updateTheme();
        // Tiles read skin drawables when they render, so rebuilding the adapter applies the new
        // theme.
        this.notifyAdapter();
    }
}
