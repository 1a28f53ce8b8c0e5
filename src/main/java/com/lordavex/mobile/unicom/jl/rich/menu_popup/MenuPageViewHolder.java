package com.lordavex.mobile.unicom.jl.rich.menu_popup;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavex.mobile.unicom.jl.rich.R;

/**
 * 分页菜单格子的ViewHolder（menu_gridview_item_1）
 */
public class MenuPageViewHolder extends RecyclerView.ViewHolder {
	public TextView tvName, tvMsgCount;
	public ImageView img;

	public MenuPageViewHolder(View itemView) {
		super(itemView);
		tvName = (TextView) itemView.findViewById(R.id.name_textView);
		tvMsgCount = (TextView) itemView.findViewById(R.id.msgcount_textView);
		img = (ImageView) itemView.findViewById(R.id.imageView);
	}
}
