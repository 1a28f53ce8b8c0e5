/*
 * Hosts two TopicMineFragment tabs in a ViewPager linked to a TabLayout: the first tab's fragment
 * is made with 1, the second with 0, and their titles come from config values. updateTheme applies
 * skin colors to the tab indicator and tab text. A result for request code 1 asks the fragments to
 * reload through handeBackData.
 */
package com.lordavex.mobile.qixin.discovery.activity.topic;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.qixin.discovery.BaseActivity;
import com.lordavex.mobile.qixin.discovery.TopicMineFragment;
import com.lordavex.mobile.qixin.discovery.adapter.TopicPagerFragment;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;

import java.util.ArrayList;

public class TopicMineActivity extends BaseActivity{

    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Kept as fields so onActivityResult can reach the same instances that were given to the pager
     * adapter.
     */
    private TopicMineFragment concernFrag,visitFrag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(context, "layout", "activity_topic_mine"));
        initWidget();
    }

    @Override
    protected void initWidget() {
        viewPager = (ViewPager) findViewById(MResource.getIdByName(context,"id","topic_mine_viewpager"));
        tabLayout = (TabLayout) findViewById(MResource.getIdByName(context,"id","topic_tablayout"));
        ArrayList<Fragment> listFrags = new ArrayList<>();
        concernFrag = TopicMineFragment.newInstance(1);
        visitFrag = TopicMineFragment.newInstance(0);
        listFrags.add(concernFrag);
        listFrags.add(visitFrag);
        // Titles follow fragment order: the concern title goes with the fragment made with 1, the
        // visit title with the one made with 0.
        String[] tabTitles={
                ConfigFileUtils.init(context).queryValue("topic_mine_concern"),
                ConfigFileUtils.init(context).queryValue("topic_mine_visit")
        };
        TopicPagerFragment fragment = new TopicPagerFragment(getSupportFragmentManager(),listFrags,tabTitles);
        viewPager.setAdapter(fragment);
        tabLayout.setupWithViewPager(viewPager);
        super.initWidget();
    }


    @Override
    public void updateTheme() {
        super.updateTheme();
        int colorIndicator = SkinConfig.getResId("topic_concern_indicator", "color");
        if (SkinConfig.isLegal(colorIndicator)){
            tabLayout.setSelectedTabIndicatorColor(mResources.getColor(colorIndicator));
        }

        int colorTabChoose = SkinConfig.getResId("topic_tab_text_choose", "color");
        int colorTabUnChoose = SkinConfig.getResId("topic_tab_text_unchoose", "color");
        // Text colors are set only when both resources resolve, since setTabTextColors takes the
        // normal and selected colors together.
        if (SkinConfig.isLegal(colorTabChoose) && SkinConfig.isLegal(colorTabUnChoose)){
            tabLayout.setTabTextColors(mResources.getColor(colorTabUnChoose),mResources.getColor(colorTabChoose));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // concernState defaults to 0 when absent. An odd value such as 3 reloads both fragments;
        // an even value such as 2 reloads only the visit fragment. A negative odd value such as -1
        // gives -1 from %, so it is handled like an even one.
        if(resultCode == RESULT_OK && requestCode == 1 && data != null){
            int concernState = data.getIntExtra("concernState",0);
            if(concernState % 2 == 1){
                concernFrag.handeBackData();
            }
            visitFrag.handeBackData();
        }
    }


}
