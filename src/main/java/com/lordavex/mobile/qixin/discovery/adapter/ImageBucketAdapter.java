package com.lordavex.mobile.qixin.discovery.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.qixin.discovery.bean.ImageBucket;

import java.io.File;
import java.util.List;

/**
 * 相册列表：封面（相册里第一张）、相册名、张数
 */
public class ImageBucketAdapter extends BaseAdapter {

	private Activity act;
	private List<ImageBucket> dataList;

	public ImageBucketAdapter(Activity act, List<ImageBucket> list) {
		this.act = act;
		this.dataList = list;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(act, MResource.getIdByName(act, "layout", "friend_item_image_bucket"), null);
			holder.iv = (ImageView) convertView.findViewById(MResource.getIdByName(act, "id", "image"));
			holder.name = (TextView) convertView.findViewById(MResource.getIdByName(act, "id", "name"));
			holder.count = (TextView) convertView.findViewById(MResource.getIdByName(act, "id", "count"));
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ImageBucket item = dataList.get(position);
		holder.name.setText(item.bucketName);
		holder.count.setText("" + item.count);
		if (item.imageList != null && item.imageList.size() > 0) {
			Glide.with(act).load(new File(item.imageList.get(0).getImagePath())).into(holder.iv);
		} else {
			holder.iv.setImageDrawable(null);
		}
		return convertView;
	}

	class Holder {
		private ImageView iv;
		private TextView name;
		private TextView count;
	}
}
