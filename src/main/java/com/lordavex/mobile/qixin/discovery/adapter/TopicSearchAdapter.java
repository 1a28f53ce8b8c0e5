/*
 * Shows topic search results in a ListView, with each row a Map<String,String> holding TOPICNAME
 * and TITLEPICTUREURL. getView inflates a new row or reuses a recycled one along with its holder.
 * It then sets the topic name and loads the title picture through Glide, falling back to a
 * skin-or-local default image.
 */
package com.lordavex.mobile.qixin.discovery.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Map;

/**
 * 
 * description: 话题搜索列表adapter<br>
 */
public class TopicSearchAdapter extends BaseAdapter {
	private Context context;
	private List<Object> list;
	private ImageLoader imageLoader;

	public TopicSearchAdapter(List<Object> list,Context context) {
		this.list = list;
		this.context = context;
		imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchViewHolder holder;
		// A new row gets its views looked up once and kept in a holder tag; recycled rows reuse
		// that holder.
		if (convertView == null) {
			holder = new SearchViewHolder();
			convertView = LayoutInflater.from(context).inflate(MResource.getIdByName(context,"layout","topic_search_items"),
					null);
			holder.topic_search_iv = (ImageView) convertView
					.findViewById(MResource.getIdByName(context,"id","topic_search_iv"));
			holder.topic_search_name = (TextView) convertView
					.findViewById(MResource.getIdByName(context,"id","topic_search_name"));
			convertView.setTag(holder);
		} else {
			holder = (SearchViewHolder) convertView.getTag();
		}
		Map<String,String> map = (Map<String, String>) list.get(position);
		String name = map.get("TOPICNAME");
		// Setting empty text for a missing name clears the name left behind by a recycled row.
		if(!TextUtils.isEmpty(name)){
			holder.topic_search_name.setText(name);
		} else {
			holder.topic_search_name.setText("");
		}
		String titlePictureId = map.get("TITLEPICTUREURL");
		// The default drawable acts as both placeholder and error image, so a null or failing URL
		// still shows the default topic picture.
		Drawable defaultImage = SkinConfig.getSkinOrLocalDrawable(context, "topic_default");
		Glide.with(context).load(titlePictureId).dontAnimate().placeholder(defaultImage)
				.error(defaultImage).fitCenter().into(holder.topic_search_iv);
		return convertView;
	}

	/**
	 * Caches a search row's picture and name views.
	 */
	class SearchViewHolder {
		ImageView topic_search_iv;
		TextView topic_search_name;
	}

}
