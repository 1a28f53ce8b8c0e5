/*
 * Binds each installed app to a row that shows its name, vendor, date and icon, plus an operate
 * button. The button depends on OPENID: without one, it labels the row "start" and asks the
 * hosting AppStoreActivity to enable the app. With one, it labels it "open" and passes the package
 * and app id to the registered OnItemClickListener. The list is the same instance AppStoreActivity
 * built, and rows are recycled through a ViewHolder.
 */
package com.lordavex.mobile.qixin.discovery.tab;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.qixin.discovery.adapter.AppIconBaseAdapter;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HasInstallAdapter extends AppIconBaseAdapter{

	private List hasinstalllist = new ArrayList();
	private Context context;
	private Resources mResources;
	private OnItemClickListener onItemClickListener; 

	public HasInstallAdapter(Context context, List hasinstalllist, Resources resources) {
		this.context = context;
		// Keeps the caller's list rather than a copy, so getCount and getView reflect that list's
		// current contents.
		this.hasinstalllist = hasinstalllist;
		this.mResources = resources;
	}

	/**
	 * Receives the package name from APPSCHEMEFORANDROID and the APPID of a row whose app already
	 * has an OPENID.
	 */
	public interface OnItemClickListener {

		void onItemClick(String appShemeForAndroid, String id);

	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public int getCount() {
		return hasinstalllist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the entry; callers needing the map read it from
		// their own list by position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row keeps its ViewHolder in the view tag, so the lookups below run only for
		// newly inflated rows.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					MResource.getIdByName(context, "layout",
							"appstore_myflow_lv_canopen_item"), parent, false);
			holder = new ViewHolder();
			holder.iv_icon = (ImageView) convertView.findViewById(MResource
					.getIdByName(context, "id",
							"appstore_myflow_lv_canopen_item_iv_icon"));
			holder.iv_right = (ImageView) convertView.findViewById(MResource
					.getIdByName(context, "id",
							"appstore_myflow_lv_canopen_item_iv_right"));
			holder.tv_appname = (TextView) convertView.findViewById(MResource
					.getIdByName(context, "id",
							"appstore_myflow_lv_canopen_item_tv_appname"));
			holder.tv_appvendor = (TextView) convertView.findViewById(MResource
					.getIdByName(context, "id",
							"appstore_myflow_lv_canopen_item_tv_appvendor"));
			holder.tv_date = (TextView) convertView.findViewById(MResource
					.getIdByName(context, "id",
							"appstore_myflow_lv_canopen_item_tv_date"));
			holder.tv_operate = (TextView) convertView.findViewById(MResource
					.getIdByName(context, "id",
							"appstore_myflow_lv_canopen_item_tv_operate"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map m = (Map) hasinstalllist.get(position);
		// Reset on every bind because a recycled row may come from any position.
		holder.iv_right.setVisibility(View.GONE);

		
		final String openId = (String) m.get("OPENID");
		final String packageName = (String) m.get("APPSCHEMEFORANDROID");
		final String appId = (String) m.get("APPID");
		if(TextUtils.isEmpty(openId)){
			holder.tv_operate.setText(ConfigFileUtils.init(context).queryValue("appstore_start"));
		}else{
			holder.tv_operate.setText(ConfigFileUtils.init(context).queryValue("appstore_open"));
		}
			// Set again on every bind so a recycled row never keeps the app id captured for the
			// row it showed before.
			holder.tv_operate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(TextUtils.isEmpty(openId)){
						((AppStoreActivity)context).enableApp(appId);
					}else{
						if (onItemClickListener != null) {
							onItemClickListener.onItemClick(packageName, appId);
						}
					}
				}
			});
		
		
		
		holder.tv_appname.setText((CharSequence) m.get("APPNAME"));
		holder.tv_appvendor.setText((CharSequence) m.get("APPVENDOR"));
		holder.tv_date.setText((CharSequence) m.get("PUBLISHDATE"));

		String appIconImg = (String) m.get("APPICONIMG");
		// Shown while the icon loads and when loading fails, including when APPICONIMG is missing.
		Drawable defaultDrawable = SkinConfig.getSkinOrLocalDrawable(context, "friends_headimg");

		
		Glide.with(context).load(appIconImg).dontAnimate()
				.placeholder(defaultDrawable).error(defaultDrawable)
				.into(holder.iv_icon);


		SkinConfig.setTextColor(holder.tv_appname, "gray_39");
		SkinConfig.setTextColor(holder.tv_date, "gray_39");
		SkinConfig.setTextColor(holder.tv_appvendor, "gray_6f");
		SkinConfig.setImageDrawable(holder.iv_right, "right");
		SkinConfig.setBackgroundDrawable(holder.tv_operate,"appstore_text_btn_blue");
		SkinConfig.setTextColor(holder.tv_operate, "appstore_text_blue");
		return convertView;
	}
	
	class ViewHolder {

		private TextView tv_appname, tv_appvendor, tv_date, tv_operate;
		private ImageView iv_icon, iv_right;
	}

}
