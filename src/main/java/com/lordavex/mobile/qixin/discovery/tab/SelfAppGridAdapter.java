/*
 * Renders SelfAppFragment's grid: one tile per app map in the given list, plus a final add tile.
 * Each app tile shows APPNAME and loads APPICONIMG through Glide with a skin placeholder. It shows
 * an update label when the installed versionName is older than VERSIONCODE, or an updating label
 * when DownloadService.download holds the APPID. The add tile uses a skin drawable when SkinConfig
 * finds a legal one and otherwise falls back to the packaged addappicon. setmResources must be
 * called before the add tile renders with a skin drawable.
 */
package com.lordavex.mobile.qixin.discovery.tab;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.normal.skin.DownloadService;
import com.lordavex.mobile.qixin.discovery.util.DonutProgress;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;
import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Map;

public class SelfAppGridAdapter extends BaseAdapter{

	private Context context;
	/**
	 * The caller's list is held by reference, so changes to it appear after notifyDataSetChanged.
	 */
	private List<Map<String,Object>> myapplist;

	/**
	 * Resources that the add tile's skin drawable is read from; null until setmResources is
	 * called.
	 */
	private Resources mResources;
	
	/**
	 * Caches a tile's views in its tag so recycled views skip the id lookups.
	 */
	class ViewHolder
	{
		ImageView selfstore_iv_item_bg_image;
		TextView selfstore_tv_item_state;
		TextView selfstore_item_title;
		DonutProgress selfstore_item_bar;
		ProgressBar selfstore_item_progressbar;
	}
	
	public SelfAppGridAdapter(Context context,List<Map<String,Object>> myapplist)
	{
		this.context=context;
		this.myapplist=myapplist;
	}
	
	@Override
	public int getCount() {
		
		// The list gets one extra slot for the add tile, while a null list shows no tiles at all.
		// For example, 3 apps give 4 tiles.
		if(myapplist==null)
		return 0;
		else
		return myapplist.size()+1;
	}

	@Override
	public Object getItem(int position) {
		
		return myapplist.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null)
		{
			holder=new ViewHolder();
			// The item is inflated with no parent, so the root layout params from the item layout
			// are not applied by the grid.
			convertView=LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "fragment_selfstore_gvitem"), null);
			holder.selfstore_iv_item_bg_image=(ImageView) convertView.findViewById(MResource.getIdByName(context, "id", "selfstore_iv_item_bg_image"));
			holder.selfstore_tv_item_state=(TextView) convertView.findViewById(MResource.getIdByName(context, "id", "selfstore_tv_item_state"));
			holder.selfstore_item_title=(TextView) convertView.findViewById(MResource.getIdByName(context, "id", "selfstore_item_title"));
			holder.selfstore_item_bar=(DonutProgress) convertView.findViewById(MResource.getIdByName(context, "id", "selfstore_item_bar"));
			holder.selfstore_item_progressbar = (ProgressBar) convertView.findViewById(MResource.getIdByName(context, "id", "selfstore_item_progressbar"));
			convertView.setTag(holder);
		}else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		//render
		if(position<myapplist.size())
		{
			Map<String,Object>map=myapplist.get(position);
			holder.selfstore_item_title.setText(map.get("APPNAME").toString());
			String needVersion = (String) map.get("VERSIONCODE");
			String thisVersion = "";
            boolean isnew=false;
			try {
				// String concatenation turns a missing APPSCHEMEFORANDROID into "null", which then
				// fails the lookup and leaves isnew false.
				thisVersion = context.getPackageManager().getPackageInfo(map.get("APPSCHEMEFORANDROID") + "", 0).versionName;
                // Component-wise numeric comparison of versionName against VERSIONCODE. For example,
                // "1.9" is lower than "1.10", so the tile is marked for update. If the app
                // is not installed, the exception leaves isnew false.
                if(SelfAppActivity.compareVersion(thisVersion, needVersion)<0) {
                    isnew=true;
                }
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			if(isnew){
				holder.selfstore_tv_item_state.setText(ConfigFileUtils.init(context).queryValue("appstore_update"));
				// APPID must parse as an integer, because the download map is keyed by int. A
				// match switches the label to its updating text.
				if(DownloadService.download.containsKey(Integer.parseInt(map.get("APPID").toString())))
					holder.selfstore_tv_item_state.setText(ConfigFileUtils.init(context).queryValue("appstore_updating"));
                    holder.selfstore_tv_item_state.setVisibility(View.VISIBLE);
            }else {
                holder.selfstore_tv_item_state.setVisibility(View.GONE);

            }

			String imgurl=map.get("APPICONIMG").toString();
			// The same skin drawable serves as both the placeholder and the error image.
			final Drawable defalutDrawable1  =SkinConfig.getSkinOrLocalDrawable(context, "loadimagedefault"); 
			Glide.with(context) 
			    .load(imgurl) 
			    .dontAnimate()
			    .placeholder(defalutDrawable1)
			    .error(defalutDrawable1)
			    .into(holder.selfstore_iv_item_bg_image);

		}else //last
		{
			holder.selfstore_item_title.setText("添加应用");
			holder.selfstore_tv_item_state.setVisibility(View.GONE);
			// Clearing the Glide request stops a pending icon load from a recycled app tile from
			// overwriting the add icon.
			Glide.clear(holder.selfstore_iv_item_bg_image);
			int resource1 = SkinConfig.getResId("addappicon", "drawable");	
            // A legal skin id is drawn from mResources. Otherwise the foreground is cleared so the
            // packaged addappicon, set as the background, shows through.
            if(SkinConfig.isLegal(resource1)){
				holder.selfstore_iv_item_bg_image.setImageDrawable(mResources.getDrawable(resource1));
         }else{
        	 holder.selfstore_iv_item_bg_image.setImageDrawable(null);
        	 holder.selfstore_iv_item_bg_image.setBackgroundResource(MResource.getIdByName(context, "drawable", "addappicon"));
         }

		}
		return convertView;
	}



	public void setmResources(Resources mResources) {
		this.mResources = mResources;
	}

}
