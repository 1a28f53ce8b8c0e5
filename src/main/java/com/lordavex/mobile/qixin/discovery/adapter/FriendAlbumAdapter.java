/*
 * Feeds an image-picker grid: each cell shows a thumbnail loaded through FriendBitmapCache, or a
 * no-pictures drawable for "camera_default" paths. Each cell also has a toggle and a marker that
 * reflect whether its ImageItem is in selectedDataList. Toggle taps go to the OnItemClickListener
 * given through setOnItemClickListener, along with the marker view. The adapter never changes
 * selectedDataList itself, so the caller updates it and refreshes. Thumbnails arrive through the
 * callback, which checks the view's path tag so a recycled cell keeps only its own image.
 */
package com.lordavex.mobile.qixin.discovery.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.qixin.discovery.activity.friend.FriendBitmapCache;
import com.lordavex.mobile.qixin.discovery.bean.ImageItem;

import java.util.ArrayList;

/**
 * 图片选择
 * 
 */
public class FriendAlbumAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ImageItem> dataList;// 全部的数据
	private ArrayList<ImageItem> selectedDataList;// 已经选择的数据
	/**
	 * Null until setOnItemClickListener is called; toggle taps are ignored while it is null.
	 */
	public OnItemClickListener listener;
	/**
	 * Each adapter creates its own bitmap cache, used for every thumbnail it loads.
	 */
	FriendBitmapCache cache;

	public FriendAlbumAdapter(Context context,
			ArrayList<ImageItem> dataList,
			ArrayList<ImageItem> selectedDataList) {
		this.context = context;
		this.dataList = dataList;
		this.selectedDataList = selectedDataList;
		cache = new FriendBitmapCache();
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					MResource.getIdByName(context, "layout",
							"friend_album_grid_item"), null);
			holder.friend_album_image_view = (ImageView) convertView
					.findViewById(MResource.getIdByName(context, "id",
							"friend_album_image_view"));
			holder.friend_album_toggle_button = (ToggleButton) convertView
					.findViewById(MResource.getIdByName(context, "id",
							"friend_album_toggle_button"));
			holder.friend_album_choosedbt = (ImageView) convertView
					.findViewById(MResource.getIdByName(context, "id",
							"friend_album_choosedbt"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// Clears the recycled cell's old background before rebinding.
			holder.friend_album_image_view.setBackgroundDrawable(null);
		}

		String path = "";
		if (dataList.size() > position)
			path = dataList.get(position).getImagePath();
		else
			path = "camera_default";
		// Any path containing "camera_default" gets the no-pictures drawable as its background;
		// a picture is loaded through the cache, tagged with its path for the callback.
		if (path.contains("camera_default")) {
			holder.friend_album_image_view.setBackgroundResource(MResource.getIdByName(
					context, "drawable", "friend_camera_no_pictures"));
		} else {
			holder.friend_album_image_view.setTag(path);
			cache.displayBmp(holder.friend_album_image_view, null, path, callback);
		}
		// The position tags are read back in ToggleClickListener to identify the cell.
		holder.friend_album_toggle_button.setTag(position);
		holder.friend_album_choosedbt.setTag(position);

		// A new listener is created on each bind and carries this cell's marker view.
		holder.friend_album_toggle_button.setOnClickListener(new ToggleClickListener(
				holder.friend_album_choosedbt));

		// Membership is decided by the list's contains, so ImageItem equality decides which cells
		// appear selected.
		if (selectedDataList.contains(dataList.get(position))) {
			holder.friend_album_toggle_button.setChecked(true);
			holder.friend_album_choosedbt.setBackgroundResource(MResource.getIdByName(context,
					"drawable", "friend_pic_select"));

		} else {
			holder.friend_album_toggle_button.setChecked(false);
			holder.friend_album_choosedbt.setBackgroundResource(MResource.getIdByName(context,
					"drawable", "friend_pic_unselect"));
		}
		return convertView;
	}

	/**
	 * 回调接口
	 */
	public interface OnItemClickListener {
		void onItemClick(ToggleButton view, int position, boolean isChecked,
				ImageView chooseView);
	}

	/**
	 * 选择框的监听
	 */
	class ToggleClickListener implements View.OnClickListener {
		/**
		 * The marker image handed to the listener so the caller can restyle it.
		 */
		private ImageView choose_rb;

		public ToggleClickListener(ImageView choose_rb) {
			this.choose_rb = choose_rb;
		}

		@Override
		public void onClick(View view) {
			// Forwards the tagged position and the toggle's new checked state, but only for
			// positions inside dataList.
			if (view instanceof ToggleButton) {
				ToggleButton toggleButton = (ToggleButton) view;
				int position = (Integer) toggleButton.getTag();
				if (listener != null && position < dataList.size()) {
					listener.onItemClick(toggleButton, position,
							toggleButton.isChecked(), choose_rb);
				}
			}
		}

	}

	/**
	 * params[0] is the path that was requested. The bitmap is set only if it still matches the
	 * view's tag; otherwise, or when the bitmap is null, the background is cleared.
	 */
	FriendBitmapCache.ImageCallback callback = new FriendBitmapCache.ImageCallback() {
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap,
				Object... params) {
			if (imageView != null && bitmap != null) {
				String url = (String) params[0];
				if (url != null && url.equals((String) imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				} else {
					imageView.setBackgroundDrawable(null);
				}
			} else if (imageView != null) {
				imageView.setBackgroundDrawable(null);
			}
		}
	};

	private class ViewHolder {
		public ImageView friend_album_image_view;
		public ToggleButton friend_album_toggle_button;
		public ImageView friend_album_choosedbt;
	}

	/**
	 * Replaces any earlier listener; passing null turns off forwarding.
	 */
	public void setOnItemClickListener(OnItemClickListener l) {
		listener = l;
	}

}
