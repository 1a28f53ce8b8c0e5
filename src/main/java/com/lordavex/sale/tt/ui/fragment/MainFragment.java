package com.lordavex.sale.tt.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.sale.tt.R;

/**
 * IM页面(Fragment)的基类：顶部标题栏(标题、搜索按钮)，子类的内容放进 topContentView
 */
public class MainFragment extends Fragment {

    protected View topBar;
    protected TextView topTitleTxt;
    protected ImageView topSearchBtn;
    protected ViewGroup topContentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.tt_fragment_base, container, false);
        topBar = root.findViewById(R.id.top_bar);
        topTitleTxt = (TextView) root.findViewById(R.id.base_fragment_title);
        topSearchBtn = (ImageView) root.findViewById(R.id.top_search_btn);
        topContentView = (ViewGroup) root.findViewById(R.id.base_fragment_content);
        SkinConfig.setBackgroundColor(topBar, "navigation_background_color");
        initHandler();
        return root;
    }

    /** 子类在此准备处理界面消息的 Handler */
    protected void initHandler() {
    }

    protected void setTopTitle(String title) {
        topTitleTxt.setText(title);
    }

    /** 显示标题栏上的搜索按钮 */
    protected void showTopSearchBar() {
        topSearchBtn.setVisibility(View.VISIBLE);
    }

    protected void hideTopSearchBar() {
        topSearchBtn.setVisibility(View.GONE);
    }
}
