/*
 * Binds a list of menu cards, each a string-keyed map, into RecyclerView rows for the menus
 * platform screen. Rows are drawn as in the edit adapter, but the body is filled by the hosting
 * MenusPlatformActivity, and createCustomView also receives the row position. When IS_DELETE or
 * IS_DESC is "1", a header button opens a popup holding delete and stick actions. Each action
 * dismisses the popup and reports the row position to its optional listener. The popup opens below
 * the button in the top half of the screen and is shifted above it otherwise.
 */
package com.lordavex.mobile.normal.skin.menu;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Map;

public class MenuViewAdapter extends RecyclerView.Adapter<MenuViewAdapter.CardViewHolder> {
    private Context context;
    /**
     * Every element must be a Map<String, Object> with String values under the keys read; bind
     * casts both.
     */
    private List<Object> cardList;

    /**
     * The context is cast to MenusPlatformActivity while binding and is used to build popups, so
     * it must be that activity.
     */
    public MenuViewAdapter(List<Object> data, Context context) {
        this.cardList = data;
        this.context = context;
    }

    /**
     * Both listeners are optional. Tapping an action whose listener is null does nothing, and the
     * popup stays open.
     */
    private OnRecyclerDelectClickListener onRecyclerDelectClickListener = null;

    private OnRecyclerStickClickListener onRecyclerStickClickListener = null;

    public void setOnItemDelectClickListener(OnRecyclerDelectClickListener listeners) {
        this.onRecyclerDelectClickListener = listeners;
    }

    public void setOnItemStickClickListener(OnRecyclerStickClickListener listeners) {
        this.onRecyclerStickClickListener = listeners;
    }

