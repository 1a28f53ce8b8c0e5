/*
 * Fills a RecyclerView with the entries of a popup menu. Each entry in the list is a string map
 * read for a background colour, an image, a title and a text colour. Binding looks up the holder's
 * views and applies the map in four steps: the click hook, the background, the image and the text.
 * A click on an entry passes that entry's map unchanged to the NavigationItemClickListener given
 * through setNavigationItemClickListener.
 */
package com.lordavex.mobile.plugin.webview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavex.mobile.plugin.R;
import com.lordavex.mobile.plugin.utils.ResoureHelper;
import com.lordavex.mobile.plugin.utils.StringUtils;
import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Map;

public class NavigationRightItemChildAdapter extends
        RecyclerView.Adapter<NavigationRightItemChildAdapter.RightItemChild>{
    private Context context;
    /**
     * Elements are cast to Map<String,String> at bind time, so every element must be such a map. A
     * null list shows no rows.
     */
    private List<Object> rightItemChildElement;

    public NavigationRightItemChildAdapter(Context context, List<Object> rightItemChildElement) {
        this.context =  context;
        this.rightItemChildElement = rightItemChildElement;
    }

    @Override
    public RightItemChild onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.web_right_item_child_item, parent, false);
        return new RightItemChild(view);
    }

    @Override
    public void onBindViewHolder(RightItemChild holder, int position) {
        // The cast is unchecked. A non-map element throws here when its row is bound.
        Map<String,String> itemInfo = (Map<String, String>) rightItemChildElement.get(position);
        setWidgetClickListener(holder,itemInfo);
        setItemBgShow(holder,rightItemChildElement,position);
        setImageShow(holder, itemInfo);
        setTextViewShow(holder, itemInfo);
    }

    /**
     * The click listener is called without a null check, so setNavigationItemClickListener must
     * run before any row is tapped.
     */
    private void setWidgetClickListener(RightItemChild holder, final Map<String, String> itemInfo) {
        holder.itemBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationItemClickListener.setOnItemClickListener(itemInfo);

            }
        });

    }

    /**
     * Rows without a colour keep their existing background. The first and last rows get their own
     * drawable resources, then that drawable is tinted. For example, with 3 entries, row 0 takes
     * web_recycler_item_first, row 2 takes web_recycler_item_last, and row 1 gets a plain colour.
     * A one-entry list matches position 0 and uses the first drawable.
     */
    private void setItemBgShow(RightItemChild holder, List<Object> rightItemChildElement, int position) {
        // The colour is hex without the leading "#". For example, "FF0000" becomes "#FF0000"
        // before parsing.
        String subListBgColor = "" + ((Map<String, String>) rightItemChildElement.get(position)).get("subListBgColor");
        if (StringUtils.isEmpty(subListBgColor)) {
            return;
        }
        if (position == 0){
            // Both row drawables must inflate to GradientDrawable, because the next line casts the
            // background in order to recolour it.
            Drawable firstDrawable = context.getResources().getDrawable(R.drawable.web_recycler_item_first);
            holder.itemBg.setBackgroundDrawable(firstDrawable);
            ((GradientDrawable)holder.itemBg.getBackground()).setColor(Color.parseColor("#" + subListBgColor));
        }else if (position == rightItemChildElement.size() -1){
            Drawable firstDrawable = context.getResources().getDrawable(R.drawable.web_recycler_item_last);
            holder.itemBg.setBackgroundDrawable(firstDrawable);
            ((GradientDrawable)holder.itemBg.getBackground()).setColor(Color.parseColor("#" + subListBgColor));
        }else {
            holder.itemBg.setBackgroundColor(Color.parseColor("#" + subListBgColor));
        }
    }

    /**
     * A remote image URL wins over a local drawable name. If neither gives anything, the ImageView
     * is left as it was.
     */
    private void setImageShow(RightItemChild holder, Map<String, String> itemInfo) {
        String netImageUrl = "" + itemInfo.get("netImageUrl");
        String localImageName = "" + itemInfo.get("localImageName");
        if(!StringUtils.isEmpty(netImageUrl)) {
            // Glide loads the image into the row's ImageView, scaled with fitCenter and with no
            // crossfade.
            Glide.with(context).load(netImageUrl).dontAnimate().fitCenter().into(holder.childImage);
        }else if (ResoureHelper.getResourecId(context,localImageName,"drawable") != 0){
            int resourecId = ResoureHelper.getResourecId(context, localImageName, "drawable");
            holder.childImage.setImageDrawable(context.getResources().getDrawable(resourecId));
        }

    }

    /**
     * The title and the colour are applied on their own, so an entry can set one without the
     * other.
     */
    private void setTextViewShow(RightItemChild holder, Map<String, String> itemInfo) {
        String btnTitleName = "" + itemInfo.get("btnTitleName");
        String subListTextColor = "" + itemInfo.get("subListTextColor");
        if(!StringUtils.isEmpty(btnTitleName)){
            holder.childText.setText(btnTitleName);
        }
        if (!StringUtils.isEmpty(subListTextColor)){
            holder.childText.setTextColor(Color.parseColor("#" + subListTextColor));
        }
    }


    @Override
    public int getItemCount() {
        // Returns 0 when the list is null, so an adapter built without data shows nothing.
        return rightItemChildElement == null?0:rightItemChildElement.size();
    }

    /**
     * Holds the clickable background view, the icon and the label of one row. All three are looked
     * up once from web_right_item_child_item.
     */
    public class RightItemChild extends RecyclerView.ViewHolder {
        private final View itemBg;
        private final ImageView childImage;
        private final TextView childText;
        public RightItemChild(View itemView) {
            super(itemView);
            itemBg = itemView.findViewById(R.id.item_child);
            childImage = (ImageView) itemView.findViewById(R.id.navigation_item_child_image);
            childText = (TextView) itemView.findViewById(R.id.navigation_item_child_text);
        }
    }
    public void setNavigationItemClickListener(NavigationItemClickListener navigationItemClickListener){
        this.navigationItemClickListener = navigationItemClickListener;
    }
    private NavigationItemClickListener navigationItemClickListener;
    /**
     * The host implements this to learn which entry the user picked. It receives the entry's raw
     * map.
     */
    public interface NavigationItemClickListener{
        void setOnItemClickListener(Map<String, String> itemInfo);
        void setOnItemLongClickListener(Map<String, String> itemInfo);
    }
}
