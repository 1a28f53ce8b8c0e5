/*
 * Builds an account settings screen from a fixed list of four entries (change phone, change
 * password, fingerprint login, clear cache) shown in a RecyclerView. Taps are routed by position
 * to a web page, the password screen or a cache-clearing dialog. Cache size is measured and
 * cleared on a background executor, and the result goes back to the adapter through a main-thread
 * Handler. The shared totalCacheSize field also decides which confirmation dialog appears. Each
 * resume posts a user-info request whose reply is saved to shared preferences, and the logout
 * button posts a logout request and goes straight to login.
 */
package com.lordavex.mobile.unicom.jl.rich.activity.AccountManage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;

import com.lordavex.mobile.app.net.threadpool.ExecutorSupplier;
import com.lordavex.mobile.app.net.threadpool.Priority;
import com.lordavex.mobile.app.net.threadpool.PriorityRunnable;
import com.lordavex.mobile.normal.skin.listener.FingerStateListener;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.normal.skin.util.DataCleanManager;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.SharedPrefsUtils;
import com.lordavex.mobile.normal.skin.util.apptool.FingerPrintUtils;
import com.lordavex.mobile.plugin.fingerplugin.FingerHelper;
import com.lordavex.mobile.unicom.jl.rich.R;
import com.lordavex.mobile.unicom.jl.rich.SkinBaseActivityJL;
import com.lordavex.mobile.unicom.jl.rich.activity.ExpertConsultation.ExpertMain;
import com.lordavex.mobile.unicom.jl.rich.activity.ManeuWebActivity;
import com.lordavex.mobile.unicom.jl.rich.adapter.AccountManageAdapter;
import com.lordavex.mobile.unicom.jl.rich.net.UrlPools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * description: 账号管理首页
 */
public class AccountManageActivity extends SkinBaseActivityJL {

