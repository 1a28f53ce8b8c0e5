/*
 * Binds a list of navigation entries, each a string-keyed map, into RecyclerView rows showing a
 * Glide-loaded icon, a name and an optional bubble badge. The badge comes from BUBBLENUM.
 * Digit-only values appear only when greater than zero, and any other non-empty text appears cut
 * to three characters. A row tap passes the row's map and MENU_TYPE to the listener, which must
 * have been set, and then hides the badge. Every row except the first shows a divider.
 */
package com.lordavex.mobile.normal.skin.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;
import java.util.Map;

public class NavigationViewAdapter extends RecyclerView.Adapter<NavigationViewAdapter.NavigationViewHolder> {

    private Context context;
    /**
     * Stores the caller's list reference; rows read ANDROID_IOCN1, BUBBLENUM, MENU_NAME and
     * MENU_TYPE from each map and cast them to String.
     */
    private List<Map<String, Object>> navigationList;

    public NavigationViewAdapter(List<Map<String, Object>> navigationList, Context context) {
        this.navigationList = navigationList;
        this.context = context;
    }

    @NonNull
    @Override
    public NavigationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the root's layout_ attributes are applied.
        View view = LayoutInflater.from(context).inflate(R.layout.navigation_view_items, parent, false);
        NavigationViewHolder holder = new NavigationViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final NavigationViewHolder holder, final int position) {
        int adapterPosition = holder.getAdapterPosition();
        // The list is indexed by adapter position, while the divider check below uses the position
        // argument.
        final Map<String, Object> map = navigationList.get(adapterPosition);
        String icon = (String) map.get("ANDROID_IOCN1");
        String bubblenum = (String) map.get("BUBBLENUM");
        String menuName = (String) map.get("MENU_NAME");
        final String menuType = (String) map.get("MENU_TYPE");
        if (position == 0) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        // The same drawable serves as placeholder and error image, so a null or failing icon URL
        // still shows it. DiskCacheStrategy.SOURCE caches the original downloaded data.
        Drawable defaultPic = SkinConfig.getDrawable(context, "loadimagedefault");
        Glide.with(context)
                .load(icon)
                .placeholder(defaultPic)
                .error(defaultPic)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(holder.ivIcon);
        holder.tvName.setText(menuName);
        // 空串也算作数字串，需单独排除，否则解析会抛异常
        if (TextUtils.isEmpty(bubblenum) || !TextUtils.isDigitsOnly(bubblenum)) {
            // Non-numeric text is shown cut to its first three characters, so "NEW!" becomes "NEW"
            // and "99+" stays whole. A value like "-5" is not digit-only, so it shows as text.
            if (!TextUtils.isEmpty(bubblenum)) {
                if (bubblenum.length() >= 3) {
                    bubblenum = bubblenum.substring(0, 3);
                    holder.tvBubbleNum.setVisibility(View.VISIBLE);
                    holder.tvBubbleNum.setText(bubblenum);
                } else {
                    holder.tvBubbleNum.setVisibility(View.VISIBLE);
                    holder.tvBubbleNum.setText(bubblenum);
                }
            } else {
                holder.tvBubbleNum.setVisibility(View.GONE);
            }
        } else {
            // Digit-only counts are not truncated. "0" or "000" hides the badge, while "1234"
            // shows in full. A digit string beyond int range, such as "3000000000", makes parseInt
            // throw NumberFormatException.
            if (Integer.parseInt(bubblenum) > 0) {
                holder.tvBubbleNum.setVisibility(View.VISIBLE);
                holder.tvBubbleNum.setText(bubblenum);
            } else {
                holder.tvBubbleNum.setVisibility(View.GONE);
            }
        }
        // onItemClickListener is used without a null check, so it must be set before any row is
        // tapped. The badge is hidden only after the callback returns, and the next bind
        // recomputes it from BUBBLENUM.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(map, menuType);
                holder.tvBubbleNum.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public int getItemCount() {
        return navigationList.size();
    }

    public class NavigationViewHolder extends RecyclerView.ViewHolder {
        View view;
        ImageView ivIcon;
        TextView tvName;
        TextView tvBubbleNum;
        View divider;

        public NavigationViewHolder(View itemView) {
            super(itemView);
            // view is the row's click target, found by id inside the item layout rather than being
            // itemView itself.
            view = itemView.findViewById(R.id.item_navigation_rl);
            ivIcon = (ImageView) itemView.findViewById(R.id.item_navigation_iv);
            tvName = (TextView) itemView.findViewById(R.id.item_navigation_tv);
            tvBubbleNum = (TextView) itemView.findViewById(R.id.item_navigation_bubblenum);
            divider = itemView.findViewById(R.id.divider1);
        }
    }

    /**
     * Required in practice: row taps call it without a null check.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        /**
         * type is the row's MENU_TYPE as read when the row was bound; map is the same map the row
         * was drawn from.
         */
        void onItemClick(Map<String, Object> map, String type);
    }
}
