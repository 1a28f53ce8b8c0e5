/*
 * Base activity that fills a shared header (back image, avatar, title, subtitle) and keeps a
 * back-image flag across recreation. onCreate sets backImageShow from saved state. On a fresh
 * launch it reads the intent's "isBackShow" extra instead, defaulting to true. onSaveInstanceState
 * writes the flag back under the same key. Each onStart finds the header views by resource name
 * and writes the inherited loginName and app_name into title and subtitle when they are non-empty.
 */
package com.lordavex.mobile.normal.skin.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.BaseActivity;
import com.lordavex.mobile.plugin.circleimage.CircleImageView;

/**
 * Description:平台主要的activity，处理公共的内容
 */
public class UIBaseActivity extends BaseActivity {
    protected ImageView logo_image_back;
    /**
     * The false default only lasts until onCreate; on a fresh launch with no extra it becomes
     * true.
     */
    protected boolean backImageShow = false;//是否显示返回图片

    protected ImageView logo_image_icon;//头像
    protected TextView title;//标题
    /**
     * Set this to false before onStart to leave the subtitle's layout text untouched.
     */
    protected boolean ifShowTitle = true;//是否显示二级标题
    protected TextView subtitle;//二级标题
    protected TextView iv_friend_clear;
    protected TextView add_location_tv;
    protected ImageView iv_announce;//群公告
    protected ImageView iv_add_group;//添加群成员

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getBackImageState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in getBackImageState, or a recreated activity reads
        // false.
        outState.putBoolean("isBackShow", backImageShow);
    }

    private void getBackImageState(Bundle savedInstanceState) {
        if (null != savedInstanceState) {
            backImageShow = savedInstanceState.getBoolean("isBackShow");
        } else {
            // No saved state means a first launch, so callers that omit the extra get a visible
            // back image.
            backImageShow = getIntent().getBooleanExtra("isBackShow", true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Running in onStart re-finds the views and reapplies the texts each time the activity
        // becomes visible, after any layout set in onCreate exists.
        initPublicView();
    }

    private void initPublicView() {

        // Any id missing from the layout leaves its field null; only title and subtitle are
        // null-checked here, so subclasses must check the rest.
        logo_image_back = (ImageView) findViewById(MResource.getIdByName(context, "id", "logo_image_back"));
        logo_image_icon = (CircleImageView) findViewById(MResource.getIdByName(context, "id", "logo_image_icon"));
        title = (TextView) findViewById(MResource.getIdByName(context, "id", "title"));
        subtitle = (TextView) findViewById(MResource.getIdByName(context, "id", "subtitle"));
        iv_friend_clear = (TextView) findViewById(MResource.getIdByName(context, "id", "iv_friend_clear"));
        add_location_tv = (TextView) findViewById(MResource.getIdByName(context, "id", "add_location_tv"));
        iv_announce = (ImageView) findViewById(MResource.getIdByName(context, "id", "iv_announce"));
        iv_add_group = (ImageView) findViewById(MResource.getIdByName(context, "id", "iv_add_group"));
        showPublicViewContent();
    }

    private void showPublicViewContent() {
        if (title != null && !TextUtils.isEmpty(loginName)) {
            title.setText(loginName);
        }
        // The subtitle is written only when app_name is non-empty and ifShowTitle is true.
        if (subtitle != null && !TextUtils.isEmpty(app_name) && ifShowTitle) {
            subtitle.setText(app_name);
        }
    }
}
