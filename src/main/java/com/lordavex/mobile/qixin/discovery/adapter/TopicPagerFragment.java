/*
 * Supplies a ViewPager with fragments from a list and titles page i with title[i], so the title
 * array needs at least as many entries as the list. A null list gives zero pages, and getItem
 * returns null for a null or empty list.
 */
package com.lordavex.mobile.qixin.discovery.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * description: viewpageeradapter<br>
 */
public class TopicPagerFragment extends FragmentPagerAdapter {

    private List<Fragment> list;
    private String[] title;

    public TopicPagerFragment(FragmentManager fm,List<Fragment> list,String[] title) {
        super(fm);
        this.list = list;
        this.title = title;
    }

    @Override
    public Fragment getItem(int position) {
        return list==null || list.isEmpty()?null:list.get(position);
    }

    @Override
    public int getCount() {
        return list==null?0:list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return title[position];
    }

}
