/*
 * Lists the comments under one moment, each as a single TextView whose parts can be tapped: the
 * author name, an optional receiver name, and the comment text. getView builds HTML with three
 * anchors whose hrefs are the keywords name, toName and content, and Html.fromHtml turns them into
 * URLSpans. Each URLSpan is then swapped for a FeedTextViewURLSpan keyed by that href. Tapping a
 * name opens FriendPersonPageActivity for that user. Tapping the text asks the hosting
 * FriendMessageBaseActivity to delete the comment when the logged-in user wrote it, or else to
 * scroll and open its popup for this comment.
 */
package com.lordavex.mobile.qixin.discovery.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.qixin.discovery.R;
import com.lordavex.mobile.qixin.discovery.activity.friend.FriendMessageBaseActivity;
import com.lordavex.mobile.qixin.discovery.activity.friend.FriendPersonPageActivity;

import java.util.List;
import java.util.Map;

public class FriendReplyAdapter extends BaseAdapter {
    private Context context;
    /**
     * One map per comment, read for AUTHORID, AUTHORNAME, AUTHORIMG, RECIEVERID, RECIEVERNAME,
     * RECIEVERIMG, CONTENT and COMMENTID.
     */
    private List<Map<String, String>> comments;
    /**
     * The parent moment; only its MOMENTID is read, when a comment is deleted.
     */
    private Map<String, Object> mapComment;
    private String loginId;
    /**
     * Index of the moment row that holds this comment list, passed to the host's popup together
     * with the comment index.
     */
    private int parent_postion;
    private int screenHeight;
    private boolean isPersonPage;

    public FriendReplyAdapter(Context context, List<Map<String, String>> comments) {
        this.context = context;
        this.comments = comments;
    }

    public FriendReplyAdapter(Context context, List<Map<String, String>> comments, Map<String, Object> mapComment,
                              String loginId, int parent_postion, int screenHeight) {
        this.context = context;
        this.comments = comments;
        this.mapComment = mapComment;
        this.loginId = loginId;
        this.parent_postion = parent_postion;
        this.screenHeight = screenHeight;
    }

    /**
     * Id of the user whose page is showing, consulted only when isPersonPage is true; the two
     * shorter constructors leave it null and isPersonPage false.
     */
    private String queryUserId;

    public FriendReplyAdapter(Context context, List<Map<String, String>> comments, Map<String, Object> mapComment,
                              String loginId, int parent_postion, int screenHeight, String queryUserId, boolean isPersonPage) {
        this.context = context;
        this.comments = comments;
        this.mapComment = mapComment;
        this.loginId = loginId;
        this.parent_postion = parent_postion;
        this.screenHeight = screenHeight;
        this.queryUserId = queryUserId;
        this.isPersonPage = isPersonPage;
    }

