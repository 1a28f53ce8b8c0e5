/*
 * Binds a list of menu cards, each a string-keyed map, into RecyclerView rows for the menu edit
 * screen. Binding draws the header (title, plus an optional icon loaded by Glide) and clears the
 * body container. It then hands the body to the hosting MenuEditActivity: showWebView for
 * MENU_TYPE 1, 5 and 7, or createCustomView for 8. Divider visibility comes from the
 * is_show_card_line config value. Taps on the add-card row are forwarded to an optional listener
 * together with the holder and the bound position.
 */
package com.lordavex.mobile.normal.skin.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.card.activity.MenuEditActivity;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Map;

public class MenuCardEditAdapter extends RecyclerView.Adapter<MenuCardEditAdapter.CardViewHolder> {

    private Context context;

    /**
     * Every element must be a Map<String, Object> whose read keys hold Strings; onBindViewHolder
     * casts both, so any other type fails with ClassCastException.
     */
    private List<Object> cardList;

    /**
     * Optional; while it is null, taps on the add-card row do nothing.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    /**
     * Stores the caller's list reference itself, so later changes to it show after a notify call.
     * The context is cast to MenuEditActivity for every listed MENU_TYPE, so it must be that
     * activity.
     */
    public MenuCardEditAdapter(List<Object> data, Context context) {
        this.cardList = data;
        this.context = context;
    }

    public void setmOnItemClickListener(OnRecyclerViewItemClickListener listeners) {
        this.mOnItemClickListener = listeners;
    }


