/*
 * Lists topics, each row backed by a string map. For each row it reuses or inflates a row layout,
 * loads the title picture with Glide and fills in title, host, content and the read, comment and
 * fan counts, each count prefixed by a label from ConfigFileUtils. getView stores the current
 * row's holder in the vh field, and setClickListener, setTopicImageShow and setTopicInfoShow all
 * work on that field, so they must run right after it is assigned. The constructor's type chooses
 * which divider line shows. notifyItem rebinds one visible row in place without refreshing the
 * whole list.
 */
package com.lordavex.mobile.qixin.discovery.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;
import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Map;

public class TopicAdpater extends BaseAdapter{

	/**
	 * Holder of the row being bound; getView overwrites it on every call, so it is valid only
	 * during that call.
	 */
	private TopicViewHolder vh;
	private OnItemClickListener onItemClickInterface;
	
	private Context context;
	private List<Object> dataList;
	private int type = 0;//适配器种类，type=1时显示topic_detail_line1，否则显示topic_detail_line0
	
	public TopicAdpater(Context context,List<Object> dataList,int type) {
		this.context = context;
		this.dataList = dataList;
		this.type = type;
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
	public View getView(final int i, View view, ViewGroup parent) {
		// Only rows with nothing to reuse are inflated, wired and coloured. A recycled view
		// already carries its holder as a tag, plus its divider setting and skin text colours.
		if (view == null) {
			vh = new TopicViewHolder();
			
			LayoutInflater inflater = LayoutInflater.from(context);

			view = inflater.inflate(MResource.getIdByName(context, "layout", "topic_home_detail_item"), parent, false);

			initAdapterItemWidget(view);
			
			view.setTag(vh);
			
			updateTextColor();
		} else {
			vh = (TopicViewHolder) view.getTag();
		}
		
		// Every element must be a Map<String,String>; otherwise the unchecked cast throws
		// ClassCastException.
		Map<String,String> map = (Map<String,String>)dataList.get(i);
		
		setClickListener(map,i);
		
		setTopicImageShow(map);
		
		setTopicInfoShow(map);
		
		return view;
	}

	/**
	 * Caches the row's child views in vh and sets the divider choice once per inflated row, which
	 * works because type never changes after construction.
	 */
	private void initAdapterItemWidget(View view) {
		vh.topic_content_layout = view.findViewById(MResource.getIdByName(context, "id", "topic_content_layout"));
		vh.topic_detail_image = (ImageView) view.findViewById(MResource.getIdByName(context, "id", "topic_detail_image"));
		vh.topic_item_title_text = (TextView) view.findViewById(MResource.getIdByName(context, "id", "topic_item_title_text"));
		vh.topic_item_author_text = (TextView) view.findViewById(MResource.getIdByName(context, "id", "topic_item_author_text"));
		vh.topic_item_content_text = (TextView) view.findViewById(MResource.getIdByName(context, "id", "topic_item_content_text"));
		vh.topic_item_read_text = (TextView) view.findViewById(MResource.getIdByName(context, "id", "topic_item_read_text"));
		vh.topic_item_comment_text = (TextView) view.findViewById(MResource.getIdByName(context, "id", "topic_item_comment_text"));
		vh.topic_item_fans_text = (TextView) view.findViewById(MResource.getIdByName(context, "id", "topic_item_fans_text"));
		vh.topic_detail_line0 = view.findViewById(MResource.getIdByName(context,"id", "topic_detail_line0"));
		vh.topic_detail_line1 = view.findViewById(MResource.getIdByName(context,"id", "topic_detail_line1"));
		if (type==1) {
			vh.topic_detail_line1.setVisibility(View.VISIBLE);
			vh.topic_detail_line0.setVisibility(View.GONE);
		}else {
			vh.topic_detail_line1.setVisibility(View.GONE);
			vh.topic_detail_line0.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Applies skin text colours by resource name, only for newly inflated rows; reused rows keep
	 * the colours set when they were inflated.
	 */
	private void updateTextColor() {
		//更换皮肤
		SkinConfig.setTextColor(vh.topic_item_title_text, "topic_title_color");
		SkinConfig.setTextColor(vh.topic_item_author_text, "topic_text_gray6");
		SkinConfig.setTextColor(vh.topic_item_content_text, "topic_text_black3");
		SkinConfig.setTextColor(vh.topic_item_read_text, "topic_text_gray9");
		SkinConfig.setTextColor(vh.topic_item_comment_text, "topic_text_gray9");
		SkinConfig.setTextColor(vh.topic_item_fans_text, "topic_text_gray9");
	}
	
	/**
	 * The listener captures this row's map and position and forwards the topic id and name. It
	 * calls onItemClickInterface without a null check, so that listener must be set before any row
	 * is tapped.
	 */
	private void setClickListener(final Map<String,String> map,final int i) {
		vh.topic_content_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onItemClickInterface.setOnItemClick(map.get("TOPICID"),map.get("TOPICNAME"),i);
			}
		});
	}
	
