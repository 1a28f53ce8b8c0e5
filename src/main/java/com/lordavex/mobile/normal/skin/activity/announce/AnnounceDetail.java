/*
 * Shows one announcement's detail from the map that the list screen passes under "data". The date
 * header, title, image, body and publisher are filled as soon as the screen is created. The screen
 * then posts the notice's NOTICEID and builds one row for each attachment. Each row has an open
 * button that downloads the attachment through OpenFile. The attachment request is sent from
 * updateTheme and from the retry buttons. Back always returns RESULT_OK, which makes the list
 * screen reload.
 */
package com.lordavex.mobile.normal.skin.activity.announce;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.SkinBaseActivity;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.normal.skin.util.DateUtils;
import com.lordavex.mobile.normal.skin.util.FrameReqFlag;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.OpenFile;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.normal.skin.util.SkinResKey;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 公告详情
 */
public class AnnounceDetail extends SkinBaseActivity {

    private LinearLayout parentView;

    private TextView title_labelView;
    private ImageView body_imageView;
    private TextView body_textViewView;
    private TextView name_labelView;

    // 时间
    private TextView dayTextView;
    private TextView monthTextView;
    private TextView weekTextView;

    /**
     * String fields of the notice, keyed as in the list response, such as NOTICEID, NOTICETITLE
     * and ATTACHURL. They are read from the intent extra.
     */
    private Map<String, String> bodyMap; // Map数据

