/*
 * Feeds a RecyclerView with at most five hot topics from a list of Map<String,String>. Each row
 * shows a badge with its 1-based rank, whose background cycles through five named colours, next to
 * the topic name. Tapping a row passes TOPICID and TOPICNAME to the listener given to
 * setClickListener, which must be set before any tap. Badge colours come from the skin pack when
 * it defines them, otherwise from local resources.
 */
package com.lordavex.mobile.qixin.discovery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.util.SkinConfig;

import java.util.List;
import java.util.Map;

/**
 * description: 话题首页热门话题recyclerview的adapter<br>
 */
public class TopicHomeHeaderAdapter extends RecyclerView.Adapter<TopicHomeHeaderAdapter.HeaderViewHolder> {
    private Context context;
    private List<Object> list;

    public TopicHomeHeaderAdapter(Context context,List<Object> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public HeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(MResource.getIdByName(context,"layout","topic_home_header_item"), parent, false);
        HeaderViewHolder holder = new HeaderViewHolder(view);
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(HeaderViewHolder holder, int position) {
        // position%5 picks one of five badge colours. Because getItemCount caps the count at five,
        // positions here run from 0 to 4, so each rank gets its own colour and the default branch
        // is not reached.
        switch(position%5){
            case 0:
                setBackgroundColor(holder.topic_header_order,"topic_header_order_bg_one");
                break;
            case 1:
                setBackgroundColor(holder.topic_header_order,"topic_header_order_bg_two");
                break;
            case 2:
                setBackgroundColor(holder.topic_header_order,"topic_header_order_bg_three");
                break;
            case 3:
                setBackgroundColor(holder.topic_header_order,"topic_header_order_bg_four");
                break;
            case 4:
                setBackgroundColor(holder.topic_header_order,"topic_header_order_bg_five");
                break;
            default:
                break;
        }

        // The rank is 1-based: position 0 shows "1" and position 4 shows "5".
        holder.topic_header_order.setText((position+1)+"");
        final Map<String,String> map = (Map<String,String>)list.get(position);
        holder.topic_header_text.setText(map.get("TOPICNAME"));
        holder.topic_header_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the ids from the map captured at bind time, so a recycled row always
                // reports the topic it currently shows.
                headerItemClickListener.onItemClickListener(map.get("TOPICID"),map.get("TOPICNAME"));
            }
        });
    }

    /**
     * 根据颜色名称设置背景色
     * @param headerOrder
     * @param name 颜色名称
     */
    private void setBackgroundColor(View headerOrder,String name){
        // If the skin resolves a legal colour id for the name, the colour is applied through
        // SkinConfig. Otherwise the same name is looked up as a local colour resource through
        // MResource, so each name must also exist locally.
        if (SkinConfig.isLegal(SkinConfig.getResId(name, "color"))) {// 皮肤包中存在参数，则去皮肤包的，否者本地的
            SkinConfig.setBackgroundColor(headerOrder, name );
        } else {
            headerOrder.setBackgroundColor(context.getResources().getColor(MResource.getIdByName(context,"color", name)));
        }
    }

    @Override
    public int getItemCount() {
        // 最多显示5个热门话题
        return list == null ? 0 : Math.min(list.size(), 5);
    }

    /**
     * Being an inner class lets it resolve view ids with the adapter's context. Text colours are
     * set once at creation because they do not depend on the item.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder{
        TextView topic_header_order;
        TextView topic_header_text;
        View topic_header_layout;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            topic_header_order = (TextView) itemView.findViewById(MResource.getIdByName(context,"id","topic_header_order"));
            topic_header_text = (TextView) itemView.findViewById(MResource.getIdByName(context,"id","topic_header_text"));
            topic_header_layout = itemView.findViewById(MResource.getIdByName(context,"id","topic_header_layout"));
            SkinConfig.setTextColor(topic_header_order, "topic_header_order_color");
            SkinConfig.setTextColor(topic_header_text, "topic_text_black3");
        }
    }

    /**
     * Set through setClickListener and called from every row's click handler.
     */
    private HeaderItemClickListener headerItemClickListener;

    /**
     * 热门话题item点击接口
     */
    public interface HeaderItemClickListener{
        public void onItemClickListener(String topicId,String topicName);
    }

    public void setClickListener(HeaderItemClickListener headerItemClickListener){
        this.headerItemClickListener = headerItemClickListener;
    }
}
