/*
 * Shows the search screen's flattened result list in a RecyclerView. Each SearchBean's view type
 * picks the layout: "1" for a group title, "2" for a result row, and anything else gives an empty
 * view. Binding fills only the views the inflated layout has, and the result icon is loaded with
 * Glide. Row clicks are forwarded to one registered listener, which the search screen uses to open
 * the result.
 */
package com.lordavex.mobile.normal.skin.speech_recognition;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Holds the caller's list rather than a copy, so the owner's changes appear after
 * notifyDataSetChanged.
 */
public class SearchAdapter extends RecyclerView.Adapter<SearchRecycleViewHolder>{

    public static final int SEARCH_TITLE = 1;
    public static final int SEARCH_CONTENT = 2;
    private List<SearchBean> searchDatas;
    private Context mContext;
    private SearchAdapter.OnItemClickLitener mOnItemClickLitener;

    public SearchAdapter(Context context,List<SearchBean> searchDatas){
        this.mContext=context;
        this.searchDatas=searchDatas;
    }

    @Override
    public int getItemViewType(int position) {
        int itemViewType = 0;
        // View type 0 is returned for any other value, and it produces an empty plain View.
        if("1".equals(searchDatas.get(position).getViewType())){
            itemViewType=SEARCH_TITLE;
        }else if("2".equals(searchDatas.get(position).getViewType())){
            itemViewType=SEARCH_CONTENT;
        }else{
            itemViewType=0;
        }
        return itemViewType;
    }

    @Override
    public SearchRecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        if(viewType == SEARCH_TITLE) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_list_item_title, parent, false);
        }else if(viewType == SEARCH_CONTENT){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_list_item_content, parent, false);
        }else{
            v = new View(parent.getContext());
        }
        SearchRecycleViewHolder viewHolder = new SearchRecycleViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final SearchRecycleViewHolder holder,final int position) {
        // Each view lookup may return null because title and content layouts hold different views;
        // one bind routine serves both.
        TextView titleTextView=(TextView)holder.getView(R.id.search_title_textView);
        if(titleTextView!=null){
            titleTextView.setText((String) searchDatas.get(position).getMap().get("APPNAME"));
        }

        TextView nameTextView=(TextView)holder.getView(R.id.search_name_textView);
        if(nameTextView!=null){
            nameTextView.setText((String) searchDatas.get(position).getMap().get("RESULT_TITLE"));
        }

        // The content line is hidden when RESULT_CONTENT is empty, and shown again when a recycled
        // view gets a row that has content.
        if(!TextUtils.isEmpty((String) searchDatas.get(position).getMap().get("RESULT_CONTENT"))){
            TextView contentTextView=(TextView)holder.getView(R.id.search_content_textView);
            if(contentTextView!=null){
                contentTextView.setText((String) searchDatas.get(position).getMap().get("RESULT_CONTENT"));
                contentTextView.setVisibility(View.VISIBLE);
            }
        }else{
            TextView contentTextView=(TextView)holder.getView(R.id.search_content_textView);
            if(contentTextView!=null) {
                contentTextView.setVisibility(View.GONE);
            }
        }

        ImageView imageView = (ImageView) holder.getView(R.id.search_imageView);
        Drawable drawable = null;
        // The skin's default icon serves both as placeholder and as error image for the remote
        // icon URL.
        drawable = SkinConfig.getSkinOrLocalDrawable(mContext,"icon_default");
        if (imageView != null) {
            Glide.with(mContext).load((String) searchDatas.get(position).getMap().get("RESULT_ANDROID_ICON")).dontAnimate().placeholder(drawable).error(drawable).fitCenter().into(imageView);
        }

        // The listener is attached only if it was registered before this row was bound, and the
        // click reports the position captured at bind time.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(searchDatas.get(position), holder.itemView, position);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return searchDatas == null ? 0 : searchDatas.size();
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public interface OnItemClickLitener {
        void onItemClick(SearchBean searchBean, View view, int position);
    }

}
