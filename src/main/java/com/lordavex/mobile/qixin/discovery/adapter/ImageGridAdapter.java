/*
 * Binds a grid of local images from a list of ImageItem, inflating a fresh cell for each one,
 * loading the image through Universal Image Loader and drawing a selected or unselected marker
 * that can come from a skin. Tapping a cell toggles its selection and keeps three things in step:
 * the item's flag, the position-keyed selectedMap and the shared Bimp.tempSelectBitmap list. The
 * new count is then reported through TextCallback. The count is re-read from Bimp.tempSelectBitmap
 * on every tap and capped at 9; a tap that would pass the cap posts message 0 to the supplied
 * Handler instead. setmResources has to be called before cells bind so that skinned drawables can
 * be loaded.
 */
package com.lordavex.mobile.qixin.discovery.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.util.Logger;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.qixin.discovery.bean.ImageItem;
import com.lordavex.mobile.qixin.discovery.util.Bimp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ImageGridAdapter extends BaseAdapter {
	private TextCallback textcallback = null;
	Activity activity;
	List<ImageItem> dataList;
	/**
	 * Selected items keyed by grid position; TreeMap keeps the keys in ascending position order.
	 */
	private Map<Integer, ImageItem> selectedMap = new TreeMap<Integer, ImageItem>();
	private Handler mHandler;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Click handling overwrites this from Bimp.tempSelectBitmap before each use, so
	 * setSelectTotalNum only changes what getSelectTotalNum returns until the next tap.
	 */
	private int selectTotal = 0;
	private Resources mResources;
	private Logger logger = Logger.getLogger(ImageGridAdapter.class);
	private boolean allowLoad = true;
	
	/**
	 * Initialises the shared ImageLoader singleton with a default configuration. It then builds
	 * display options that cache in memory and on disk, apply EXIF orientation and decode as
	 * RGB_565, which uses two bytes per pixel.
	 */
	public ImageGridAdapter(Activity activity, List<ImageItem> dataList,
			Handler mHandler) {
		this.activity = activity;
		this.dataList = dataList;
		this.mHandler = mHandler;
		imageLoader = ImageLoader.getInstance();
		imageLoader
				.init(ImageLoaderConfiguration.createDefault(activity));
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
	
	/**
	 * Always returns null; code that needs an item reads dataList directly.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	

	public void lock() {
		allowLoad = false;
		notifyDataSetChanged();
	}

	public void unlock() {
		allowLoad = true;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return dataList != null ? dataList.size() : 0;
	}

	/**
	 * Only flips the item's flag. It does not redraw and does not touch selectedMap or
	 * Bimp.tempSelectBitmap, so callers keep those in step themselves.
	 */
	public void updateSelectedStatus(int position, boolean selected) {
		if (dataList != null) {
			dataList.get(position).setSelected(selected);
		}
	}

	public void setSelectTotalNum(int selectTotalNum) {
		selectTotal = selectTotalNum;
	}
	
	public int getSelectTotalNum() {
		return selectTotal;
	}
	
	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new cell is inflated on every call and convertView is ignored, which is why the
		// ViewHolder lint warning is suppressed.
		final Holder holder = new Holder();
		convertView = View.inflate(activity,
				MResource.getIdByName(activity, "layout", "friend_item_image_grid"), null);
		holder.iv = (ImageView) convertView.findViewById(MResource
				.getIdByName(activity, "id", "image"));
		holder.selected = (ImageView) convertView.findViewById(MResource
				.getIdByName(activity, "id", "isselected"));
		setHolder(holder, position);
		// The last cell gets 30 pixels of bottom padding and every other cell is reset to zero,
		// because inflated cells are never shared.
		if(getCount()-1 == position) {
			convertView.setPadding(0, 0, 0, 30);
		}else {
			convertView.setPadding(0, 0, 0, 0);
		}
		return convertView;
		
	}

	/**
	 * Tags the image view with the item's path, loads that path as a "file:/" URI, then draws the
	 * marker from the item's flag. Any exception is caught and only logged, leaving the cell
	 * partly bound. Examples are a position outside dataList or a null mResources when a skin id
	 * is legal.
	 */
	@SuppressWarnings("unused")
	private void setHolder(final Holder holder, final int position) {
		try {
			final ImageItem item = dataList.get(position);
			holder.iv.setTag(item.getImagePath());
			imageLoader
					.displayImage(
							"file:/" + item.getImagePath(), holder.iv, options);
			// Skin drawable ids are looked up once per bind and captured by the click listener.
			// When SkinConfig rejects an id, the built-in drawable of the same name is used
			// instead.
			final int friend_pic_select_id = SkinConfig.getResId("friend_pic_select", "drawable");
			final int friend_pic_unselect_id = SkinConfig.getResId("friend_pic_unselect", "drawable");
			if (item.isSelected()) {
				//皮肤支持
				if(SkinConfig.isLegal(friend_pic_select_id)) {
					holder.selected
							.setImageDrawable(mResources.getDrawable(friend_pic_select_id));
		        }else {
		            holder.selected
		                    .setImageResource(MResource.getIdByName(activity, "drawable", "friend_pic_select"));
		        }

			} else {
				//皮肤支持
				if(SkinConfig.isLegal(friend_pic_unselect_id)) {
					holder.selected
							.setImageDrawable(mResources.getDrawable(friend_pic_unselect_id));
		        }else {
		            holder.selected
		                    .setImageResource(MResource.getIdByName(activity, "drawable", "friend_pic_unselect"));
		        }

			}

			holder.iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Re-reading the shared list also counts selections made elsewhere. Example:
					// with 8 entries, a tap on an unselected cell marks it, raises the count to 9,
					// reports 9 and adds the item. The next tap on an unselected cell finds 9 and
					// only posts the handler message.
					selectTotal = Bimp.tempSelectBitmap.size();
					if (selectTotal < 9) {
						item.setSelected(!item.isSelected());
						if (item.isSelected()) {
							//皮肤支持
							if(SkinConfig.isLegal(friend_pic_select_id)) {
								holder.selected
										.setImageDrawable(mResources.getDrawable(friend_pic_select_id));
				            }else {
				                holder.selected
				                        .setImageResource(MResource.getIdByName(activity, "drawable", "friend_pic_select"));
				            }
							selectTotal++;
							if (textcallback != null)
								textcallback.onListen(selectTotal);
							selectedMap.put(position, dataList.get(position));
							Bimp.tempSelectBitmap.add(item);

						} else if (!item.isSelected()) {
							//皮肤支持
							if(SkinConfig.isLegal(friend_pic_unselect_id)) {
								holder.selected
										.setImageDrawable(mResources.getDrawable(friend_pic_unselect_id));
				            }else {
				                holder.selected
				                        .setImageResource(MResource.getIdByName(activity, "drawable", "friend_pic_unselect"));
				            }
							selectTotal--;
							if (textcallback != null)
								textcallback.onListen(selectTotal);
							selectedMap.remove(position);
							Bimp.tempSelectBitmap.remove(item);
						}
					} else if (selectTotal >= 9) {
						if (item.isSelected()) {
							item.setSelected(!item.isSelected());
							//皮肤支持
		                    if(SkinConfig.isLegal(friend_pic_unselect_id)) {
		                        holder.selected
		                                .setImageDrawable(mResources.getDrawable(friend_pic_unselect_id));
		                    }else {
		                        holder.selected
		                                .setImageResource(MResource.getIdByName(activity, "drawable", "friend_pic_unselect"));
		                    }
		                    selectTotal--;
		                    if (textcallback != null)
		                    	textcallback.onListen(selectTotal);
		                    selectedMap.remove(position);
		                    Bimp.tempSelectBitmap.remove(item);
						} else {
							// Message with what 0 and no payload, delivered on the handler's
							// thread to signal that the 9-item cap was reached.
							Message message = Message.obtain(mHandler, 0);
							message.sendToTarget();
						}
					}
				}
			});
		} catch (Exception e) {
				logger.e(e.getMessage());
		}
	}

	class Holder {
		private ImageView iv;
		private ImageView selected;
	}

	public Map<Integer, ImageItem> getSelectMap() {
		return selectedMap;
	}

	/**
	 * A null argument empties the current map in place. Otherwise the adapter adopts the caller's
	 * map object, so later taps change that same map.
	 */
	public void setSelectMap(Map<Integer, ImageItem> selectMap) {
		if(selectMap == null) {
			selectedMap.clear();
			return;
		}
		this.selectedMap = selectMap;
	}

	public static interface TextCallback {
		public void onListen(int count);
	}
		
	public void setTextCallback(TextCallback listener) {
		textcallback = listener;
	}

	/**
	 * Supplies the Resources that skinned marker drawables are loaded from; a null value makes
	 * skinned binds fail and get logged.
	 */
	public void setmResources(Resources mResources) {
		this.mResources = mResources;
	}
	
}
