/*
 * Renders the settings titles as rows, with the click listener supplied by the activity. Row 0
 * carries the user avatar at navigation height, and row 1 shows the cache size text. Rows 0 to 2
 * show a spacer view above them, and the other rows hide it. Each row reports its bound position
 * to the listener. setSystemSize and setImageUrl store a new value and refresh only the row that
 * displays it.
 */
package com.lordavex.mobile.normal.skin.activity.setting;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.SkinBaseActivity;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.plugin.circleimage.CircleImageView;

import java.util.List;

/**
 * 设置页面列表适配器
 */

public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.SettingHolder> {
	private Context context;
	private List<String> titleNameList;
	private String systemSize;
	private String headUrl;

	public SettingAdapter(Context context, List<String> titleNameList, String size, String url) {
		this.context = context;
		// Keeps the caller's list object itself, so the row count follows that list.
		this.titleNameList = titleNameList;
		this.systemSize = size;
		this.headUrl = url;
	}

	@Override
	public int getItemCount() {
		return titleNameList == null ? 0 : titleNameList.size();
	}

	@Override
	public void onBindViewHolder(final SettingHolder holder, int position) {
		// Captured at bind time and used by the click listener below, so a click reports the
		// position the row was bound at.
		final int adapterPosition = holder.getAdapterPosition();
		// 前三列显示间隔视图，其余列隐藏
		if (adapterPosition == 0 || adapterPosition == 1 || adapterPosition == 2) {
			holder.setting_padding.setVisibility(View.VISIBLE);
		} else {
			holder.setting_padding.setVisibility(View.GONE);
		}

		holder.setting_recycle_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener has to be set before the first click, because it is called without
				// a null check.
				mOnItemClickLitener.onItemClick(v, adapterPosition);
			}
		});
		// 头像列使用导航栏高度，其他列使用默认列表项高度
		if (adapterPosition == 0) {
			holder.setting_recycle_icon.setVisibility(View.VISIBLE);
			float defaultHeight = context.getResources().getDimension(R.dimen.default_navigation_minheight);
			// Row 0 gets the navigation min height and the other rows the list item height,
			// applied as LinearLayout params that replace the row's existing layout params.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) defaultHeight);
			holder.setting_recycle_rl.setLayoutParams(lp);
			((SkinBaseActivity) context).setLogoImage(holder.setting_recycle_icon, headUrl);
		} else {
			holder.setting_recycle_icon.setVisibility(View.GONE);
			float itemHeight = context.getResources().getDimension(R.dimen.default_listitem_minheight);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) itemHeight);
			holder.setting_recycle_rl.setLayoutParams(lp);
		}

		// 第一列显示缓存大小
		if (adapterPosition == 1 && !"0B".equals(systemSize)) {
			holder.setting_cache_size_text.setText(systemSize);
		} else {
			// Cleared explicitly because recycled holders would otherwise keep text from an
			// earlier row.
			holder.setting_cache_size_text.setText((CharSequence) null);
		}
		holder.setting_recycle_text.setText(titleNameList.get(position));

		//设置item的背景色（设置皮肤使用）
		SkinConfig.setBackgroundDrawable(holder.setting_recycle_rl, "setting_item_bg");
		SkinConfig.setBackgroundDrawable(holder.setting_right_divider, "ic_right_divider");
		SkinConfig.setTextColor(holder.setting_recycle_text, "default_body_text_color");
		SkinConfig.setTextColor(holder.setting_cache_size_text, "default_body_text_color");
	}

	@Override
	public SettingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new SettingHolder(LayoutInflater.from(context).inflate(R.layout.setting_recycle_item, parent, false));
	}

	class SettingHolder extends RecyclerView.ViewHolder {
		View setting_padding;
		RelativeLayout setting_recycle_rl;
		CircleImageView setting_recycle_icon;
		TextView setting_recycle_text;
		TextView setting_cache_size_text;
		ImageView setting_right_divider;

		SettingHolder(View itemView) {
			super(itemView);
			setting_padding = itemView.findViewById(R.id.setting_padding);
			setting_recycle_rl = (RelativeLayout) itemView.findViewById(R.id.setting_recycle_rl);
			setting_recycle_icon = (CircleImageView) itemView.findViewById(R.id.setting_recycle_icon);
			setting_recycle_text = (TextView) itemView.findViewById(R.id.setting_recycle_text);
			setting_cache_size_text = (TextView) itemView.findViewById(R.id.setting_cache_size_text);
			setting_right_divider = (ImageView) itemView.findViewById(R.id.setting_right_divider);
		}
	}

	/******************************* item条目点击与长按点击**********************************/
	public interface OnItemClickLitener {
		void onItemClick(View view, int position);

		void onItemLongClick(View view, int position);
	}

	private OnItemClickLitener mOnItemClickLitener;

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	/**
	 *  更新缓存大小并刷新缓存所在的列。
	 */
	public void setSystemSize(String size) {
		this.systemSize = size;
		// Only row 1 is rebound, since that is the only row that shows the size.
		notifyItemChanged(1);
	}

	public void setImageUrl(String url) {
		this.headUrl = url;
		// Only row 0 is rebound, since that is the only row that shows the avatar.
		notifyItemChanged(0);
	}

}
