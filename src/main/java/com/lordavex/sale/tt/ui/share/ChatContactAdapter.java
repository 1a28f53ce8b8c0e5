/*
 * Backs a ListView of recent chat sessions, drawing each RecentInfo as a one-to-one row or a group
 * row. getView asks getItemViewType to classify the position by session type, then hands off to
 * renderUser or renderGroup. Those methods inflate a layout once, keep its child views in a holder
 * stored as the view tag, and fill it through handleCommonContact or handleGroupContact. setData
 * swaps in a new list and redraws. Each row shows only avatar and name; message count, last
 * content and time are hidden on every bind.
 */
package com.lordavex.sale.tt.ui.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavex.sale.tt.R;
import com.lordavex.sale.tt.imservice.entity.RecentInfo;
import com.lordavex.sale.tt.ui.widget.IMBaseImageView;
import com.lordavex.sale.tt.ui.widget.IMGroupAvatar;
import com.lordavex.mobile.normal.skin.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class ChatContactAdapter extends BaseAdapter {

    private LayoutInflater mInflater = null;
    /**
     * These three values are the view types; ListView uses them as indexes, so they must stay
     * within 0 to getViewTypeCount() - 1.
     */
    private static final int CONTACT_TYPE_INVALID = 0;
    private static final int CONTACT_TYPE_USER = 1;
    private static final int CONTACT_TYPE_GROUP = 2;


    /**
     * Starts empty, so getCount is 0 until setData is called.
     */
    private List<RecentInfo> recentSessionList = new ArrayList<RecentInfo>();
    private Logger logger = Logger.getLogger(ChatContactAdapter.class);

    public ChatContactAdapter(Context context)
    {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.recentSessionList.size();
    }

    @Override
    public RecentInfo getItem(int position)
    {
        logger.d("recent#getItem position:%d" , position);
        // Out-of-range positions, negative ones included, give null instead of throwing;
        // TTShareingActivity.onItemClick checks for that null.
        if (position < recentSessionList.size() && position>=0) {
            return recentSessionList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        try {
            // With 3 sessions, position 3 returns CONTACT_TYPE_INVALID, and getView then draws a
            // blank placeholder row.
            if (position >= recentSessionList.size()) {
                return CONTACT_TYPE_INVALID;
            }
            RecentInfo recentInfo = recentSessionList.get(position);
            // 会话类型: 1 单聊, 2 群聊
            if (recentInfo.getSessionType() == 1) {
                return CONTACT_TYPE_USER;
            } else if (recentInfo.getSessionType() == 2) {
                return CONTACT_TYPE_GROUP;
            } else {
                return CONTACT_TYPE_INVALID;
            }

        }catch (Exception e) {
            // Any exception while reading the session falls back to the invalid type, so the row
            // is blank rather than crashing the list.
            logger.e(e.toString());
            return CONTACT_TYPE_INVALID;
        }

    }

    @Override
    public int getViewTypeCount() {
        // Must cover the highest type value, 2 for groups; a smaller count would let a group type
        // index past the recycler's range.
        return 3;
    }

     @Override
     public View getView(int position , View convertView , ViewGroup parent){
         try {

             // The invalid type reuses convertView or creates an empty View. Only an exception
             // thrown during rendering makes this method return null.
             switch (getItemViewType(position)) {
                 case CONTACT_TYPE_USER:
                     convertView = renderUser(position, convertView, parent);
                     break;
                 case CONTACT_TYPE_GROUP:
                     convertView = renderGroup(position, convertView, parent);
                     break;
                 default:
                     if (convertView == null) {
                         convertView = new View(parent.getContext());
                     }
                     break;
             }
         }catch (Exception e) {
             logger.e(e.toString());
             return null;
         }

         return convertView;
    }

    private View renderUser(int position, View convertView, ViewGroup parent) {
         ContactViewHolder contactHolder = null;
         RecentInfo recentContact = recentSessionList.get(position);

         // ListView only passes back a recycled view of the same type, so the tag of a non-null
         // convertView here is always a ContactViewHolder.
         if(convertView==null)
         {
             convertView = mInflater.inflate(R.layout.tt_item_chat, parent, false);
             contactHolder = new ContactViewHolder();
             contactHolder.avatar = (IMBaseImageView) convertView.findViewById(R.id.contact_portrait);
             contactHolder.uname = (TextView) convertView.findViewById(R.id.shop_name);
             contactHolder.lastContent = (TextView) convertView.findViewById(R.id.message_body);
             contactHolder.lastTime = (TextView) convertView.findViewById(R.id.message_time);
             contactHolder.msgCount = (TextView) convertView.findViewById(R.id.message_count_notify);
             contactHolder.noDisturb = (ImageView) convertView.findViewById(R.id.message_time_no_disturb_view);

             // 默认显示
             contactHolder.avatar.setImageResource(R.drawable.tt_default_user_portrait_corner);
             convertView.setTag(contactHolder);
         }else
         {
             contactHolder = (ContactViewHolder) convertView.getTag();
         }

         // Runs for both fresh and recycled rows, so every field is rewritten and no earlier
         // session's data lingers.
         handleCommonContact(contactHolder ,  recentContact);

         return convertView;
    }

    private View renderGroup(int position, View convertView, ViewGroup parent) {
        RecentInfo recentContact = recentSessionList.get(position);
        GroupViewHolder groupViewHolder = null;
        if(convertView==null)
        {
            convertView  = mInflater.inflate(R.layout.tt_item_chat_group , parent,false);
            groupViewHolder = new GroupViewHolder();

            groupViewHolder.avatarLayout = (IMGroupAvatar)convertView.findViewById(R.id.contact_portrait);
            groupViewHolder.uname = (TextView)convertView.findViewById(R.id.shop_name);
            groupViewHolder.lastContent = (TextView)convertView.findViewById(R.id.message_body);
            groupViewHolder.lastTime = (TextView)convertView.findViewById(R.id.message_time);
            groupViewHolder.msgCount = (TextView)convertView.findViewById(R.id.message_count_notify);
            groupViewHolder.noDisturb = (ImageView)convertView.findViewById(R.id.message_time_no_disturb_view);
            convertView.setTag(groupViewHolder);
        }else
        {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        //还没有要删除的群，所以不需要该图标
        groupViewHolder.noDisturb.setVisibility(View.GONE);

        handleGroupContact(groupViewHolder , recentContact);
        return convertView;
    }

    /**
     * 处理共同的操作
     * @param holderBase
     * @param recentContact
     */
    private void handleCommonContact(ContactViewHolder holderBase,RecentInfo recentContact){

        String iconPath = null;
        // Only the first URL is used; a null or empty avatar list leaves iconPath null, and it is
        // passed to setImageUrl as is.
        if (recentContact.getAvatar() != null &&  recentContact.getAvatar().size()> 0) {
            iconPath = recentContact.getAvatar().get(0);
        }
        // The default image and corner are set before the URL so that the avatar has a fallback
        // drawable while the URL is handled.
        holderBase.avatar.setDefaultImageRes(R.drawable.tt_default_user_portrait_corner); // 设置缺省图
        holderBase.avatar.setCorner(8); // 圆角
        holderBase.avatar.setImageUrl(iconPath); // 设置url

        // Count, last content and time are hidden on each bind, so a row only ever shows avatar
        // and name.
        holderBase.msgCount.setVisibility(View.GONE);
        holderBase.uname.setText(recentContact.getName());
        holderBase.lastContent.setVisibility(View.GONE);
        holderBase.lastTime.setVisibility(View.GONE);

    }

    private void handleGroupContact(GroupViewHolder holder,RecentInfo recentContact){

        setGroupAvatar(holder , recentContact.getAvatar());

        holder.msgCount.setVisibility(View.GONE);
        holder.uname.setText(recentContact.getName());
        holder.lastContent.setVisibility(View.GONE);
        holder.lastTime.setVisibility(View.GONE);

    }

    private void setGroupAvatar(GroupViewHolder holder,List<String> avatarList) {

        // A null list returns at once and leaves the group avatar as it was.
        if(avatarList ==null)
            return;

        try {
            holder.avatarLayout.setAvatarUrlAppend("_32x32.jpg");
            holder.avatarLayout.setChildCorner(3);
            if (avatarList != null) {
                // The view is given its own ArrayList copy rather than the RecentInfo's list
                // object.
                final ArrayList<String> listCopy = new ArrayList<String>(avatarList);
                holder.avatarLayout.setAvatarUrls(listCopy);
            }
        }catch (Exception e)
        {
            // Failures while setting the group avatar are only logged, so the rest of the row is
            // still filled.
            logger.e(e.toString());
        }

        return;
    }


    /**
     * 数据的改变
     * @param recentInfos
     */
    public void setData(List<RecentInfo> recentInfos){
        logger.d("recent#set New recent session list");
        logger.d("recent#notifyDataSetChanged");
        // The caller's list reference is stored, not copied. notifyDataSetChanged makes the
        // ListView call getCount and getView again.
        this.recentSessionList= recentInfos;
        notifyDataSetChanged();
    }


    /**
     * Holds the text and icon views that both row layouts share; each subclass adds its own avatar
     * view type.
     */
    public static class ContactHolderBase{
        public TextView uname;
        public TextView lastContent;
        public TextView lastTime;
        public TextView msgCount;
        public ImageView noDisturb;
    }

    /**
     * Holder for one-to-one rows, with a single-image avatar.
     */
    private final class ContactViewHolder extends ContactHolderBase{
        public IMBaseImageView avatar;
    }

    /**
     * Holder for group rows, whose avatar view takes a list of URLs.
     */
    private static final class GroupViewHolder extends ContactHolderBase{
        public IMGroupAvatar avatarLayout;

    }






}
