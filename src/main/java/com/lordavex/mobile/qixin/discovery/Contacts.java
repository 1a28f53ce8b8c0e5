/*
 * Shows the user's contacts as an alphabetically grouped list with a letter side bar and a pinned
 * group header that follows scrolling. onCreate binds the views and then posts a findMyContact
 * request. onHttpSuccessd turns the reply into GroupMemberBean entries in SourceDateList, sorts
 * them, and installs a fresh adapter and scroll listener. The side bar jumps through the adapter's
 * section lookup, while the scroll listener uses this activity's own section methods over the same
 * SourceDateList, so list and header always describe that one list. Taps open a contact's details,
 * the keyword search screen or the department browser.
 */
package com.lordavex.mobile.qixin.discovery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.qixin.discovery.adapter.HeadImgBaseAdapter;
import com.lordavex.mobile.qixin.discovery.listener.OnMyListViewScrollListener;
import com.lordavex.mobile.qixin.discovery.sortlistview.CharacterParser;
import com.lordavex.mobile.qixin.discovery.sortlistview.GroupMemberBean;
import com.lordavex.mobile.qixin.discovery.sortlistview.PinyinComparator;
import com.lordavex.mobile.qixin.discovery.sortlistview.SideBar;
import com.lordavex.mobile.qixin.discovery.sortlistview.SortGroupMemberAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @ClassName: Contacts
 * @Description: 通讯录
 */
@SuppressLint("DefaultLocale")
public class Contacts extends BaseActivity implements SectionIndexer{
    private SortGroupMemberAdapter adapter;
    private ListView sortListView;
    private TextView dialog;
    private SideBar sideBar;
    private CharacterParser characterParser;
    /**
     * Backing list for the adapter, the section lookups and the pinned header; it is cleared and
     * refilled in place on each successful reply.
     */
    private List<GroupMemberBean> SourceDateList = new ArrayList<GroupMemberBean>();
    private PinyinComparator pinyinComparator; // 根据拼音来排列ListView里面的数据类
    /**
     * Never assigned, so it keeps Java's default of 0 and the contacts request is posted with
     * request code 0.
     */
    private static int FINDMYCONTACTS;
    private RelativeLayout rl;
    private LinearLayout ll;
    private ImageView iv_deptsearch;
    /**
     * Public and static so it can be raised from outside this activity; onResume reloads once and
     * clears it, so one raise causes one reload.
     */
    public static boolean updateContactsFlag = false;
    private TextView tvNofriends;

    /**
     * initView runs before the request is posted so the list, header and side bar that the reply
     * handler and listeners use already exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(MResource.getIdByName(context, "layout",
                "contacts"));
        initView();// 初始化界面
        super.initWidget();
        this.initData(); // 进行网络请求
    }
    /**
     * Posts the contacts request with the base parameter map; the successful reply is parsed in
     * onHttpSuccessd.
     */
    private void initData() {
        Map<String, String> m = getParamsMap();
        httpPost(logicUrl + "findMyContact&", FINDMYCONTACTS, m, null);
    }
    
    /**
     * Reloads only when updateContactsFlag was raised, so an ordinary return to this screen does
     * not repeat the request.
     */
    @Override
    protected void onResume(){
        super.onResume();
        if(updateContactsFlag){
            updateContactsFlag=false;
            initData();
        }
    }

    private void initView() {
        rl = (RelativeLayout) findViewById(MResource.getIdByName(context, "id", "appstore_search_rl"));
        ll = (LinearLayout) findViewById(MResource.getIdByName(context, "id", "appstore_search_ll"));
        rl.setBackgroundColor(getResources().getColor(MResource.getIdByName(context, "color", "gray_f4")));
        iv_deptsearch = (ImageView) findViewById(MResource.getIdByName(context, "id", "contacts_iv_deptsearch"));
        setOnClickListener(ll, iv_deptsearch);
        titleLayout = (LinearLayout) findViewById(MResource.getIdByName(context, "id", "title_layout"));
        title = (TextView) findViewById(MResource.getIdByName(context, "id", "title_layout_catalog"));
        tvNofriends = (TextView) findViewById(MResource.getIdByName(context, "id", "contacts_tv_nofriends"));
        
        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator(); // 根据拼音来排列ListView里面的数据类

        sideBar = (SideBar) findViewById(MResource.getIdByName(context, "id", "sidrbar"));
        dialog = (TextView) findViewById(MResource.getIdByName(context, "id", "dialog"));
        sideBar.setTextView(dialog);
        
        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener(){
            @Override
            public void onTouchingLetterChanged(String s){
                // The side bar can be touched before the first reply, when no adapter exists yet,
                // so the touch is ignored.
                if(adapter==null){
                    return;
                }
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // -1 means no contact has that initial, so the list stays where it is.
                if(position!=-1){
                    sortListView.setSelection(position);
                }
            }
        });
        
