/*
 * Binds a list of MenuInfo entries to RecyclerView rows, using one layout for normal rows and a
 * footer layout for the row at the last position. Normal rows get name and content text plus an
 * image loaded through Glide, with optional colour overrides. Every row, footer included, forwards
 * clicks and long clicks to the OnItemClickLitener if one was set when the row was bound.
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

public class MenuInfoListAdapter extends RecyclerView.Adapter<MenuListViewHolder>
{
	/**
	 * View types returned by getItemViewType and used by onCreateViewHolder to choose the layout.
	 */
	public static final int TYPE_NORMAL       = 0;
	public static final int TYPE_FOOTER       = 1;
	private Context         mContext;
	private List<MenuInfo>  mMenuDatas;
	
	/**
	 * Optional colour strings; null or empty keeps the layout's own colours.
	 */
	private String nameColor;
	private String contentColor;
	
	public MenuInfoListAdapter(Context mContext, List<MenuInfo> mMenuDatas, String nameColor, String contentColor)
	{
		this.mContext = mContext;
		this.mMenuDatas = mMenuDatas;
		this.nameColor = nameColor;
		this.contentColor = contentColor;
	}
	
	@Override
	public MenuListViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		
		// 这里加载自己的布局，以及进行一些与页面相关的view的参数的获取
		View view = null;
		// getItemViewType returns only these two types, so one of the two branches always runs.
		if (viewType == TYPE_NORMAL) {  
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_list_item, parent, false);
			
        } else if (viewType == TYPE_FOOTER) {  
        	view = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_list_item_footer, parent, false);
        }  
		
		MenuListViewHolder holder = new MenuListViewHolder(view);
		return holder;
	}
	
	@Override
	public void onBindViewHolder(final MenuListViewHolder holder, final int position)
	{
		// The footer row at the last position gets no text or image binding, so the last
		// MenuInfo's data is not shown.
		if (getItemViewType(position) == TYPE_NORMAL) {
			//自定义的viewholder
			holder.tvName.setText(mMenuDatas.get(position).getName());
			if(!TextUtils.isEmpty(this.nameColor))
				holder.tvName.setTextColor(Color.parseColor(nameColor));
			
			holder.tvContent.setText(mMenuDatas.get(position).getContent());
			if(!TextUtils.isEmpty(this.contentColor))
				holder.tvContent.setTextColor(Color.parseColor(contentColor));
			
			// icon_default shows while the image loads and if loading fails; dontAnimate drops the
			// transition when the image arrives.
			Glide.with(mContext).load(mMenuDatas.get(position).getImageUrl())
			.dontAnimate()
			.placeholder(R.drawable.icon_default)
			.error(R.drawable.icon_default).fitCenter().into(holder.img);
				
		}
	
		// 如果设置了回调，可以点击
		if (mOnItemClickLitener != null)
		{	
			// The listener must be set before binding; rows bound earlier get no click handlers
			// until they are bound again.
			holder.itemView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v)
				{
					// Uses the position captured at bind time; it is not read again when the click
					// happens.
					int pos = position;
					mOnItemClickLitener.onItemClick(mMenuDatas.get(pos),holder.itemView, pos);
				}
			});
			holder.itemView.setOnLongClickListener(new View.OnLongClickListener(){

				@Override
				public boolean onLongClick(View v) {
					int pos = position;
					mOnItemClickLitener.onItemLongClick(holder,mMenuDatas.get(pos), holder.itemView,pos);
					// Returning true consumes the long click, so no normal click follows it.
					return true;
				}

			});
		}
	}
	
	@Override
	public int getItemCount()
	{
		return mMenuDatas.size();
	}
	
  @Override  
  public int getItemViewType(int position) {  
      // With 5 entries only position 4 is the footer; with 1 entry position 0 is the footer and
      // there are no normal rows.
      if(position == mMenuDatas.size() -1) {  
          return TYPE_FOOTER;  
      }  
      return TYPE_NORMAL;  
  }  
	
	private OnItemClickLitener mOnItemClickLitener;
	
	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
	{
		this.mOnItemClickLitener = mOnItemClickLitener;
	}
	
	public interface OnItemClickLitener
	{
		void onItemClick(MenuInfo menu, View view, int position);
		void onItemLongClick(MenuListViewHolder holder,MenuInfo menu, View view, int position);
	}
	
}
