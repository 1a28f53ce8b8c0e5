/*
 * Binds the comment rows of a topic post into a ListView, with each row a Map<String,String> read
 * by key. getView inflates or reuses the row and stores its views in the shared vh field. The
 * helper methods then fill that same holder with click handlers, the avatar loaded through Glide,
 * and the name, time and content text. Tapping the avatar or name opens FriendPersonPageActivity
 * for the comment author. Tapping the row body reports to the listener given to
 * setCommentItemClickInterface: as a delete request when the author equals loginId, and as an item
 * click otherwise.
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
import android.widget.TextView;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.plugin.circleimage.CircleImageView;
import com.lordavex.mobile.qixin.discovery.activity.friend.FriendPersonPageActivity;
import com.lordavex.mobile.qixin.discovery.util.BoncTextUtils;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;
import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Map;

/**
 * description: 话题评论列表adapter
 */
public class TopicCommentAdapter extends BaseAdapter {
    private Context context;
    private List<Object> list;
    private String loginId;
    private String momentId;
    /**
     * Holder of the row currently being bound. getView assigns it before calling the helpers,
     * which all read it instead of taking it as a parameter, so they are only meaningful inside
     * getView.
     */
    private CommentViewHolder vh;

    /**
     * loginId is compared with each comment's AUTHORID to choose between the delete and item
     * callbacks, and momentId is passed back unchanged with delete requests.
     */
    public TopicCommentAdapter(Context context, List<Object> list, String loginId, String momentId) {
        this.context = context;
        this.list = list;
        this.loginId = loginId;
        this.momentId = momentId;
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

    @SuppressWarnings("unchecked")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // holder is attached as the tag; otherwise the holder already stored on the recycled row
        // is reused.
        if (convertView == null) {
            vh = new CommentViewHolder();
            convertView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "topic_personal_comment_item"), parent, false);
            initAdapterItemWidget(convertView);
            convertView.setTag(vh);
        } else {
            vh = (CommentViewHolder) convertView.getTag();
        }
        // The cast is unchecked, so every list entry must be a Map<String,String>.
        final Map<String, String> map = (Map<String, String>) list.get(position);
        // Handlers are reattached on every bind because a recycled row still carries listeners
        // that captured the previous item's map and position.
        setWidgetClickEvent(map, position);
        setCommentPersonImage(map);
        setCommnentInfo(map);
        return convertView;
    }

    /**
     * 初始化
     */
    private void initAdapterItemWidget(View convertView) {
        vh.topic_personal_image = (CircleImageView) convertView.findViewById(MResource.getIdByName(context, "id", "topic_personal_image"));
        vh.topic_comment_name_text = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "topic_comment_name_text"));
        vh.topic_comment_time_text = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "topic_comment_time_text"));
        vh.topic_comment_content_text = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "topic_comment_content_text"));
        vh.topic_comment_rl = convertView.findViewById(MResource.getIdByName(context, "id", "topic_comment_rl"));
    }

    /**
     * 设置点击事件
     */
    private void setWidgetClickEvent(final Map<String, String> map, final int position) {
        vh.topic_personal_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentToPersonPage(map);
            }
        });
        vh.topic_comment_name_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentToPersonPage(map);
            }
        });
        vh.topic_comment_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String authorId = map.get("AUTHORID");
                String commentId = map.get("COMMENTID");
                // TextUtils.equals counts two nulls as equal, so a comment without AUTHORID is
                // treated as the user's own when loginId is also null.
                if (TextUtils.equals(authorId, loginId)) {
                    clickInterface.setOnDeleteClick(momentId, commentId, position);
                }else{
                    clickInterface.setOnItemClick(authorId,commentId);
                }
            }
        });
    }

    /**
     * 跳转到个人主页
     *
     * @param map
     */
    private Intent intentToPersonPage(Map<String, String> map) {
        Intent it = new Intent(context, FriendPersonPageActivity.class);
        String userId = map.get("AUTHORID");
        String headerImg = map.get("AUTHORIMG");
        String name = map.get("AUTHORNAME");
        it.putExtra("USERID", userId);
        it.putExtra("NAME", name);
        it.putExtra("IMG", headerImg);
        context.startActivity(it);
        return it;
    }

    /**
     * 图片信息显示
     *
     * @param map
     */
    private void setCommentPersonImage(Map<String, String> map) {
        String img = map.get("AUTHORIMG");
        // The same skin-or-local default drawable serves as placeholder while loading and as
        // fallback on failure, so a null or broken AUTHORIMG still shows an image.
        Drawable defaultImage = SkinConfig.getSkinOrLocalDrawable(context, "loadimagedefault");
        Glide.with(context).load(img).dontAnimate().placeholder(defaultImage).error(defaultImage).fitCenter().into(vh.topic_personal_image);
    }

    /**
     * 文字信息显示
     *
     * @param map
     */
    private void setCommnentInfo(Map<String, String> map) {
        vh.topic_comment_name_text.setText(map.get("AUTHORNAME"));
        vh.topic_comment_time_text.setText(map.get("TIMESTAMP"));
        Spannable span = getCommentSpan(map);
        vh.topic_comment_content_text.setText(span);
        // LinkMovementMethod is what lets clickable spans inside the content text receive taps.
        vh.topic_comment_content_text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 评论内容span添加
     *
     * @param map
     * @return
     */
    private Spannable getCommentSpan(Map<String, String> map) {
        String receiverName = map.get("RECIEVERNAME");
        String commentInfo = map.get("CONTENT");
        SparseArray<Object> sparray = new SparseArray<Object>();
        if (!TextUtils.isEmpty(receiverName)) {
            String replyStr = ConfigFileUtils.init(context).queryValue("topic_reply");
            String str = replyStr.concat(receiverName) + "    ";
            sparray.put(1, str);
            // The offsets cover just the receiver name. For example, if replyStr has 2 characters
            // and the name is "Ann", start is 2 and end is 5, which leaves out the four spaces
            // appended to str.
            int start = replyStr.length();
            int end = replyStr.concat(receiverName).length();
            sparray.put(2, String.valueOf(start));
            sparray.put(3, String.valueOf(end));
        }
        sparray.put(4, commentInfo);
        int backColor = SkinConfig.getSkinOrLocalColor(context, "topic_title_color");
        // The receiver Intent is built even when there is no receiver name, so slot 7 is filled
        // for every comment.
        Intent it = new Intent(context, FriendPersonPageActivity.class);
        String userId = map.get("RECIEVERID");
        String headerImg = map.get("RECIEVERIMG");
        String name = map.get("RECIEVERNAME");
        it.putExtra("USERID", userId);
        it.putExtra("NAME", name);
        it.putExtra("IMG", headerImg);
        sparray.put(7, it);
        return BoncTextUtils.getTextSpan(context, sparray, backColor);
    }

    /**
     * Caches the row's views, found once by id, so that rebinding a recycled row skips
     * findViewById.
     */
    class CommentViewHolder {
        CircleImageView topic_personal_image;
        TextView topic_comment_name_text;
        TextView topic_comment_time_text;
        TextView topic_comment_content_text;
        View topic_comment_rl;
    }

    private CommentItemClickListener clickInterface;

    /**
     * 个人评论item点击接口
     */
    public interface CommentItemClickListener {
        /**
         * Called for a tap on the row body of a comment whose AUTHORID equals loginId.
         */
        void setOnDeleteClick(String momentId, String commentId, int position);

        /**
         * Called for a tap on the row body of any other comment.
         */
        void setOnItemClick(String authorId, String commentId);
    }

    /**
     * 个人评论item点击接口添加
     *
     * @param clickInterface
     */
    public void setCommentItemClickInterface(CommentItemClickListener clickInterface) {
        this.clickInterface = clickInterface;
    }
}
