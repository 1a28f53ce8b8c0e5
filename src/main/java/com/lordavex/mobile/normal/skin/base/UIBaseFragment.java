/*
 * Fragment version of the shared header setup. Once the host activity is created, it restores
 * backImageShow from saved state. It then fills title and subtitle from the inherited loginName
 * and app_name. No intent extra is read, so on a fresh start the flag stays false. Views are
 * searched only inside this fragment's own root view.
 */
package com.lordavex.mobile.normal.skin.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.tab.BaseFragment;
import com.lordavex.mobile.plugin.circleimage.CircleImageView;

/**
 * Description:平台主要的fragment，处理公共的内容
 */
public class UIBaseFragment extends BaseFragment {
    protected CircleImageView logo_image_icon;
    protected TextView title;
    protected TextView subtitle;//二级标题
    protected ImageView logo_image_back;

    /**
     * Stays false unless a saved state from onSaveInstanceState carries the "isBackShow" key.
     */
    protected boolean backImageShow = false;
    protected boolean ifShowTitle = true;//是否显示二级标题


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getBackImageState(savedInstanceState);
        // The flag is restored before the views are looked up; the lookup only finds views if
        // onCreateView returned a root view.
        initPublicView();
    }

    private void getBackImageState(Bundle savedInstanceState) {
        if (null != savedInstanceState) {
            backImageShow = savedInstanceState.getBoolean("isBackShow");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isBackShow", backImageShow);
    }

    private void initPublicView() {
        View view = getView();
        // A fragment without a view skips the header entirely, leaving all four view fields null.
        if (view != null) {
            title = (TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "title"));
            subtitle = (TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "subtitle"));
            logo_image_back = (ImageView) getView().findViewById(MResource.getIdByName(getActivity(), "id", "logo_image_back"));
            logo_image_icon = (CircleImageView) view.findViewById(MResource.getIdByName(getActivity(), "id", "logo_image_icon"));
            showPublicViewContent();
        }
    }


    private void showPublicViewContent() {
        if (title != null && !TextUtils.isEmpty(loginName)) {
            title.setText(loginName);
        }
        if (subtitle != null && !TextUtils.isEmpty(app_name) && ifShowTitle) {
            subtitle.setText(app_name);
        }
    }
}
