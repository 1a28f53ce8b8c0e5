/*
 * Shows the detail page for one theme skin. It reads the theme ID, the starting button text and
 * the list position from the launching intent, posts a theme-detail request, and fills a
 * horizontal preview-image list and a description list from the response. One button drives the
 * flow through its own text. In the download or failed state it starts a download and swaps itself
 * for a progress bar, and a local broadcast receiver filtered to this page's position updates that
 * bar and then turns the button into the set or failed state. In the set state it records and
 * applies the skin and returns the position to the caller. The receiver is registered in onCreate
 * and unregistered in onDestroy.
 */
package com.lordavex.mobile.unicom.jl.rich.activity.AccountManage;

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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.application.App;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.normal.skin.util.FileUtils;
import com.lordavex.mobile.normal.skin.util.FrameReqFlag;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.PTJsonModelKeys;
import com.lordavex.mobile.normal.skin.util.RcetProgressbar;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.normal.skin.util.SkinResKey;
import com.lordavex.mobile.unicom.jl.rich.SkinBaseActivityJL;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 换肤设置
 */
public class SkinDetailActivity extends SkinBaseActivityJL {


    /**
     * Preview image URLs, replaced by the list from the response DATA and handed to
     * GalleryAdapter.
     */
    private List<String> imageDetailList = new ArrayList<>();

    private RecyclerView skin_detail_image_recyclerview;
    private ImageView logo_image_back;
    private TextView skin_detail_theme_text;
    private Button skin_detail_download_button;
    private RcetProgressbar skin_detail_progressbar;
    private RecyclerView skin_detail_describe_recyclerview;


    /**
     * Row labels of the description list. Their order must match the order in which onHttpSuccessd
     * adds values to themeInfoList, because SkinDetailAdapter pairs the two by index and takes its
     * item count from this array.
     */
    private String[] themeKey = {"主题介绍", "发布时间", "设计师", "主题包大小", "版本"};
    /**
     * Values parallel to themeKey: description, publish time, designer, package size and version,
     * added in that order on a successful response.
     */
    private List<String> themeInfoList = new ArrayList<>();

    private Map<String, Object> map;
    /**
     * Android package URL from the ANDROIDURL field, downloaded when the button is pressed in the
     * download or failed state.
     */
    private String skinAndroidUrl;

    private SkinDetailAdapter skinDetailAdapter;
    /**
     * List position passed by the caller, or Integer.MAX_VALUE when the extra is absent. It
     * matches download broadcasts to this page and is returned as the activity result.
     */
    private int intentPosition;
    /**
     * Skin file name derived from skinAndroidUrl and passed to FileUtils.setCurrentSkin when the
     * theme is set.
     */
    private String fileName;

    /**
     * Display height in pixels, read in initImageRecyclerView. GalleryHolder sizes every preview
     * from it, so it must be set before the gallery adapter creates holders.
     */
    private int height;
    
    /**
     * HTML URL from the intent, saved per login ID once the theme is set.
     */
    private String htmlUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(MResource.getIdByName(context, "layout", "activity_skin_detail"));

