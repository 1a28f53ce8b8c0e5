/*
 * Shows one theme package's details, fetched from the server by ID, and drives its download and
 * use. initData posts the detail request, and onHttpSuccessd fills a horizontal preview gallery
 * and a five-row key/value list and keeps the package URL and file name. The download button's
 * text acts as the state: the download and failed labels start FileUtils.downloadTheme, whose
 * progress arrives as local broadcasts picked out by list position. Those broadcasts switch the
 * label to the set label or back to failed. The set label saves the choice, sets the activity
 * result and unzips the package in the background, which loads its resources into SkinConfig and
 * broadcasts a skin change.
 */
package com.lordavex.mobile.normal.skin.activity.setting;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.SkinBaseActivity;
import com.lordavex.mobile.normal.skin.asynctask.SkinResourceUnzipAsyncTask;
import com.lordavex.mobile.normal.skin.bean.SkinApkInfoBean;
import com.lordavex.mobile.normal.skin.listener.SkinResourceUnzipListener;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.normal.skin.util.BoncFileUtils;
import com.lordavex.mobile.normal.skin.util.FileUtils;
import com.lordavex.mobile.normal.skin.util.FrameReqFlag;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.PTJsonModelKeys;
import com.lordavex.mobile.normal.skin.util.RcetProgressbar;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.normal.skin.util.SkinResKey;
import com.lordavex.mobile.normal.skin.util.SkinUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class SkinDetailActivity extends SkinBaseActivity {

    private RecyclerView skin_detail_image_recyclerview,skin_detail_describe_recyclerview;
    private List<String> imageDetailList = new ArrayList<String>();
    private List<String> themeInfoList = new ArrayList<String>();
    private TextView skin_detail_theme_text;
    /**
     * Row labels in the same order as the five themeInfoList adds in onHttpSuccessd, since the
     * adapter reads both by position; the array length is also the row count.
     */
    private String[] themeKey = {"主题介绍", "发布时间", "设计师", "主题包大小",
            "版本"};
    private String skinAndroidUrl;
    private String fileName;
    private Button skin_detail_download_button;
    private Map<String, Object> map;
    private SkinDetailAdapter skinDetailAdapter;
    /**
     * Screen height in pixels, set in initImageRecyclerView and used to size both the gallery and
     * each preview image.
     */
    private int height;
    private RcetProgressbar skin_detail_progressbar;
    /**
     * This theme's position in the launching list, default Integer.MAX_VALUE. It filters download
     * broadcasts and is sent back in the result.
     */
    private int intentPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin_detail);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PTJsonModelKeys.BroadcastNameKey.downloadThemeKey);
        // Registered here and unregistered in onDestroy, so progress is only followed while this
        // screen exists.
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver,intentFilter);
        initWidget();
        initData();
    }

    @SuppressLint({"NewApi", "InlinedApi"})
    @Override
    protected void initWidget() {
        skin_detail_theme_text = (TextView) findViewById(R.id.skin_detail_theme_text);
        skin_detail_progressbar = (RcetProgressbar) findViewById(R.id.skin_detail_progressbar);

        // Must run before initData, which writes the button's starting label.
        initSkinStateButton();
        initImageRecyclerView();
        initDescribeRecyclerView();
        super.initWidget();
    }

    private void initSkinStateButton() {
        skin_detail_download_button = (Button) findViewById(R.id.skin_detail_download_button);

        skin_detail_download_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is the only state kept; it comes from the intent in initData and is
                // changed by the receiver and by this listener.
                String state = ((Button) v).getText().toString();
                // Download or retry: the button is swapped for a progress bar at 0; later updates
                // come only from broadcasts carrying intentPosition.
                if ("下载".equals(state) || "失败".equals(state)) {
                    skin_detail_download_button.setVisibility(View.GONE);
                    skin_detail_progressbar.setProgress(0);
                    skin_detail_progressbar.setVisibility(View.VISIBLE);

                    FileUtils.downloadTheme(skinAndroidUrl, loginId, context, intentPosition);

                } else if ("设置".equals(state)) {
                    // Apply path: label changed, result set, file name saved for this user, then
                    // the saved path is read back and unzipped only if that file exists.
                    skin_detail_download_button.setText("已设置");
                    setThemePackageResult();
                    SkinUtils.setSkinPathIntoSharedPrefs(loginId, fileName);
                    String path = SkinUtils.getUserSkinPath(loginId);
                    if (BoncFileUtils.isFileExists(path)) {
                        unZipSkinPackage(path);
                    }
                }
            }
        });
    }


    private void initImageRecyclerView() {
        skin_detail_image_recyclerview = (RecyclerView) findViewById(R.id.skin_detail_image_recyclerview);
        skin_detail_image_recyclerview.setHasFixedSize(true);
        skin_detail_image_recyclerview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        skin_detail_image_recyclerview.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        //获取屏幕的高度
        height = getWindowManager().getDefaultDisplay().getHeight();
        // Gallery is half the screen tall, e.g. 960 px on a 1920 px screen.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (0.5 * height));
        skin_detail_image_recyclerview.setLayoutParams(layoutParams);
        // Adds a 30 px gap to the right of each preview.
        skin_detail_image_recyclerview.addItemDecoration(new SpaceItemDecoration());
    }

    private void initDescribeRecyclerView() {
        skin_detail_describe_recyclerview = (RecyclerView) findViewById(R.id.skin_detail_describe_recyclerview);
        skin_detail_describe_recyclerview.setHasFixedSize(true);
        skin_detail_describe_recyclerview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        skin_detail_describe_recyclerview.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

    }


    @Override
    public void updateTheme() {
        super.updateTheme();
        SkinConfig.setTextColor(skin_detail_theme_text, SkinResKey.NormalResKey.default_body_text_color);
        SkinConfig.setBackgroundDrawable(skin_detail_download_button, "skin_theme_package_button");
        SkinConfig.setTextColor(skin_detail_download_button, "theme_button_text_color");

        // The adapter stays null until the first successful response. Rebinding makes
        // onBindViewHolder apply the new skin colors to each row.
        if (skinDetailAdapter != null) {
            skinDetailAdapter.notifyDataSetChanged();
        }
    }

    private void initData() {
        Intent intent = getIntent();
        String themeID = intent.getStringExtra("ID");
        String themeState = intent.getStringExtra(PTJsonModelKeys.SkinListKeys.skinState);
        // A missing position becomes MAX_VALUE, which the receiver compares against the
        // broadcast's position the same way as a real one.
        intentPosition = intent.getIntExtra("position", Integer.MAX_VALUE);
        skin_detail_download_button.setText(themeState);
        Map map = new HashMap();
        map.put("ACCESSTOKEN", sessionTokenId);
        map.put("ID", themeID);
        // Tagged with the skinDetail request code so the error callbacks can tell this request
        // apart.
        httpPost(UrlPool.HOST + UrlPool.THEME_DETAIL, FrameReqFlag.SettingReq.skinDetail, map, null, true);
    }

    @Override
    public void onHttpSuccessd(byte[] binary, int reqCode, String url) {
        super.onHttpSuccessd(binary, reqCode, url);
        // Decodes with the platform default charset.
        String result = new String(binary);
        Map<String, Object> getData = null;
        try {
            JsonStrUtil jsonStrUtil = new JsonStrUtil(result);
            // A JSONException leaves getData null, which falls through to showing the data-error
            // view.
            getData = (Map<String, Object>) jsonStrUtil.getResultObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // CODE "0" counts as success; both error views are hidden since a retry may follow an
        // earlier failure.
        if (null != getData && "0".equals(getData.get("CODE"))) {
            getFaildDataView().setVisibility(View.GONE);
            getFaildNetView().setVisibility(View.GONE);
            map = (Map<String, Object>) JsonStrUtil.getItemObject(getData, "DATA");
            // Values are cast straight from the parsed map, so the detail image key must hold a
            // list of strings.
            imageDetailList = (List<String>) map.get(PTJsonModelKeys.SkinListKeys.skinImageDetailKey);
            skin_detail_theme_text.setText((String) map.get(PTJsonModelKeys.SkinListKeys.skinNameKey));

            // Appended in themeKey's order: description, publish time, designer, size, version.
            themeInfoList.add((String) map.get(PTJsonModelKeys.SkinListKeys.skinDetailKey));
            themeInfoList.add((String) map.get(PTJsonModelKeys.SkinListKeys.skinPulishKey));
            themeInfoList.add((String) map.get(PTJsonModelKeys.SkinListKeys.skinAuthorkey));
            themeInfoList.add((String) map.get(PTJsonModelKeys.SkinListKeys.skinSizeKey));
            themeInfoList.add((String) map.get(PTJsonModelKeys.SkinListKeys.skinVersionKey));
            skinAndroidUrl = (String) map.get("ANDROIDURL");
            // Kept so the apply path can save it as this user's skin.
            fileName = FileUtils.getSkinNameFromUrl(skinAndroidUrl);
            GalleryAdapter galleryAdapter = new GalleryAdapter(context, imageDetailList);
            skin_detail_image_recyclerview.setAdapter(galleryAdapter);

            // Created only after themeInfoList has its five entries, so binding rows 0 to 4 finds
            // data.
            skinDetailAdapter = new SkinDetailAdapter();
            skin_detail_describe_recyclerview.setAdapter(skinDetailAdapter);

        } else {
            getFaildDataView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHttpError(Exception arg0, int reqCode, String url) {
        super.onHttpError(arg0, reqCode, url);
        // Only a failure of the detail request shows the network-error view; other request codes
        // are left to the base class.
        if (FrameReqFlag.SettingReq.skinDetail == reqCode) {
            getFaildNetView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHttpResponseFailed(int res, int reqCode, String url) {
        super.onHttpResponseFailed(res, reqCode, url);
        // Same as onHttpError, but for a response with a failing status.
        if (FrameReqFlag.SettingReq.skinDetail == reqCode) {
            getFaildNetView().setVisibility(View.VISIBLE);
        }
    }


    protected void setThemePackageResult() {
        Intent setSkinIntent = new Intent();
        setSkinIntent.putExtra(PTJsonModelKeys.BroadcastNameKey.downloadThemePosition, intentPosition);
        // RESULT_OK with the list position lets the launching screen find the row to update once
        // this activity finishes.
        setResult(RESULT_OK, setSkinIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        //点击获取数据失败的布局
        if (v.getId() == R.id.faild_data_view_button || v.getId() == R.id.faild_net_view_button) {
            initData();
        }
    }

    //主题包解压
    private void unZipSkinPackage(String skinPath) {
        // On success the package's resources and package name become the static SkinConfig values,
        // then SkinChangeKey is broadcast locally. The fail and start callbacks are empty, so
        // neither changes the screen.
        SkinResourceUnzipAsyncTask unzipAsyncTask = new SkinResourceUnzipAsyncTask(new SkinResourceUnzipListener() {

            @Override
            public void onUnzipSuccess(SkinApkInfoBean bean) {
                SkinConfig.mResources = bean.getResources();
                SkinConfig.skinPackageName = bean.getPackageName();
                Intent intent = new Intent();
                intent.setAction(PTJsonModelKeys.BroadcastNameKey.SkinChangeKey);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }

            @Override
            public void onUnzipFail() {

            }

            @Override
            public void onStartToUnzip() {

            }
        });
        unzipAsyncTask.execute(skinPath);
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent actionIntent) {
            if (actionIntent != null) {
                int intentIndex = actionIntent.getIntExtra(PTJsonModelKeys.BroadcastNameKey.downloadThemePosition, Integer.MAX_VALUE);

                // Broadcasts for other positions are ignored, so several downloads can run without
                // mixing progress.
                if (actionIntent.getAction().equals(PTJsonModelKeys.BroadcastNameKey.downloadThemeKey) && intentIndex == intentPosition) {
                    int jindu = actionIntent.getIntExtra(PTJsonModelKeys.BroadcastNameKey.downloadThemeProportion, 0);
                    // download state: 0 finished, 1 failed, 2 in progress (default)
                    int result = actionIntent.getIntExtra(PTJsonModelKeys.BroadcastNameKey.downloadThemeState, 2);
                    // Every matching broadcast first shows the bar at its progress. A final state
                    // then swaps the bar back for the button: state 2 at 40 leaves the bar at 40,
                    // state 0 shows the set label and state 1 shows the failed label, so a tap
                    // retries.
                    skin_detail_download_button.setVisibility(View.GONE);
                    skin_detail_progressbar.setVisibility(View.VISIBLE);
                    skin_detail_progressbar.setProgress(jindu);

                    if (result == 0) {
                        skin_detail_download_button.setVisibility(View.VISIBLE);
                        skin_detail_progressbar.setVisibility(View.GONE);
                        skin_detail_download_button.setText("设置");
                    }
                    if (result == 1) {
                        skin_detail_download_button.setVisibility(View.VISIBLE);
                        skin_detail_progressbar.setVisibility(View.GONE);
                        skin_detail_download_button.setText("失败");
                    }
                }
            }

        }
    };

    public class SkinDetailAdapter extends RecyclerView.Adapter<SkinDetailAdapter.SkinDetailHolder> {

        @Override
        public int getItemCount() {
            // Always five rows, fixed by themeKey rather than by the data.
            return themeKey.length;
        }

        @Override
        public void onBindViewHolder(SkinDetailHolder holder, int position) {
            holder.skin_recycle_key_text.setText(themeKey[position]);
            holder.skin_recycle_describe_text.setText(themeInfoList.get(position));

            // Colors are set on every bind so that updateTheme's notifyDataSetChanged re-skins the
            // rows.
            SkinConfig.setTextColor(holder.skin_recycle_key_text, "theme_item_text_color");
            SkinConfig.setTextColor(holder.skin_recycle_describe_text, SkinResKey.NormalResKey.default_body_text_color);
        }

        @Override
        public SkinDetailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the item's size comes from the layout manager's default
            // layout params.
            return new SkinDetailHolder(LayoutInflater.from(SkinDetailActivity.this).inflate(R.layout.skin_detail_recycle_down_item, null));
        }

        public class SkinDetailHolder extends RecyclerView.ViewHolder {

            private TextView skin_recycle_key_text, skin_recycle_describe_text;

            public SkinDetailHolder(View itemView) {
                super(itemView);
                skin_recycle_key_text = (TextView) itemView.findViewById(R.id.skin_recycle_key_text);
                skin_recycle_describe_text = (TextView) itemView.findViewById(R.id.skin_recycle_describe_text);
            }
        }
    }

    public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryHolder> {

        private List<String> imageDetailList;
        private Context context;

        public GalleryAdapter(Context context, List<String> imageDetailList) {
            this.context = context;
            this.imageDetailList = imageDetailList;
        }

        @Override
        public int getItemCount() {
            // A missing image list gives an empty gallery instead of an exception.
            return imageDetailList == null ? 0 : imageDetailList.size();
        }

        @Override
        public void onBindViewHolder(GalleryHolder holder, int position) {
            // Glide loads each URL center-cropped into the holder's image.
            Glide.with(context).load(imageDetailList.get(position)).centerCrop().into(holder.skin_detail_recycle_image);
        }

        @Override
        public GalleryAdapter.GalleryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GalleryHolder(LayoutInflater.from(context).inflate(R.layout.skin_detail_recycle_item, null));
        }

        public class GalleryHolder extends RecyclerView.ViewHolder {
            private ImageView skin_detail_recycle_image;

            public GalleryHolder(View itemView) {
                super(itemView);
                skin_detail_recycle_image = (ImageView) itemView.findViewById(R.id.skin_detail_recycle_image);
                // Width is 0.28125 of screen height and height is 0.5, a 9:16 portrait box: on a
                // 1920 px screen, 540 by 960 px.
                skin_detail_recycle_image.setLayoutParams(new LinearLayout.LayoutParams((int) (0.28125 * height), (int) (0.5 * height)));
            }
        }
    }

    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the right edge is set; the other offsets stay 0.
            outRect.right = 30;
        }
    }
}
