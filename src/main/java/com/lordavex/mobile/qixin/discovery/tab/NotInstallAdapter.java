/*
 * Binds a list of app records, each a Map with keys such as APPID, APPNAME, APPVENDOR,
 * PUBLISHDATE, APPICONIMG and ANDROID, to rows that show the app's details and an operate button.
 * getView recycles row views through a ViewHolder stored as the view tag. It marks an app as
 * installing when its numeric APPID is already a key in DownloadService.download. A tap on the
 * button hands the record's link, id and name to the hosting AppStoreActivity to start a download.
 */
package com.lordavex.mobile.qixin.discovery.tab;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.normal.skin.DownloadService;
import com.lordavex.mobile.qixin.discovery.adapter.AppIconBaseAdapter;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Row layout and view ids are looked up by name through MResource at bind time, so the adapter has
 * no compile-time resource references.
 */
public class NotInstallAdapter extends AppIconBaseAdapter {
    private Context context;
    private Resources mResources;
    /**
     * Replaced by the constructor argument, so the adapter reads the caller's list directly and
     * changes to it show up on the next notify.
     */
    private List notinstalllist = new ArrayList();

    public NotInstallAdapter(Context context, List localList, Resources mResources) {
        this.context = context;
        this.notinstalllist = localList;
        this.mResources = mResources;
    }

    @Override
    public int getCount() {
        return notinstalllist.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index, not the record Map, so callers of getItem get the position back.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 自定义视图
        final ViewHolder vh;
        // Inflates and caches child views only for a new row; a recycled row reuses the holder
        // kept in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "appstore_myflow_lv_canopen_item"), parent, false);
            vh = new ViewHolder();
            vh.iv_icon = (ImageView) convertView.findViewById(MResource.getIdByName(context, "id", "appstore_myflow_lv_canopen_item_iv_icon"));
            vh.iv_right = (ImageView) convertView.findViewById(MResource.getIdByName(context, "id", "appstore_myflow_lv_canopen_item_iv_right"));
            vh.tv_appname = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "appstore_myflow_lv_canopen_item_tv_appname"));
            vh.tv_appvendor = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "appstore_myflow_lv_canopen_item_tv_appvendor"));
            vh.tv_date = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "appstore_myflow_lv_canopen_item_tv_date"));
            vh.tv_operate = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "appstore_myflow_lv_canopen_item_tv_operate"));
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }


        // Every row state below is set again on each bind, because a recycled view still carries
        // whatever the previous position left on it.
        vh.iv_right.setVisibility(View.GONE);
        // Starts from the default label and overrides it below only when a download for this APPID
        // is already in progress.
        vh.tv_operate.setText(ConfigFileUtils.init(context).queryValue("appstore_uninstall"));
        final Map map = (Map) this.notinstalllist.get(position);
        //若应用处于下载状态，显示“安装中”
        if (DownloadService.download.containsKey(Integer.parseInt((String) map.get("APPID")))) {
            vh.tv_operate.setText(ConfigFileUtils.init(context).queryValue("appstore_installing"));
        }
        vh.tv_appname.setText((CharSequence) map.get("APPNAME"));
        vh.tv_appvendor.setText((CharSequence) map.get("APPVENDOR"));
        vh.tv_date.setText((CharSequence) map.get("PUBLISHDATE"));
        vh.tv_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the installing label at once, before the download is started, so the row
                // gives feedback right after the tap.
                vh.tv_operate.setText(ConfigFileUtils.init(context).queryValue("appstore_installing"));
                ((AppStoreActivity) context).downloadApp((String) map.get("ANDROID"), (String) map.get("APPID"), (String) map.get("APPNAME"));
            }
        });

        String url = (String) map.get("APPICONIMG");

        // The same skin drawable is used while the icon loads and when loading fails, for example
        // when APPICONIMG is null.
        Drawable d = SkinConfig.getSkinOrLocalDrawable(context, "friends_headimg");
        Glide.with(context).load(url).dontAnimate().placeholder(d).error(d).into(vh.iv_icon);

        // Skin colours and drawables are reapplied on each bind so rows follow the current theme.
        SkinConfig.setTextColor(vh.tv_appname, "gray_39");
        SkinConfig.setTextColor(vh.tv_date, "gray_39");

        SkinConfig.setTextColor(vh.tv_appvendor, "gray_6f");
        SkinConfig.setImageDrawable(vh.iv_right, "right");
        SkinConfig.setBackgroundDrawable(vh.tv_operate, "appstore_text_btn_blue");
        SkinConfig.setTextColor(vh.tv_operate, "appstore_text_blue");
        return convertView;
    }


    /**
     * Holds the row's child views so findViewById runs only once for each inflated row.
     */
    class ViewHolder {
        private ImageView iv_icon;
        private ImageView iv_right;
        private TextView tv_appname;
        private TextView tv_appvendor;
        private TextView tv_date;
        private TextView tv_operate;
    }

}
