/*
 * Shows a grid of remote or local images loaded by Glide, one ImageView per cell, taken from the
 * string list given at construction. getView inflates the cell layout by resource name only when
 * no recycled view is offered, and stores its ImageView in a ViewHolder tag so that reused cells
 * skip the lookup. It then starts the image load for the position, with one skin drawable serving
 * as both placeholder and error image.
 */
package com.lordavex.mobile.qixin.discovery.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.bumptech.glide.Glide;

import java.util.List;

public class FriendGridAdapter extends BaseAdapter {

    private List<String> images;
    private Context context;
    private int screentWidth;

    /**
     * The context is cast to Activity to read the display width, so passing any other kind of
     * Context throws ClassCastException here.
     */
    public FriendGridAdapter(Context context, List<String> images) {
        this.context = context;
        this.images = images;
        WindowManager wm = ((Activity) context).getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screentWidth = outMetrics.widthPixels;
    }

    @Override
    public int getCount() {
        // A null list yields zero cells instead of throwing.
        return images == null ? 0 : images.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Passing parent with attachToRoot false lets the layout's own root attributes become
            // real layout params without adding the view twice.
            convertView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "friend_main_grid_item"), parent, false);
            holder.friend_main_item_grid_image = (ImageView) convertView.findViewById(MResource.getIdByName(context, "id", "friend_main_item_grid_image"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Glide clears the earlier request aimed at a reused ImageView, so a fast scroll does not
        // leave another position's picture in the cell; dontAnimate skips the crossfade from the
        // placeholder.
        Drawable placeHolder = SkinConfig.getSkinOrLocalDrawable(context, "friend_camera_no_pictures");
        Glide.with(context)
                .load(images.get(position))
                .dontAnimate()
                .placeholder(placeHolder)
                .error(placeHolder)
                .into(holder.friend_main_item_grid_image);

        return convertView;
    }

    public class ViewHolder {
        public ImageView friend_main_item_grid_image;
    }
}
