/*
 * Lists search results for sharing: users first, then groups, in one flat run of positions.
 * Positions below the user count map into userList, and the rest map into groupList, offset by
 * that count. putUserList and putGroupList load the data without notifying. getView draws each
 * kind with its own holder and puts a section header on the first row of each kind. onItemClick
 * sends the stored shareing content to the tapped user or group, sets a result on the host
 * Activity and finishes it. ctx must therefore be an Activity.
 */
package com.lordavex.sale.tt.ui.share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordavex.sale.tt.DB.entity.GroupEntity;
import com.lordavex.sale.tt.DB.entity.PeerEntity;
import com.lordavex.sale.tt.DB.entity.UserEntity;
import com.lordavex.sale.tt.R;
import com.lordavex.sale.tt.imservice.entity.TextMessage;
import com.lordavex.sale.tt.imservice.service.IMService;
import com.lordavex.sale.tt.ui.widget.IMBaseImageView;
import com.lordavex.sale.tt.ui.widget.IMGroupAvatar;
import com.lordavex.sale.tt.utils.IMUIHelper;
import com.lordavex.mobile.normal.skin.util.Logger;
import com.lordavex.sale.tt.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class ShareingSearchAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private Logger logger = Logger.getLogger(ShareingSearchAdapter.class);

    private Context ctx;

    /**
     * Both lists start empty, and the put methods never set them to null.
     */
    private List<UserEntity> userList = new ArrayList<UserEntity>();
    private List<GroupEntity> groupList = new ArrayList<GroupEntity>();

    private IMService imService;
    private String searchKey;

    //--------- shareing data ---------------------
    private String shareingContent;
    //---------------------------------------------

    public ShareingSearchAdapter(Context ctx , IMService imService)
    {
        this.ctx=ctx;
        this.imService=imService;
    }

    public void clear()
    {
        userList.clear();
        groupList.clear();
        notifyDataSetChanged();
    }

    /**
     * The current list is cleared first. Null or empty input leaves it empty; otherwise the
     * caller's list becomes the stored list, so a later clear() empties the caller's list too. The
     * caller must call notifyDataSetChanged.
     */
    public void putUserList(List<UserEntity> contactList){
        userList.clear();
        if(contactList==null||contactList.size()<=0){
            return;
        }
        userList = contactList;
    }

    public void putGroupList(List<GroupEntity> groupList){
        this.groupList.clear();
        if(groupList==null||groupList.size()<=0){
            return;
        }
        this.groupList = groupList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no content, no message is sent and result code 2 is set;
        // TTShareingActivity.onActivityResult shows an error for 2 and a success toast for
        // RESULT_OK.
        if (! TextUtils.isEmpty(shareingContent)) {
            Object object = getItem(position);
            String sessionKey = "";
            if(object instanceof UserEntity) {
                sessionKey = ((UserEntity)object).getSessionKey();
            }else if(object instanceof GroupEntity) {
                sessionKey = ((GroupEntity)object).getSessionKey();
            }


            UserEntity loginInfo = imService.getLoginManager().getLoginInfo();
            // The session key from the tapped user or group is used to look up the peer the
            // message is addressed to.
            PeerEntity peerEntity = imService.getSessionManager().findPeerEntity(sessionKey); // 根据sessionKey 查找出对应的PeerEntity session

            TextMessage msg = TextMessage.buildForSend(shareingContent , loginInfo ,peerEntity ); // 生成待发送的消息
            imService.getMessageManager().sendText(msg); // 发送消息

            ((Activity)ctx).setResult(Activity.RESULT_OK);
        } else {
            ((Activity)ctx).setResult(2);
        }
        ((Activity)ctx).finish(); // 结束search activity ,因为从shareing activity 跳过来的
    }


    /**
     * The ordinals double as view types: USER is 0 and GROUP is 1. getItemViewType returns only
     * those two, while getViewTypeCount reports all 6 values.
     */
    private enum SearchType{

        USER,
        GROUP,
        DEPT,
        SINGLECHAT,
        GROUPCHAT,
        ILLEGAL // 非法
    }



    @Override
    public int getItemViewType(int position) {
        // With 2 users and 3 groups, positions 0 and 1 are USER and positions 2 to 4 are GROUP.
        int userSize = userList==null?0:userList.size();
        int groupSize = groupList==null?0:groupList.size();
        if(position < userSize){
            return SearchType.USER.ordinal();//用户 0
        }
        return SearchType.GROUP.ordinal();
    }

    @Override
    public int getViewTypeCount() {
        return SearchType.values().length;
    }

    @Override
    public int getCount() {
        int userSize = userList==null?0:userList.size();
        int groupSize = groupList==null?0:groupList.size();
        int count =  userSize + groupSize;
        logger.i("getCount() %d" , count);
        return count;
    }

    @Override
    public Object getItem(int position) {
        int type = getItemViewType(position);
        SearchType searchType = SearchType.values()[type];
        switch (searchType)
        {
            case USER:
                // For USER rows the position is also the index in userList.
                return userList.get(position);//默认没有空指针
            case GROUP:
                // The user count is taken off to get the group index: with 2 users, position 3
                // gives groupList index 1.
                int gpos = position - (userList==null?0:userList.size());
                if(gpos<0){
                    throw  new IllegalArgumentException("ShareingSearchAdapter#getItem#group类型判断错误");
                }
                return groupList.get(gpos);
            default:
                throw  new IllegalArgumentException("ShareingSearchAdapter#getItem#不存在的类型" + searchType.name());
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //判断类型
        int type = getItemViewType(position);
        SearchType searchType = SearchType.values()[type];
        View view = null;

        // For any type other than USER or GROUP, view stays null; getItemViewType never returns
        // such a type.
        switch (searchType)
        {
            case USER:
                return renderUser(position,convertView,parent);
            case GROUP:
                return renderGroup(position,convertView,parent);


        }
        return view;
    }

    public View renderUser(int position, View convertView, ViewGroup parent){
        UserEntity userEntity = (UserEntity) getItem(position);

        if(userEntity==null){
            logger.e("ShareingSearchAdapter#renderUser#userEntity is null!position:%d",position);
            return null;
        }

        View view = null;
        UserHolder userHolder = null;
        // Recycled views come only from rows of the same type, so the tag cast to UserHolder
        // holds.
        if(convertView==null)
        {
            userHolder = new UserHolder();
            view = LayoutInflater.from(ctx).inflate(R.layout.tt_item_contact, parent , false);
            userHolder.nameView = (TextView)view.findViewById(R.id.contact_item_title);
            userHolder.realNameView = (TextView) view.findViewById(R.id.contact_realname_title);
            userHolder.sectionView = (TextView)view.findViewById(R.id.contact_category_title);
            userHolder.avatar = (IMBaseImageView)view.findViewById(R.id.contact_portrait);
            userHolder.divider = view.findViewById(R.id.contact_divider);
            view.setTag(userHolder);
        }else{
            userHolder = (UserHolder)convertView.getTag();
            view = convertView;
        }

        // Draws the main name with the part matching the entity's search element highlighted.
        IMUIHelper.setTextHilighted(userHolder.nameView , userEntity.getMainName() , userEntity.getSearchElement());

        // 默认显示
        userHolder.avatar.setImageResource(R.drawable.tt_default_user_portrait_corner);
        userHolder.divider.setVisibility(View.VISIBLE);

        // Position 0 is the first user row, so it alone shows the contact section header and hides
        // the divider above it.
        if(position==0){
            userHolder.sectionView.setVisibility(View.VISIBLE);
            userHolder.sectionView.setText(ctx.getString(R.string.contact));
            userHolder.divider.setVisibility(View.GONE);
        }else{
            userHolder.sectionView.setVisibility(View.GONE);
            userHolder.divider.setVisibility(View.VISIBLE);
        }

        String url = userEntity.getAvatar();
        userHolder.avatar.setDefaultImageRes(R.drawable.tt_default_user_portrait_corner); // 设置缺省图
        userHolder.avatar.setCorner(0); // 无圆角
        userHolder.avatar.setImageUrl(url); // 设置url

        userHolder.realNameView.setText(userEntity.getRealName());
        // The real name is filled in but kept hidden.
        userHolder.realNameView.setVisibility(View.GONE);

        return view;
    }

     public View renderGroup(int position,View convertView,ViewGroup parent){
        GroupEntity groupEntity = (GroupEntity) getItem(position);

        if(groupEntity==null){
            logger.e("ShareingSearchAdapter#renderGroup#groupEntity is null!position:%d",position);
            return null;
        }

        View view = null;
        GroupHolder groupHolder = null;
        if(convertView==null)
        {
            groupHolder = new GroupHolder();
            view = LayoutInflater.from(ctx).inflate(R.layout.tt_item_contact_group, parent , false);
            groupHolder.nameView = (TextView)view.findViewById(R.id.contact_item_title);
            groupHolder.sectionView = (TextView)view.findViewById(R.id.contact_category_title);
            groupHolder.avatar = (IMGroupAvatar)view.findViewById(R.id.contact_portrait);
            groupHolder.divider = view.findViewById(R.id.contact_divider);
            view.setTag(groupHolder);
        }else{
            groupHolder = (GroupHolder)convertView.getTag();
            view = convertView;
        }

        IMUIHelper.setTextHilighted(groupHolder.nameView , groupEntity.getMainName() , groupEntity.getSearchElement());

        groupHolder.sectionView.setVisibility(View.GONE);
        groupHolder.divider.setVisibility(View.VISIBLE);

        int userSize = userList==null?0:userList.size();
        // The first group row sits at index userSize: with 2 users, position 2 shows the group
        // section header.
        if(position==userSize){
            groupHolder.sectionView.setVisibility(View.VISIBLE);
            groupHolder.sectionView.setText(ctx.getString(R.string.fixed_group_or_temp_group));
            groupHolder.divider.setVisibility(View.GONE);
        }else{
            groupHolder.sectionView.setVisibility(View.GONE);
        }

        groupHolder.avatar.setVisibility(View.VISIBLE);

        int cnt = 0;
        final int maxCnt = 3;

        List<String> avatarUrls = new ArrayList<String>();
        // Members missing from the contact manager are skipped. Because a URL is added before cnt
        // is checked, at most maxCnt + 1 URLs are collected: with 5 known members the loop adds 4
        // and stops when cnt reaches 3.
        for(Integer groupMemberId: groupEntity.getlistGroupMemberIds())
        {
            // 获取成员头像
            UserEntity userEntity =  imService.getContactManager().findContact(groupMemberId);
            if(userEntity==null){
                continue;
            }

            avatarUrls.add(userEntity.getAvatar());
            if(cnt>=maxCnt){
                break;
            }
            cnt++;
        }
        setGroupAvatar(groupHolder.avatar, avatarUrls);
        return view;
    }

    /**
     * 设置群头像
     * @param groupAvatar
     * @param avatarUrls
     */
    private void setGroupAvatar(IMGroupAvatar groupAvatar , List<String> avatarUrls){
        try {
            // Sets the view size to 38dp, converted to pixels, before the URLs are given.
            groupAvatar.setViewSize(ScreenUtil.instance(ctx).dip2px(38));
            groupAvatar.setChildCorner(2);
            groupAvatar.setAvatarUrlAppend("_32x32.jpg");
            groupAvatar.setParentPadding(3);
            // The cast holds because renderGroup always builds avatarUrls as an ArrayList; any
            // exception here is only logged.
            groupAvatar.setAvatarUrls((ArrayList<String>)avatarUrls);
        }catch (Exception e){
            logger.e(e.toString());
        }
    }

    /**
     * Caches the row views of a user item; the fields are package-private and set in renderUser.
     */
    static public class UserHolder
    {
        TextView nameView;
        TextView sectionView;
        TextView realNameView;
        IMBaseImageView avatar;
        View divider;
    }

    /**
     * Caches the row views of a group item; the avatar is a multi-image group view.
     */
    static public class GroupHolder
    {
        TextView nameView;
        TextView sectionView;
        IMGroupAvatar avatar;
        View divider;
    }

    /**
     * searchKey is stored and returned here but not used for rendering.
     */
    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setShareingContent(String shareingContent) {
        this.shareingContent = shareingContent;
    }
}