        // The receiver is registered before the download can start, so progress broadcasts for
        // this position reach the page.
        IntentFilter filter = new IntentFilter();
        filter.addAction(PTJsonModelKeys.BroadcastNameKey.downloadThemeKey);
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, filter);

        // initWidget must run before initData, because initData writes the starting state text
        // into the download button found here.
        initWidget();
        initData();
    }

    @Override
    @SuppressLint({"NewApi", "InlinedApi"})
    protected void initWidget() {
        subtitle = (TextView) findViewById(MResource.getIdByName(context, "id", "subtitle"));
        subtitle.setText(ConfigFileUtils.init(context).queryValue("title_activity_skin_detail"));


        skin_detail_theme_text = (TextView) findViewById(MResource.getIdByName(context, "id", "skin_detail_theme_text"));

        skin_detail_progressbar = (RcetProgressbar) findViewById(MResource.getIdByName(context, "id", "skin_detail_progressbar"));

        initSkinStateButton();
        initImageRecyclerView();
        initDescribeRecyclerView();

        super.initWidget();
    }

    /**
     * 初始化皮肤状态，下拉中,下载实现
     */
    private void initSkinStateButton() {
        skin_detail_download_button = (Button) findViewById(MResource.getIdByName(context, "id", "skin_detail_download_button"));
        skin_detail_download_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's text is the state. The intent supplies the first value, the
                // receiver changes it to 设置 or 失败, and the set branch changes it to 已设置, which no
                // branch handles, so later clicks do nothing.
                String state = ((Button) v).getText().toString();
                String str = "下载";
                if (str.equals(state) || "失败".equals(state)) {
                    // The button stays hidden behind the progress bar until the receiver reports
                    // completion or failure. The download is tagged with intentPosition so that
                    // its broadcasts match this page.
                    skin_detail_download_button.setVisibility(View.GONE);
                    skin_detail_progressbar.setVisibility(View.VISIBLE);
                    FileUtils.downloadTheme(skinAndroidUrl, loginId, context, intentPosition);
                } else if ("设置".equals(state)) {
                    skin_detail_download_button.setText("已设置");
                    // The result is set before the skin is applied, so the caller receives this
                    // position with RESULT_OK when the activity finishes.
                    setThemePackageResult();
                    FileUtils.setCurrentSkin(context, loginId, fileName);
                    //遍历皮肤文件夹设置皮肤
                    String currtSkinPath = FileUtils.getCurrentSkin(context, loginId);
                    if (new File(currtSkinPath).exists()) {
                        getSystemSkin(currtSkinPath);
                    }
                    // The HTML URL is saved under a key suffixed with loginId; a null htmlUrl is
                    // stored as the text "null".
                    new App(context).saveString(PTJsonModelKeys.SkinListKeys.skinHtmlUrlKey + loginId, "" + htmlUrl);
                }
            }
        });
    }


    /**
     * 图片列表展示
     */
    private void initImageRecyclerView() {
        skin_detail_image_recyclerview = (RecyclerView) findViewById(MResource.getIdByName(context, "id", "skin_detail_image_recyclerview"));
        skin_detail_image_recyclerview.setHasFixedSize(true); //尺寸是否固定
        skin_detail_image_recyclerview.setOverScrollMode(View.OVER_SCROLL_NEVER);//滚动到最底部后继续拖动是否会有效果
        skin_detail_image_recyclerview.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));   //横向

        WindowManager wm = getWindowManager();
        height = wm.getDefaultDisplay().getHeight();
        // The image strip is half the display height tall; for example, a 1920-pixel display gives
        // a 960-pixel strip.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (0.5 * height));
        skin_detail_image_recyclerview.setLayoutParams(linearParams);
        skin_detail_image_recyclerview.addItemDecoration(new SpaceItemDecoration());    //item 距离设置

    }

    /**
     * 描述列表展示
     */
    private void initDescribeRecyclerView() {
        skin_detail_describe_recyclerview = (RecyclerView) findViewById(MResource.getIdByName(context, "id", "skin_detail_describe_recyclerview"));
        skin_detail_describe_recyclerview.setHasFixedSize(true);
        skin_detail_describe_recyclerview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // A LinearLayoutManager built without an orientation is vertical, so the description rows
        // stack.
        skin_detail_describe_recyclerview.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void updateTheme() {
        super.updateTheme();
        SkinConfig.setTextColor(skin_detail_theme_text, SkinResKey.NormalResKey.default_body_text_color);
        SkinConfig.setBackgroundDrawable(skin_detail_download_button, "skin_theme_package_button");
        SkinConfig.setTextColor(skin_detail_download_button, "theme_button_text_color");
        if (skinDetailAdapter != null) {
            skinDetailAdapter.notifyDataSetChanged();
        }
    }

    private void initData() {
        Intent intent = getIntent();
        htmlUrl = intent.getStringExtra(PTJsonModelKeys.SkinListKeys.skinHtmlUrlKey);

        String ID = intent.getStringExtra("ID");
        String state = intent.getStringExtra(PTJsonModelKeys.SkinListKeys.skinState);
        intentPosition = intent.getIntExtra("position", Integer.MAX_VALUE);

        // The caller's state text, for example 下载 or 设置, decides what the first click does.
        skin_detail_download_button.setText(state);

        // The request carries the session token and theme ID, and its reply is handled under the
        // skinDetail flag.
        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("ACCESSTOKEN", sessionTokenId);
        requestMap.put("ID", ID);

        httpPost(UrlPool.HOST + UrlPool.THEME_DETAIL,
                FrameReqFlag.SettingReq.skinDetail, requestMap, null, true);

    }

    @Override
    public void onHttpSuccessd(byte[] result, int flag, String url) {
        super.onHttpSuccessd(result, flag, url);
        // Decodes the bytes with the platform default charset.
        String responseBody = new String(result);
        Map<String, String> resultObject = null;
        // A JSON parse error is only printed: resultObject stays null and the failed-data view is
        // shown.
        try {
            resultObject = (Map<String, String>) new JsonStrUtil(responseBody).getResultObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Success requires CODE to equal "0", and it hides both failure views.
        if (resultObject != null && "0".equals(resultObject.get("CODE"))) {
            getFaildDataView().setVisibility(View.GONE);
            getFaildNetView().setVisibility(View.GONE);
            map = (Map<String, Object>) JsonStrUtil.getItemObject(resultObject, "DATA");

            imageDetailList = (List<String>) map.get(PTJsonModelKeys.SkinListKeys.skinImageDetailKey);

            skin_detail_theme_text.setText((String) map.get(PTJsonModelKeys.SkinListKeys.skinNameKey));

            // These five values are added in the same order as the themeKey labels.
            themeInfoList.add((String) map.get(PTJsonModelKeys.SkinListKeys.skinDetailKey));
            themeInfoList.add((String) map.get(PTJsonModelKeys.SkinListKeys.skinPulishKey));
            themeInfoList.add((String) map.get(PTJsonModelKeys.SkinListKeys.skinAuthorkey));
            themeInfoList.add((String) map.get(PTJsonModelKeys.SkinListKeys.skinSizeKey));
            themeInfoList.add((String) map.get(PTJsonModelKeys.SkinListKeys.skinVersionKey));

            skinAndroidUrl = (String) map.get("ANDROIDURL");
            // The file name is derived from the package URL here, so a later set action uses the
            // name of the package that was downloaded.
            fileName = FileUtils.getSkinNameFromUrl(skinAndroidUrl);
            // Both adapters are created only on success, after every field they read has been
            // filled.
            GalleryAdapter adapter = new GalleryAdapter(context, imageDetailList);
            skin_detail_image_recyclerview.setAdapter(adapter);

            skinDetailAdapter = new SkinDetailAdapter();
            skin_detail_describe_recyclerview.setAdapter(skinDetailAdapter);


        } else {
            getFaildDataView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHttpError(Exception e, int flag, String url) {
        super.onHttpError(e, flag, url);
        // Only the skin detail request shows the network failure view here; other flags are left
        // to the base class.
        if (FrameReqFlag.SettingReq.skinDetail == flag) {
            getFaildNetView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHttpResponseFailed(int statusCode, int flag, String url) {
        super.onHttpResponseFailed(statusCode, flag, url);
        if (FrameReqFlag.SettingReq.skinDetail == flag) {
            getFaildNetView().setVisibility(View.VISIBLE);
        }
    }


    /**
     * 需要传递的值
     */
    protected void setThemePackageResult() {
        // Returns intentPosition under the downloadThemePosition key so the caller can identify
        // which list entry was set.
        Intent intent = new Intent();
        intent.putExtra(PTJsonModelKeys.BroadcastNameKey.downloadThemePosition, intentPosition);
        setResult(RESULT_OK, intent);
    }

    /**
     * 下载的广播，最后注销
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                int damPosition = intent.getIntExtra(PTJsonModelKeys.BroadcastNameKey.downloadThemePosition, Integer.MAX_VALUE);
                if (intent.getAction().equals(PTJsonModelKeys.BroadcastNameKey.downloadThemeKey)) {
                    if (damPosition == intentPosition) {
                        // Progress defaults to 0. State defaults to 2, which matches neither
                        // completion (0) nor failure (1), so the bar stays shown.
                        int damProportion = intent.getIntExtra(PTJsonModelKeys.BroadcastNameKey.downloadThemeProportion, 0);
                        int damState = intent.getIntExtra(PTJsonModelKeys.BroadcastNameKey.downloadThemeState, 2);

                        // Every matching broadcast first shows the bar with the current progress;
                        // states 0 and 1 then bring back the button with new text.
                        skin_detail_download_button.setVisibility(View.GONE);
                        skin_detail_progressbar.setVisibility(View.VISIBLE);
                        skin_detail_progressbar.setProgress(damProportion);
                        // 0：下载完成
                        if (damState == 0) {
                            skin_detail_download_button.setVisibility(View.VISIBLE);
                            skin_detail_progressbar.setVisibility(View.GONE);
                            skin_detail_download_button.setText("设置");
                        }
                        // 1：下载失败
                        if (damState == 1) {
                            skin_detail_download_button.setVisibility(View.VISIBLE);
                            skin_detail_progressbar.setVisibility(View.GONE);
                            skin_detail_download_button.setText("失败");
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver field is assigned when the activity is constructed, so this check passes
        // whenever onCreate registered it.
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver); // 关闭广播
        }
    }

    /**
     * 图片间距
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Adds a 30-pixel right gap after every preview image, the last one included.
            outRect.right = 30;
        }
    }


    /**
     * 图片轮播
     */
    public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryHolder> {

        public class GalleryHolder extends RecyclerView.ViewHolder {

            private ImageView skin_detail_recycle_image;

            public GalleryHolder(View convertView) {
                super(convertView);
                skin_detail_recycle_image = (ImageView) convertView.findViewById(MResource.getIdByName(context, "id", "skin_detail_recycle_image"));
                // Each preview is 0.28125 × height wide and 0.5 × height tall. Since 0.28125 is
                // 9/32, the box is 9:16; for example, a 1920-pixel display gives 540 × 960.
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams((int) (0.28125 * height), (int) (0.5 * height));
                skin_detail_recycle_image.setLayoutParams(linearParams);
            }
        }

        private Context context;
        private List<String> imageDetailList;

        public GalleryAdapter(Context context, List<String> imageDetailList) {
            this.context = context;
            this.imageDetailList = imageDetailList;
        }

        @Override
        public int getItemCount() {
            // A missing image list in DATA gives zero items instead of a failure.
            return imageDetailList == null ? 0 : imageDetailList.size();
        }

        @Override
        public void onBindViewHolder(GalleryHolder holder, int position) {
            // centerCrop fills the fixed 9:16 box, cropping images of any other aspect ratio.
            Glide.with(context).load(imageDetailList.get(position)).centerCrop().into(holder.skin_detail_recycle_image);
        }

        @Override
        public GalleryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GalleryHolder(LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "skin_detail_recycle_item"), null));
        }
    }

    /**
     * 描述展示
     */
    public class SkinDetailAdapter extends RecyclerView.Adapter<SkinDetailAdapter.SkinDetailHolder> {

        @Override
        public int getItemCount() {
            // The count comes from themeKey, so themeInfoList must hold at least five values
            // before any row is bound.
            return themeKey.length;
        }

        @Override
        public void onBindViewHolder(SkinDetailHolder holder, int position) {

            holder.skin_recycle_key_text.setText(themeKey[position]);
            // The label and the value are paired by the same index.
            holder.skin_recycle_describe_text.setText(themeInfoList.get(position));

            // Colours are set on each bind so that the refresh in updateTheme recolours rows
            // already on screen.
            SkinConfig.setTextColor(holder.skin_recycle_key_text, "theme_item_text_color");
            SkinConfig.setTextColor(holder.skin_recycle_describe_text, SkinResKey.NormalResKey.default_body_text_color);
        }

        @Override
        public SkinDetailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SkinDetailHolder(LayoutInflater.from(SkinDetailActivity.this).inflate(MResource.getIdByName(context, "layout", "skin_detail_recycle_down_item"), null));
        }

        public class SkinDetailHolder extends RecyclerView.ViewHolder {

            private TextView skin_recycle_key_text;
            private TextView skin_recycle_describe_text;


            public SkinDetailHolder(View itemView) {
                super(itemView);
                skin_recycle_key_text = (TextView) itemView.findViewById(MResource.getIdByName(context, "id", "skin_recycle_key_text"));
                skin_recycle_describe_text = (TextView) itemView.findViewById(MResource.getIdByName(context, "id", "skin_recycle_describe_text"));
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The retry buttons on both failure views re-run initData, which re-reads the intent and
        // posts the detail request again.
        if (view.getId() == MResource.getIdByName(context, "id", "faild_data_view_button")
                || view.getId() == MResource.getIdByName(context, "id", "faild_net_view_button")) {
            initData();
        }
    }
}