	private void setTopicImageShow(Map<String,String> map) {
		// The same skin-or-local default drawable serves as the placeholder while loading and as
		// the fallback when the URL is null or fails to load.
		Drawable topic_default_img = SkinConfig.getSkinOrLocalDrawable(context, "topic_default");
		String imgPath = map.get("TITLEPICTUREURL");
		//更换皮肤
		Glide.with(context)
		     .load(imgPath)
		     .dontAnimate()
			 .fitCenter()
		     .placeholder(topic_default_img)
		     .error(topic_default_img)
		     .into(vh.topic_detail_image);
	}
	
	/**设置图片外的实时更新的数据*/
	private void setTopicInfoShow(Map<String,String> map) {
		vh.topic_item_title_text.setText(map.get("TOPICNAME"));
		// Each line joins a label from ConfigFileUtils with the raw map value; a missing key shows
		// as the text "null" through string concatenation.
		vh.topic_item_author_text.setText(ConfigFileUtils.init(context).queryValue("topic_emcee")+map.get("EMCEEUSER"));
		vh.topic_item_content_text.setText(map.get("TOPICCONTENT"));
		vh.topic_item_read_text.setText(ConfigFileUtils.init(context).queryValue("topic_read_number")+map.get("READINDNUM"));
		vh.topic_item_comment_text.setText(ConfigFileUtils.init(context).queryValue("topic_comment_number")+map.get("COMMENTNUM"));
		vh.topic_item_fans_text.setText(ConfigFileUtils.init(context).queryValue("topic_fans_number")+map.get("FANSNUM"));
	}
	
	class TopicViewHolder{
		View topic_content_layout;
		ImageView topic_detail_image;
		TextView topic_item_title_text;
		TextView topic_item_author_text;
		TextView topic_item_content_text;
		TextView topic_item_read_text;
		TextView topic_item_comment_text;
		TextView topic_item_fans_text;
		View topic_detail_line0;
		View topic_detail_line1;
	}
	
	public void setOnItemClickInterface(OnItemClickListener onItemClickInterface) {
		this.onItemClickInterface = onItemClickInterface;
	}
	
	/**
	 * Rebinds one row only when its data index lies in the visible range. The child index is the
	 * data index minus the first visible position: with rows 5 to 12 visible, index 7 maps to
	 * child 2.
	 */
	public void notifyItem(ListView listView,final int actuallyDataIndex,String topicId,String popularid) {
		// listview显示的item索引
		int visibleFirstPosi = listView.getFirstVisiblePosition();

		int visibleLastPosi = listView.getLastVisiblePosition();
		// 只有在可见item里面才更新这个item
		if (actuallyDataIndex >= visibleFirstPosi
				&& actuallyDataIndex <= visibleLastPosi) {
			
			int listPosition = actuallyDataIndex;

			// 获取指定位置view对象
			View view = listView.getChildAt(listPosition - visibleFirstPosi);

			// Passing the existing child makes getView take the reuse path, so only the click
			// listener, image and text are refreshed.
			getView(actuallyDataIndex, view, listView);
		}
	}
	
	public interface OnItemClickListener{
		public void setOnItemClick(String topicId,String topicName,final int i);
	}
	
}
