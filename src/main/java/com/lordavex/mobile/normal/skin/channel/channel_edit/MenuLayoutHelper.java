package com.lordavex.mobile.normal.skin.channel.channel_edit;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.channel.channel_edit.bean.MenuBean;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.normal.skin.util.SkinResKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 把一组菜单（MenuBean）填进MenuLayoutView：按列数排成宫格，
 * 超出最大个数的模块不显示；需要“更多”按钮时最后一格为“更多”，点击进入ChannelEditActivity编辑这一组。
 */
public class MenuLayoutHelper {

    /**
     * 宫格中模块的点击回调
     */
    public interface OnMenuClickListener {
        void onMenuClick(MenuBean.MODULESBean module, int index);
    }

    private Context context;

    public MenuLayoutHelper(Context context) {
        this.context = context;
    }

    /**
     * @param listener        模块点击回调，为null时模块不可点击
     * @param menuBean        这一组的模块
     * @param rootAllMenus    可添加到这一组的全部分类菜单，可为null（编辑页会按cardCategoryIds查询）
     * @param menuLayoutView  容器
     * @param spanCount       列数
     * @param row             行数，maxNumber不是数字时以 列数×行数 为最大个数
     * @param moreButtonImage “更多”按钮图标地址
     * @param menuGroupId     菜单组id
     * @param maxNumber       最多显示的格数（含“更多”按钮）
     * @param showMoreButton  "1"显示“更多”按钮
     * @param statusbarColor  编辑页导航栏颜色
     * @param cardCategoryIds 这一组可选的分类id（JSON数组字符串）
     */
    public void setMenuLayoutData(final OnMenuClickListener listener, final MenuBean menuBean, final List<List<MenuBean>> rootAllMenus,
                                  MenuLayoutView menuLayoutView, int spanCount, int row, final String moreButtonImage,
                                  final String menuGroupId, String maxNumber, String showMoreButton,
                                  final int statusbarColor, final String cardCategoryIds) {
        menuLayoutView.removeAllViews();
        menuLayoutView.setSpanCount(spanCount);

        boolean showMore = "1".equals(showMoreButton);
        int maxCells;
        try {
            maxCells = Integer.parseInt(maxNumber);
        } catch (NumberFormatException e) {
            maxCells = spanCount * row;
        }
        // “更多”按钮占最后一格
        final int maxModules = showMore ? Math.max(0, maxCells - 1) : maxCells;

        List<MenuBean.MODULESBean> modules = menuBean == null ? null : menuBean.getModules();
        if (modules != null) {
            int count = Math.min(modules.size(), maxModules);
            for (int i = 0; i < count; i++) {
                final MenuBean.MODULESBean module = modules.get(i);
                final int index = i;
                View itemView = createModuleView(module, null);
                if (listener != null) {
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onMenuClick(module, index);
                        }
                    });
                }
                menuLayoutView.addView(itemView);
            }
        }

        if (showMore) {
            View moreView = LayoutInflater.from(context).inflate(R.layout.menu_layout_item, menuLayoutView, false);
            ImageView iconView = (ImageView) moreView.findViewById(R.id.menu_item_icon);
            TextView titleView = (TextView) moreView.findViewById(R.id.menu_item_title);
            titleView.setText(R.string.menu_layout_more);
            SkinConfig.setTextColor(titleView, SkinResKey.NormalResKey.default_body_text_color);
            if (TextUtils.isEmpty(moreButtonImage)) {
                iconView.setImageResource(R.drawable.image_more);
            } else {
                Glide.with(context).load(moreButtonImage).dontAnimate()
                        .placeholder(R.drawable.image_more).error(R.drawable.image_more).into(iconView);
            }
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ChannelEditActivity.class);
                    intent.putExtra("menuGroupId", menuGroupId);
                    intent.putExtra("myMenuBean", menuBean);
                    if (rootAllMenus != null) {
                        intent.putExtra("rootAllMenus", (Serializable) new ArrayList<>(rootAllMenus));
                    }
                    intent.putExtra("cardCategoryIds", cardCategoryIds);
                    intent.putExtra("statusbarColor", statusbarColor);
                    intent.putExtra("maxNumber", maxModules);
                    context.startActivity(intent);
                }
            });
            menuLayoutView.addView(moreView);
        }
        menuLayoutView.requestLayout();
    }

    /**
     * 一个模块的宫格：图标、标题，以及角标（badge为null时显示未读数，否则显示badge，如编辑页的“+”“−”）
     */
    View createModuleView(MenuBean.MODULESBean module, String badge) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.menu_layout_item, null, false);
        ImageView iconView = (ImageView) itemView.findViewById(R.id.menu_item_icon);
        TextView titleView = (TextView) itemView.findViewById(R.id.menu_item_title);
        TextView badgeView = (TextView) itemView.findViewById(R.id.menu_item_badge);

        titleView.setText(module.getModuleTitle());
        SkinConfig.setTextColor(titleView, SkinResKey.NormalResKey.default_body_text_color);

        Drawable defaultDrawable = SkinConfig.getSkinOrLocalDrawable(context, "loadimagedefault");
        Glide.with(context).load(module.getModuleIconUrlAndroid()).dontAnimate()
                .placeholder(defaultDrawable).error(defaultDrawable).into(iconView);

        String badgeText = badge;
        if (badgeText == null) {
            int bubble = 0;
            try {
                bubble = Integer.parseInt(module.getBubbleNum());
            } catch (NumberFormatException e) {
                // 没有未读数
            }
            badgeText = bubble > 99 ? "99+" : bubble > 0 ? String.valueOf(bubble) : null;
        }
        if (badgeText == null) {
            badgeView.setVisibility(View.GONE);
        } else {
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setText(badgeText);
        }
        return itemView;
    }
}
