/*
 * Lets the user edit one menu group using two lists. myGroupList holds the group's current items,
 * handed in through the "MyGroupList" extra and shown in the draggable, swipeable mRecyclerView.
 * noAddResList holds the items not yet in the group, fetched with request 1288 and shown as cards
 * in noAddList. Tapping a card moves its entry to the end of myGroupList, and the right swipe menu
 * moves an entry back to the top of the cards. Dragging reorders myGroupList in place. Save joins
 * the MENU_IDs in list order and posts them as request 1289, and only a CODE of "0" closes the
 * screen with RESULT_OK.
 */
package com.lordavex.mobile.unicom.jl.rich.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.card.activity.BaseDragActivity;
import com.lordavex.mobile.normal.skin.card.activity.DragTouchAdapter;
import com.lordavex.mobile.normal.skin.card.touch.OnItemMoveListener;
import com.lordavex.mobile.normal.skin.card.touch.OnItemStateChangedListener;
import com.lordavex.mobile.normal.skin.card.widget.SwipeMenu;
import com.lordavex.mobile.normal.skin.card.widget.SwipeMenuBridge;
import com.lordavex.mobile.normal.skin.card.widget.SwipeMenuCreator;
import com.lordavex.mobile.normal.skin.card.widget.SwipeMenuItem;
import com.lordavex.mobile.normal.skin.card.widget.SwipeMenuItemClickListener;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.unicom.jl.rich.R;
import com.lordavex.mobile.unicom.jl.rich.activity.ExpertConsultation.ExpertMain;
import com.lordavex.mobile.unicom.jl.rich.adapter.CardRecyclerViewAdapter;
import com.lordavex.mobile.unicom.jl.rich.adapter.DragTouchAdapterJL;
import com.lordavex.mobile.unicom.jl.rich.net.UrlPools;
import com.lordavex.mobile.normal.skin.util.BarUtils;
import com.lordavex.mobile.unicom.jl.rich.view.ScrollWebView;
import com.bumptech.glide.Glide;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 菜单编辑页面
 */
public class MenuEditActivity extends BaseDragActivity {

    /** 右上角保存按钮 */
    private TextView add_location_tv;
    /** 返回按钮 */
    private ImageView logo_image_back;
    /** 菜单编辑容器 */
    private DragTouchAdapter menuEditAdapter;
    /** 资源 集合 */
    private List<Object> myGroupList;
    /** 非菜单集合 */
    private List<Map<String,Object>> noAddResList;
    private final int  todayReviewCode = 1;
    private final int  myFoucsCode = 2;
    /** 菜单项的名字 */
    private String cardTitle="";
    /** 菜单项的外链地址 */
    private String webUrl="";
    /** 外链 */
    private ScrollWebView webView;
    /** 图标 */
    private String androidIcon1;
    /** 背景图标 */
    private String androidIcon2;
    /** 菜单组id */
    private String menu_group_id;
    /** 用户角色id */
    private String roleId;
    /** 一级分类id */
    private String category_id;
    /** 菜单id */
    private String menuId;
    /** APPId 主要用于APP中调用第三方APP */
    private String appId;
    /** 模块id 主要用于APP中调用第三方APP */
    private String moudleId;
    /** 菜单编辑的栅格高度 */
    private String height;
    /**
     * Height fraction applied to the card being built in setupRecyclerView; it is taken from
     * MENU_HEIGHT, or 0.2 when that is empty.
     */
    private Double itemHeightPercent = 0.0;
    /**
     * Passed to every card through IsShowCardMuem; setupRecyclerView only ever sets it to false.
     */
    private Boolean isShowCardMuem =false;
    /** 栅格列表 Adapter */
    private CardRecyclerViewAdapter cardRecyclerViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run first because it creates myGroupList and menuEditAdapter, which the next
        // lines fill and refresh.
        init();

