/*
 * Shows a fixed list of fragments as ViewPager pages with optional tab titles.
 * FragmentStatePagerAdapter calls getCount and getItem to build pages, and a TabLayout linked to
 * the pager reads getPageTitle for its labels.
 */
package com.lordavex.mobile.unicom.jl.rich.activity.ExpertConsultation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lordavex.mobile.unicom.jl.rich.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseFragmentAdapter extends FragmentStatePagerAdapter {
	
    List<Fragment> fragmentList = new ArrayList<Fragment>();
    private List<String> mTitles;

    public BaseFragmentAdapter(FragmentManager fm, List<Fragment> fragments,List<String> mTitles) {
        super(fm);
        // The caller's list is kept by reference, so the pages and their order follow that list as
        // the caller built it.
        this.fragmentList = fragments;
        this.mTitles = mTitles;
    }
 
    @Override
    public CharSequence getPageTitle(int position) {
        // Returns an empty title when no title list was given or the list is empty.
        return !CollectionUtils.isNullOrEmpty(mTitles) ? mTitles.get(position):"";
    }
    
    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }
 
    @Override
    public int getCount() {
        return fragmentList.size();
    }
 
    /**
     * Calls onDestroy on each fragment that is still added, then empties the list so getCount
     * returns 0.
     */
    public void clear(){
        for (Fragment fragment : fragmentList) {
            if (fragment != null && fragment.isAdded()) {
            	fragment.onDestroy();
            }
        }
        fragmentList.clear();
    }
}
