/*
 * Feeds a grid of tiles from three parallel lists (icon URL, title, unread count) that share one
 * index. The item count follows the title list alone, so the icon and count lists must be at least
 * as long. bindCache must be called before the first getView, because icons are drawn through the
 * stored ImageLoader and options. Each cell keeps its child views in a ViewHolder tag for reuse,
 * and the skin background and text colour are applied again on every bind.
 */
package com.lordavex.mobile.normal.skin.activity.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.normal.skin.util.SkinResKey;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyGridViewAdapter extends BaseAdapter {
	private Context context;
	private List<String> item_url_icon = new ArrayList<String>();


	private List<String> item_title = new ArrayList<String>();
	private List<Integer> item_info_count = new ArrayList<Integer>();

	protected DisplayImageOptions options;
	protected ImageLoader mImageLoader;

	public void bindCache(DisplayImageOptions options, ImageLoader mImageLoader){
		this.options = options;
		this.mImageLoader = mImageLoader;
	}
	public MyGridViewAdapter(Context context, List<Integer> item_bg, List<Integer> item_image,
					  List<String> item_url_icon, List<String> item_title, List<Integer> item_info_count) {
		this.context = context;
		this.item_info_count = item_info_count;
		this.item_title = item_title;
		this.item_url_icon = item_url_icon;
	}

	/**
	 * For 3 titles the grid asks for positions 0 to 2, and each of those indexes is then read from
	 * all three lists.
	 */
	public int getCount() {
		if (item_title.size()>=0) {
			return item_title.size();
		}
		return 0;
	}

	/**
	 * Returns the position itself, not a data entry.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			//加载布局
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item, parent,false);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_item_bg_image);
			viewHolder.textView = (TextView) convertView.findViewById(R.id.tv_item_title);
			viewHolder.tv_item_count = (TextView) convertView.findViewById(R.id.tv_item_count);
			// The tag lets the else branch find the child views again without calling
			// findViewById.
			convertView.setTag(viewHolder);

		} else {
			//直接从convertView里面获取控件，并赋值
			viewHolder = (ViewHolder) convertView.getTag();
		}

		mImageLoader.displayImage(item_url_icon.get(position), viewHolder.imageView, options);
		viewHolder.textView.setText(item_title.get(position));
		// A count of 0 hides the badge and any other value, e.g. 5, shows "5"; VISIBLE is set
		// explicitly because a recycled cell may still have the badge hidden.
		if (item_info_count.get(position).intValue()==0) {
			viewHolder.tv_item_count.setVisibility(View.GONE);
		}else {
			viewHolder.tv_item_count.setVisibility(View.VISIBLE);
			viewHolder.tv_item_count.setText(""+String.valueOf(item_info_count.get(position)));
		}
		
		// Skin styling runs on every bind, for fresh and recycled cells alike.
		SkinConfig.setBackgroundDrawable(viewHolder.tv_item_count, "textview_bg");
		SkinConfig.setTextColor(viewHolder.textView, SkinResKey.NormalResKey.default_body_text_color);


		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
		TextView textView;
		TextView tv_item_count;
	}
}
