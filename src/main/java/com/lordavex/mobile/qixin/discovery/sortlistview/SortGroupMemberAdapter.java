/*
 * Adapter for an alphabetically grouped member list. It implements SectionIndexer so a row can
 * show its letter header when it is the first row of its section. It uses a single row layout,
 * which is reused through a ViewHolder tag. Head images are loaded with Glide, using the skin's
 * friends_headimg drawable as both placeholder and error image. The list is assumed to be sorted
 * so that each section's rows are contiguous. Each member must also have non-empty sort letters.
 */
package com.lordavex.mobile.qixin.discovery.sortlistview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.plugin.circleimage.CircleImageView;
import com.lordavex.mobile.qixin.discovery.BaseActivity;
import com.lordavex.mobile.qixin.discovery.adapter.HeadImgBaseAdapter;
import com.bumptech.glide.Glide;

import java.util.List;

@SuppressLint("DefaultLocale")
public class SortGroupMemberAdapter extends HeadImgBaseAdapter implements SectionIndexer {

	private List<GroupMemberBean> list = null;
	private Context mContext;
	private Resources mResources;
	/**
	 * When true, letter headers are never shown, e.g. for flat or filtered result lists.
	 */
	private boolean hiddenLetter = false;

	public SortGroupMemberAdapter(Context mContext, List<GroupMemberBean> list) {
		this.mContext = mContext;
		this.list = list;
	}
	
	public SortGroupMemberAdapter(Context mContext, List<GroupMemberBean> list, boolean hiddenLetter) {
		this.mContext = mContext;
		this.list = list;
		this.hiddenLetter = hiddenLetter;
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * 
	 * @param list
	 */
	public void updateListView(List<GroupMemberBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup arg2) {

		final GroupMemberBean bean = list.get(position);
		ViewHolder viewHolder = null;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(MResource.getIdByName(mContext,"layout","contacts_lv_item"), null);
			viewHolder.tv_name = (TextView) view.findViewById(MResource.getIdByName(mContext,"id","contacts_lv_item_tv_name"));
			viewHolder.tv_org = (TextView) view.findViewById(MResource.getIdByName(mContext,"id","contacts_lv_item_tv_org"));
			viewHolder.iv_headimg = (CircleImageView) view.findViewById(MResource.getIdByName(mContext,"id","contacts_lv_item_iv_headimg"));
			viewHolder.iv_phone = (ImageView) view.findViewById(MResource.getIdByName(mContext,"id","contacts_lv_item_iv_phone"));
			viewHolder.tvLetter = (TextView) view.findViewById(MResource.getIdByName(mContext, "id", "catalog"));
			viewHolder.leader_iv=(ImageView) view.findViewById(MResource.getIdByName(mContext,"id","leader_iv"));
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// Shows the header only on the first row of its section. For sort letters A, A, B: row 0
		// has section 'A', and the first 'A' row is 0, so the header shows. Row 1 also resolves to
		// 0, so its header is hidden. Because getPositionForSection scans from the top, each bind
		// costs time linear in the list size.
		int section = getSectionForPosition(position);

		if ((!hiddenLetter) && (position == getPositionForSection(section))) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(bean.getSortLetters());
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		if ("0".equals(bean.getPOSITION())) {
			viewHolder.leader_iv.setVisibility(View.VISIBLE);
		}else {
			viewHolder.leader_iv.setVisibility(View.INVISIBLE);
		}
		
		viewHolder.tv_name.setText(bean.getName());
		
		if (bean.getDuty()==null) {
			viewHolder.tv_org.setText(bean.getDepart());
		}else {
			viewHolder.tv_org.setText(bean.getDuty()+"  "+bean.getDepart());
			
		}
		
		// A fresh listener is set on every bind so a recycled button dials this row's number. The
		// context must be a BaseActivity for the cast inside it.
		viewHolder.iv_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				((BaseActivity)mContext).showTelDialog(bean.getTele());
			}
		});
		
		SkinConfig.setTextColor(viewHolder.tvLetter, "gray_67");
		SkinConfig.setBackgroundDrawable(viewHolder.tvLetter, "contacts_lv_item_title_bg");
        SkinConfig.setImageDrawable(viewHolder.iv_headimg,"friends_headimg");
        SkinConfig.setTextColor(viewHolder.tv_name, "gray_39");
        SkinConfig.setTextColor(viewHolder.tv_org, "gray_6f");
        SkinConfig.setImageDrawable(viewHolder.iv_phone,"telphone");

		String url = bean.getImgUrl();
        Drawable mDrawable = SkinConfig.getSkinOrLocalDrawable(mContext, "friends_headimg");
        // Glide ties the request to the target view and replaces any earlier request on a recycled
        // view. dontAnimate avoids a fade transition, and a null URL shows the error drawable.
        Glide.with(mContext).load(url).dontAnimate().placeholder(mDrawable).error(mDrawable).into(viewHolder.iv_headimg);

		return view;

	}
	final static class  ViewHolder{
		TextView tvLetter;
		ImageView iv_phone;
		TextView tv_org;
		CircleImageView iv_headimg;
		TextView tv_name;
		ImageView leader_iv;
	}

	/**
	 * Returns the raw character code of the first sort letter without uppercasing. It matches
	 * getPositionForSection only when sort letters begin with an uppercase letter or a non-letter
	 * such as "#". Empty sort letters throw.
	 */
	public int getSectionForPosition(int position) {
		return list.get(position).getSortLetters().charAt(0);
	}
	

	/**
	 * Linear scan for the first row whose uppercased first sort character equals the section code;
	 * returns -1 when none matches.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Takes the first character of the trimmed string, uppercased. "zhang" gives "Z" and "3x"
	 * gives "#", since anything outside A–Z maps to "#". A blank string throws.
	 */
	private String getAlpha(String str) {
		String sortStr = str.trim().substring(0, 1).toUpperCase();

		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	@Override
	public Object[] getSections() {
		// Returns null, so no section list is offered to a fast-scroll indexer.
		return null;
	}
	public void setmResources(Resources mResources) {
        this.mResources = mResources;
    }
}