    @Override
    public int getItemCount() {
        return cardList.size();
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With no parent passed, the root's layout_ attributes are dropped and RecyclerView
        // supplies default layout params.
        View v = LayoutInflater.from(context).inflate(R.layout.menu_view_items, null, false);
        return new CardViewHolder(v);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onBindViewHolder(final CardViewHolder holder, final int position) {
        // The list is indexed by the holder's adapter position, which is also passed on to
        // createCustomView; the divider logic below uses the position argument.
        int positionAdapter = holder.getAdapterPosition();
        final Map<String, Object> map = (Map<String, Object>) cardList.get(positionAdapter);
        String isShowTitle = (String) map.get("ISSHOWTITLE");
        String isShowImg = (String) map.get("ISSHOWIMG");
        String isDelete = (String) map.get("IS_DELETE");

        /**
         * 此处是是否可以置顶，参数为 IS_DESC ，1为可以置顶
         */
        String isStick=(String) map.get("IS_DESC");
        // Only the exact string "0" hides the header; null or any other value shows it.
        if ("0".equals(isShowTitle)) {
            holder.card_top_rl.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
            holder.divider1.setVisibility(View.GONE);
        } else {
            holder.card_top_rl.setVisibility(View.VISIBLE);
            String menuName = (String) map.get("MENU_NAME");
            // Resource flag shared by every row; this code turns fake bold on but never back off.
            if ("1".equals(context.getResources().getString(R.string.tv_set_fake_bold))) {
                holder.card_text_tv.getPaint().setFakeBoldText(true);
            }
            holder.card_text_tv.setText(menuName);
            if ("0".equals(isShowImg)) {
                holder.card_tip_iv.setVisibility(View.GONE);
            } else {
                holder.card_tip_iv.setVisibility(View.VISIBLE);
                // The skin placeholder, looked up by name, shows until Glide loads the
                // ANDROID_IOCN1 URL.
                Drawable defaultPic = SkinConfig.getSkinOrLocalDrawable(context, "card_loadimagedefault");
                String cloudPath = (String) map.get("ANDROID_IOCN1");
                Glide.with(context)
                        .load(cloudPath)
                        .placeholder(defaultPic)
                        .fitCenter().into(holder.card_tip_iv);

            }
            // The menu button appears if either action is allowed. Otherwise it is INVISIBLE
            // rather than GONE, so it keeps its space in the header.
            if ("1".equals(isDelete)||"1".equals(isStick)) {
                holder.card_delete_top.setVisibility(View.VISIBLE);
                holder.card_delete_top.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the button is tapped, so it reflects moves
                        // since binding; the map is the one captured at bind time.
                        showEditPopWindow(holder.getAdapterPosition(),map,holder.card_delete_top);
                    }
                });
            } else {
                holder.card_delete_top.setVisibility(View.INVISIBLE);
            }
        }

        if (holder.add_view_ll != null) {
            // Cleared because holders are recycled; otherwise views from the previous item would
            // remain.
            holder.add_view_ll.removeAllViews();
            String menuType = (String) map.get("MENU_TYPE");
            // A null MENU_TYPE throws NullPointerException in the string switch. Unlisted types
            // leave the body empty.
            switch (menuType) {
                // Types 1, 5 and 7 behave the same: the loading background is shown, and the
                // activity fills the container using loading_iv.
                case "1": {// 使用WebView去展示界面
                    holder.web_loading_bg.setVisibility(View.VISIBLE);
                    ((MenusPlatformActivity)context).showWebView(map, holder.add_view_ll,holder.loading_iv);
                    break;
                }

                case "8": {// 使用自定义界面去展示界面
                    holder.web_loading_bg.setVisibility(View.GONE);
                  // Unlike the web case, the custom view builder also receives the adapter
                  // position of the row.
                  View ll = ((MenusPlatformActivity)context).createCustomView(map,positionAdapter);
                    holder.add_view_ll.addView(ll);
                    break;
                }
                case "5": {// 使用WebView去展示界面

                    holder.web_loading_bg.setVisibility(View.VISIBLE);
                    ((MenusPlatformActivity)context).showWebView(map, holder.add_view_ll,holder.loading_iv);
                    break;
                }
                case "7": {// 使用WebView去展示界面
                    holder.web_loading_bg.setVisibility(View.VISIBLE);
                    ((MenusPlatformActivity)context).showWebView(map, holder.add_view_ll,holder.loading_iv);
                    break;
                }
            }
        }

        // The first row never shows dividers. For later rows, "0" shows only divider, and anything
        // else shows both, which overrides the GONE set when the header is hidden.
        String isShowCardLine = ConfigFileUtils.init(context).queryValue("is_show_card_line");
        if (position != 0) {
            if ("0".equals(isShowCardLine)) {
                holder.divider.setVisibility(View.VISIBLE);
                holder.divider1.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
                holder.divider1.setVisibility(View.VISIBLE);
            }
        } else {
            holder.divider.setVisibility(View.GONE);
            holder.divider1.setVisibility(View.GONE);
        }

    }


    /**
     * Caches each row's child views once per holder; add_view_ll is the only one bind checks for
     * null.
     */
    class CardViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout card_top_rl;
        ImageView card_tip_iv;
        TextView card_text_tv;
        TextView card_delete_top;
        LinearLayout add_view_ll;
        LinearLayout web_loading_bg;
        View background_view_rounded_battom;
        View divider, divider1;
        ImageView loading_iv;

        public CardViewHolder(View itemView) {
            super(itemView);
            card_top_rl = (RelativeLayout) itemView.findViewById(R.id.card_top_rl);
            card_tip_iv = (ImageView) itemView.findViewById(R.id.card_tip_iv);
            card_text_tv = (TextView) itemView.findViewById(R.id.card_text_tv);
            card_delete_top = (TextView) itemView.findViewById(R.id.card_delete_top);
            add_view_ll = (LinearLayout) itemView.findViewById(R.id.add_view_ll);
            web_loading_bg = (LinearLayout) itemView.findViewById(R.id.web_loading_bg);
            background_view_rounded_battom = itemView.findViewById(R.id.background_view_rounded_battom);
            divider = itemView.findViewById(R.id.divider);
            divider1 = itemView.findViewById(R.id.divider1);
            loading_iv = (ImageView) itemView.findViewById(R.id.loading_iv);
        }
    }

    /**
     * 删除的点击事件的回调
     */
    public interface OnRecyclerDelectClickListener {

        /**
         * position is the holder's adapter position at the moment the popup was opened.
         */
        void onItemDelectClick(int position);
    }

    /**
     * 置顶的点击事件回调
     */
    public interface OnRecyclerStickClickListener {
        /**
         * position is the holder's adapter position at the moment the popup was opened.
         */
        void onItemStickClick(int position);
    }

    /**
     * 将dp 的距离转换成像素
     *
     * @param dpVal
     */
    private int setPxToDp(int dpVal) {

        // The result is dpVal times the display density, truncated by the int cast. Example: at
        // density 2.0, 28 becomes 56 px and 38 becomes 76 px.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dpVal,
                context.getResources().getDisplayMetrics());
    }
    /**
     * 展示删除、置顶的pop
     */
    private void showEditPopWindow(final int position,final Map<String, Object> map, View view) {
        View content = LayoutInflater.from(context).inflate(R.layout.menu_edit_popwindow, null);
        // A fresh PopupWindow is created on every tap and sized to wrap its content.
        final PopupWindow popupWindow = new PopupWindow(context);
        popupWindow.setContentView(content);
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        RelativeLayout carditem_delete = (RelativeLayout) content.findViewById(R.id.carditem_delete);
        RelativeLayout carditem_stick= (RelativeLayout) content.findViewById(R.id.carditem_stick);
        // The flags are read when the popup opens. Each action row is shown only when its flag is
        // exactly "1".
        String IS_DELETE = (String) map.get("IS_DELETE");
        String IS_DESC = (String) map.get("IS_DESC");
        if(!"1".equals(IS_DELETE)){
            carditem_delete.setVisibility(View.GONE);
        }else{
            carditem_delete.setVisibility(View.VISIBLE);
            carditem_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(onRecyclerDelectClickListener!=null){
                        // Dismissed before the callback, so a listener that changes the list does
                        // not leave the popup over a stale row.
                        popupWindow.dismiss();
                        onRecyclerDelectClickListener.onItemDelectClick(position);
                    }
                }
            });
        }
       if(!"1".equals(IS_DESC)){
           carditem_stick.setVisibility(View.GONE);
       }else{
           carditem_stick.setVisibility(View.VISIBLE);
           carditem_stick.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   if(onRecyclerStickClickListener!=null){
                       popupWindow.dismiss();
                       onRecyclerStickClickListener.onItemStickClick(position);
                   }
               }
           });
       }
        //设置背景图片
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Being outside-touchable and focusable lets a tap outside the popup, or the back key,
        // close it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Clipping is off so the popup can extend past the screen edges, which the negative
        // offsets below may need.
        popupWindow.setClippingEnabled(false);
        int[] location = new int[2];
        // The anchor's on-screen y, compared with half the display height in the same pixel units,
        // chooses between dropping down and shifting up.
        view.getLocationOnScreen(location);
        int xPos = location[0];  // X轴坐标
        int yPos = location[1]; // Y轴坐标
        int height = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getHeight();
        if (yPos < height / 2) {
            // In the top half the popup drops below the anchor, moved 28 dp left of its left edge.
            popupWindow.showAsDropDown(view,-setPxToDp(28),0);
        } else {
            // The upward shift is the anchor height plus 76 dp when both rows show, or 38 dp for
            // one row. Example: at density 2 with a 40 px anchor and both rows, yoff = -(152 + 40)
            // = -192.
            if("1".equals(IS_DELETE) && "1".equals(IS_DESC)){
                popupWindow.showAsDropDown(view,-setPxToDp(28), -(setPxToDp(76)+view.getHeight()));
            }else{
                popupWindow.showAsDropDown(view, -setPxToDp(28), -(setPxToDp(38)+view.getHeight()));
            }

        }


    }


}
