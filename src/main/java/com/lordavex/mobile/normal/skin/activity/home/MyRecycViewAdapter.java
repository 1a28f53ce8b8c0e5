/*
 * Renders a sectioned grid from a list of maps. A row whose MODULE_TITLE is "0" becomes a header
 * showing THIRD_APPNAME, and every other row becomes a module tile with an icon, a name and an
 * unread badge. Both the view type and, once the adapter is attached, the span size come from
 * isTitle, so the RecyclerView must use a GridLayoutManager for a header to take three spans.
 * Tapping a tile's icon passes that row's URL, app id, open id, module type, code and id to the
 * registered OnItemClickListener; with no listener set, the tap does nothing.
 */
package com.lordavex.mobile.normal.skin.activity.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.bumptech.glide.Glide;

import java.util.LinkedList;
import java.util.Map;

public class MyRecycViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Each map is one row, and headers and tiles are interleaved in display order.
     */
    private LinkedList<Map<String, Object>> list;
    private String sessionTokenId;


    public static final int TITLE_ITEM = 1;
    public static final int CONTE_ITEM = 2;

    //条目点击事件抽象出来

    private OnItemClickListener onItemClickListener;

    /**
     * Arguments come straight from the tapped tile's row map; a missing MODULEURL or OPENID
     * arrives as an empty string.
     */
    public interface OnItemClickListener {
        void onItemClick(String subURI, String THIRD_APPID, String openID_android, String moudleType, String MOUDLECODE, String MODULEID);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public MyRecycViewAdapter(Context context, LinkedList<Map<String, Object>> list, String sessionTokenId) {
        this.context = context;
        this.list = list;
        this.sessionTokenId = sessionTokenId;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // viewType comes from getItemViewType, so TITLE_ITEM gets the header layout and every
        // other type gets the tile layout.
        if (TITLE_ITEM == viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.control_title_item, parent, false);
            TitleViewHolder viewHolder = new TitleViewHolder(view);
            return viewHolder;
        }
        // CONTE_ITEM
        View view = LayoutInflater.from(context).inflate(R.layout.gridview_item, parent, false);
        // The inflated params are copied into LinearLayout params so that a left margin of 70 raw
        // pixels, not dp, can be set on the tile.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(view.getLayoutParams());
        layoutParams.setMargins(70, 0, 0, 0);
        view.setLayoutParams(layoutParams);
        MyViewHolder myViewHolder = new MyViewHolder(view);

        return myViewHolder;


    }

    @Override
    public int getItemViewType(int position) {
        if (isTitle(position)) {
            return TITLE_ITEM;
        } else {
            return CONTE_ITEM;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //判断是否是标题
        final Map<String, Object> item = list.get(position);
        if (isTitle(position)) {
            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            // A missing THIRD_APPNAME shows as the text "null" because of the string
            // concatenation.
            String simpleTitle = (String) item.get("THIRD_APPNAME");
            titleViewHolder.title.setText(simpleTitle + "");
        } else {
            final MyViewHolder viewHolder = (MyViewHolder) holder;
            final String infoCount = (String) item.get("UNREADNUM");
            final String moduleName = (String) item.get("MODULENAME");
            String url_icon = (String) item.get("MODULEICONIMGURLFORANDROID");
            // Only the exact text "0" hides the badge; a missing UNREADNUM leaves the badge
            // visible with empty text.
            if ("0".equals(infoCount)) {
                viewHolder.tv_item_count.setVisibility(View.GONE);
            } else {
                viewHolder.tv_item_count.setVisibility(View.VISIBLE);
                viewHolder.tv_item_count.setText(infoCount);
            }
            viewHolder.textView.setText(moduleName);
            // The skin or local "loadimagedefault" drawable shows while Glide loads the icon, and
            // dontAnimate skips the fade-in.
            Drawable drawable = SkinConfig.getSkinOrLocalDrawable(context, "loadimagedefault");
            Glide.with(context).load(url_icon).dontAnimate().placeholder(drawable).into(viewHolder.imageView);
            final String moudleType = (String) item.get("MODULETYPE");
            final String appID = (String) item.get("THIRD_APPID".toUpperCase());
            final String moudleId = (String) item.get("MODULEID");
            // These values are final because the click listener below captures them.
            final String finalUrlPath;
            final String MOUDLECODE;
            final String finalOpenID;
            // containsKey tells a missing key, which gives "", apart from a key that is present
            // with a null value, which stays null.
            if (item.containsKey("MODULEURL")) {
                finalUrlPath = (String) item.get("MODULEURL");
            } else {
                finalUrlPath = "";
            }

            MOUDLECODE = (String) item.get("MODULECODE");
            if (item.containsKey("openId".toUpperCase())) {
                finalOpenID = (String) item.get("openId".toUpperCase());
            } else {
                finalOpenID = "";
            }


            // Only the icon view is clickable, not the whole cell.
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(finalUrlPath, appID, finalOpenID, moudleType, MOUDLECODE, moudleId);
                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    //对position 进行判断
    public boolean isTitle(int position) {
        String is_title = (String) (list.get(position).get("MODULE_TITLE"));
        if ("0".equals(is_title))
            return true;
        return false;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The cast throws ClassCastException for any other layout manager, and a
        // NullPointerException follows when no manager is set.
        final GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                //如果是标题占三个位置
                if (isTitle(position)) {
                    // With a span count of 3, one header fills a row and three tiles share one.
                    return 3;
                }
                return 1;
            }
        });
    }

    /**
     * Holds the tile's icon, title and badge views so that binding does no lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textView;
        TextView tv_item_count;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_item_bg_image);
            textView = (TextView) itemView.findViewById(R.id.tv_item_title);
            tv_item_count = (TextView) itemView.findViewById(R.id.tv_item_count);
        }
    }

    /**
     * Holds the header's single title view.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        public TitleViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }


}