        sortListView = (ListView) findViewById(MResource.getIdByName(context, "id", "contacts_lv"));
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent,View view, int position, long id){
                // 这里要利用adapter.getItem(position)来获取当前position所对应的对象
                Intent intent=new Intent(context, ContactInfo.class);
                // The position indexes the adapter's current list, the sorted SourceDateList, so
                // ContactInfo receives the tapped row's contactId.
                intent.putExtra("contactId",((GroupMemberBean) adapter.getItem(position)).getContactId());
                startActivity(intent);
            }
        });
    }
    /**
     * A CODE other than "0" shows the server's error and keeps the old list; a parse failure shows
     * a toast and also keeps it. Otherwise the list is rebuilt from scratch, sorted and wrapped in
     * a new adapter, even when DATA is empty, which leaves an empty list with the header hidden.
     */
    @Override
    public void onHttpSuccessd(byte[] b, int requestCode, String url) {
        super.onHttpSuccessd(b, requestCode, url);
        String str = new String(b);
        Map<String, Object> m = null;
        try
        {
            JsonStrUtil util = new JsonStrUtil(str);
            m = (Map<String, Object>) util.getResultObject();
            String CODE = (String) JsonStrUtil.getItemObject(m, "CODE");
            if (!"0".equals(CODE)){
                showErrMsg(context, m);
                return;
            }
        }catch (Exception e) {
            e.printStackTrace();
            toast(context, "数据解析失败");
            return;
        }
        if (m != null){
            GroupMemberBean bean = null;
            SourceDateList.clear();
            titleLayout.setVisibility(View.GONE);
            // DATA is a list whose elements are maps of letter groups; a missing or empty DATA
            // leaves SourceDateList empty.
            List<Map<String, Object>> LL = (List<Map<String, Object>>) JsonStrUtil.getItemObject(m, "DATA");
            if (LL != null && LL.size() > 0){
                // The pinned header is hidden above and made visible here only when there is
                // data.
                titleLayout.setVisibility(View.VISIBLE);
                for (Map<String, Object> map : LL) {
                    // 每个键为首字母，值为该字母下的联系人列表
                    for(String key:map.keySet()){
                        List<Map<String,Object>> info= (List<Map<String,Object>>)map.get(key);
                        if(info==null || info.size()<=0){
                            continue;
                        }
                        for (Map<String, Object> map2 : info) {
                            bean = new GroupMemberBean();
                            bean.setContactId((String) map2.get("CONTACTID"));
                            bean.setDepart((String) map2.get("DEPART"));
                            bean.setDuty((String) map2.get("DUTY"));
                            bean.setTele((String) map2.get("TELE"));
                            bean.setImgUrl((String) map2.get("IMGURL"));
                            bean.setName((String) map2.get("NAME"));
                            // The group key from the reply becomes the entry's sort letter, which
                            // the section lookups and the pinned header read.
                            bean.setSortLetters(key);
                            bean.setPOSITION((String) map2.get("POSITION"));
                            SourceDateList.add(bean);
                        }
                        
                    }
                }
            }
        }
        // 根据a-z进行排序源数据
        Collections.sort(SourceDateList, pinyinComparator);
        // A new adapter is built on every reply, and the scroll listener is re-created with it so
        // both refer to the same adapter.
        adapter = new SortGroupMemberAdapter(this, SourceDateList);
        adapter.setmResources(mResources);
        // Reset so the next onScroll sees a changed first row and rewrites the header text for the
        // new data.
        lastFirstVisibleItem = -1;
        sortListView.setAdapter(adapter);
        sortListView.setOnScrollListener(new MyOnScrollListener(context, adapter));
    }
    
    /**
     * 为ListView填充数据
     * 
     * @param date
     * @return
     */
    private List<GroupMemberBean> filledData(String[] date){
        List<GroupMemberBean> mSortList = new ArrayList<GroupMemberBean>();
        for(int i = 0; i<date.length; i++){
            GroupMemberBean sortModel = new GroupMemberBean();
            sortModel.setName(date[i]);
            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(date[i]);
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if(sortString.matches("[A-Z]")){
                sortModel.setSortLetters(sortString.toUpperCase());
            }else{
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;
    }
    

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     * 
     * @param filterStr
     */
    private void filterData(String filterStr){
        List<GroupMemberBean> filterDateList = new ArrayList<GroupMemberBean>();
        if(TextUtils.isEmpty(filterStr)){
            filterDateList = SourceDateList;
            tvNofriends.setVisibility(View.GONE);
        }else{
            filterDateList.clear();
            for(GroupMemberBean sortModel : SourceDateList){
                String name = sortModel.getName();
                if(name.indexOf(filterStr.toString()) != -1
                        || characterParser.getSelling(name).startsWith(filterStr.toString())){
                    filterDateList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList);
        if(filterDateList.size() == 0){
            tvNofriends.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public Object[] getSections(){
        return null;
    }
    
    /**
     * Returns the character code of the entry's first sort letter; an entry under "B" gives 66.
     * The scroll listener compares these codes to find where one group ends and the next begins.
     */
    @Override
    public int getSectionForPosition(int position){                           
        return SourceDateList.get(position).getSortLetters().charAt(0);
    }                                                        
    /**
     * Linear scan for the first entry whose upper-cased first sort letter equals section; for
     * section 66 that is the first "B" entry, which in sorted data is the top of the B group.
     * Returns -1 when no entry has that letter.
     */
    @Override                                                
    public int getPositionForSection(int section){                 
        for (int i = 0; i < SourceDateList.size(); i++) {          
            String sortStr = SourceDateList.get(i).getSortLetters().toUpperCase(); 
            char f = sortStr.charAt(0);                            
            if (f == section)                                    
            {                                                    
                return i;                                       
            }                                                       
        }                                                           
        return -1;                                               
    }
    /**
     * title and titleLayout form the pinned group header drawn over the list; lastFirstVisibleItem
     * remembers the first visible row from the previous scroll callback.
     */
    private TextView title;
    private int lastFirstVisibleItem = -1;
    private LinearLayout titleLayout;
    /**
     * Keeps the base listener's behaviour and adds the pinned header: its text follows the group
     * of the first visible row, and it slides up as the next group's first row reaches the top.
     */
    class MyOnScrollListener extends OnMyListViewScrollListener{

        public MyOnScrollListener(Context context,HeadImgBaseAdapter adapter){
            super(context,adapter);
        }
        @Override
        public void onScrollStateChanged(AbsListView view,int scrollState){
            super.onScrollStateChanged(view, scrollState);
        }
        @Override
        public void onScroll(AbsListView view,int firstVisibleItem, int visibleItemCount,int totalItemCount){
            super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            // With fewer than two entries there is no row below the first to look up, so the
            // header is left alone.
            if(SourceDateList.size()<2)return;
            // section is the first visible row's letter code, nextSection that of the row below
            // it, and nextSecPosition the index where the lower row's group starts.
            int section=getSectionForPosition(firstVisibleItem);
            int nextSection=getSectionForPosition(firstVisibleItem+1);
            int nextSecPosition=getPositionForSection(+nextSection);
            // Only when the first visible row changes is the header moved back to the top and its
            // text taken from the first entry of the current group.
            if(firstVisibleItem!=lastFirstVisibleItem){
                ViewGroup.MarginLayoutParams params=(ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                params.topMargin=0;
                titleLayout.setLayoutParams(params);
                logger.i(SourceDateList.get(getPositionForSection(section)).getSortLetters());
                title.setText(SourceDateList.get(getPositionForSection(section)).getSortLetters());
            }

            // 下一分组标题到达顶部时把当前标题往上推
            if(nextSecPosition==firstVisibleItem+1){
                View childView=view.getChildAt(0);
                if(childView!=null){
                    // The next group starts right below the top row, so the header is pushed up by
                    // however much the top row's bottom edge cuts into it. With a 60 px header and
                    // the top row ending at 20 px, topMargin becomes 20 − 60 = −40, leaving only
                    // the header's lower 20 px visible.
                    int titleHeight=titleLayout.getHeight();
                    int bottom = childView.getBottom();
                    ViewGroup.MarginLayoutParams layoutParams=(ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                    if(bottom<titleHeight){
                        int distance=bottom-titleHeight;
                        layoutParams.topMargin=distance;
                        titleLayout.setLayoutParams(layoutParams);
                    }else{
                        // Once the top row is tall enough again the margin returns to 0, and the
                        // layout params are set only when it was not already 0.
                        if(layoutParams.topMargin!=0){
                            layoutParams.topMargin=0;
                            titleLayout.setLayoutParams(layoutParams);
                        }
                    }
                }
            }
            // Stored after both steps, so the text update above runs once per change of the first
            // visible row.
            lastFirstVisibleItem=firstVisibleItem;
        }
    }

    /**
     * The search row is matched by id and the department icon by reference. The department screen
     * opens without an orgId, so it requests the top level with an empty orgId.
     */
    @Override
    public void onClick(View view){
        logger.i(view.getId()+" v.getId() "+ rl.getId()+"   "+ll.getId());
        if(view.getId() == ll.getId()){
            logger.i("v.getId() == ll.getId()  "+(view.getId() == ll.getId()));
            Intent intent = new Intent(context, ContactsSearch.class);
            intent.putExtra("fromContacts", true);
            startActivity(intent);
        }else if(view==iv_deptsearch){
            startActivity(new Intent(context, ContactsSearchByDept.class));
        }else if(view.getId() == MResource.getIdByName(context, "id", "rl_back")){
            finish();
        }
    }
    /**
     * Only shows a toast with the search text from the new intent; the list itself is not
     * filtered.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String searchStr=intent.getStringExtra("searchStr");
        if(searchStr!=null) {
            toast(context, "搜索 "+searchStr);
        }
    }
    
    /**
     * Reapplies the skin to the department icon and the friends label after the base theme update.
     */
    @Override
    public void updateTheme(){
        super.updateTheme();
        SkinConfig.setImageDrawable(iv_deptsearch, "contacts_search_bg");
        SkinConfig.setTextColor((TextView) findViewById(MResource.getIdByName(context, "id", "contacts_tv_friend")),"gray_39");
    }

}
