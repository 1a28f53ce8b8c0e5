/*
 * Drives the picture grid for a post: it renders the items held in the shared static list
 * Bimp.tempSelectBitmap, followed by a trailing camera tile outside share mode, and lets each
 * picture be removed. Pictures are loaded by Universal Image Loader from local file paths.
 * Deletion and update() both go through loading(), which changes the shared Bimp.max counter on a
 * new thread. loading() then posts message 1 to the handler, so notifyDataSetChanged runs on the
 * thread that built the adapter.
 */
package com.lordavex.mobile.qixin.discovery.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.qixin.discovery.util.Bimp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class FriendPicGridViewAdapter extends BaseAdapter {
    private Context context;
    private int screentWidth;

    /**
     * The context must be an Activity because of the cast used to read the screen width.
     */
    public FriendPicGridViewAdapter(Context context) {
        this.context = context;
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        // Caches in memory and on disk, applies EXIF rotation, and decodes as RGB_565, which uses
        // two bytes per pixel, half of ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        WindowManager wm = ((Activity) context).getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screentWidth = outMetrics.widthPixels;
    }

    /**
     * When true, the grid shows only the selected pictures and never a camera tile.
     */
    private boolean isShare;

    public FriendPicGridViewAdapter(Context context, boolean isShare) {
        this.context = context;
        this.isShare = isShare;
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        WindowManager wm = ((Activity) context).getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screentWidth = outMetrics.widthPixels;
    }

    @Override
    public int getCount() {
        // Example: with 3 pictures selected and isShare false, 4 cells are reported and position 3
        // becomes the camera tile. At 9 pictures no tile is added, so the grid holds at most nine
        // cells.
        if (Bimp.tempSelectBitmap.size() == 9) {
            return Bimp.tempSelectBitmap.size();
        }
        if (isShare)
            return Bimp.tempSelectBitmap.size();
        return (Bimp.tempSelectBitmap.size() + 1);
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    /**
     * A Handler built without a Looper binds to the constructing thread's Looper, normally the
     * main thread, where adapter refreshes must run; codes other than 1 are ignored.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    notifyDataSetChanged();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public void update(boolean isDelete) {
        loading(isDelete);
    }

    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    /**
     * A fresh view is inflated on every call and convertView is ignored, so no visibility or
     * listener state from an earlier cell carries over.
     */
    @SuppressLint({"ViewHolder", "NewApi"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder = new ViewHolder();
        convertView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "friend_submit_grid_item"), parent, false);
        holder.friend_item_grid_image = (ImageView) convertView.findViewById(MResource.getIdByName(context, "id", "friend_item_grid_image"));
        holder.friend_item_grid_image_del = (ImageView) convertView.findViewById(MResource.getIdByName(context, "id", "friend_item_grid_image_del"));
        convertView.setTag(holder);
        // The cell side is a quarter of the screen width after removing 100 pixels; on a
        // 1080-pixel-wide screen that is (1080 - 100) / 4 = 245 pixels square.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((screentWidth - 50 * 2) / 4, (screentWidth - 50 * 2) / 4);
        holder.friend_item_grid_image.setLayoutParams(params);
        holder.friend_item_grid_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The index one past the last picture is the extra tile: a camera image outside share
        // mode, hidden in share mode, with its delete badge always hidden.
        if (position == Bimp.tempSelectBitmap.size()) {
            if (!isShare) {
                holder.friend_item_grid_image.setBackgroundResource(MResource.getIdByName(context, "drawable", "friend_cam"));
                SkinConfig.setImageDrawable(holder.friend_item_grid_image, "friend_cam");
                holder.friend_item_grid_image_del.setVisibility(View.GONE);
                if (Bimp.tempSelectBitmap.size() == 9) {
                    holder.friend_item_grid_image.setVisibility(View.GONE);
                }
            } else {
                holder.friend_item_grid_image.setVisibility(View.GONE);
                holder.friend_item_grid_image_del.setVisibility(View.GONE);
            }
        } else {
            String imagePath = Bimp.tempSelectBitmap.get(position).getImagePath();
            holder.friend_item_grid_image.setTag(imagePath);
            // The path gets a file scheme prefix so the loader reads it from local storage; the
            // same path is kept as the view's tag.
            imageLoader.displayImage("file:/" + imagePath, holder.friend_item_grid_image, options);
            holder.friend_item_grid_image_del.setVisibility(View.VISIBLE);
        }
        holder.friend_item_grid_image_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // position is the index captured when this cell was built; after removal,
                // loading(true) lowers Bimp.max and the refresh rebuilds every cell with new
                // indexes.
                Bimp.tempSelectBitmap.remove(position);
                loading(true);

            }
        });
        SkinConfig.setBackgroundDrawable(holder.friend_item_grid_image_del, "friend_delete");
        return convertView;
    }

    public class ViewHolder {
        public ImageView friend_item_grid_image;
        public ImageView friend_item_grid_image_del;
    }

    /**
     * Starts a new thread on each call. A delete lowers Bimp.max by one. Otherwise max rises by
     * one unless it already equals the selection size, for example max 2 with 4 selected becomes
     * 3. Every branch then sends message 1 so the grid redraws.
     */
    public void loading(final boolean isDelete) {
        new Thread(new Runnable() {
            public void run() {
                if (!isDelete) {
                    if (Bimp.max == Bimp.tempSelectBitmap.size()) {
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    } else {
                        Bimp.max += 1;
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                } else {
                    Bimp.max -= 1;
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }
}
