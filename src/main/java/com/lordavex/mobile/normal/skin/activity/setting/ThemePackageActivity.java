/*
 * Shows the available skins in a two-column grid. onCreate reads the window width, builds the list
 * with a default entry, scans the local skin folders and posts the theme-list request; a
 * successful reply inserts the server entries ahead of the default and refreshes the grid.
 * Download progress reaches visible cells through a local broadcast receiver that is registered in
 * onStart and removed in onStop. Returning from a detail screen (request 1) rescans local skins
 * and refreshes the affected rows, and the failure views' retry buttons resend the request.
 */
package com.lordavex.mobile.normal.skin.activity.setting;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.SkinBaseActivity;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.normal.skin.util.ItemAnimator;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.PTJsonModelKeys;
import com.lordavex.mobile.normal.skin.util.RcetProgressbar;
import com.lordavex.mobile.normal.skin.util.SkinUtils;
import com.lordavex.mobile.normal.skin.util.SystemInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class ThemePackageActivity extends SkinBaseActivity {

    /**
     * Passed to the adapter by reference, so changes here show up after a notify call. The default
     * entry is always the last element.
     */
    private ArrayList<Object> skinInfo = new ArrayList<>();
    private ArrayList<String> localSkinNameList = new ArrayList<>();
    private RecyclerView rvThemePackage;
    private SkinListAdapter skinListAdapter;
    private int windowWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_package);
        // The width must be read before initWidget, because both the adapter and the item
        // decoration size things from it.
        windowWidth = getWindowManager().getDefaultDisplay().getWidth();
        initWidget();
        getSkinName();
        initData();
    }

    /**
     * Registering here and unregistering in onStop means progress broadcasts are only drawn while
     * the screen is visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PTJsonModelKeys.BroadcastNameKey.downloadThemeKey);
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, intentFilter);
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    protected void initWidget() {
        super.initWidget();
        rvThemePackage = (RecyclerView) findViewById(R.id.theme_package_recycleview);
        rvThemePackage.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The default is added before any server data, so it remains at the end once server
        // entries are inserted at index 0.
        Map defaultSkinInfo = getDefaultSkinInfo();
        skinInfo.add(defaultSkinInfo);
        skinListAdapter = new SkinListAdapter(context, localSkinNameList, skinInfo, loginId, windowWidth);
        rvThemePackage.setHasFixedSize(true);
        rvThemePackage.setItemAnimator(new ItemAnimator());
        rvThemePackage.setLayoutManager(new GridLayoutManager(this, 2));
        rvThemePackage.addItemDecoration(new SpaceItemDecoration());
        rvThemePackage.setAdapter(skinListAdapter);
    }

    /**
     * The default skin name is used as ANDROIDURL, so the adapter's URL-based comparison works for
     * this entry too. PREVIEW is left empty because the adapter draws a bundled image for the last
     * row.
     */
    private Map<String, String> getDefaultSkinInfo() {
        Map defaultSkinInfo = new HashMap<String, String>();
        defaultSkinInfo.put("ANDROIDURL", getString(R.string.qm_default_skin_name));
        defaultSkinInfo.put("ISNEW", "0");
        defaultSkinInfo.put("NAME", "默认主题");
        defaultSkinInfo.put("PREVIEW", "");
        defaultSkinInfo.put("ID", "0");
        return defaultSkinInfo;
    }

    /**
     * Public because the adapter calls it after applying a skin. It is refilled in place because
     * the adapter holds the same list. The default name always comes first, followed by every
     * entry in the skin home directory; a null listing leaves only the default.
     */
    public void getSkinName() {
        localSkinNameList.clear();
        String skinHomeDirectory = SkinUtils.getSkinHomeDirectoryPathBaseOnSubversion();
        String[] fileList = new File(skinHomeDirectory).list();
        localSkinNameList.add(getString(R.string.qm_default_skin_name));
        if (fileList != null) {
            Collections.addAll(localSkinNameList, fileList);
        }
    }

    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Even layout positions are the left column and odd ones the right. The outer edge
            // gets width/9 and the inner edge width/18: at 1080 px that is 120 outside and 60
            // inside, so the gap between the columns is also 120.
            if (parent.getChildLayoutPosition(view) % 2 == 0) {
                outRect.left = windowWidth / 9;
                outRect.right = windowWidth / 18;
            }
            if (parent.getChildLayoutPosition(view) % 2 == 1) {
                outRect.right = windowWidth / 9;
                outRect.left = windowWidth / 18;
            }
        }
    }

    private void initData() {
        HashMap<String, String> param = new HashMap<>();
        param.put("ACCESSTOKEN", sessionTokenId);
        param.put("version", SystemInfo.getVerSionName(context));
        // The same request code is checked in the error callbacks to recognise this request.
        int method_mark = 0x5200;
        httpPost(UrlPool.HOST + UrlPool.THEME_LIST, method_mark, param, null, true);
    }

    @Override
    public void onHttpSuccessd(byte[] responseBody, int requestCode, String url) {
        super.onHttpSuccessd(responseBody, requestCode, url);
        String doString = new String(responseBody);
        Map<String, Object> map = null;
        try {
            map = (Map<String, Object>) new JsonStrUtil(doString).getResultObject();
        } catch (JSONException e) {
            e.printStackTrace();
            getFaildDataView().setVisibility(View.VISIBLE);
        }
        // If parsing fails, the map is null and the data failure view with its retry is shown.
        if (map != null) {
            getFaildDataView().setVisibility(View.GONE);
            getFaildNetView().setVisibility(View.GONE);
            // Entries are added only when CODE is "0", and they are inserted at index 0 so the
            // default stays last. The grid is refreshed for any parsed reply.
            String code = (String) JsonStrUtil.getItemObject(map, "CODE");
            if ("0".equals(code)) {
                List<Object> list = (List<Object>) JsonStrUtil.getItemObject(map, "DATA");
                if (list != null && !list.isEmpty()) {
                    skinInfo.addAll(0,list);
                }
            }
           skinListAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onHttpError(Exception e, int method_mark, String url) {
        super.onHttpError(e, method_mark, url);
        // Only a failure of the theme-list request shows the network-failure view.
        if(0x5200 == method_mark){
            getFaildNetView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHttpResponseFailed(int rspCode, int method_mark, String url) {
        super.onHttpResponseFailed(rspCode, method_mark, url);
        if(0x5200 == method_mark){
            getFaildNetView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 comes from a thumbnail tap in the adapter. Local skins are rescanned because
        // the detail screen may have downloaded one, then the returned position and the
        // current-skin row are redrawn.
        if (requestCode == 1) {
            getSkinName();
            if (data != null) {
                int position = data.getIntExtra(PTJsonModelKeys.BroadcastNameKey.downloadThemePosition, Integer.MAX_VALUE);
                skinListAdapter.notifyItemChanged(position);
                skinListAdapter.notifyItemChanged(SkinListAdapter.currentSkinPosition);
            }
        }
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        // These hold the views found for the most recent broadcast and are overwritten on each
        // one.
        private Button button;
        private RcetProgressbar rcetProgressbar;

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null || rvThemePackage == null) return;

            GridLayoutManager gridLayoutManager = (GridLayoutManager) rvThemePackage.getLayoutManager();
            //当前控件上可见item的第一项
            int firstPosition = gridLayoutManager.findFirstVisibleItemPosition();
            //当前控件上可见item的最后一项
            int lastPosition = gridLayoutManager.findLastVisibleItemPosition();

            // Progress is drawn directly onto on-screen child views, so positions outside the
            // visible range are ignored. Those rows get their label from normal binding instead.
            int itemPosition = intent.getIntExtra(PTJsonModelKeys.BroadcastNameKey.downloadThemePosition, Integer.MAX_VALUE);
            //如果不是下载广播或item显示不出来则不做处理
            if (!PTJsonModelKeys.BroadcastNameKey.downloadThemeKey.equals(intent.getAction())
                    || itemPosition < firstPosition || itemPosition > lastPosition) {
                return;
            }

            int proportion = intent.getIntExtra(PTJsonModelKeys.BroadcastNameKey.downloadThemeProportion, Integer.MAX_VALUE);
            // 0 下载完成 1下载失败 2 正在下载
            int state =intent.getIntExtra(PTJsonModelKeys.BroadcastNameKey.downloadThemeState, 2);

            // The child index is offset from the first visible item. For example, if the first
            // visible item is 4 and the item is 6, the child index is 2.
            View view = rvThemePackage.getChildAt(itemPosition - firstPosition);
            if (null != view) {
                button = (Button) view.findViewById(R.id.theme_package_recycleview_state_button);
                rcetProgressbar = (RcetProgressbar) view.findViewById(R.id.theme_package_recycle_progressbar);
                button.setVisibility(View.GONE);
                rcetProgressbar.setVisibility(View.VISIBLE);
                rcetProgressbar.setProgress(proportion);
            }
            // On completion, the button returns labelled "apply". On failure it is labelled
            // "failed", which the adapter's click handler treats like "download" so the user can
            // retry.
            if (state == 0 && null != view) {
                button.setVisibility(View.VISIBLE);
                rcetProgressbar.setVisibility(View.GONE);
                button.setText("设置");
            }
            if (state == 1) {
                if(null != view){
                    rcetProgressbar.setVisibility(View.GONE);
                    button.setVisibility(View.VISIBLE);
                    button.setText("失败");
                }

            }
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both failure views' buttons resend the theme-list request.
        if(v.getId() == R.id.faild_data_view_button || v.getId() == R.id.faild_net_view_button){
            initData();
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        //在activity停止的时候取消注册
        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
    }
}
