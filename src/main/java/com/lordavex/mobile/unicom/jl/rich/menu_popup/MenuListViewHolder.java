/*
 * Holds the name text, content text and image views of one list row, looked up once by id when the
 * holder is created.
 */
package com.lordavex.mobile.unicom.jl.rich.menu_popup;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavex.mobile.unicom.jl.rich.R;

public class MenuListViewHolder extends RecyclerView.ViewHolder
{
	public TextView  tvName,tvContent;
	public ImageView img;

	/**
	 * MenuInfoListAdapter creates these for both normal rows and footer rows.
	 */
	public MenuListViewHolder(View itemView)
	{
		super(itemView);
		tvName = (TextView) itemView.findViewById(R.id.name_textView);
		tvContent = (TextView) itemView.findViewById(R.id.content_textView);
		img = (ImageView) itemView.findViewById(R.id.imageView);
	}
}
