/*
 * Binds the posts of a topic into a ListView, where each item is a Map<String,Object> whose AUTHOR
 * and CONTENTS entries are nested string maps. getView stores the row's views in the shared vh
 * field, then runs the helpers in turn: click handlers, author avatar, text and pin checkbox, and
 * finally skin colours and icons. setEmceeId and setTopicName supply state read during binding.
 * loginId is compared with emceeId to decide whether the pin box is shown and tappable, topicId
 * travels with pin requests, and topicName prefixes each post's text. Praise taps and pin toggles
 * call TopicDetailActivity directly, so the Context must be that activity.
 */
package com.lordavex.mobile.qixin.discovery.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.plugin.circleimage.CircleImageView;
import com.lordavex.mobile.qixin.discovery.activity.friend.FriendPersonPageActivity;
import com.lordavex.mobile.qixin.discovery.activity.topic.TopicDetailActivity;
import com.lordavex.mobile.qixin.discovery.util.BoncTextUtils;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description: 话题详情列表adapter<br>
 */
public class TopicDetailAdapter extends BaseAdapter {
    private Context context;
    private List<Object> list;
    private Map<Integer, Boolean> checkBoxMap = new HashMap<Integer, Boolean>();
    private String emceeId;
    private String loginId;
    /**
     * Holder of the row currently being bound; getView sets it before any helper runs, and every
     * helper writes through it.
     */
    private DetailViewHolder vh;
    /**
     * Receives the whole item map when a row body is tapped, so it must be set before the first
     * tap.
     */
    private OnDetailItemClick onDetailItemClick;
    private String topicId;
    private String topicName;