    @Override
    public int getItemCount() {
        return cardList.size();
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root element's layout_ attributes are not applied and
        // RecyclerView supplies default layout params.
        View v = LayoutInflater.from(context).inflate(R.layout.menu_card_edit_item, null, false);
        return new CardViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final CardViewHolder holder, final int position) {
        // The list is indexed by the holder's adapter position, while the click listener below
        // reports the position argument captured at bind time.
        int positionAdapter = holder.getAdapterPosition();
        final Map<String, Object> map = (Map<String, Object>) cardList.get(positionAdapter);
        String isShowTitle = (String) map.get("ISSHOWTITLE");
        String isShowImg = (String) map.get("ISSHOWIMG");
        String menuName = (String) map.get("MENU_NAME");
        // Only the exact string "0" hides the header; null or any other value shows it.
        if ("0".equals(isShowTitle)) {
            holder.card_top_rl.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
            holder.divider1.setVisibility(View.GONE);
        } else {
            holder.card_top_rl.setVisibility(View.VISIBLE);
            // The flag comes from a string resource, so it is the same for every item, and this
            // code only ever turns fake bold on.
            if ("1".equals(context.getResources().getString(R.string.tv_set_fake_bold))) {
                holder.card_text_tv.getPaint().setFakeBoldText(true);
            }
            holder.card_text_tv.setText(menuName);
            if ("0".equals(isShowImg)) {
                holder.card_tip_iv.setVisibility(View.GONE);
            } else {
                holder.card_tip_iv.setVisibility(View.VISIBLE);
                // The placeholder is looked up by name through SkinConfig and shows until Glide
                // loads the URL under ANDROID_IOCN1 (the key is spelled as in the data).
                Drawable defaultPic = SkinConfig.getSkinOrLocalDrawable(context, "card_loadimagedefault");
                String cloudPath = (String) map.get("ANDROID_IOCN1");
                Glide.with(context)
                        .load(cloudPath)
                        .fitCenter()
                        .placeholder(defaultPic).into(holder.card_tip_iv);

            }
        }
        // A new listener is set on each bind and replaces the one left by the holder's previous
        // item.
        holder.add_card_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder, position);
                }
            }
        });
        // Cleared first because holders are recycled; without this, the previous item's views
        // would pile up in the body container.
        if (holder.add_view_ll != null) {
            holder.add_view_ll.removeAllViews();
            String menuType = (String) map.get("MENU_TYPE");
            // A null MENU_TYPE makes the string switch throw NullPointerException. Types other
            // than 1, 5, 7 and 8 leave the body empty and the loading background as it was.
            switch (menuType) {
                // Types 1, 5 and 7 are handled identically: the loading background is shown, and
                // the activity fills the container, given loading_iv as its indicator.
                case "1": {// 使用WebView去展示界面
                    holder.web_loading_bg.setVisibility(View.VISIBLE);
                    ((MenuEditActivity)context).showWebView(map, holder.add_view_ll,holder.loading_iv);
                    break;
                }

                // The loading background is hidden and the view built by the activity is added
                // straight into the container.
                case "8": {// 使用自定义界面去展示界面
                    holder.web_loading_bg.setVisibility(View.GONE);
                    View ll = ((MenuEditActivity)context).createCustomView(map);
                    holder.add_view_ll.addView(ll);
                    break;
                }
                case "5": {// 使用WebView去展示界面
                    holder.web_loading_bg.setVisibility(View.VISIBLE);
                    ((MenuEditActivity)context).showWebView(map, holder.add_view_ll,holder.loading_iv);
                    break;
                }
                case "7": {// 使用WebView去展示界面
                    holder.web_loading_bg.setVisibility(View.VISIBLE);
                    ((MenuEditActivity)context).showWebView(map, holder.add_view_ll,holder.loading_iv);
                    break;
                }
            }
        }
        // Read on every bind. "0" shows only divider; anything else, null included, shows both.
        // divider ends up visible in both branches, even after the header branch set it GONE.
        String isShowCardLine = ConfigFileUtils.init(context).queryValue("is_show_card_line");
        if ("0".equals(isShowCardLine)) {
            holder.divider.setVisibility(View.VISIBLE);
            holder.divider1.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
            holder.divider1.setVisibility(View.VISIBLE);
        }
        // The add button's icon and text colour are looked up by name through SkinConfig on every
        // bind.
        SkinConfig.setImageDrawable(holder.add_card_iv, "icon_jia");
        SkinConfig.setTextColor(holder.add_card_tv, "add_sign_group_btn_color");
    }


    /**
     * Caches the card's child views once per holder; bind checks add_view_ll for null and uses the
     * others without a check.
     */
    public class CardViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout card_top_rl;
        ImageView card_tip_iv;
        TextView card_text_tv;
        TextView card_delete_top;
        LinearLayout add_view_ll;
        LinearLayout add_card_ll;
        TextView add_card_tv;
        ImageView add_card_iv;
        View divider, divider1;
        LinearLayout web_loading_bg;
        ImageView loading_iv;

        public CardViewHolder(View itemView) {
            super(itemView);
            card_top_rl = (RelativeLayout) itemView.findViewById(R.id.card_top_rl);
            card_tip_iv = (ImageView) itemView.findViewById(R.id.card_tip_iv);
            card_text_tv = (TextView) itemView.findViewById(R.id.card_text_tv);
            card_delete_top = (TextView) itemView.findViewById(R.id.card_delete_top);
            add_view_ll = (LinearLayout) itemView.findViewById(R.id.add_view_ll);
            add_card_ll = (LinearLayout) itemView.findViewById(R.id.add_card_ll);
            add_card_tv = (TextView) itemView.findViewById(R.id.add_card_tv);
            add_card_iv = (ImageView) itemView.findViewById(R.id.add_card_iv);
            loading_iv = (ImageView) itemView.findViewById(R.id.loading_iv);
            web_loading_bg = (LinearLayout) itemView.findViewById(R.id.web_loading_bg);
            divider = itemView.findViewById(R.id.divider);
            divider1 = itemView.findViewById(R.id.divider1);
        }
    }


    /**
     * 点击事件的回调
     */
    public interface OnRecyclerViewItemClickListener {
        /**
         * position is the value passed to onBindViewHolder when the listener was attached, not a
         * fresh adapter position.
         */
        void onItemClick(CardViewHolder holder, int position);

    }
}
