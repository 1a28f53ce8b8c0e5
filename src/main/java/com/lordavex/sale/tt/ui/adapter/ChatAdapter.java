package com.lordavex.sale.tt.ui.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordavex.sale.tt.DB.entity.PeerEntity;
import com.lordavex.sale.tt.R;
import com.lordavex.sale.tt.imservice.entity.RecentInfo;
import com.lordavex.sale.tt.ui.widget.IMBaseImageView;
import com.lordavex.sale.tt.ui.widget.IMGroupAvatar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 最近会话列表：头像、名称、最后一条消息、时间、未读数
 */
public class ChatAdapter extends BaseAdapter {

    private static final int TYPE_USER = 0;
    private static final int TYPE_GROUP = 1;

    private final LayoutInflater inflater;
    private List<RecentInfo> recentList = new ArrayList<RecentInfo>();

    public ChatAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<RecentInfo> list) {
        recentList = list == null ? new ArrayList<RecentInfo>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return recentList.size();
    }

    @Override
    public Object getItem(int position) {
        if (position >= 0 && position < recentList.size()) {
            return recentList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return recentList.get(position).getSessionType() == PeerEntity.SESSION_TYPE_GROUP ? TYPE_GROUP : TYPE_USER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecentInfo info = recentList.get(position);
        boolean group = getItemViewType(position) == TYPE_GROUP;
        if (convertView == null) {
            convertView = inflater.inflate(group ? R.layout.tt_item_chat_group : R.layout.tt_item_chat, parent, false);
        }
        View portrait = convertView.findViewById(R.id.contact_portrait);
        if (group) {
            IMGroupAvatar avatar = (IMGroupAvatar) portrait;
            avatar.setChildCorner(3);
            avatar.setAvatarUrls(new ArrayList<String>(info.getAvatar()));
        } else {
            IMBaseImageView avatar = (IMBaseImageView) portrait;
            avatar.setCorner(8);
            avatar.setImageUrl(info.getAvatar().isEmpty() ? null : info.getAvatar().get(0));
        }
        ((TextView) convertView.findViewById(R.id.shop_name)).setText(info.getName());
        ((TextView) convertView.findViewById(R.id.message_body)).setText(info.getLatestMsgData());
        ((TextView) convertView.findViewById(R.id.message_time)).setText(formatTime(info.getUpdateTime()));
        TextView count = (TextView) convertView.findViewById(R.id.message_count_notify);
        if (info.getUnReadCnt() > 0) {
            count.setText(info.getUnReadCnt() > 99 ? "99+" : String.valueOf(info.getUnReadCnt()));
            count.setVisibility(View.VISIBLE);
        } else {
            count.setVisibility(View.GONE);
        }
        convertView.findViewById(R.id.message_time_no_disturb_view).setVisibility(View.GONE);
        return convertView;
    }

    private static String formatTime(long time) {
        if (time <= 0) {
            return "";
        }
        String pattern = DateUtils.isToday(time) ? "HH:mm" : "MM-dd";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