        //接受上级传递过来的数据
        Intent intent = getIntent();
        //重新装载至List<Map<String, Object>> myGroupList
        @SuppressWarnings("unchecked")
		List<Object> aMyGroupList = (List<Object>) intent.getExtras().getSerializable("MyGroupList");
        // myGroupList is the list given to menuEditAdapter in init, so it is filled in place
        // rather than replaced, and the refresh below shows the new rows.
        myGroupList.addAll(aMyGroupList);
        //刷新编辑Adapter
        menuEditAdapter.notifyDataSetChanged();
        //获取菜单组id
        menu_group_id = intent.getStringExtra("menu_group_id");
        //获取角色id
        roleId = intent.getStringExtra("role_id");
        //获取一级分类id
        category_id = intent.getStringExtra("category_id");
        // Fetches the items that can still be added; the reply is handled in onHttpSuccessd under
        // request code 1288.
        getLevelRoleCategoryResourceInfo(category_id,roleId,menu_group_id);
    }
    @Override
    protected void onStart() {
        super.onStart();
        initWidget();
        subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    }

    /**
     * Wires the save button, the swipe-menu and drag listeners, and the edit adapter; after it
     * returns, myGroupList is empty and noAddResList is ready for the 1288 reply.
     */
    public void init(){
        add_location_tv = (TextView) findViewById(MResource.getIdByName(context, "id", "add_location_tv"));
        add_location_tv.setText("保存");
        add_location_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        //返回更改的菜单内容
        add_location_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a comma list without a trailing comma: MENU_IDs "a", "b", "c" give
                // "a,b,c", and an empty group posts "".
                String  menu_ids ="";
                for (int i =0;i<myGroupList.size();i++){
                    // Entries are read as Map<String,String>, so MENU_ID is taken as a string in
                    // the current drag order.
                    String MENU_ID = ((Map<String,String>) myGroupList.get(i)).get("MENU_ID");
                    if(i == myGroupList.size()-1){
                        menu_ids +=MENU_ID;
                    }else{
                        menu_ids +=MENU_ID+",";
                    }
                }
                upUserResourceGroupInfo(menu_group_id,menu_ids);
            }
        });
        // Created before the fetch in onCreate, so the 1288 reply has a list to append to.
        noAddResList = new ArrayList<Map<String, Object>>();

        // 设置监听器
        // mRecyclerView左滑菜单点击监听
        mRecyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener);
        mRecyclerView.setSwipeMenuCreator(mSwipeMenuCreator);
        // mRecyclerView
        mRecyclerView.setOnItemMoveListener(onItemMoveListener);// 移动监听。
        mRecyclerView.setOnItemStateChangedListener(mOnItemStateChangedListener);// 拖拽/滑动改变item状态的监听。
        // Created just before the adapter so the adapter is built over this same list that later
        // code mutates.
        myGroupList = new ArrayList<>();
        //设置Grid菜单编辑列表样式
        menuEditAdapter = new DragTouchAdapterJL(context, myGroupList, mRecyclerView);
        mRecyclerView.setAdapter(menuEditAdapter);
    }
    @Override
    public void updateTheme() {
        super.updateTheme();
        // Applies the skin colours to the status bar, the back icon and the save text;
        // add_location_tv must already be found by init.
        BarUtils.setStatusBarColor(MenuEditActivity.this, SkinConfig.getSkinOrLocalColor(context, "main_state_bar_color"));
        logo_image_back = (ImageView) findViewById(MResource.getIdByName(context, "id", "logo_image_back"));
        SkinConfig.setDefautImageDrawable(context, logo_image_back, "ic_navigation_back");
        SkinConfig.setTextSkinColor(context, add_location_tv, "default_title_text_color");
    }
    /**
     * 获取参数
     * @param category
     * @param roleId
     * @param menu_group_id
     */
    public void getLevelRoleCategoryResourceInfo(String category,String roleId,String menu_group_id) {
        // Request body for 1288: the session token plus the category, group and role ids received
        // from the launching screen.
        Map<String, String> body = new HashMap<String, String>();
        body.put("ACCESSTOKEN", sessionTokenId);
        body.put("category_id", category);
        body.put("menu_group_id", menu_group_id);
        body.put("role_id", roleId);
        httpPost(UrlPool.HOST + UrlPools.GetLevelRoleCategoryResInfo, 1288, body, null, true);
    }
    /**
     * 修改资源
     * @param menuGroupId
     * @param menuIds
     */
    public void upUserResourceGroupInfo(String menuGroupId,String menuIds) {
        // menuIds is the comma-joined MENU_ID list built by the save button, so its order is the
        // saved menu order.
        Map<String, String> body = new HashMap<String, String>();
        body.put("ACCESSTOKEN", sessionTokenId);
        body.put("menu_group_id", menuGroupId);
        body.put("menu_ids", menuIds);
        httpPost(UrlPool.HOST + UrlPools.UpUserResourceGroupInfo, 1289, body, null, false);
    }
    /**
     * 接口返回资源
     * @param resultByte
     * @param requestCode
     * @param url
     */
    @Override
    public void onHttpSuccessd(byte[] resultByte, int requestCode, String url) {
        super.onHttpSuccessd(resultByte, requestCode, url);
        // Decoded with the platform default charset.
        String result = new String(resultByte);
        Map<String, Object> resultMap = null;
        // A JSON parse failure only prints the trace and leaves resultMap null, which makes both
        // cases below exit without effect.
        try {
            resultMap = (Map<String, Object>) new JsonStrUtil(result).getResultObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        switch (requestCode) {
            case 1288://获取参数
                if (resultMap == null) {
                    break;
                }
                String code1 = (String) JsonStrUtil.getItemObject(resultMap, "CODE");
                // Any CODE other than "0" is ignored without feedback, and no cards are built.
                if("0".equals(code1)){
                    List<Map<String, Object>> mass = (List<Map<String, Object>>) JsonStrUtil.getItemObject(resultMap, "DATA");
                    if(mass!=null){
                        // Copies the wanted fields of each DATA entry into a new map.
                        // MENU_HEIGHT_PERCENT is stored as MENU_HEIGHT, the key that
                        // setupRecyclerView and the swipe handler read.
                        for (int i =0;i<mass.size();i++) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            Map<String, Object> menuAll = mass.get(i);
                            String ANDROID_IOCN1 = (String) menuAll.get("ANDROID_IOCN1");
                            String ANDROID_IOCN2 = (String) menuAll.get("ANDROID_IOCN2");
                            String MENU_NAME = (String) menuAll.get("MENU_NAME");
                            String MENU_ID = (String) menuAll.get("MENU_ID");
                            String MENU_HEIGHT = (String) menuAll.get("MENU_HEIGHT_PERCENT");
                            String MENU_HTML_URL = (String) menuAll.get("MENU_HTML_URL");
                            String MOUDLE_ID = (String) menuAll.get("MOUDLE_ID");
                            String APPID = (String) menuAll.get("APPID");
                            map.put("ANDROID_IOCN1", ANDROID_IOCN1);
                            map.put("ANDROID_IOCN2", ANDROID_IOCN2);
                            map.put("MENU_NAME", MENU_NAME);
                            map.put("MENU_ID", MENU_ID);
                            map.put("MENU_HEIGHT", MENU_HEIGHT);
                            map.put("MENU_HTML_URL", MENU_HTML_URL);
                            map.put("MOUDLE_ID", MOUDLE_ID);
                            map.put("APPID", APPID);
                            noAddResList.add(map);
                        }
                    }
                    //设置网格栅格
                    setupRecyclerView(noAddList);
                }
                break;
            case 1289://修改资源
                if (resultMap == null) {
                    break;
                }
                String code2 = (String) JsonStrUtil.getItemObject(resultMap, "CODE");
                if("0".equals(code2)){
                    toast(context,(String)JsonStrUtil.getItemObject(resultMap, "MESSAGE"));
                    // -1 equals Activity.RESULT_OK, telling the caller the group was saved; on
                    // failure the screen stays open.
                    setResult(-1);
                    finish();
                }
                break;

        }
    }
    /**
     * 设置网格栅格
     *
     */
    private void setupRecyclerView(RecyclerView mRecyclerView) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mRecyclerView.getContext(),
                LinearLayoutManager.VERTICAL, false);
        // 自适应高度
        linearLayoutManager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        cardRecyclerViewAdapter = new CardRecyclerViewAdapter(context); //建立Adapter
        cardRecyclerViewAdapter.isShowBottomRound(false);
        // Passes the real screen height in pixels, or 0 if it could not be read.
        cardRecyclerViewAdapter.setWindowHeight(getHasVirtualKey());
        cardRecyclerViewAdapter.setmOnItemClickListener(new CardRecyclerViewAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The card and its noAddResList entry are removed at the same position, which
                // keeps the card index equal to the list index for later clicks.
                cardRecyclerViewAdapter.deleteCard(position);
                Map<String, Object> map = noAddResList.get(position);
                noAddResList.remove(position);
                // Both branches append at the end. With 3 items the entry goes to index 3, and
                // with none, index 0 is also the end.
                if(myGroupList.size()>0){
                    myGroupList.add(myGroupList.size(),map);
                }else{
                    myGroupList.add(0, map);
                }
                //刷新编辑Adapter
                menuEditAdapter.notifyDataSetChanged();
            }
        });
        //填充卡片内容
        for (int i =0;i<noAddResList.size();i++){
            //栅格title
            androidIcon1 = (String) noAddResList.get(i).get("ANDROID_IOCN1");
            // These fields are overwritten on every pass and only carry the current entry's values
            // into the adapter calls below.
            androidIcon2 = (String) noAddResList.get(i).get("ANDROID_IOCN2");
            cardTitle=(String) noAddResList.get(i).get("MENU_NAME");
            webUrl=(String) noAddResList.get(i).get("MENU_HTML_URL");
            menuId=(String) noAddResList.get(i).get("MENU_ID");
            appId=(String) noAddResList.get(i).get("APPID");
            moudleId=(String) noAddResList.get(i).get("MOUDLE_ID");
            height = (String) noAddResList.get(i).get("MENU_HEIGHT");

            // loadWeb stores the new view in the webView field, which setItemWebView reads later
            // in this pass, so this call must come first.
            loadWeb(webUrl, mRecyclerView, i,height);
            if(!TextUtils.isEmpty((String) noAddResList.get(i).get("MENU_HEIGHT"))){
                String s = (String) noAddResList.get(i).get("MENU_HEIGHT");
                // Parses the fraction, so "0.35" gives 0.35; text that is not a number throws
                // NumberFormatException.
                itemHeightPercent = new Double(s);
            }else{
                itemHeightPercent = 0.2;
            }

            //界面配置
            if(("0").equals("1")||
                    ("0").equals("1")){
                if(("0").equals("1")){
                    cardRecyclerViewAdapter.isShowDesc(true);
                }else{
                    cardRecyclerViewAdapter.isShowDesc(false);
                }
                if(("0").equals("1")){
                    cardRecyclerViewAdapter.isShowDelte(true);
                }else{
                    cardRecyclerViewAdapter.isShowDelte(false);
                }
            }else{
                isShowCardMuem = false;
            }
            //栅格icon加载
            final ImageView imageView = new ImageView(context);
            Glide.with(context)
                    .load(noAddResList.get(i).get("ANDROID_IOCN1"))
                    .dontAnimate()
                    .fallback(R.drawable.icon_bilt)
                    .error(R.drawable.icon_bilt)
                    .placeholder(R.drawable.icon_bilt)
                    .into(imageView);

            // The setters are called once per entry, in noAddResList order, together with the
            // title, web view and height below.
            cardRecyclerViewAdapter.setAPPIDList(appId);
            cardRecyclerViewAdapter.setmoudleIdList(moudleId);
            cardRecyclerViewAdapter.setWebUrlList(webUrl);
            cardRecyclerViewAdapter.setMenuIdList(menuId);
            cardRecyclerViewAdapter.setAndroidicon1List(androidIcon1);
            cardRecyclerViewAdapter.setAndroidicon2List(androidIcon2);
            cardRecyclerViewAdapter.isShowImageview(false);
            cardRecyclerViewAdapter.setCardImageView(imageView);

            //栅格title
            cardRecyclerViewAdapter.setCardTitle(cardTitle);
            //外链
            cardRecyclerViewAdapter.setItemWebView(webView);
            //界面配置
            cardRecyclerViewAdapter.isShowCardAddLayout(true);
            cardRecyclerViewAdapter.isShowCardLayout(true);
            //菜单编辑的栅格高度
            cardRecyclerViewAdapter.setItemHeight(itemHeightPercent);
            cardRecyclerViewAdapter.IsShowCardMuem(isShowCardMuem);
        }
        // 设置列表Adapter
        mRecyclerView.setAdapter(cardRecyclerViewAdapter);
        cardRecyclerViewAdapter.setFooterView(null);
    }

    /**
     *栅格加载外链
     * @param url        外链地址
     * @param mRecyclerView
     * @return
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private ScrollWebView loadWeb(String url, RecyclerView mRecyclerView, int i ,String height) {
        // The view is built from noAddResList.get(i), so i must index that list. The swipe handler
        // inserts its entry at 0 before calling with 0. The result is also kept in the webView
        // field.
        webView = new ScrollWebView(this ,mRecyclerView,noAddResList.get(i),false);
        webView.setBackgroundColor(Color.WHITE);
         // ThirdAppUtils receives the entry map and this view.
         ThirdAppUtils.init(context).chcekAccessToken(noAddResList.get(i), webView, false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //设置WebView属性，能够执行Javascript脚本
        webView.getSettings().setJavaScriptEnabled(true);
        //禁止缩放
        webView.getSettings().setSupportZoom(false);
        //不显示缩放工具
        webView.getSettings().setBuiltInZoomControls(false);
        //自适应屏幕
        webView.getSettings().setUseWideViewPort(false);
        //缩放至屏幕大小
        webView.getSettings().setLoadWithOverviewMode(true);
        //自适应屏幕
        webView.getSettings().setUseWideViewPort(true);
        //禁用应用缓存
        webView.getSettings().setAppCacheEnabled(false);

        //启用DOM存储
        webView.getSettings().setDomStorageEnabled(true);
        return webView;
    }
    /**
     * 获取屏幕真实高度
     * @return
     */
    private int getHasVirtualKey() {
        int dpi = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        @SuppressWarnings("rawtypes")
        Class c;
        try {
            c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, displayMetrics);
            dpi = displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dpi;
    }
    /**
     * RecyclerView的Item的Touch事件监听。
     */
    private OnItemMoveListener onItemMoveListener = new OnItemMoveListener() {
        /**
         * 参数：
         * @param srcHolder  之前的
         * @param targetHolder  之后的
         * @return 是否拖拽
         */
        @Override
        public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
            // Rows of different view types never swap, and returning false refuses the move.
            if (srcHolder.getItemViewType() != targetHolder.getItemViewType()) {
                return false;
            }
            int fromPosition = srcHolder.getAdapterPosition();
            int toPosition = targetHolder.getAdapterPosition();
            // 最后，按照规则交换原有list，并通知Adapter改组。
            Collections.swap(myGroupList, fromPosition, toPosition);
            menuEditAdapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }
        // 返回true表示处理了，返回false表示你不想处理，系统继续回调。
        @Override
        public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {// 这里默认就好，不要删。
        }
    };
    /**
     * 拖拽/滑动改变item状态的监听。
     */
    private OnItemStateChangedListener mOnItemStateChangedListener = new OnItemStateChangedListener() {
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder srcHolder, int actionState) {
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                // Highlights the row while it is dragged.
                srcHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white_pressed));
            } else if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                // Once the gesture ends, all rows are rebound after the drag.
                menuEditAdapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * 菜单创建器。在Item要创建菜单的时候调用。
     */
    private SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        // Every edit-list row gets exactly one right-side "删除" item, 140 wide and full row height.
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // 添加菜单到右侧。
            SwipeMenuItem deleteItem = new SwipeMenuItem(context)
                    .setBackground(R.drawable.selector_red)
                    .setText("删除")
                    .setTextColor(getResources().getColor(R.color.white))
                    .setWidth(140)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            swipeRightMenu.addMenuItem(deleteItem);
        }
    };
    /**
     * RecyclerView左滑菜单点击监听
     */
    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @SuppressWarnings("unchecked")
		@Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // 任何操作必须先关闭菜单，否则可能出现Item菜单打开状态错乱。
            menuBridge.closeMenu();

            int direction = menuBridge.getDirection();// 左侧还是右侧菜单。
            int adapterPosition = menuBridge.getAdapterPosition();// RecyclerView的Item的position。
            // 右侧菜单
            if (direction == -1 && cardRecyclerViewAdapter != null) {
                // Read before removal because the same position is removed on the next lines.
                Map<String, Object> map = (Map<String, Object>) myGroupList.get(adapterPosition);
                //删除占位数据

                myGroupList.remove(adapterPosition);
                menuEditAdapter.notifyDataSetChanged();

                //添加至菜单未编辑列表集合
                noAddResList.add(0, map);

                // Uses the same 0.2 default as setupRecyclerView, here as a string.
                String height = (String) map.get("MENU_HEIGHT");
                if(TextUtils.isEmpty(height)){
                    height = "0.2";
                }
                String MENU_NAME = (String) map.get("MENU_NAME");
                String MENU_HTML_URL = (String) map.get("MENU_HTML_URL");
                String menuId = (String) map.get("MENU_ID");
                // Index 0 now refers to the map just inserted above. The local webView shadows the
                // field.
                ScrollWebView webView = loadWeb(MENU_HTML_URL, mRecyclerView, 0,height);
                final ImageView imageView = new ImageView(context);
                Glide.with(context)
                        .load(map.get("ANDROID_IOCN1"))
                        .dontAnimate()
                        .fallback(R.drawable.icon_bilt)
                        .error(R.drawable.icon_bilt)
                        .placeholder(R.drawable.icon_bilt)
                        .into(imageView);
                // Prepended so the adapter's icon lists stay index-aligned with noAddResList,
                // where the entry was also put at 0.
                cardRecyclerViewAdapter.androidicon1List.add(0, (String) map.get("ANDROID_IOCN1"));
                cardRecyclerViewAdapter.androidicon2List.add(0, (String) map.get("ANDROID_IOCN2"));
                //添加菜单到菜单编辑页面
                cardRecyclerViewAdapter.addCardForEdit(height, MENU_NAME, false, true,
                        true, true, webView,imageView, menuId,MENU_HTML_URL);
            }
        }
    };

    @SuppressLint("RestrictedApi")
    @Override
    protected void onRestart() {
        super.onRestart();
    	// When the "isOpen" flag in the "openPage" preferences is set, returning here opens
    	// ExpertMain once. The flag is then cleared with a synchronous commit so later restarts do
    	// not reopen it.
    	SharedPreferences openPageInfo =getSharedPreferences("openPage",Activity.MODE_PRIVATE);
    	boolean isOpen =openPageInfo .getBoolean("isOpen",false);
    	if(isOpen){
    		Intent intent = new Intent(MenuEditActivity.this,ExpertMain.class);
    		startActivity(intent); 	
    		//保存isopen为false
    		SharedPreferences.Editor editor = openPageInfo.edit();
    		editor.putBoolean("isOpen", false);
    		editor.commit();
    	}
    }
}