    private Object respondData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announce_detail);

        // Must be read before initWidget, because initSubViews reads it.
        bodyMap = (Map<String, String>) getIntent().getSerializableExtra("data");
        initWidget();
    }

    @Override
    protected void initWidget() {

        initSubViews();

        super.initWidget();
    }

    // 初始化界面
    private void initSubViews() {
        findViewById(R.id.timeView).setVisibility(View.VISIBLE);

        dayTextView = (TextView) findViewById(R.id.dayTextView);
        monthTextView = (TextView) findViewById(R.id.monthTextView);
        weekTextView = (TextView) findViewById(R.id.weekTextView);

        // The header is filled only when LASTUPDATETIME is present. For a yyyyMMdd string,
        // characters 6–7 give the day and 4–5 give the month.
        if (!TextUtils.isEmpty(bodyMap.get("LASTUPDATETIME"))) {
            dayTextView.setText(bodyMap.get("LASTUPDATETIME").subSequence(6, 8) + "日");
            monthTextView.setText(bodyMap.get("LASTUPDATETIME").subSequence(4, 6) + "月");
            weekTextView.setText(DateUtils.getWeekDate(bodyMap.get("LASTUPDATETIME"), "yyyyMMdd"));
        }

        parentView = (LinearLayout) findViewById(R.id.linearlayout);
        title_labelView = (TextView) findViewById(R.id.title_label);
        body_imageView = (ImageView) findViewById(R.id.body_image);
        body_textViewView = (TextView) findViewById(R.id.body_textView);
        name_labelView = (TextView) findViewById(R.id.name_label);

        setBodyImageView();

        title_labelView.setText(bodyMap.get("NOTICETITLE"));
        body_textViewView.setText(bodyMap.get("NOTICECONTENT"));
        name_labelView.setText(bodyMap.get("PUBLISHER"));

    }

    private void setBodyImageView() {
        Drawable defaultImage = SkinConfig.getSkinOrLocalDrawable(context, "loadimagedefault");
        // The same default drawable shows while loading and on failure. The memory cache is
        // skipped, and only the downloaded source is cached on disk.
        Glide.with(context).load(bodyMap.get("NOTICEIMGURL")).dontAnimate() // 直接显示结果不做过渡
                .fitCenter().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(defaultImage).error(defaultImage)
                .into(body_imageView);
    }

    @Override
    public void updateTheme() {
        super.updateTheme();
        SkinConfig.setTextColor(title_labelView, "announce_title_color");
        SkinConfig.setTextColor(body_textViewView, SkinResKey.NormalResKey.default_body_text_color);
        SkinConfig.setTextColor(name_labelView, SkinResKey.NormalResKey.default_body_text_color);
        SkinConfig.setTextColor(dayTextView, "announce_title_date_color");
        SkinConfig.setTextColor(monthTextView, "announce_title_date_color");
        SkinConfig.setTextColor(weekTextView, "announce_title_date_color");

        // The attachment request is sent after the text colours are applied, each time the theme
        // is updated.
        getFileInfor();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_back) {
            onBackPressed();
        } else if (v.getId() == R.id.faild_data_view_button || v.getId() == R.id.faild_net_view_button) {
            getFileInfor();
        }
    }

    private void getFileInfor() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("ACCESSTOKEN", sessionTokenId);
        // The server picks the attachments by this NOTICEID, which comes from the map passed in.
        params.put("NOTICEID", bodyMap.get("NOTICEID"));
        httpPost(UrlPool.HOST + UrlPool.NOTIFI_CONTENT_URL, FrameReqFlag.SettingReq.notifiDetail, params, null, true);
    }

    @Override
    public void onHttpResponseFailed(int responseCode, int requestCode, String url) {
        super.onHttpResponseFailed(responseCode, requestCode, url);
        getFaildNetView().setVisibility(View.VISIBLE);
    }

    @Override
    public void onHttpError(Exception e, int reqType, String url) {
        super.onHttpError(e, reqType, url);
        getFaildNetView().setVisibility(View.VISIBLE);
    }

    @Override
    public void onHttpSuccessd(byte[] data, int reqType, String url) {
        super.onHttpSuccessd(data, reqType, url);
        String jsonString = new String(data);
        try {
            // A body that is not valid JSON shows the data-failure view and returns before any row
            // is built.
            respondData = new JsonStrUtil(jsonString).getResultObject();
        } catch (JSONException e) {
            e.printStackTrace();
            getFaildDataView().setVisibility(View.VISIBLE);
            return;
        }

        if (reqType == FrameReqFlag.SettingReq.notifiDetail) {
            // Only a CODE of "0" counts as success. Any other value shows the data-failure view
            // and leaves the earlier rows in place.
            if (JsonStrUtil.getItemObject(respondData, "CODE").equals("0")) {
                getFaildDataView().setVisibility(View.GONE);
                getFaildNetView().setVisibility(View.GONE);

                // Each element describes one attachment, with ATTACHTITLE as its label and
                // ATTACHURL as its source.
                List<Map<String, String>> list = (List<Map<String, String>>) JsonStrUtil.getItemObject(respondData, "DATA");

                // Clears rows from earlier responses, so a theme update or a retry does not add
                // them twice.
                parentView.removeAllViews();
                for (final Map<String, String> map : list) {
                    RelativeLayout detailView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.announce_detail_file, null);

                    TextView nameView = (TextView) detailView.findViewById(R.id.nameView);
                    ImageView imageBtn = (ImageView) detailView.findViewById(R.id.imageBtn);
                    ImageView icon = (ImageView) detailView.findViewById(R.id.iconImageView);

                    SkinConfig.setBackgroundDrawable(imageBtn, "announce_open");
                    SkinConfig.setBackgroundDrawable(icon, "announce_file_icon");

                    // Rows are added in list order, one inflated layout per attachment.
                    parentView.addView(detailView);

                    nameView.setText(map.get("ATTACHTITLE"));
                    imageBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // A new OpenFile is made on each tap and downloads the URL held by
                            // this row's own map.
                            OpenFile openFile = new OpenFile(AnnounceDetail.this, AnnounceDetail.this);
                            logger.i("pt>>>" + map.get("ATTACHURL"));
                            openFile.downloadFile(map.get("ATTACHURL"));
                        }
                    });

                }

            } else {
                getFaildDataView().setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void onBackPressed() {
        // No result intent is sent; the list screen reacts to the request code alone.
        setResult(Activity.RESULT_OK);
        finish();
    }

}
