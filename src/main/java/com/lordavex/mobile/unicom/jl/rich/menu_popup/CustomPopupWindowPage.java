/*
 * Builds a popup window whose content is an inflated layout holding a paged grid of menu entries,
 * a dot page indicator and a close area. The constructor inflates the layout and registers this
 * class as the close area's click listener. setPopupWindow then installs that layout as content
 * and sets the size. setMenuData turns a list of string maps into MenuInfo objects, splits them
 * into pages of RecyclerView grids and gives those pages to the ViewPager. Item clicks, long
 * clicks and close-area clicks all reach the one OnMenuPageItemClickListener stored by
 * setOnMenuPageItemClickListener.
 */
package com.lordavex.mobile.unicom.jl.rich.menu_popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.lordavex.mobile.unicom.jl.rich.R;
import com.lordavex.mobile.unicom.jl.rich.bean.MenuInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**********************************************
 * 类名称: CustomPopupWindowPage 类描述:自定义弹出菜单的PopupWindow,带有关闭按钮
 **********************************************/

public class CustomPopupWindowPage extends PopupWindow implements
		View.OnClickListener{
	private LinearLayout mCancleLinearLayout;
	private ImageView    mCancleImage;
	private LinearLayout mPopupllayout;
	private ViewPager    mViewPagerGrid;
	private CirclePageIndicator mCirclePageIndicator;
	private View  mPopupView;
	/**
	 * One RecyclerView per page, built by setMenuData and handed to the ViewPager adapter.
	 */
	private List<View> mMenuViewList;
	private OnMenuPageItemClickListener mListener;
	private Context mContext;
	/**
	 * Colour string parsed by init for the layout background; only the constructor assigns it.
	 */
	private String bgColor;
	
	/**
	 * Shared by every page adapter, and each page reads its own slice of it by offset.
	 */
	private List<MenuInfo> mMenuDatas = new ArrayList<MenuInfo>();
	private RelativeLayout mCancleRlayout;

	public CustomPopupWindowPage(Context context) {
		super(context);
		mContext = context;
		// Must be assigned before init runs, because init parses it; it is an #AARRGGBB colour
		// string.
		bgColor = "#cc000000";
		init(context);
		// Clicks on the close area go to onClick below, which passes them on to the menu listener.
		mCancleLinearLayout.setOnClickListener(this);
	}
	
	public void setBgColor(String bgColor){
		// Parses a #RRGGBB or #AARRGGBB string and applies it at once; the bgColor field is left
		// unchanged.
		mPopupllayout.setBackgroundColor(Color.parseColor(bgColor));
	}
	
	public void setCancleImage(int imgId){
		mCancleImage.setImageDrawable(mContext.getResources().getDrawable(imgId));
		
	}
	
	private void init(Context context) {
		// Inflated without a parent; setPopupWindow later makes it the content view.
		mPopupView = LayoutInflater.from(context).inflate(R.layout.popup_bottom_page, null,false);
		mPopupllayout      = (LinearLayout) mPopupView.findViewById(R.id.popup_linearlayout);
		mCancleRlayout     = (RelativeLayout) mPopupView.findViewById(R.id.cancle_relativelayout);
		mCancleLinearLayout= (LinearLayout) mPopupView.findViewById(R.id.cancle_linearLayout);
		mCancleImage       = (ImageView) mPopupView.findViewById(R.id.cancle_image);
		mViewPagerGrid     = (ViewPager)mPopupView.findViewById(R.id.menu_viewpager); 
    mCirclePageIndicator= (CirclePageIndicator)mPopupView.findViewById(R.id.menu_circlepageindicator);
    mPopupllayout.setBackgroundColor(Color.parseColor(bgColor));
	}

	/*--------------------------------------
	 * 函数名: setPopupWindow</br> 
	 * 描述  :设置PopupWindow的一些属性，宽度 高度</br> 
	 * 参数  : @param width
	 * 参数  : @param height</br> 
	 * 返回  : void
    --------------------------------------*/
	public void setPopupWindow(int width, int height) {
		// Must run before the popup is shown, since the content view is attached only here.
		this.setContentView(mPopupView);
		this.setWidth(width);
		this.setHeight(height);
		// Fully transparent, so the visible colour comes from the layout's own background.
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
		this.setFocusable(true);
		this.setTouchable(true);
	}

	/*--------------------------------------
	 * 函数名: setMenuData</br> 
	 * 描述  :设置数据，包含菜单名称、跳转路径和是否显示消息数</br> 
	 * 参数  : @param conList
	 * 参数  : @param KEY_NAME
	 * 参数  : @param KEY_IMGURL
	 * 参数  : @param KEY_ANDROID_FUNCD
	 * 参数  : @param KEY_MSGCOUNT
	 * 参数  : @param pageCellCount
	 * 参数  : @param pageColumnCount
	 * 参数  : @param textColor
	 * 返回  : void
    --------------------------------------*/
	public void setMenuData(List<Map<String, String>> conList,
			final String KEY_NAME,final String KEY_IMGURL, 
			final String KEY_ANDROID_FUNCD,final String KEY_MSGCOUNT,
			final int pageCellCount, final int pageColumnCount, String textColor) {
		// A null or empty list leaves the popup unchanged: no pages are built and no pager adapter
		// is set.
		if (conList != null && conList.size() > 0) {
			for (int i = 0; i < conList.size(); i++) {
				// Each map becomes one MenuInfo whose third constructor argument is always an
				// empty string. Entries are appended to mMenuDatas, which still holds entries from
				// earlier calls.
				mMenuDatas.add(new MenuInfo(conList.get(i).get(
						KEY_NAME), conList.get(i)
						.get(KEY_IMGURL),"",conList
						.get(i).get(KEY_ANDROID_FUNCD),conList.get(i).get(KEY_MSGCOUNT)));
			}
			LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);  
			// Number of pages needed, where one page holds pageCellCount*pageColumnCount items;
			// for example, 10 entries at 4 by 2 give ceil(10/8.0) = 2 pages.
			int pageSize = (int) Math.ceil(mMenuDatas.size()*1.0/(pageCellCount*pageColumnCount));
			// One page needs no dots, so the indicator is hidden.
			if(pageSize <= 1){
			  mCirclePageIndicator.setVisibility(View.GONE);
			}
      mMenuViewList = new ArrayList<View>();  
      for(int i = 0;i < pageSize; i++) { 
        RecyclerView mRecyclerView = (RecyclerView) mLayoutInflater.inflate(R.layout.grid_item_viewpager, mViewPagerGrid, false);
        // pageCellCount is the grid's span count, so it sets how many items sit across each row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext,pageCellCount));
        // Every page gets the whole list plus its index i, and the adapter offsets into the list
        // by i times the page size.
        MenuInfoPageAdapter mAdapter = new MenuInfoPageAdapter(mContext,mMenuDatas,i,pageCellCount,pageColumnCount,textColor);
        mRecyclerView.setAdapter(mAdapter);
        mMenuViewList.add(mRecyclerView);
        mAdapter.setOnItemClickLitener(new MenuInfoPageAdapter.OnItemClickLitener() {
					
					@Override
					public void onItemLongClick(MenuPageViewHolder holder,MenuInfo menu,
							View view,int position) {
						// These forwards call mListener with no null check, so
						// setOnMenuPageItemClickListener has to be called before any item is
						// clicked or long-clicked.
						mListener.onMenuPageItemLongClick(holder,menu,view,position);
					}
					
					@Override
					public void onItemClick(MenuInfo menu, View view, int position) {
						mListener.onMenuPageItemClick(menu,view,position);
					}
				});
      }
      mViewPagerGrid.setAdapter(new MenuViewPagerAdapter(mMenuViewList));
      // Binds the indicator to the pager whose pages were just set.
      mCirclePageIndicator.setViewPager(mViewPagerGrid);
	  }
	}
	
	/**
	 * 设置返回键是否显示
	 * @param isShow
	 */
	public void showCancleImage(boolean isShow){ 
		 // Switches only between VISIBLE and GONE; a close area that is INVISIBLE stays so when
		 // isShow is true.
		 if(mCancleRlayout!=null){
			  if(isShow){ 
			   if(mCancleRlayout.getVisibility()== View.GONE){ 
			    mCancleRlayout.setVisibility(View.VISIBLE);
			   } 
			  } else{ 
			   if(mCancleRlayout.getVisibility()== View.VISIBLE){ 
			    mCancleRlayout.setVisibility(View.GONE); 
			   }
			  }
		  } 
		}
	public void setOnMenuPageItemClickListener(OnMenuPageItemClickListener listener){
		this.mListener = listener;
	}
	
	public interface OnMenuPageItemClickListener{
		void onMenuPageItemClick(MenuInfo menu, View view,int position);
		void OnMenuPageImageClick(View view);
		void onMenuPageItemLongClick(MenuPageViewHolder holder,MenuInfo menu,
				View view,int position);
	}

	@Override
	public void onClick(View view) { 
		// Only the close area is registered with this listener. Unlike the item forwards, a
		// missing listener is simply ignored here.
		if(null != mListener){
			mListener.OnMenuPageImageClick(view);
		}
	}


}