    public TopicDetailAdapter(Context context, List<Object> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Without a recycled view a row is inflated and its holder is stored as the tag; otherwise
        // the stored holder is reused.
        if (convertView == null) {
            vh = new DetailViewHolder();
            convertView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "topic_detail_item"), parent, false);
            initAdapterItemWidget(convertView);
            convertView.setTag(vh);
        } else {
            vh = (DetailViewHolder) convertView.getTag();
        }
        @SuppressWarnings("unchecked")
        final Map<String, Object> map = (Map<String, Object>) list.get(position);
        // Handlers, checkbox state and text are all rebound each time, because a recycled row
        // still holds the previous item's.
        setOnClickListener(map);
        commentPersonHeaderShow(map);
        commentPersonInfoShow(map, context, position);
        updateThemeShow(map);
        return convertView;
    }

    /**
     * 初始化控件
     */
    private void initAdapterItemWidget(View convertView) {
        vh.topic_detail_image = (CircleImageView) convertView.findViewById(MResource.getIdByName(context, "id", "topic_detail_image"));
        vh.topic_item_name_text = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "topic_item_name_text"));
        vh.topic_item_time_text = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "topic_item_time_text"));
        vh.topic_item_content_text = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "topic_item_content_text"));
        vh.topic_item_praise_text = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "topic_item_praise_text"));
        vh.topic_item_comment_text = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "topic_item_comment_text"));
        vh.topic_detail_layout = convertView.findViewById(MResource.getIdByName(context, "id", "topic_detail_layout"));
        vh.topic_top_iv = (CheckBox) convertView.findViewById(MResource.getIdByName(context, "id", "topic_top_iv"));
    }

    private void setOnClickListener(final Map<String, Object> map) {
        vh.topic_detail_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentToPersonPage(map);
            }
        });
        vh.topic_item_name_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentToPersonPage(map);
            }
        });
        vh.topic_detail_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDetailItemClick.setOnItemClick(map);
            }
        });
        vh.topic_item_praise_text.setOnClickListener(new View.OnClickListener() {
            // The context is cast to TopicDetailActivity, which carries out the praise action on
            // this item's map.
            @Override
            public void onClick(View v) {
                ((TopicDetailActivity) context).remarkPraise(map);
            }
        });
    }

    /**
     * 跳转到个人主页
     *
     * @param map
     */
    private void intentToPersonPage(Map<String, Object> map) {
        // Author data comes from the nested AUTHOR map, whose keys USERID, NAME and IMG match the
        // extra names used.
        Intent it = new Intent(context, FriendPersonPageActivity.class);
        @SuppressWarnings("unchecked")
        Map<String, String> authorMap = (Map<String, String>) map.get("AUTHOR");
        String userId = authorMap.get("USERID");
        String headerImg = authorMap.get("IMG");
        String name = authorMap.get("NAME");
        it.putExtra("USERID", userId);
        it.putExtra("NAME", name);
        it.putExtra("IMG", headerImg);
        context.startActivity(it);
    }

    /**
     * 个人头像显示
     *
     * @param map
     */
    private void commentPersonHeaderShow(Map<String, Object> map) {

        @SuppressWarnings("unchecked")
        Map<String, String> authorMap = (Map<String, String>) map.get("AUTHOR");
        // The default drawable is both the placeholder and the error image, so an empty IMG still
        // shows a picture.
        String headImgUrl = authorMap.get("IMG");
        Drawable defaultImage = SkinConfig.getSkinOrLocalDrawable(context, "loadimagedefault");
        Glide.with(context).load(headImgUrl).placeholder(defaultImage).error(defaultImage).dontAnimate().fitCenter().into(vh.topic_detail_image);
    }

    /**
     * 个人信息文字显示
     *
     * @param map
     * @param selectPosition
     */
    private void commentPersonInfoShow(final Map<String, Object> map, final Context context, final int selectPosition) {
        @SuppressWarnings("unchecked")
        Map<String, String> authorMap = (Map<String, String>) map.get("AUTHOR");
        vh.topic_item_name_text.setText(authorMap.get("NAME"));
        String isTop = (String) map.get("ISTOP");
        final String momentId = (String) map.get("MOMENTID");
        // The listener is attached before setChecked below, so binding also fires it. The
        // isPressed check makes only a user's touch send an upTopicTop request.
        vh.topic_top_iv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!buttonView.isPressed())
                    return;
                if (isChecked) {
                    ((TopicDetailActivity) context).upTopicTop(topicId, "1", momentId);
                    // Writing ISTOP back into the item lets the row show the chosen state when it
                    // is rebound after scrolling, without a reload.
                    map.put("ISTOP", "1");
                } else {
                    ((TopicDetailActivity) context).upTopicTop(topicId, "0", momentId);
                    map.put("ISTOP", "0");
                }
            }
        });
        // When ISTOP is null, "0" or anything other than "1", the emcee sees an unchecked box and
        // other users have the box hidden. When ISTOP is "1", the box is checked and visible for
        // everyone.
        if (TextUtils.isEmpty(isTop) || !"1".equals(isTop)) {
            if (loginId.equals(emceeId)) {
                vh.topic_top_iv.setChecked(false);
            } else {
                vh.topic_top_iv.setVisibility(View.INVISIBLE);
            }
        } else {
            vh.topic_top_iv.setChecked(true);
            vh.topic_top_iv.setVisibility(View.VISIBLE);
        }
        // Non-emcees can see a pinned box but cannot toggle it. This comparison, like the one
        // above, needs a non-null loginId, so setEmceeId must run before rows are bound.
        if (!loginId.equals(emceeId)) {
            vh.topic_top_iv.setClickable(false);
        }
        vh.topic_item_time_text.setText((String) map.get("DATE"));
        Spannable span = getCommentSpan(map);
        vh.topic_item_content_text.setText(span);
        vh.topic_item_content_text.setMovementMethod(LinkMovementMethod.getInstance());
        // The labels come from the config file and are joined to the raw REMARKNUM and COMMENTNUM
        // values by string concatenation.
        vh.topic_item_praise_text.setText(ConfigFileUtils.init(context).queryValue("topic_praise_num") + map.get("REMARKNUM"));
        vh.topic_item_comment_text.setText(ConfigFileUtils.init(context).queryValue("topic_comment_number") + map.get("COMMENTNUM"));
    }

    /**
     * 具体评论内容
     *
     * @param map
     * @return
     */
    private Spannable getCommentSpan(Map<String, Object> map) {
        // Slots 1 to 3 hold the topic name and its span offsets, starting at 0; for a
        // five-character topic name the offsets are "0" and "5". Slot 4 holds CONTENTS.TEXT.
        // Without a topic name, only slot 4 is set.
        SparseArray<Object> sparray = new SparseArray<Object>();
        if (!TextUtils.isEmpty(topicName)) {
            sparray.put(1, topicName);
            sparray.put(2, String.valueOf(0));
            sparray.put(3, String.valueOf(topicName.length()));
        }
        @SuppressWarnings("unchecked")
        Map<String, String> map2 = (Map<String, String>) map.get("CONTENTS");
        String content = map2.get("TEXT");
        sparray.put(4, content);
        int backColor = SkinConfig.getSkinOrLocalColor(context, "topic_title_color");
        return BoncTextUtils.getTextSpan(context, sparray, backColor);
    }

    /**
     * 根据主题设置不同的图片和文字颜色
     *
     * @param map
     */
    private void updateThemeShow(Map<String, Object> map) {
        // Only ISLIKEMOMENT equal to "1" selects the pressed praise icon; null or any other value
        // gives the unpressed one. Icons and text colours are reapplied on each bind so that rows
        // follow the active skin.
        if ("1".equals((String) map.get("ISLIKEMOMENT"))) {
            BoncTextUtils.setTextDrawableLeft("topic_praise_press", vh.topic_item_praise_text, BoncTextUtils.DIRECTION.LEFT, context);
        } else {
            BoncTextUtils.setTextDrawableLeft("topic_praise_unpress", vh.topic_item_praise_text, BoncTextUtils.DIRECTION.LEFT, context);
        }
        BoncTextUtils.setTextDrawableLeft("topic_comment_number", vh.topic_item_comment_text, BoncTextUtils.DIRECTION.LEFT, context);
        SkinConfig.setTextColor(vh.topic_item_name_text, "topic_text_black3");
        SkinConfig.setTextColor(vh.topic_item_time_text, "topic_text_gray6");
        SkinConfig.setTextColor(vh.topic_item_content_text, "topic_text_black3");
        SkinConfig.setTextColor(vh.topic_item_praise_text, "topic_text_gray9");
        SkinConfig.setTextColor(vh.topic_item_comment_text, "topic_text_gray9");
    }

    /**
     * Callback for taps on a row body; it receives the item's full map.
     */
    public interface OnDetailItemClick {
        void setOnItemClick(Map<String, Object> item);
    }

    public void setOnDetailItemClick(OnDetailItemClick onDetailItemClick) {
        this.onDetailItemClick = onDetailItemClick;
    }

    /**
     * Views of one row, looked up once by id and kept in the row's tag.
     */
    class DetailViewHolder {
        CircleImageView topic_detail_image;
        TextView topic_item_name_text;
        TextView topic_item_time_text;
        TextView topic_item_content_text;
        TextView topic_item_praise_text;
        TextView topic_item_comment_text;
        View topic_detail_layout;
        CheckBox topic_top_iv;
    }

    public void setTopicName(String topicName) {
        // The prefix appears only in rows bound after this value is set.
        this.topicName = topicName;
    }

    /**
     * 设置管理员id
     *
     * @param emceeId  管理员id
     * @param loginId  当前登陆人id
     * @param topicId 当前话题id
     */
    public void setEmceeId(String emceeId, String loginId, String topicId) {
        // All three values are read during binding and on taps, so this must run before the
        // adapter draws any row.
        this.emceeId = emceeId;
        this.loginId = loginId;
        this.topicId = topicId;
    }
}