    @Override
    public int getCount() {
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    // Escapes user text before it is placed into the HTML markup; null stays null
    private static String htmlEncode(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "friend_reply_listitem"), null);
            holder.friend_repay_item_tv = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "friend_repay_item_tv"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Anchor texts carry trailing spaces and the content anchor starts with a colon, so a row
        // reads like "Alice 回复Bob  :hello  ", with the three pieces as separate links.
        Map<String, String> map = comments.get(position);
        StringBuilder stringBuilder = new StringBuilder();
        // User text is HTML-escaped before it is joined into markup, so a name such as A<b> is
        // shown literally instead of opening a bold tag.
        String userName = htmlEncode(map.get("AUTHORNAME"));
        stringBuilder.append("<a style=\"text-decoration:none;\" href='name' ><font color='#67738E'>" + userName + "</font> </a>");
        String replayName = map.get("RECIEVERNAME");
        if (!TextUtils.isEmpty(replayName)) {
            stringBuilder.append("回复");
            stringBuilder.append("<font color='#67738E'><a style=\"text-decoration:none;\" href='toName'>"
                    + htmlEncode(replayName) + "  </a></font>");
        }
        stringBuilder.append("<font color='#67738E'><a style=\"text-decoration:none;\" href='content'>:" + htmlEncode(map.get("CONTENT")) + "  </a></font>");
        holder.friend_repay_item_tv.setText(Html.fromHtml(stringBuilder.toString()));
        // LinkMovementMethod routes taps to clickable spans; setting it also makes the TextView
        // hold its text as a Spannable, which the cast a few lines below relies on, so this call
        // must come first.
        holder.friend_repay_item_tv.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = holder.friend_repay_item_tv.getText();
        int ends = text.length();
        Spannable spx = (Spannable) holder.friend_repay_item_tv.getText();
        URLSpan[] urls = spx.getSpans(0, ends, URLSpan.class);
        // The copy keeps the characters, but clearSpans drops every span, the font colors
        // included. The loop then re-adds only custom spans at the old URLSpan ranges, so name
        // colors come from updateDrawState and the content part uses the text color set below.
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        style.clearSpans();
        for (URLSpan span : urls) {
            FeedTextViewURLSpan myURLSpan = new FeedTextViewURLSpan(span.getURL(), context, map,
                    loginId, mapComment, position, parent_postion, screenHeight);
            style.setSpan(myURLSpan, spx.getSpanStart(span), spx.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.friend_repay_item_tv.setText(style);
        SkinConfig.setTextColor(holder.friend_repay_item_tv, "friend_reply_item_color");
        return convertView;
    }


    class ViewHolder {
        TextView friend_repay_item_tv;
    }

    /**
     * One span per anchor; clickString holds the anchor's href and selects both the drawing and
     * the tap action.
     */
    class FeedTextViewURLSpan extends ClickableSpan {
        private String loginId;
        private String clickString;
        private Context context;
        private Map<String, String> map;
        private Map<String, Object> mapComment;
        private int position;
        private int parent_position;
        private int screenHeight;

        public FeedTextViewURLSpan(String clickString, Context context, Map<String, String> map, String loginId,
                                   Map<String, Object> mapComment, int position, int parent_position, int screenHeight) {
            this.clickString = clickString;
            this.context = context;
            this.loginId = loginId;
            this.mapComment = mapComment;
            this.map = map;
            this.position = position;
            this.parent_position = parent_position;
            this.screenHeight = screenHeight;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Underlines are off for all parts, and only the two name parts get the fixed reply
            // color; the content part keeps the paint's color, because the default link coloring
            // is not called.
            ds.setUnderlineText(false);
            if (clickString.equals("toName")) {
                ds.setColor(context.getResources().getColor(R.color.friend_reply_item_color));
            } else if (clickString.equals("name")) {
                ds.setColor(context.getResources().getColor(R.color.friend_reply_item_color));
            }
        }

        @Override
        public void onClick(View widget) {
            // For either name, nothing opens when isPersonPage is true and the tapped user is
            // queryUserId, since that user's page is the one already showing.
            if (clickString.equals("toName")) {
                String replayUserId = map.get("RECIEVERID");
                String replayUserName = map.get("RECIEVERNAME");
                String replayUserImg = map.get("RECIEVERIMG");
                if (!isPersonPage) {
                    Intent intent = new Intent(context, FriendPersonPageActivity.class);
                    intent.putExtra("USERID", replayUserId);// 要相应用户的Id
                    intent.putExtra("NAME", replayUserName);
                    intent.putExtra("IMG", replayUserImg);
                    context.startActivity(intent);
                } else {
                    if (!FriendReplyAdapter.this.queryUserId.equals(replayUserId)) {
                        Intent intent = new Intent(context, FriendPersonPageActivity.class);
                        intent.putExtra("USERID", replayUserId);// 要相应用户的Id
                        intent.putExtra("NAME", replayUserName);
                        intent.putExtra("IMG", replayUserImg);
                        context.startActivity(intent);
                    }
                }
            } else if (clickString.equals("name")) {
                String authorId = map.get("AUTHORID");
                String authorName = map.get("AUTHORNAME");
                String authorImg = map.get("AUTHORIMG");
                if (!isPersonPage) {
                    Intent intent = new Intent(context, FriendPersonPageActivity.class);
                    intent.putExtra("USERID", authorId);// 要相应用户的Id
                    intent.putExtra("NAME", authorName);
                    intent.putExtra("IMG", authorImg);
                    context.startActivity(intent);
                } else {
                    if (!FriendReplyAdapter.this.queryUserId.equals(authorId)) {
                        Intent intent = new Intent(context, FriendPersonPageActivity.class);
                        intent.putExtra("USERID", authorId);// 要相应用户的Id
                        intent.putExtra("NAME", authorName);
                        intent.putExtra("IMG", authorImg);
                        context.startActivity(intent);
                    }
                }

            } else if (clickString.equals("content")) {
                // The comment's own author gets deletion through the host, using the moment id and
                // comment id; the context must be a FriendMessageBaseActivity, or the cast throws.
                if (map.get("AUTHORID").equals(loginId)) {
                    ((FriendMessageBaseActivity) context).deleteData(mapComment.get("MOMENTID").toString(), map.get("COMMENTID"));
                } else {
                    // Example: with screenHeight 1920, a comment tapped at screen y 1200 lies
                    // below the midpoint 960, so the host gets scrollTo(1200) before the popup
                    // opens; a tap at y 500 gives scrollTo(0).
                    final int[] view_location = new int[2];
                    widget.getLocationOnScreen(view_location);
                    if (view_location[1] > screenHeight / 2) {
                        ((FriendMessageBaseActivity) context).scrollTo(view_location[1]);
                    } else {
                        ((FriendMessageBaseActivity) context).scrollTo(0);
                    }
                    ((FriendMessageBaseActivity) context).initPopupWindow(parent_position, position);
                }
            }
        }
    }
}
