/*
 * Feeds a RecyclerView of notification rows: each entry of listDatas is cast to a map of strings
 * and bound to an author avatar, the author name, either reply text or a like icon, and an
 * optional preview picture. Images come through a Volley ImageLoader supplied by the caller. Each
 * request tags its target view with the URL, and a result is applied only while the tag still
 * matches, so a holder rebound to another row ignores late results. Click and long-click events go
 * to an optional listener, which must be set before rows are bound because listeners are attached
 * during binding.
 */
package com.lordavex.mobile.qixin.discovery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.plugin.circleimage.CircleImageView;

import java.util.List;
import java.util.Map;

public class FriendRemindAdapter extends RecyclerView.Adapter<FriendRemindAdapter.FriendRemindViewHolder> {
    private Context context;
    private ImageLoader mImageLoader;
    private List<Object> listDatas;

    /**
     * Row callbacks; the position passed is the holder's layout position at the moment of the tap.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public FriendRemindAdapter(Context context, List<Object> listDatas, ImageLoader mImageLoader) {
        this.context = context;
        this.listDatas = listDatas;
        this.mImageLoader = mImageLoader;
    }

    /**
     * Keeps the caller's list reference and redraws all rows, so later edits the caller makes to
     * that list show only after another notify.
     */
    public void refreshListData(List<Object> listDatas) {
        this.listDatas = listDatas;
        notifyDataSetChanged();
    }

    /**
     * Resolves every child view once by resource name when the holder is created, so binding does
     * not repeat the lookups.
     */
    class FriendRemindViewHolder extends RecyclerView.ViewHolder {
        CircleImageView friend_remind_logo;
        TextView friend_remind_user;
        TextView friend_remind_content;
        ImageView friend_remind_niu_iv;
        ImageView friend_remind_pic;
        ImageView friend_item_divider1;

        public FriendRemindViewHolder(View itemView) {
            super(itemView);
            friend_remind_logo = (CircleImageView) itemView.findViewById(MResource.getIdByName(context, "id", "friend_remind_logo"));
            friend_remind_user = (TextView) itemView.findViewById(MResource.getIdByName(context, "id", "friend_remind_user"));
            friend_remind_content = (TextView) itemView.findViewById(MResource.getIdByName(context, "id", "friend_remind_content"));
            friend_remind_niu_iv = (ImageView) itemView.findViewById(MResource.getIdByName(context, "id", "friend_remind_niu_iv"));
            friend_remind_pic = (ImageView) itemView.findViewById(MResource.getIdByName(context, "id", "friend_remind_pic"));
            friend_item_divider1 = (ImageView) itemView.findViewById(MResource.getIdByName(context, "id", "friend_item_divider1"));
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return listDatas == null ? 0 : listDatas.size();
    }

    @Override
    public FriendRemindViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the root element's layout attributes in the XML are dropped and the
        // RecyclerView assigns its layout manager's default params.
        FriendRemindViewHolder holder = new FriendRemindViewHolder(LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "friend_remind_listitem"), null));
        return holder;
    }

    @Override
    public void onBindViewHolder(final FriendRemindViewHolder holder, int position) {
        // An entry that is not a Map throws ClassCastException here; keys read are AUTHORICONURL,
        // AUTHORNAME, TYPE, CONTENT and PREVIEWIMAGEURL.
        final Map<String, String> map = (Map<String, String>) listDatas.get(position);
        SkinConfig.setTextColor(holder.friend_remind_user, "friend_main_title_color");
        SkinConfig.setTextColor(holder.friend_remind_content, "friend_main_date_color");
        SkinConfig.setImageDrawable(holder.friend_remind_niu_iv, "friend_niu_pressed");
        SkinConfig.setBackgroundColor(holder.friend_item_divider1, "friend_reply_item_edge_color");

        // The tag is set before the request, because the callbacks may run after this holder has
        // been rebound; they compare the tag with this row's URL and drop stale results.
        holder.friend_remind_logo.setTag(map.get("AUTHORICONURL"));
        mImageLoader.get(map.get("AUTHORICONURL"), new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                if (holder.friend_remind_logo.getTag() != null) {
                    if (holder.friend_remind_logo.getTag().equals(map.get("AUTHORICONURL"))) {
                        SkinConfig.setImageDrawable(holder.friend_remind_logo, "loadimagedefault");
                    }
                }
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer arg0, boolean arg1) {
                // Volley calls onResponse right away with a null bitmap when the image is not
                // cached yet, which puts the default avatar in place until a second call brings
                // the bitmap.
                if (arg0.getBitmap() != null) {
                    if (holder.friend_remind_logo.getTag() != null) {
                        if (holder.friend_remind_logo.getTag().equals(map.get("AUTHORICONURL"))) {

                            holder.friend_remind_logo.setImageBitmap(arg0.getBitmap());
                        }
                    }
                } else {
                    SkinConfig.setImageDrawable(holder.friend_remind_logo, "loadimagedefault");
                }
            }
        });
        holder.friend_remind_user.setText(map.get("AUTHORNAME"));
        String type = map.get("TYPE");
        // TYPE 2 or 4 shows the content prefixed with "回复：" and hides the like icon; TYPE 3 hides
        // the text and shows the icon. Any other or empty value sets neither, so both views keep
        // the visibility the holder had from its previous row.
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("2") || type.equals("4")) {
                holder.friend_remind_content.setVisibility(View.VISIBLE);
                holder.friend_remind_content.setText("回复：" + map.get("CONTENT"));
                holder.friend_remind_niu_iv.setVisibility(View.GONE);
            } else if (type.equals("3")) {
                holder.friend_remind_content.setVisibility(View.GONE);
                holder.friend_remind_niu_iv.setVisibility(View.VISIBLE);
            }
        }
        // The preview view is shown only for a non-empty URL and follows the same tag check,
        // falling back to the friend_user_icon drawable on error or on an empty immediate
        // response.
        final String pic_url = map.get("PREVIEWIMAGEURL");
        if (!TextUtils.isEmpty(pic_url)) {
            holder.friend_remind_pic.setVisibility(View.VISIBLE);
            holder.friend_remind_pic.setTag(pic_url);
            mImageLoader.get(pic_url, new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    if (holder.friend_remind_pic.getTag() != null) {
                        if (holder.friend_remind_pic.getTag().equals(pic_url)) {
                            SkinConfig.setImageDrawable(holder.friend_remind_pic, "friend_user_icon");
                        }
                    }
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer arg0, boolean arg1) {
                    if (arg0.getBitmap() != null) {
                        if (holder.friend_remind_pic.getTag() != null) {
                            if (holder.friend_remind_pic.getTag().equals(pic_url)) {

                                holder.friend_remind_pic.setImageBitmap(arg0.getBitmap());
                            }
                        }
                    } else {
                        SkinConfig.setImageDrawable(holder.friend_remind_pic, "friend_user_icon");
                    }
                }
            });
        } else {
            holder.friend_remind_pic.setVisibility(View.GONE);
        }
        // Listeners are attached only if one was registered before this bind; a listener set later
        // reaches rows only after they are bound again.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reading the position at tap time, not the bind-time argument, reports the
                    // row's current index even after items above it have moved.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView, pos);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemLongClick(holder.itemView, pos);
                    // Returning false leaves the long press unconsumed, so the view may also
                    // deliver the ordinary click when the finger lifts.
                    return false;
                }
            });
        }
    }
}
