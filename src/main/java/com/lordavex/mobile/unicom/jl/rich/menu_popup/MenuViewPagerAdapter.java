/*
 * Pager adapter that shows a fixed list of prebuilt page views. It adds a page's view to the pager
 * when the pager asks for it and removes it when the pager drops it.
 */
package com.lordavex.mobile.unicom.jl.rich.menu_popup;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class MenuViewPagerAdapter extends PagerAdapter {   
	
	  //界面列表   
	  private List<View> mViewList;   
	    
	  public MenuViewPagerAdapter (List<View> views){   
	  mViewList = views;   
	 }      
	 
	 @Override   
	 public void destroyItem(ViewGroup container, int position, Object object)    {                  
	 // Removes the same view instance that instantiateItem added for this position.
	 container.removeView(mViewList.get(position));   
	 }       
	 
	 @Override   
	 public Object instantiateItem(ViewGroup container, int position) {   
	 container.addView(mViewList.get(position));   
	  // The view itself is the page key, so isViewFromObject can compare by identity.
	  return mViewList.get(position);   
	 }       
	 
	 @Override   
	 public int getCount() {         
	   // A null list counts as no pages.
	   if(mViewList == null)   
	   {   
	      return 0;   
	   }   
	   else  
	   {   
	  return mViewList.size();   
	   }   
	 }       
	 
	 @Override   
	 public boolean isViewFromObject(View view, Object object) {     
	  return view == object;   
	 }   
	}