    /**
     * setData fills these titles in display order, and their indexes are the positions initForword
     * switches on, so reordering them changes what each tap does.
     */
    private List<String> titleNameList = new ArrayList<>();
    private AccountManageAdapter adapter;
    private RecyclerView mManageRecyclerView;
    /**
     * Cache size text written by background tasks and read by cleanCache; it stays empty until the
     * first measurement finishes, and "0B" means there is nothing to clear.
     */
    private String totalCacheSize = "";
    /**
     * Built while the activity is constructed on the main thread, so work posted through it runs
     * on the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Last parsed HTTP reply, overwritten on every onHttpSuccessd call; handleQmUserInfoData reads
     * the login phone from it.
     */
    private Map<String, Object> responData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_manage);
        initView();
        setData();
        toDo();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the subtitle size is applied again each time the screen comes
        // back into view.
        initWidget();
        subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the stored user info each time the screen is shown; the reply arrives in
        // onHttpSuccessd under request code 4.
        getQMUserInfo();
    }

    private void toDo() {

        // The fingerprint flag is stored per user under loginId followed by FINGER, so the adapter
        // starts with this user's checkbox state.
        boolean isOpen = SharedPrefsUtils.getInstance("quickMobile").getBoolean(loginId + "FINGER");
        // totalCacheSize is still empty at this point; the measured value reaches the adapter
        // later through setTotalCacheSize.
        adapter = new AccountManageAdapter(context, titleNameList, isOpen, totalCacheSize);
        mManageRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mManageRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Leaves 5 pixels below each row as the gap between items.
                outRect.set(0, 0, 0, 5);// 5是厚度
            }
        });
        mManageRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickLitener(new AccountManageAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int pos) {
                initForword(pos);
            }

            @Override
            public void onItemLongClick(View view, int pos) {

            }

            @Override
            public void onCheck(CheckBox checkbox, boolean check) {
                // The new checked value is ignored; changeFingerPrintLoginMode flips the stored
                // state, or forces it off when the device can't use fingerprints.
                changeFingerPrintLoginMode(checkbox);
            }
        });

        // 获得缓存大小
        ExecutorSupplier.getInstance().getLightWeightBackgroundTasksExecutor().submit(new PriorityRunnable(Priority.IMMEDIATE) {
            @Override
            public void run() {
                // Measured on a worker thread, with the adapter update posted to the Handler so
                // the list is only touched on the main thread.
                totalCacheSize = DataCleanManager.getTotalCacheSize(context);
                handler.post(() -> adapter.setTotalCacheSize(totalCacheSize));

            }
        });
    }

    /**
     * 列表点击事件
     *
     * @param position
     */
    private void initForword(int position) {
        // Positions follow titleNameList: 0 phone, 1 password, 3 cache; position 2, the
        // fingerprint row, does nothing here because it is handled through onCheck.
        if (position == 0) { // 更改手机号  跳转链接
            goToWeb(UrlPools.HOST_OUT + UrlPools.CHANGE_PHONE, getString(R.string.qm_appId));
        } else if (position == 1) {
            Intent intent = new Intent(this, ChangePasswordActivity.class);
            startActivity(intent);
        } else if (position == 3) { // 清除缓存
            cleanCache();
        }
    }

    /**
     * 方法用于清除缓存
     */
    private void cleanCache() {
        // Compares with the exact string "0B"; an empty, not-yet-measured size goes to the clear
        // prompt instead.
        if ("0B".equals(totalCacheSize)) {
            new AlertDialog.Builder(context).setTitle(R.string.hint).setMessage(R.string.no_cache_cleaning_now)
                    .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        } else {
            // Only the positive button starts clearing; the negative button just closes the
            // dialog.
            new AlertDialog.Builder(context).setTitle(R.string.hint).setMessage(R.string.clear_cache_increase_flow_message)
                    .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startCleanCache();
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).show();
        }
    }

    /**
     * 异步去清除缓存
     */
    private void startCleanCache() {
        ExecutorSupplier.getInstance().getLightWeightBackgroundTasksExecutor().submit(new PriorityRunnable(Priority.IMMEDIATE) {
            @Override
            public void run() {
                // Clearing comes before re-measuring so the list shows what remains, e.g. "0B",
                // which also makes the next tap show the nothing-to-clear dialog.
                DataCleanManager.clearAllCache(context);
                totalCacheSize = DataCleanManager.getTotalCacheSize(context);
                handler.post(() -> adapter.setTotalCacheSize(totalCacheSize));
            }
        });
    }

    /**
     * 修改手机号
     *
     * @param url   网址
     * @param appId 应用  id
     */
    public void goToWeb(String url, String appId) {
        // loadWebUrl and MENU_HTML_URL carry the same address, and a null or empty appId is sent
        // as an empty string.
        Intent intent = new Intent(context, ManeuWebActivity.class);
        intent.putExtra("isBackShow", true);
        intent.putExtra("navigationBarDefaultBgColor", context.getResources().getColor(R.color.navigation_background_color));
        intent.putExtra("loadWebUrl", url);
        intent.putExtra("MENU_HTML_URL", url);
        intent.putExtra("APPID", TextUtils.isEmpty(appId) ? "" : appId);
        startActivity(intent);
    }

    private void setData() {
        titleNameList.add("修改手机号");
        titleNameList.add("修改密码");
        titleNameList.add("指纹登录");
        titleNameList.add("清除缓存");
    }

    private void initView() {
        mManageRecyclerView = findViewById(R.id.account_manage_recyclerview);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The logout request is sent and the login screen opened at once, without waiting for the
        // server's reply.
        if (v.getId() == R.id.account_manage_exit) {
            requestLogout();
            logout();
        }
    }

    /**
     * 向服务器发送退出登录请求
     */
    private void requestLogout() {
        Map<String, String> requestString = new HashMap<>();
        requestString.put("ACCESSTOKEN", sessionTokenId);
        String postUrl = UrlPool.HOST + UrlPool.SYSTEM_LOGOUT;
        // Request code 1282 lets onHttpSuccessd tell this reply apart from the user-info one.
        httpPost(postUrl, 1282, requestString, null,
                true);
    }

    /**
     * 进入 登录界面
     */
    protected void logout() {
        gotoLoginActivity();
    }

    /**
     * 获取 QM 用户信息
     */
    private void getQMUserInfo() {
        HashMap<String, String> requestString = new HashMap<>();
        requestString.put("ACCESSTOKEN", sessionTokenId);
        String postUrl = UrlPool.HOST + UrlPool.QM_USER_INFO;
        httpPost(postUrl, 4, requestString, null, true);
    }

    /**
     * 处理返回数据,保存登录手机号及用户信息
     *
     * @param data
     */
    private void handleQmUserInfoData(String data) {
        // Null or empty replies return early and leave the stored values unchanged.
        if (TextUtils.isEmpty(data)) {
            return;
        }

        try {
            Map<String, Object> qmUserInfoMap = (Map<String, Object>) new JsonStrUtil(data).getResultObject();
            if (qmUserInfoMap != null) {
                String code = (String) qmUserInfoMap.get("CODE");
                // Only CODE "0" saves anything: the phone is taken from responData's DATA map,
                // which onHttpSuccessd parsed from this same text just before, and the raw JSON is
                // kept as qmUserInfo.
                if ("0".equals(code)) {
                    String qmLoginPhone = ((Map<String, String>) responData.get("DATA")).get("LOGINPHONE");
                    SharedPrefsUtils.getInstance("quickMobile").put("LOGINPHONE", qmLoginPhone);
                    SharedPrefsUtils.getInstance("quickMobile").put("qmUserInfo", data);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //更改指纹设置
    private void changeFingerPrintLoginMode(CheckBox checkBox) {
        FingerPrintUtils fingerPrintUtils = new FingerPrintUtils(context);
        // Only onFingerPrintPreparedOk flips the stored state; each other callback shows a prompt
        // and forces fingerprint login off.
        fingerPrintUtils.setFingerStateCallback(new FingerStateListener() {
            @Override
            public void onFingerPrintPreparedOk() {
                changeFingerPrintState(checkBox);
            }

            @Override
            public void onNoFingerInPhone() {
                toast(context, ConfigFileUtils.init(context).queryValue("setting_finger_function_prompt"));
                setFingerStateInSharedPrefs(checkBox, false);
            }

            @Override
            public void onNonSupportInPhone() {
                toast(context, ConfigFileUtils.init(context).queryValue("setting_finger_function_prompt"));
                setFingerStateInSharedPrefs(checkBox, false);
            }

            @Override
            public void onBelowApi23() {
                toast(context, ConfigFileUtils.init(context).queryValue("setting_finger_version_unsupport"));
                setFingerStateInSharedPrefs(checkBox, false);
            }

            @Override
            public void onNoPermissionInApp() {
                toast(context, "应用没有权限调用指纹");
                setFingerStateInSharedPrefs(checkBox, false);
            }
        });
        fingerPrintUtils.verifyFingerState();
    }

    /**
     * Keeps the checkbox and the stored per-user flag in step by always setting both together.
     */
    private void setFingerStateInSharedPrefs(CheckBox checkBox, boolean state) {
        checkBox.setChecked(state);
        SharedPrefsUtils.getInstance("quickMobile").put(loginId + "FINGER", state);
    }

    private void changeFingerPrintState(CheckBox checkBox) {
        // Reads the stored flag rather than the checkbox: stored true becomes false with the close
        // message, and stored false becomes true with the open message.
        boolean isOpen = SharedPrefsUtils.getInstance("quickMobile").getBoolean(loginId + "FINGER");

        setFingerStateInSharedPrefs(checkBox, !isOpen);
        if (isOpen) {
            toast(context, ConfigFileUtils.init(context).queryValue("setting_finger_close"));
        } else {
            toast(context, ConfigFileUtils.init(context).queryValue("setting_finger_open"));
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onHttpSuccessd(byte[] data, int requestCode, String url) {
        super.onHttpSuccessd(data, requestCode, url);
        int length = data.length;
        // Decodes the body with the platform default charset.
        String result = new String(data, 0, length);
        try {
            // A parse failure is only logged and leaves responData at its previous value.
            responData = (Map<String, Object>) new JsonStrUtil(result).getResultObject();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        switch (requestCode) {
            case 1282:
                if (responData != null && responData.get("CODE").equals("0")) {
                }
                break;
            case 4:
                handleQmUserInfoData(result);
                break;
        }

    }

    @Override
    public void onHttpError(Exception e, int requestCode, String url) {
        // Only the dialog tied to the failed request code is removed; no message is shown here.
        removeDialog1(requestCode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the fingerprint listener so it does not outlive the screen.
        FingerHelper.getFingerInstance().cancelFingerListener();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // An isOpen flag in the openPage preferences sends the user to ExpertMain once on return;
        // the flag is reset with commit, so later restarts don't repeat the jump.
        SharedPreferences openPage = getSharedPreferences("openPage", MODE_PRIVATE);
        boolean isOpen = openPage.getBoolean("isOpen", false);
        if (isOpen) {
            Intent intent = new Intent(this, ExpertMain.class);
            startActivity(intent);
            SharedPreferences.Editor edit = openPage.edit();
            edit.putBoolean("isOpen", false);
            edit.commit();
        }
    }
}
