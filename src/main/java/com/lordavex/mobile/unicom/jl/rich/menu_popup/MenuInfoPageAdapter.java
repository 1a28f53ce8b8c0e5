/*
 * Binds one page of a paged menu grid: it receives the full MenuInfo list and a page index, and it
 * shows only the slice that belongs to that page. Each cell shows a name, an icon loaded through
 * Glide and a badge that holds the message count, a NEW label or nothing. Clicks and long clicks
 * are forwarded with the absolute list index to OnItemClickLitener, if one was set before binding.
 */
package com.lordavex.mobile.unicom.jl.rich.menu_popup;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordavex.mobile.unicom.jl.rich.R;
import com.lordavex.mobile.unicom.jl.rich.bean.MenuInfo;
import com.bumptech.glide.Glide;

import java.util.List;

public class MenuInfoPageAdapter extends RecyclerView.Adapter<MenuPageViewHolder> {
  private List<MenuInfo> mMenuList;
  private Context mContext;
  private int mIndex;//页码
  private int mPageSize;//每页显示的最大的数量
  private String textColor;
  public MenuInfoPageAdapter(Context context,List<MenuInfo> menuList,int index,int pageCellCount,int pageColumnCount,String textColor) {
      mContext = context;
      mMenuList = menuList;
      mIndex = index;
      // Items per page; for example, 4 by 2 gives 8.
      mPageSize = pageCellCount * pageColumnCount;
      this.textColor = textColor;
  }

  @Override
  public MenuPageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // 这里加载自己的布局，以及进行一些与页面相关的view的参数的获取
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_gridview_item_1, parent, false);
      MenuPageViewHolder holder = new MenuPageViewHolder(view);
      return holder;
  }

  @Override
  public void onBindViewHolder(final MenuPageViewHolder holder, int position) {
      // Maps the page-local position to the index in the full list; on page 1 with 8 items per
      // page, position 3 maps to 11.
      final int pos = position + mIndex * mPageSize;//数据源的下标，需要使用该下标获取该项所对应的数据进行展示
      //自定义的viewholder
      holder.tvName.setText(mMenuList.get(pos).getName());
      if(!TextUtils.isEmpty(this.textColor)){
    	  holder.tvName.setTextColor(Color.parseColor(this.textColor));
      }
      Glide.with(mContext).load(mMenuList.get(pos).getImageUrl())
		.dontAnimate()
		.placeholder(R.drawable.icon_default)
		.error(R.drawable.icon_default).fitCenter().into(holder.img);
      // Badge priority: a non-empty count other than "0" comes first, then the new-menu flag "1";
      // otherwise the badge is hidden.
      if(!TextUtils.isEmpty(mMenuList.get(pos).getMsgCount()) && !"0".equals(mMenuList.get(pos).getMsgCount())){
    	  holder.tvMsgCount.setVisibility(View.VISIBLE);
    	  // Counts over 99 are capped, so "150" shows "99+" and "42" shows as it is; parseInt
    	  // needs the count to be an integer string.
    	  if(Integer.parseInt(mMenuList.get(pos).getMsgCount()) > 99){
    		  holder.tvMsgCount.setText("99+");
    	  }else{
    		  holder.tvMsgCount.setText(mMenuList.get(pos).getMsgCount());
    	  }
      }else if("1".equals(mMenuList.get(pos).getIsNewMenu())){
    	  holder.tvMsgCount.setVisibility(View.VISIBLE);
    	  holder.tvMsgCount.setText("NEW");
      }else{
    	  // Hiding is needed because a recycled holder keeps the badge state of the item it showed
    	  // before.
    	  holder.tvMsgCount.setVisibility(View.GONE);
      }
      // 如果设置了回调，可以点击
      if (mOnItemClickLitener != null) {
          holder.itemView.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
            	  // pos is the absolute index in the full list, not the position on this page.
            	  mOnItemClickLitener.onItemClick(mMenuList.get(pos),holder.itemView, pos);
              }
          });
          holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			
				@Override
				public boolean onLongClick(View v) {
					mOnItemClickLitener.onItemLongClick(holder,mMenuList.get(pos), holder.itemView,pos);
					return true;
				}
          });
      }
  }

  private OnItemClickLitener mOnItemClickLitener;

  public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
      this.mOnItemClickLitener = mOnItemClickLitener;
  }

  @Override
  //最后一页不满mPageSize时只显示剩余的数量，否则显示mPageSize个
  public int getItemCount() {
      // Full pages show mPageSize items and the last page shows the remainder. With 19 items at 8
      // per page, pages 0 and 1 show 8 and page 2 shows 19 - 16 = 3. With exactly 16 items, page 1
      // shows 8, because 16 > 16 is false and 16 - 8 = 8.
      return mMenuList.size() > (mIndex + 1) * mPageSize ? mPageSize : (mMenuList.size() - mIndex * mPageSize);
  }

  public interface OnItemClickLitener {
      void onItemClick(MenuInfo menu, View view, int position);
      void onItemLongClick(MenuPageViewHolder holder,MenuInfo menu, View view, int position);
  }

}
