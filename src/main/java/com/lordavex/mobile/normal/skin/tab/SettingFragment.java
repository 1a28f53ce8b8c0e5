/*
 * Builds the settings tab, a RecyclerView list whose rows come from two parallel lists: titles,
 * and action ids that initForword maps to screens, cache clearing, a version check or the about
 * page. Cache size is measured on a background executor and posted back through a Handler to the
 * adapter. The version check and logout go out through httpPost with request flags 1280 and 1282,
 * and onHttpSuccessd routes each reply by that flag. onActivityCreated must fill the lists before
 * initWidget, because the adapter is created from titleNameList.
 */
package com.lordavex.mobile.normal.skin.tab;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lordavex.mobile.app.net.threadpool.ExecutorSupplier;
import com.lordavex.mobile.app.net.threadpool.Priority;
import com.lordavex.mobile.app.net.threadpool.PriorityRunnable;
import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.activity.setting.QuestionActivity;
import com.lordavex.mobile.normal.skin.activity.setting.SettingAdapter;
import com.lordavex.mobile.normal.skin.activity.setting.SettingUserActivity;
import com.lordavex.mobile.normal.skin.activity.setting.ThemePackageActivity;
import com.lordavex.mobile.normal.skin.bean.NormalBean;
import com.lordavex.mobile.normal.skin.bean.NormalDetailBean;
import com.lordavex.mobile.normal.skin.bean.WebParams;
import com.lordavex.mobile.normal.skin.dao.NormalDataDao;
import com.lordavex.mobile.normal.skin.listener.AppUpdateDialogListener;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.normal.skin.util.DataCleanManager;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.normal.skin.util.SystemInfo;
import com.lordavex.mobile.normal.skin.util.apptool.ActivityUtils;
import com.lordavex.mobile.normal.skin.util.apptool.AppUtils;
import com.lordavex.mobile.normal.skin.util.apptool.AppVersionVerifyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class SettingFragment extends SkinBaseFragment {

    protected RecyclerView setting_recyclerview;
    private List<String> titleNameList = new ArrayList<>();
    /**
     * Action id for the row at the same index in titleNameList; positions and ids differ when the
     * theme-package row is hidden.
     */
    private List<Integer> titleIdList = new ArrayList<>();

    protected SettingAdapter settingAdapter;
    /**
     * Bound to the looper of the thread that creates the fragment, so runnables posted from
     * background tasks run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Formatted cache size text; null until the first background measurement posts back.
     */
    private String systemSize;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup controller, Bundle savedInstanceState) {
        // The title comes from the config file under title_activity_setting rather than from
        // string resources.
        app_name = ConfigFileUtils.init(getActivity()).queryValue("title_activity_setting");
        View view = inflater.inflate(R.layout.fragment_setting, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        structSettingPageData();
        initWidget();
        //显示缓存大小
        initCacheSize();
    }

    /**
     * 构造设置页面数据
     */
    private void structSettingPageData() {
        // Both lists are cleared first so a repeated onActivityCreated does not duplicate rows.
        titleNameList.clear();
        titleIdList.clear();
        titleNameList.add(fullName);
        titleIdList.add(0);
        titleNameList.add("清理缓存");
        titleIdList.add(1);
        // With show_skin false the theme row is skipped and positions shift: position 2 holds id 3
        // (version check), and the about row sits at position 4 with id 5.
        boolean showFlag = getResources().getBoolean(R.bool.show_skin);
        if (showFlag) {
            titleNameList.add("主题包");
            titleIdList.add(2);
        }
        titleNameList.add("新版本检测");
        titleIdList.add(3);
        titleNameList.add("意见反馈");
        titleIdList.add(4);
        FragmentActivity activity = getActivity();
        // Combines the application label with the version name; label X and version 1.2 give "关于X
        // 版本1.2".
        String aboutText = "关于" + activity.getApplicationInfo().loadLabel(activity.getPackageManager()) +
                " 版本" + SystemInfo.getVerSionName(activity);
        titleNameList.add(aboutText);
        titleIdList.add(5);
    }

    @Override
    protected void initWidget() {
        hideBackImage();
        View view = getView();
        if (view != null) {
            RelativeLayout settingUserInfoRl = (RelativeLayout) getView()
                    .findViewById(R.id.setting_user_rl);
            // The fragment itself is the click listener; onClick tells the user row and the logout
            // button apart by view id.
            settingUserInfoRl.setOnClickListener(this);
            Button settingcheckOutBtn = (Button) getView()
                    .findViewById(R.id.setting_checkout_button);
            settingcheckOutBtn.setOnClickListener(this);

            // The RecyclerView must exist before super.initWidget, whose updateTheme call sets
            // this class's adapter on it again.
            initRecyclerView(view);

            ImageView iv_announce = (ImageView) getView().findViewById(R.id.iv_announce);
            iv_announce.setVisibility(View.GONE);
        }
        // Runs last: it loads the current skin resources and calls updateTheme, which expects the
        // list and the checkout button to be in place.
        super.initWidget();
    }

    private void initRecyclerView(View view) {
        setting_recyclerview = (RecyclerView) view.findViewById(R.id.setting_recyclerview);
        setting_recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        // On first creation systemSize is still null here; initCacheSize later pushes the measured
        // value through setSystemSize.
        settingAdapter = new SettingAdapter(getActivity(), titleNameList, systemSize, headImgUrl);

        settingAdapter.setOnItemClickLitener(new SettingAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Translates the clicked position to its action id, so the right action runs
                // whether or not the theme row is present.
                initForword(titleIdList.get(position));
            }


            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        setting_recyclerview.setAdapter(settingAdapter);
    }


    /**
     * 换肤
     */
    @Override
    public void updateTheme() {
        // The base pass recolors the background, header and status bar; the rest runs only once
        // skin resources exist.
        super.updateTheme();
        if (mResources != null) {
            updateInnerImage();

            // Setting the same adapter again makes the RecyclerView drop its current rows and bind
            // them anew, so each row picks up the new skin.
            setting_recyclerview.setAdapter(settingAdapter);

            View view = getView();
            if (view != null) {
                Button mSettingCheckOutBtn = (Button) getView().findViewById(
                        R.id.setting_checkout_button);
                SkinConfig.setBackgroundDrawable(mSettingCheckOutBtn, "setting_checkout");
                SkinConfig.setTextColor(mSettingCheckOutBtn, "setting_checkout_text_color");
            }
        }
    }

    @Override
    protected void updateInnerImage() {
        super.updateInnerImage();

        if (settingAdapter != null) {
            // Row 0 is the user row built from fullName; only that row is rebound to show the new
            // header image.
            settingAdapter.setImageUrl(headImgUrl);
            settingAdapter.notifyItemChanged(0);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.setting_user_rl) {
            // 更改用户信息
            startActivity(new Intent(this.getActivity(), SettingUserActivity.class));
        } else if (view.getId() == R.id.setting_checkout_button) {
            // 退出
            requestLogout();
        }

    }

    /**
     * 初始化系统缓存大小
     */
    private void initCacheSize() {
        // The size is measured off the main thread and written to systemSize only inside the
        // posted runnable, so the field and the adapter are touched on the handler's thread.
        ExecutorSupplier.getInstance().getLightWeightBackgroundTasksExecutor()
                .submit(new PriorityRunnable(Priority.IMMEDIATE) {
                    @Override
                    public void run() {
                        final String currentCacheSize = DataCleanManager.getTotalCacheSize(AppUtils.getApp());
                        handler.post(() -> {
                            systemSize = currentCacheSize;
                            // The adapter is null when the view was never built; the size is still
                            // kept in systemSize for cleanCache.
                            if (settingAdapter != null) {
                                settingAdapter.setSystemSize(systemSize);
                            }
                        });
                    }
                });
    }

    public void initForword(int key) {
        // Keys are the ids from titleIdList, not list positions; an unknown key does nothing.
        if (key == 0) {
            // 更改用户信息
            startActivity(new Intent(getActivity(), SettingUserActivity.class));
        } else if (key == 1) {
            // 清除缓存
            cleanCache();
        } else if (key == 2) {
            // 更换主题皮肤
            startActivity(new Intent(getActivity(), ThemePackageActivity.class));
        } else if (key == 3) {
            // 新版本检测
            versionUpdate();
        } else if (key == 4) {
            // 意见反馈
            startActivity(new Intent(getActivity(), QuestionActivity.class));
        } else if (key == 5) {
            // 关于
            String aboutViewPagerConfig = ConfigFileUtils.init(getActivity()).queryValue("about_version_h5_page");
            // The about page opens in a web activity at the URL from config key
            // about_version_h5_page, using the skin's navigation color.
            WebParams webParams = new WebParams(true, SkinConfig.getColor(getActivity(),
                    "navigation_background_color"), aboutViewPagerConfig);
            ActivityUtils.gotoWebActivity(getActivity(), webParams);
        }
    }

    /**
     * 清理缓存
     */
    private void cleanCache() {
        String message = getString(R.string.clear_cache_increase_flow_message);
        // Compares against the formatted size text: "0B" only shows a notice, while any other
        // value, null before the first measurement included, asks for confirmation.
        if ("0B".equals(systemSize)) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.hint)
                    .setMessage(getString(R.string.no_cache_cleaning_now))
                    .setPositiveButton(R.string.sure, (dialogInterface, i) ->
                            dialogInterface.dismiss()).create().show();
        } else {
            // Only the positive button starts clearing; cancel just closes the dialog.
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.hint)
                    .setMessage(message)
                    .setPositiveButton(R.string.sure, (dialogInterface, i) ->
                            startCleanCache()).setNegativeButton(R.string.cancel, null).create().show();
        }
    }

    /**
     * 开始清理
     */
    private void startCleanCache() {
        ExecutorSupplier.getInstance().getLightWeightBackgroundTasksExecutor()
                .submit(new PriorityRunnable(Priority.IMMEDIATE) {
                    @Override
                    public void run() {
                        // Measures again after clearing so the row shows what remains, e.g. "0B",
                        // which makes the next cleanCache call show the nothing-to-clean notice.
                        DataCleanManager.clearAllCache(AppUtils.getApp());
                        final String currentCacheSize = DataCleanManager.getTotalCacheSize(AppUtils.getApp());
                        handler.post(() -> {
                            systemSize = currentCacheSize;
                            if (settingAdapter != null) {
                                settingAdapter.setSystemSize(systemSize);
                            }
                        });
                    }
                });
    }


    /**
     * 新版本检测
     */
    private void versionUpdate() {
        Map<String, String> parameterMap = new HashMap<>();
        // Request flag 1280 comes back as methodFlag in onHttpSuccessd, which routes the reply to
        // handleVersionUpdate.
        parameterMap.put("ACCESSTOKEN", sessionTokenId);
        parameterMap.put("currentVersion", SystemInfo.getVerSionName(getActivity()));
        parameterMap.put("deviceType", "0");
        httpPost(UrlPool.HOST + UrlPool.VERSION_UPDATE,
                1280, parameterMap, null, true);
    }

    private void requestLogout() {
        Map<String, String> parameterMap = new HashMap<String, String>();
        parameterMap.put("ACCESSTOKEN", sessionTokenId);
        // Flag 1282 routes the reply to logOutFromSystem.
        httpPost(UrlPool.HOST + UrlPool.SYSTEM_LOGOUT,
                1282, parameterMap, null, true);
    }

    @Override
    public void onHttpSuccessd(byte[] bytes, int methodFlag, String url) {
        super.onHttpSuccessd(bytes, methodFlag, url);
        // Bytes are decoded with the platform default charset; replies with any other flag are
        // left to the base class.
        String jsonStr = new String(bytes, 0, bytes.length);
        switch (methodFlag) {
            case 1280:
                // 版本检测更新返回
                handleVersionUpdate(jsonStr);
                break;
            case 1282:
                // 退出系统登录
                logOutFromSystem(jsonStr);
                break;
        }
    }

    /**
     * 处理版本更新
     *
     * @param jsonStr
     */
    private void handleVersionUpdate(String jsonStr) {
        NormalDataDao normalDataDao = new NormalDataDao(getActivity());
        NormalBean normalBean = normalDataDao.getNormalData(jsonStr);
        // A dialog appears only when code is "0", data is present and isUpdateVersion is "1"; any
        // other reply ends silently.
        if ("0".equals(normalBean.getCode()) && normalBean.getData() != null) {
            NormalDetailBean detailBean = normalBean.getData();
            if ("1".equals(detailBean.getIsUpdateVersion())) {
                showVersionUpdateDialog(detailBean);
            }
        }

    }

    /**
     * 显示版本更新对话框
     *
     * @param detailBean
     */
    private void showVersionUpdateDialog(NormalDetailBean detailBean) {
        String appTitle = "最新版本为：" + detailBean.getNewVersion();
        String updateCon = detailBean.getUpdateContent();
        String size = detailBean.getPackageSize();
        // Version 2.0, content "Fixes" and size 5MB give "最新版本为：2.0Fixes\n版本大小：5MB", with no
        // separator between title and content.
        String appContent = appTitle + updateCon + "\n版本大小：" + size;
        String updateStatus = detailBean.getUpdateStatus();
        // Only update status "0" or "1" produces a dialog, and the status is passed on unchanged;
        // other values are ignored.
        if ("0".equals(updateStatus)
                || "1".equals(updateStatus)) {
            showUpdateDialogBaseOnState(updateStatus, appContent, detailBean.getVersionUpdateUrl());
        }
    }

    private void showUpdateDialogBaseOnState(String updateType, String appContent, final String appUrl) {
        AppVersionVerifyUtils appVersionVerifyUtils = new AppVersionVerifyUtils(getActivity());
        appVersionVerifyUtils.setAppUpdateDialogCallback(new AppUpdateDialogListener() {
            @Override
            public void onConfirm(DialogInterface dialog, int which) {
                // Confirming downloads the APK from the URL in the reply; cancelling does nothing
                // here.
                AppUtils.downloadApkPackage(getActivity(), appUrl);
            }

            @Override
            public void onCancel(DialogInterface dialog, int which) {

            }
        });
        appVersionVerifyUtils.showUpdateDialog(updateType, appContent, appUrl);
    }

    /**
     * 退出系统登录
     *
     * @param jsonStr
     */
    private void logOutFromSystem(String jsonStr) {
        try {
            JsonStrUtil jsonStrUtil = new JsonStrUtil(jsonStr);
            Map<String, Object> resultMap = (Map<String, Object>) jsonStrUtil.getResultObject();
            if (resultMap != null) {
                Object code = resultMap.get("CODE");
                // Logout proceeds only when CODE equals the string "0"; a non-string value never
                // matches. Parse failures are printed and the user stays on this screen.
                if ("0".equals(code)) {
                    logout();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void logout() {
        // Protected, so subclasses can override what happens after a confirmed logout.
        gotoLoginActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the header image with the current headImgUrl on every resume.
        setLogoImage(logo_image_icon, headImgUrl);
    }
}
