/*
 * Hosts a work-platform screen whose body is a vertical list of cards and whose header shows
 * navigation icons with unread badges, all built from server replies. onCreate wires the widgets
 * and reads settings from the launching intent's extraData JSON or the saved Bundle. It then
 * requests the navigation children (code 1305, only when configured) and the platform menu group
 * (code 1288); onHttpSuccessd routes each successful reply by its request code. A 1288 reply
 * splits card groups into fixed and sortable lists, merges them into cardMenuCollection for the
 * adapter, and sends one 1299 request per embedded menu group, whose replies fill
 * circleMidMenuBeanList so createCustomView can build those cards. Header icons, popup items, card
 * module taps and EventBus messages all end in onClickMenu, which launches a target chosen by
 * MENU_TYPE.
 */
package com.lordavex.mobile.normal.skin.menu;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.app.util.PhoneInfo;
import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.SkinBaseActivity;
import com.lordavex.mobile.normal.skin.activity.announce.AnnounceActivity;
import com.lordavex.mobile.normal.skin.activity.home.NextWebActivty;
import com.lordavex.mobile.normal.skin.activity.other.NativeDefaultPageActivity;
import com.lordavex.mobile.normal.skin.bean.MiddleMenuBean;
import com.lordavex.mobile.normal.skin.card.activity.MenuEditActivity;
import com.lordavex.mobile.normal.skin.channel.channel_edit.MenuLayoutHelper;
import com.lordavex.mobile.normal.skin.channel.channel_edit.MenuLayoutView;
import com.lordavex.mobile.normal.skin.channel.channel_edit.bean.MenuBean;
import com.lordavex.mobile.normal.skin.channel.channel_edit.bean.MessageChanelBean;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;
import com.lordavex.mobile.normal.skin.speech_recognition.ReqKeys;
import com.lordavex.mobile.normal.skin.speech_recognition.SearchActivity;
import com.lordavex.mobile.normal.skin.speech_recognition.SpeechActivity;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.PTJsonModelKeys;
import com.lordavex.mobile.normal.skin.util.ScreenUtils;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.normal.skin.util.SkinResKey;
import com.lordavex.mobile.normal.skin.util.ThirdAppUtils;
import com.lordavex.mobile.normal.skin.view.MyPullToRefreshScrollView;
import com.lordavex.mobile.normal.skin.view.ScrollWebView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenusPlatformActivity extends SkinBaseActivity {
    /**
     * Header icon for the first navigation child; it is shown and bound to that child's click only
     * after a 1305 reply with children.
     */
    protected ImageView headerIv;
    /**
     * Badge over headerIv. It follows the same rule as bubbleNumTvRight: an all-digit count above
     * 0 is shown, 0 hides it, and any other text is shown cut to three characters.
     */
    protected TextView bubbleNumTv;
    /**
     * GROUP_CATEGORY_LIST from the 1288 reply. The add-card button opens the editor only when this
     * holds at least one id, and the editor receives it as a JSON array.
     */
    protected ArrayList<String> groupCategoryIdsOfParallel;
    /**
     * MENU_GROUP_ID of the 1288 reply as a string; card deletions and pins save the new card order
     * under this id with request code 1300.
     */
    protected String menuGroupIdOfParallel;
    /**
     * Rows the card adapter renders, as raw group maps. It is always rebuilt as all fixed items
     * followed by all sortable items, and it is only changed in place, never reassigned.
     */
    protected List<Object> cardMenuCollection = new ArrayList<>();
    /**
     * Cards whose IS_DESC is anything but "0", including a missing value; pinning moves an item to
     * the front of this list.
     */
    protected List<Object> canSortCollection = new ArrayList<>();
    /**
     * Cards whose IS_DESC is exactly "0"; they always come before the sortable cards in
     * cardMenuCollection.
     */
    protected List<Object> noCanSrotCollection = new ArrayList<>();
    /**
     * Scratch list cleared and refilled by each 1299 reply before its items are converted, so it
     * only ever holds the latest group's items.
     */
    protected List<Map<String, Object>> iconInfoCollection = new ArrayList<>();
    /**
     * Built card beans, one per card config naming a group whose 1299 reply has arrived. It is
     * emptied on each 1288 handling, filled as 1299 replies arrive, and read by createCustomView.
     */
    private List<MiddleMenuBean> circleMidMenuBeanList;
    /**
     * Grid settings (group id, columns, rows, max count, more button) read from each type-8 card's
     * extraData; each entry triggers one 1299 request.
     */
    private List<MiddleMenuBean> cardMidMenuBeanList;
    /**
     * Category ids sent by getMoreMenuDatas; when null or empty, an empty JSON array "[]" is sent.
     */
    private ArrayList<String> cardCategoryIds;
    /**
     * menuGroupIdOfGrade1 is set by MenusEditSaveReceiver and reused to reload that group after
     * its 1302 save succeeds. menuGroupId comes from the launch settings and drives the 1288
     * requests.
     */
    private String menuGroupIdOfGrade1, menuGroupId;
    private View searchNavLayoutView;
    protected RecyclerView my_card_rv;
    /**
     * Row index that handleMoreDataOfMenu redraws once a 1289 reply has been converted.
     */
    private int position;
    /**
     * Set by a pull refresh. A 1288 success, or any failure or error callback, clears it and ends
     * the refresh animation.
     */
    protected boolean isPullFresh;
    private MenusEditSaveReceiver menusEditSaveReceiver;
    protected MyPullToRefreshScrollView pullToRefreshScrollView;
    protected RelativeLayout search_nav_layout;
    /**
     * Scroll distance in pixels over which the header background goes from transparent to opaque.
     * It stays 0 until a 1288 reply with at least one card group sets it.
     */
    protected int fadingHeight;
    private MenuViewAdapter cardMenuAdapter;
    /**
     * Category lists from the 1289 reply; each inner list holds exactly one MenuBean. The whole
     * value is null until such a reply with at least one category arrives.
     */
    private List<List<MenuBean>> rootAllMenus;
    private List<MenuBean> allMenus;
    /**
     * MenuBean built by the latest 1299 reply; each reply overwrites it and stores it into the
     * card beans of its group.
     */
    private MenuBean circleMenuBean;
    /**
     * Launch settings compared with "1" or "0". Style "1" hides the header while pulling and style
     * "0" stops the scroll fade; searchBar "1" swaps the title for the search bar; showEditButton
     * "1" shows the add-card button.
     */
    private String menuGroupName, navigationMenuId, searchBar, showEditButton, style;
    private ImageView addCardIv, notice_iv;
    /**
     * Navigation color cached by updateTheme and handed to every card layout built afterwards.
     */
    private int statusbarColor;
    /**
     * Request code for MenuEditActivity; a RESULT_OK return with this code reloads the platform
     * data.
     */
    protected int REQUEST_TO_MENU_EDIT = 1;
    /**
     * Navigation child MENU_IDs. Each id is also the request code of that child's unread-count
     * request, which is how refreshBubbleNumSend recognises those replies, so every id must parse
     * as an int.
     */
    protected List<String> menuIdList = new ArrayList<>();
    /**
     * Copy of the latest navigation children; refreshNavigationBubbleNum writes updated BUBBLENUM
     * values into these maps.
     */
    protected List<Map<String, Object>> navigationlist = new ArrayList<>();
    /**
     * Last successful 1305 reply, replayed by the retry button so navigation does not have to be
     * requested again.
     */
    protected Map<String, Object> responNavigationData = new HashMap<>();
    protected TextView bubbleNumTvRight, platformTitle;

    /**
     * Order matters here. Widgets must exist before the card list and header are configured, and
     * getMenuGroupInfo must set menuGroupId and navigationMenuId before the two requests read
     * them. String.valueOf on a null menuGroupId sends the text "null". The EventBus registration
     * pairs with the unregister in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(context, "layout", "activity_menu_platform"));
        initWidget();
        initMenuCard();
        getMenuGroupInfo(savedInstanceState);
        getWorkNavigationData();
        getWorkPlatformData(String.valueOf(menuGroupId));
        EventBus.getDefault().register(this);
    }

    /**
     * Requests the header navigation children with code 1305. It does nothing when no
     * navigation_menu_id was configured, leaving the header icons as the layout defines them.
     */
    protected void getWorkNavigationData() {
        if (TextUtils.isEmpty(navigationMenuId)) return;
        Map<String, String> map = new HashMap<>();
        map.put("ACCESSTOKEN", sessionTokenId);
        map.put("id", navigationMenuId);
        httpPost(UrlPool.HOST + UrlPool.TAB_MENU_FETCHMODEL_NEW, 1305, map, null, true);
    }

    //刷新顶部导航数据并处理业务数字
    protected void getWorkNavigationDataRefresh() {
        // Same request as getWorkNavigationData, but under code 1313 and with a false final flag.
        // The reply only refreshes badges, and a failure shows no toast. Called from onRestart.
        if(TextUtils.isEmpty(navigationMenuId)) return;
        Map<String, String> map = new HashMap<>();
        map.put("ACCESSTOKEN", sessionTokenId);
        map.put("id", navigationMenuId);
        httpPost(UrlPool.HOST + UrlPool.TAB_MENU_FETCHMODEL_NEW, 1313, map, null, false);
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        // The header background starts fully transparent; the scroll listener raises its alpha as
        // the content moves up.
        search_nav_layout = findViewById(MResource.getIdByName(context, "id", "search_nav_layout"));
        search_nav_layout.getBackground().setAlpha(0);
        // Both the search row and its text field use this activity as click listener; onClick
        // opens the search screen for the search_et id.
        findViewById(R.id.search_bar_rl).setOnClickListener(this);
        findViewById(R.id.search_et).setOnClickListener(this);
        addCardIv = findViewById(MResource.getIdByName(context, "id", "add_card_iv"));
        notice_iv = findViewById(MResource.getIdByName(context, "id", "notice_iv"));
        bubbleNumTvRight = (TextView) findViewById(MResource.getIdByName(context, "id", "tv_bubblenum_right"));
        // Only the add-card icon is wired to onClick here; notice_iv gets its own listeners once
        // navigation data arrives.
        addCardIv.setOnClickListener(this);
        my_card_rv = findViewById(MResource.getIdByName(context, "id", "my_card_rv"));
        headerIv = (ImageView) findViewById(MResource.getIdByName(context, "id", "logo_image_iv"));
        bubbleNumTv = (TextView) findViewById(MResource.getIdByName(context, "id", "tv_bubblenum"));
        searchNavLayoutView = findViewById(R.id.search_nav_layout_view);
        platformTitle = findViewById(R.id.menu_platform_title);
        handlePullToRefreshScrollView();
        // Listens on the local broadcast manager for the channel-edit action, which
        // MenusEditSaveReceiver turns into a 1302 save. The receiver is unregistered in onDestroy.
        menusEditSaveReceiver = new MenusEditSaveReceiver();
        IntentFilter intentFilter = new IntentFilter("com.lordavex.channel_edit");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(menusEditSaveReceiver, intentFilter);
    }

    protected void handlePullToRefreshScrollView() {
        pullToRefreshScrollView = findViewById(MResource.getIdByName(context, "id", "pullRefScrol"));
        // PULL_FROM_START lets only a downward pull at the top of the scroll view trigger a
        // refresh.
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        setScrollViewRefreshListener();
        setScrollViewScrollChangeListener();
    }

    protected void setScrollViewRefreshListener() {
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
                // Each pull first unregisters every receiver kept in ThirdAppUtils' static card
                // and H5 lists and empties those lists. It then sets isPullFresh so the 1288
                // handlers end the refresh animation, and reloads the platform menus.
                unRegiesterBroadcast();
                unH5RegiesterBroadcast();
                isPullFresh = true;
                getWorkPlatformData(String.valueOf(menuGroupId));
            }
        });
        pullToRefreshScrollView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ScrollView>() {
            // With style "1", every pull state except RESET hides the header bar; RESET shows it
            // again for any style.
            @Override
            public void onPullEvent(final PullToRefreshBase<ScrollView> refreshView, PullToRefreshBase.State state,
                                    PullToRefreshBase.Mode direction) {
                if (state == PullToRefreshBase.State.OVERSCROLLING) {
                    //越界拉动
                    if ("1".equals(style)) {
                        search_nav_layout.setVisibility(View.GONE);
                    }
                } else if (state == PullToRefreshBase.State.PULL_TO_REFRESH) {
                    //拉动刷新开始
                    if ("1".equals(style)) {
                        search_nav_layout.setVisibility(View.GONE);
                    }
                } else if (state == PullToRefreshBase.State.REFRESHING) {
                    //正在刷新
                    if ("1".equals(style)) {
                        search_nav_layout.setVisibility(View.GONE);
                    }
                } else if (state == PullToRefreshBase.State.RELEASE_TO_REFRESH) {
                    //释放刷新
                    if ("1".equals(style)) {
                        search_nav_layout.setVisibility(View.GONE);
                    }
                } else if (state == PullToRefreshBase.State.RESET) {
                    //重置
                    search_nav_layout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Unregisters each stored receiver from this activity. Context.unregisterReceiver throws
     * IllegalArgumentException for a receiver not registered here; that is swallowed so the loop
     * still reaches the rest. The static list is cleared afterwards either way.
     */
    private void unRegiesterBroadcast() {
        if(ThirdAppUtils.cardRefreshReceiverList !=null){
            for (int i = 0; i < ThirdAppUtils.cardRefreshReceiverList.size(); i++) {
                try {
                    unregisterReceiver(ThirdAppUtils.cardRefreshReceiverList.get(i));
                    Log.i("unRegisterReceiver", "注销卡片刷新广播");
                } catch (IllegalArgumentException e) {
                    //未注册广播
                }
            }
            ThirdAppUtils.cardRefreshReceiverList.clear();
        }
    }

    /**
     * Same as unRegiesterBroadcast, for the H5 card receiver list.
     */
    private void unH5RegiesterBroadcast() {
        if (ThirdAppUtils.h5CardRefreshReceiverList != null) {
            for (int i = 0; i < ThirdAppUtils.h5CardRefreshReceiverList.size(); i++) {
                try {
                    unregisterReceiver(ThirdAppUtils.h5CardRefreshReceiverList.get(i));
                    Log.i("unRegisterReceiver1", "注销卡片刷新广播" + ThirdAppUtils.h5CardRefreshReceiverList.get(i));
                } catch (IllegalArgumentException e) {
                    //未注册广播
                }
            }
            ThirdAppUtils.h5CardRefreshReceiverList.clear();
        }
    }

    protected void setScrollViewScrollChangeListener() {
        pullToRefreshScrollView.setOnScollChangedListener(new MyPullToRefreshScrollView.OnScollChangedListener() {
            @Override
            public void onScrollChanged(MyPullToRefreshScrollView who, int l, int t, int oldl, int oldt) {
                // alpha is the scrolled distance as a share of fadingHeight, clamped to 0..1: with
                // fadingHeight 200, t = 50 gives 0.25 and setAlpha(63). While fadingHeight is
                // still 0, a positive t gives Infinity, clamped to 1, and t = 0 gives NaN, which
                // passes both checks and casts to 0.
                float alpha = t * 1.0f / fadingHeight;
                if (alpha < 0) alpha = 0;
                else if (alpha >= 1) alpha = 1;

                // Style "0" keeps whatever alpha was set before, so the header stays transparent
                // from initWidget.
                if ("0".equals(style)) return;
                search_nav_layout.getBackground().setAlpha((int) (alpha * 255f));
            }
        });
    }

    protected void initMenuCard() {
        // The adapter must exist before the delete and pin listeners are attached to it; any
        // exception while attaching them is only printed.
        initMenuCardAdapterAttribute();
        try {
            handleMenuCardItemDelectEvent();
            handlerMenuCardItemTopEvent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void initMenuCardAdapterAttribute() {
        // The adapter is given cardMenuCollection itself; every later change clears or edits that
        // same list and then notifies the adapter.
        cardMenuAdapter = new MenuViewAdapter(cardMenuCollection, context);
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        my_card_rv.setLayoutManager(manager);
        my_card_rv.setAdapter(cardMenuAdapter);
    }

    /**
     * 删除卡片item事件
     * @throws Exception
     */
    protected void handleMenuCardItemDelectEvent() throws Exception {
        // The removed object is fetched first so it can be found in the fixed or sortable list.
        // After the adapter is told, the remaining cards' MENU_IDs are saved as a comma list under
        // menuGroupIdOfParallel with code 1300. The local change stays whatever the server
        // answers.
        cardMenuAdapter.setOnItemDelectClickListener(new MenuViewAdapter.OnRecyclerDelectClickListener() {
            @Override
            public void onItemDelectClick(int position) {
                //删除时候传递的位置
                Object object = cardMenuCollection.get(position);
                //删除item
                cardMenuCollection.remove(position);
                if (canSortCollection.contains(object)) {
                    canSortCollection.remove(object);
                } else if (noCanSrotCollection.contains(object)) {
                    noCanSrotCollection.remove(object);
                }
                cardMenuAdapter.notifyItemRemoved(position);
                // The second argument reaches RecyclerView as a change payload, here the current
                // child count boxed as an Integer, not as an item count.
                cardMenuAdapter.notifyItemChanged(position, my_card_rv.getChildCount());
                String menuIds = structMenuIds(cardMenuCollection);
                upUserResourceGroupInfo(menuGroupIdOfParallel, menuIds, 1300);
            }
        });
    }

    /**
     * 卡片置顶事件
     * @throws Exception
     */
    protected void handlerMenuCardItemTopEvent() throws Exception {
        // Pinning moves the card to the front of the sortable list and rebuilds the rows as fixed
        // then sortable, so a pinned card lands right after the fixed ones. With fixed [A] and
        // sortable [B, C], pinning C gives rows [A, C, B]. The new order is saved with code 1300.
        cardMenuAdapter.setOnItemStickClickListener(new MenuViewAdapter.OnRecyclerStickClickListener() {
            @Override
            public void onItemStickClick(int position) {
                Map map = (Map) cardMenuCollection.get(position);
                if (canSortCollection.contains(cardMenuCollection.get(position))) {
                    canSortCollection.remove(map);
                }
                canSortCollection.add(0, map);
                //将原中间集合去掉旧数据
                cardMenuCollection.clear();
                //将固定卡片和可排序卡片集合 添加进中间集合中
                cardMenuCollection.addAll(noCanSrotCollection);
                cardMenuCollection.addAll(canSortCollection);
                cardMenuAdapter.notifyDataSetChanged();
                String menuIds = structMenuIds(cardMenuCollection);
                upUserResourceGroupInfo(menuGroupIdOfParallel, menuIds, 1300);
            }
        });
    }

    /**
     * 拼接字符串menuIds
     *
     * @param list
     * @return
     */
    public String structMenuIds(List<Object> list) {
        // Joins the MENU_ID of each Map entry with commas and skips other objects: ids 5 and 7
        // give "5,7". A null or empty list gives "", and a map without MENU_ID adds the text
        // "null".
        String menuIds = "";
        if (list != null && !list.isEmpty()) {
            for (Object item : list) {
                if (item instanceof Map) {
                    if (TextUtils.isEmpty(menuIds)) {
                        menuIds = menuIds + ((Map) item).get("MENU_ID");
                    } else {
                        menuIds = menuIds + "," + ((Map) item).get("MENU_ID");
                    }
                }
            }
        }
        return menuIds;
    }

    protected void getMenuGroupInfo(Bundle savedInstanceState) {
        // A fresh launch reads the settings from the extraData JSON extra and the title from
        // MODULENAME; a recreation reads the same values from the saved Bundle. If extraData fails
        // to parse, every setting stays null, and setNavigationDataVisible then hides the add
        // button, shows the title bar and shows the plain title.
        if (null == savedInstanceState) {
            Intent intent = getIntent();
            String extraData = intent.getStringExtra("extraData");
            JsonStrUtil jsonStrUtil = null;
            try {
                jsonStrUtil = new JsonStrUtil(extraData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //获取配置信息
            if (jsonStrUtil != null) {
                // The parsed result is cast to a Map, so extraData must be a JSON object, and each
                // setting is read as a String.
                Map<String, Object> extraDataMap = (Map<String, Object>) jsonStrUtil.getResultObject();
                if (extraDataMap != null) {
                    menuGroupId = (String) extraDataMap.get("menu_group_id");
                    navigationMenuId = (String) extraDataMap.get("navigation_menu_id");
                    searchBar = (String) extraDataMap.get("searchBar");
                    showEditButton = (String) extraDataMap.get("showEditButton");
                    style = (String) extraDataMap.get("style");
                }
            }
            menuGroupName = intent.getStringExtra("MODULENAME");
        } else {
            menuGroupId = savedInstanceState.getString("MODULEID");
            navigationMenuId = (String) savedInstanceState.get("navigation_menu_id");
            searchBar = (String) savedInstanceState.get("searchBar");
            showEditButton = (String) savedInstanceState.get("showEditButton");
            style = (String) savedInstanceState.get("style");
            menuGroupName = savedInstanceState.getString("MODULENAME");
        }
        setNavigationDataVisible();
    }

    // 如果有编辑按钮的另有设置，如果没出现搜索框，其他的有改变上方标题样式处理
    private void setNavigationDataVisible() {
        // 编辑按钮设置
        if ("1".equals(showEditButton)) {
            addCardIv.setVisibility(View.VISIBLE);
        } else {
            addCardIv.setVisibility(View.GONE);
        }
        // 导航条隐藏显示
        if ("1".equals(style)) {
            searchNavLayoutView.setVisibility(View.GONE);
        } else {
            searchNavLayoutView.setVisibility(View.VISIBLE);
        }
        //菜单名称
        String MENUNAME = getIntent().getStringExtra("MENU_NAME");
        // MENU_NAME is always read from the current intent, on launch and on restore; without it
        // the layout's own title text stays.
        if (!TextUtils.isEmpty(MENUNAME)) {
            platformTitle.setText(MENUNAME);
        }
        //如果有搜索框，不显示标题，显示搜索框
        if ("1".equals(searchBar)) {
            findViewById(R.id.search_bar_rl).setVisibility(View.VISIBLE);
            platformTitle.setVisibility(View.GONE);
        } else {
            // INVISIBLE keeps the search row's space in the header while the plain title is shown;
            // GONE would collapse it.
            findViewById(R.id.search_bar_rl).setVisibility(View.INVISIBLE);
            platformTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * getWorkPlatformData and getCircleMenuData post to the same endpoint. Only the request code
     * and final flag differ: 1288 for the whole platform and 1299 for one embedded group, so
     * onHttpSuccessd routes each reply to its own handler.
     */
    protected void getWorkPlatformData(String menuGroup_id) {
        Map<String, String> map = new HashMap<>();
        map.put("ACCESSTOKEN", sessionTokenId);
        map.put("MENU_GROUP_ID", menuGroup_id);
        httpPost(UrlPool.HOST + UrlPool.GET_WORK_PLATFORM_MENUS, 1288, map, null, true);
    }

    protected void getCircleMenuData(String menuGroup_id) {
        Map<String, String> map = new HashMap<>();
        map.put("ACCESSTOKEN", sessionTokenId);
        map.put("MENU_GROUP_ID", menuGroup_id);
        httpPost(UrlPool.HOST + UrlPool.GET_WORK_PLATFORM_MENUS, 1299, map, null, false);
    }

    /**
     * The group id goes out under the lowercase key menu_group_id, next to a comma list of menu
     * ids. The caller's request code picks the success handler: 1300 from card delete or pin, 1302
     * from MenusEditSaveReceiver.
     */
    public void upUserResourceGroupInfo(String menuGroupId, String menuIds, int resquestCode) {
        Map<String, String> map = new HashMap<>();
        map.put("ACCESSTOKEN", sessionTokenId);
        map.put("MENU_GROUP_ID".toLowerCase(), menuGroupId);
        map.put("menu_ids", menuIds);
        httpPost(UrlPool.HOST + UrlPool.UpUserResourceGroupInfo, resquestCode, map, null, false);
    }

    /**
     * A body that fails to parse leaves jsonMap null, and each handle method below checks for
     * null. refreshBubbleNumSend runs before the switch because unread-count replies arrive under
     * menu-id request codes that no case matches.
     */
    @Override
    public void onHttpSuccessd(byte[] result, int whichRequest, String requestUrl) {
        // The progress dialog for this request code is removed before anything else happens.
        removeDialog1(whichRequest);
        String jsonStr = new String(result);
        Map<String, Object> jsonMap = null;
        try {
            JsonStrUtil jsonStrUtil = new JsonStrUtil(jsonStr);
            jsonMap = (Map<String, Object>) jsonStrUtil.getResultObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //处理菜单项的业务数字
        refreshBubbleNumSend(whichRequest, jsonMap);
        switch (whichRequest) {
            case 1288:
                // 卡片子菜单使用中间菜单方式实现
                // 首先获取有几块中间菜单数据并将其保存(待获取完成后处理)
                // 然后分别将拿到的中间菜单group id ,根据group id去获取子菜单item数据
                // 最后将子菜单数据添加到中间菜单布局菜单中（直接从请求结果JsonMap中取子菜单item数据）
                handleOfflineEventPlatform(jsonMap);
                // The pull animation ends before the cards are rebuilt.
                if (isPullFresh) {
                    isPullFresh = false;
                    pullToRefreshScrollView.onRefreshComplete();
                }
                handleWorkPlatFormDatas(jsonMap);
                break;
            case 1289:
                handleOfflineEventPlatform(jsonMap);
                handleMoreDataOfMenu(jsonMap);
                break;

            case 1299:
                handleOfflineEventPlatform(jsonMap);
                handleCircleMenuData(jsonMap);
                break;

            case 1300:
                handleOfflineEventPlatform(jsonMap);
                // stickOrDeleteItem has an empty body, so nothing is redrawn after a 1300 save;
                // the list change was already applied locally.
                stickOrDeleteItem(jsonMap);
                break;

            case 1302:
                handleOfflineEventPlatform(jsonMap);
                handleUpdateUserResoureData(jsonMap);
                break;
            case 1305:
                handleOfflineEventPlatform(jsonMap);
                handleNavigationMenuData(jsonMap);
                // The raw reply is cached after handling so the retry button can replay it through
                // handleNavigationMenuData; a null reply leaves the cache empty.
                responNavigationData.clear();
                if (jsonMap != null) responNavigationData.putAll(jsonMap);
                break;
            case 1313:
                handleOfflineEventPlatform(jsonMap);
                handleNavigationMenuDataRefresh(jsonMap);
                break;
        }
    }

    //刷新顶部菜单项业务数字
    protected void refreshBubbleNumSend(int requestCode, Map<String, Object> jsonMap) {
        // For each navigation id equal to this request code, DATA.UNREADNUM of the reply becomes
        // that child's badge. Each id is parsed with Integer.parseInt, so a non-numeric MENU_ID
        // throws NumberFormatException here on every reply.
        if (menuIdList == null || menuIdList.size() <= 0) return;
        for (int i = 0; i < menuIdList.size(); i++) {
            String numMenuId = menuIdList.get(i);
            if (Integer.parseInt(numMenuId) == requestCode) {
                Map<String, Object> bubbleNumMap = (Map<String, Object>) JsonStrUtil.getItemObject(jsonMap, "DATA");
                String bubbledNums = (String) bubbleNumMap.get("UNREADNUM");
                refreshNavigationBubbleNum(bubbledNums, numMenuId);
            }
        }
    }

    /**
     * Writes the new count into every navigationlist map with this MENU_ID, then redraws the
     * badges. The first child is redrawn only if it is the updated one. If more than one child
     * follows it, notice_iv keeps opening the popup; if exactly one follows, that child's count
     * shows on bubbleNumTvRight.
     */
    protected void refreshNavigationBubbleNum(String bubbleNums, String numMenuId) {
        if (navigationlist == null || navigationlist.size() <= 0) return;
        for (int i = 0; i < navigationlist.size(); i++) {
            if (numMenuId.equals((String) navigationlist.get(i).get("MENU_ID"))) {
                navigationlist.get(i).put("BUBBLENUM", bubbleNums);
            }
        }
        final List<Map<String, Object>> listNew = new ArrayList<>();
        for (int j = 0; j < navigationlist.size(); j++) {
            if (j == 0) {
                Map<String, Object> itemMap = navigationlist.get(0);
                if (numMenuId.equals((String) itemMap.get("MENU_ID"))) {
                    String bubbleNum = (String) itemMap.get("BUBBLENUM");
                    // Badge rule: all digits above 0 shows the number, 0 hides it, and any other
                    // text shows its first three characters. So "12" shows 12, "0" hides, "99+"
                    // stays "99+" and "1000+" shows "100"; a null value leaves the badge as it
                    // was.
                    if (bubbleNum != null && TextUtils.isDigitsOnly(bubbleNum)) {
                        int temp = Integer.parseInt(bubbleNum);
                        if (temp > 0) {
                            bubbleNumTv.setVisibility(View.VISIBLE);
                            bubbleNumTv.setText(bubbleNum);
                        } else {
                            bubbleNumTv.setVisibility(View.GONE);
                        }
                    } else if (bubbleNum != null) {
                        if (bubbleNum.length() >= 3) {
                            String subBubbleNums = bubbleNum.substring(0, 3);
                            bubbleNumTv.setVisibility(View.VISIBLE);
                            bubbleNumTv.setText(subBubbleNums);
                        } else {
                            bubbleNumTv.setVisibility(View.VISIBLE);
                            bubbleNumTv.setText(bubbleNum);
                        }
                    }
                }
            } else {
                listNew.add(navigationlist.get(j));
            }
        }
        if (listNew.size() > 0) {
            // Each pass sets the same listener or reads listNew.get(0), so the outcome depends
            // only on how many children follow the first.
            for (int i = 0; i < listNew.size(); i++) {
                if (listNew.size() > 1) {
                    notice_iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showMorePopupView(listNew);
                        }
                    });
                } else {
                    String bub = (String) listNew.get(0).get("BUBBLENUM");
                    if (bub != null && TextUtils.isDigitsOnly(bub)) {
                        int temp = Integer.parseInt(bub);
                        if (temp > 0) {
                            bubbleNumTvRight.setVisibility(View.VISIBLE);
                            bubbleNumTvRight.setText(bub);
                        } else {
                            bubbleNumTvRight.setVisibility(View.GONE);
                        }
                    } else if (bub != null) {
                        if (bub.length() >= 3) {
                            String subBubbleNums = bub.substring(0, 3);
                            bubbleNumTvRight.setVisibility(View.VISIBLE);
                            bubbleNumTvRight.setText(subBubbleNums);
                        } else {
                            bubbleNumTvRight.setVisibility(View.VISIBLE);
                            bubbleNumTvRight.setText(bub);
                        }
                    }
                }
            }
        }
    }

    //刷新顶部菜单项
    protected void handleNavigationMenuDataRefresh(Map<String, Object> jsonMap) {
        // Badges-only counterpart of handleNavigationMenuData, for code 1313. menuIdList is reset
        // even for a null reply; icons and notice_iv visibility are left alone; a code other than
        // "0" hides both badges. Unread counts are then requested again.
        menuIdList = new ArrayList<>();
        if (jsonMap == null) return;
        String code = (String) JsonStrUtil.getItemObject(jsonMap, "CODE");
        if ("0".equals(code)) {
            Map<String, Object> dataMap = (Map<String, Object>) JsonStrUtil.getItemObject(jsonMap, "DATA");
            final List<Map<String, Object>> childrenList = (List<Map<String, Object>>) JsonStrUtil.getItemObject(dataMap, "CHILDREN");
            final List<Map<String, Object>> listNew = new ArrayList<>();
            // An empty children list returns after menuIdList was reset, so later unread replies
            // are ignored while navigationlist keeps the old children.
            if (childrenList == null || childrenList.size() <= 0) return;
            navigationlist.clear();
            navigationlist.addAll(childrenList);
            for (int i = 0; i < childrenList.size(); i++) {
                String menuId = (String) childrenList.get(i).get("MENU_ID");
                menuIdList.add(menuId);
                if (i == 0) {
                    String bubbleNum = (String) childrenList.get(0).get("BUBBLENUM");
                    if (bubbleNum != null && TextUtils.isDigitsOnly(bubbleNum)) {
                        int bub = Integer.parseInt(bubbleNum);
                        if (bub > 0) {
                            bubbleNumTv.setVisibility(View.VISIBLE);
                            bubbleNumTv.setText(bubbleNum);
                        } else {
                            bubbleNumTv.setVisibility(View.GONE);
                        }
                    } else if (bubbleNum != null) {
                        if (bubbleNum.length() >= 3) {
                            String bubbleNums = bubbleNum.substring(0, 3);
                            bubbleNumTv.setVisibility(View.VISIBLE);
                            bubbleNumTv.setText(bubbleNums);
                        } else {
                            bubbleNumTv.setVisibility(View.VISIBLE);
                            bubbleNumTv.setText(bubbleNum);
                        }
                    }
                } else {
                    listNew.add(childrenList.get(i));
                }
            }
            if (listNew.size() > 0) {
                for (int i = 0; i < listNew.size(); i++) {
                    if (listNew.size() > 1) {
                        notice_iv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showMorePopupView(listNew);
                            }
                        });
                    } else {
                        String numStr = (String) listNew.get(0).get("BUBBLENUM");
                        if (numStr != null && TextUtils.isDigitsOnly(numStr)) {
                            int num = Integer.parseInt(numStr);
                            if (num > 0) {
                                bubbleNumTvRight.setVisibility(View.VISIBLE);
                                bubbleNumTvRight.setText(numStr);
                            } else {
                                bubbleNumTvRight.setVisibility(View.GONE);
                            }
                        } else if (numStr != null) {
                            if (numStr.length() >= 3) {
                                String bubbleNums = numStr.substring(0, 3);
                                bubbleNumTvRight.setVisibility(View.VISIBLE);
                                bubbleNumTvRight.setText(bubbleNums);
                            } else {
                                bubbleNumTvRight.setVisibility(View.VISIBLE);
                                bubbleNumTvRight.setText(numStr);
                            }
                        }
                    }
                }
            }
            requestNetBusinessUnreadnum(unionid, childrenList);
        } else {
            bubbleNumTv.setVisibility(View.GONE);
            bubbleNumTvRight.setVisibility(View.GONE);
        }
    }

    protected void requestNetBusinessUnreadnum(String unionId, List<Map<String, Object>> childrenList) {
        // Posts to each child's own SETBUBBLENUMURL with APPID, MENU_ID and the base-class
        // unionid, using the parsed MENU_ID as request code; children without a URL get no
        // request. Each reply comes back through onHttpSuccessd to refreshBubbleNumSend.
        for (int i = 0; i < childrenList.size(); i++) {
            Map<String, Object> itemMap = childrenList.get(i);
            String appid = (String) itemMap.get("APPID");
            String menuId = (String) itemMap.get("MENU_ID");
            String bbUrl = (String) itemMap.get("SETBUBBLENUMURL");
            if (!TextUtils.isEmpty(bbUrl)) {
                Map<String, String> bbMap = new HashMap<>();
                bbMap.put("APPID", appid);
                bbMap.put("MENU_ID", menuId);
                bbMap.put("UNIONID", unionId);
                httpPost(bbUrl, Integer.parseInt(menuId), bbMap, null, false);
            }
        }
    }

    protected void handleNavigationMenuData(Map<String, Object> jsonMap) {
        // Full header setup for code 1305. With no children, the header icon, both badges and
        // notice_iv are hidden. Otherwise the first child drives headerIv, its badge and its
        // click, and the rest go to notice_iv. Code "1" shows the title bar; other codes change
        // nothing.
        menuIdList = new ArrayList<>();
        if (jsonMap == null) return;
        String code = (String) JsonStrUtil.getItemObject(jsonMap, "CODE");
        if ("0".equals(code)) {
            Map<String, Object> dataMap = (Map<String, Object>) JsonStrUtil.getItemObject(jsonMap, "DATA");
            final List<Map<String, Object>> childrenList = (List<Map<String, Object>>) JsonStrUtil.getItemObject(dataMap, "CHILDREN");
            if (childrenList == null || childrenList.size() <= 0) {
                headerIv.setVisibility(View.GONE);
                bubbleNumTv.setVisibility(View.GONE);
                notice_iv.setVisibility(View.GONE);
                bubbleNumTvRight.setVisibility(View.GONE);
                return;
            }
            // Two or more children leave at least one after the first, so notice_iv is shown; with
            // a single child the right badge is hidden as well.
            if (childrenList != null && childrenList.size() >= 2) {
                notice_iv.setVisibility(View.VISIBLE);
            } else {
                notice_iv.setVisibility(View.GONE);
                bubbleNumTvRight.setVisibility(View.GONE);
            }
            navigationlist.clear();
            navigationlist.addAll(childrenList);
            final List<Map<String, Object>> listNew = new ArrayList<>();
            for (int i = 0; i < childrenList.size(); i++) {
                String menuId = (String) childrenList.get(i).get("MENU_ID");
                menuIdList.add(menuId);
                if (i == 0) {
                    //第一条显示在头部图标上，并显示业务数字
                    headerIv.setVisibility(View.VISIBLE);
                    Map<String, Object> headermap = childrenList.get(0);
                    String iconImageUrl = (String) headermap.get("ANDROID_IOCN1");
                    Drawable loadImageDefault = SkinConfig.getDrawable(context, "loadimagedefault");
                    // Glide loads the icon URL with the skin's default image as both placeholder
                    // and error image, and caches the source data on disk.
                    Glide.with(context).load(iconImageUrl).placeholder(loadImageDefault).error(loadImageDefault)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(headerIv);
                    String bubbleNum = (String) headermap.get("BUBBLENUM");
                    if (bubbleNum != null && TextUtils.isDigitsOnly(bubbleNum)) {
                        int bub = Integer.parseInt(bubbleNum);
                        if (bub > 0) {
                            bubbleNumTv.setVisibility(View.VISIBLE);
                            bubbleNumTv.setText(bubbleNum);
                        } else {
                            bubbleNumTv.setVisibility(View.GONE);
                        }
                    } else if (bubbleNum != null) {
                        if (bubbleNum.length() >= 3) {
                            String bubbleNums = bubbleNum.substring(0, 3);
                            bubbleNumTv.setVisibility(View.VISIBLE);
                            bubbleNumTv.setText(bubbleNums);
                        } else {
                            bubbleNumTv.setVisibility(View.VISIBLE);
                            bubbleNumTv.setText(bubbleNum);
                        }
                    }
                    headerIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // childrenList is final and captured by the listener, so the click
                            // keeps this reply's first child even after later replies.
                            onClickMenu(childrenList.get(0), (String) childrenList.get(0).get("MENU_TYPE"), context);
                        }
                    });
                } else {
                    listNew.add(childrenList.get(i));
                }
            }
            if (listNew.size() > 0) {
                for (int i = 0; i < listNew.size(); i++) {
                    if (listNew.size() > 1) {
                        // With several remaining children, notice_iv shows the generic more image
                        // and opens the popup list. With one, it shows that child's icon, opens
                        // that child directly and shows its badge.
                        notice_iv.setImageResource(R.drawable.image_more);
                        notice_iv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showMorePopupView(listNew);
                            }
                        });
                    } else {
                        Drawable loadImageDefault = SkinConfig.getDrawable(context, "loadimagedefault");
                        Glide.with(context).load(listNew.get(i).get("ANDROID_IOCN1")).placeholder(loadImageDefault).error(loadImageDefault)
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(notice_iv);
                        notice_iv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onClickMenu(listNew.get(0), (String) listNew.get(0).get("MENU_TYPE"), context);
                            }
                        });
                        String bub = (String) listNew.get(0).get("BUBBLENUM");
                        if (bub != null && TextUtils.isDigitsOnly(bub)) {
                            int temp = Integer.parseInt(bub);
                            if (temp > 0) {
                                bubbleNumTvRight.setVisibility(View.VISIBLE);
                                bubbleNumTvRight.setText(bub);
                            } else {
                                bubbleNumTvRight.setVisibility(View.GONE);
                            }
                        } else if (bub != null) {
                            if (bub.length() >= 3) {
                                String bubbleNums = bub.substring(0, 3);
                                bubbleNumTvRight.setVisibility(View.VISIBLE);
                                bubbleNumTvRight.setText(bubbleNums);
                            } else {
                                bubbleNumTvRight.setVisibility(View.VISIBLE);
                                bubbleNumTvRight.setText(bub);
                            }
                        }
                    }
                }
            }
            requestNetBusinessUnreadnum(unionid, childrenList);
        } else if ("1".equals(code)) {
            navigationDataErrorShowTitle();
        }
    }

    // 当顶部菜单拿不到数据时处理
    protected void navigationDataErrorShowTitle() {
        // Called for a code "1" navigation reply; makes the title bar view visible.
        searchNavLayoutView.setVisibility(View.VISIBLE);
    }

    private void showMorePopupView(List<Map<String, Object>> listNew) {
        // The popup content is inflated without a parent. The parent window is set to 0.65 alpha
        // while the popup is open, and the dismiss listener restores 1.
        View navigationPopupView = LayoutInflater.from(context).inflate(R.layout.navigation_more_popup, null);
        RecyclerView recyclerView = navigationPopupView.findViewById(R.id.recycler_view_navigation);
        setWindowsAlpha(MenusPlatformActivity.this, 0.65f);
        PopupWindow popupWindow = new PopupWindow(context);
        popupWindow.setContentView(navigationPopupView);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowsAlpha(MenusPlatformActivity.this, 1f);
            }
        });
        // Setting a background drawable together with outside-touchable and focusable lets a tap
        // outside or the back key dismiss the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setClippingEnabled(false);
        setNavigationAdapter(listNew, recyclerView, popupWindow);
        // Anchored under notice_iv and shifted 114 dp to the left; setPxToDp turns dp into pixels
        // despite its name.
        popupWindow.showAsDropDown(notice_iv, -setPxToDp(114), 0);
    }

    private void setWindowsAlpha(Context mContext, float bgAlpha) {
        // Only the parent activity's window changes; an activity with no parent returns at once,
        // so nothing is dimmed. FLAG_DIM_BEHIND is added and then the new alpha is applied.
        Activity activity = (Activity) mContext;
        if (activity.getParent() == null) return;
        WindowManager.LayoutParams lp = activity.getParent().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getParent().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getParent().getWindow().setAttributes(lp);
    }

    private void setNavigationAdapter(List<Map<String, Object>> listNew, RecyclerView recyclerView, final PopupWindow popupWindow) {
        NavigationViewAdapter popAdapter = new NavigationViewAdapter(listNew, context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(popAdapter);
        // A tap dismisses the popup, restores the parent window alpha and opens the tapped child
        // through onClickMenu with its MENU_TYPE.
        popAdapter.setOnItemClickListener(new NavigationViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Map<String, Object> navigationItemMap, String menuType) {
                popupWindow.dismiss();
                setWindowsAlpha(MenusPlatformActivity.this, 1f);
                onClickMenu(navigationItemMap, menuType, context);
            }
        });
    }

    //handle all item datas
    protected void handleWorkPlatFormDatas(Map<String, Object> jsonMap) {
        // Both card-bean lists are recreated first, even for a null reply, so beans from an
        // earlier load never match new rows.
        circleMidMenuBeanList = new ArrayList<>();
        cardMidMenuBeanList = new ArrayList<>();
        // 根据childMenuGroupList中的内容获得菜单数据
        if (jsonMap != null) {
            String code = (String) JsonStrUtil.getItemObject(jsonMap, "CODE");
            if ("0".equals(code)) {
                Map<String, Object> mapData = (Map<String, Object>) JsonStrUtil.getItemObject(jsonMap, "DATA");
                // The + "" turns a missing MENU_GROUP_ID into the text "null".
                menuGroupIdOfParallel = mapData.get("MENU_GROUP_ID") + "";// 并列菜单组(最外层菜单组)中用于帅选别的群主用户资源组的id
                groupCategoryIdsOfParallel = (ArrayList<String>) mapData.get("GROUP_CATEGORY_LIST");
                List<Map<String, Object>> childMenuGroupList = (List<Map<String, Object>>) mapData.get(PTJsonModelKeys.SignKey.dateListKey.toUpperCase());
                if (childMenuGroupList != null && childMenuGroupList.size() > 0) {
                    // Only the first card group sets fadingHeight: screen width times
                    // MENU_HEIGHT_PERCENT, minus the header height, plus 46 dp when its title
                    // shows. Width 1080 and percent 0.5 give 540; a 150 px header leaves 390; with
                    // a title at density 3 that becomes 390 + 138 = 528.
                    Map<String, Object> item = childMenuGroupList.get(0);
                    String isShowTitle = (String) item.get("ISSHOWTITLE");//是否显示标题 0 否 1是
                    String heightPercentStr = (String) item.get("MENU_HEIGHT_PERCENT");
                    double groupHeightPercent = TextUtils.isEmpty(heightPercentStr) ? 0 : Double.parseDouble(heightPercentStr);
                    int groupHeight = (int) (ScreenUtils.getScreenWidth(context) * groupHeightPercent);
                    fadingHeight = groupHeight - search_nav_layout.getLayoutParams().height;
                    if ("1".equals(isShowTitle)) {
                        fadingHeight += setPxToDp(46);
                    }
                }
                noCanSrotCollection.clear();
                canSortCollection.clear();
                // 将childMenuGroupList分为是否可排序的两个集合
                if (childMenuGroupList != null && childMenuGroupList.size() > 0) {
                    for (int i = 0; i < childMenuGroupList.size(); i++) {
                        String isDesc = (String) childMenuGroupList.get(i).get("IS_DESC");// 是否可排序 0不可排序 , 1 可排序
                        // Only an exact "0" marks a card fixed; any other value, or none at all,
                        // makes it sortable.
                        if ("0".equals(isDesc)) {
                            noCanSrotCollection.add(childMenuGroupList.get(i));
                        } else {
                            canSortCollection.add(childMenuGroupList.get(i));
                        }
                    }
                }
                // Rows are rebuilt as fixed cards first, then sortable ones, each part keeping the
                // server order.
                cardMenuCollection.clear();
                cardMenuCollection.addAll(noCanSrotCollection);
                cardMenuCollection.addAll(canSortCollection);
                if (childMenuGroupList != null && childMenuGroupList.size() > 0) {
                    // Only cards with MENU_TYPE "8", MENU_HTML_URL "1" and an extraData object
                    // inside MENU_PARAMS yield a MiddleMenuBean holding their grid settings as
                    // strings; other cards get none.
                    for (int i = 0; i < childMenuGroupList.size(); i++) {
                        Map<String, Object> itemMap = childMenuGroupList.get(i);
                        String MENU_TYPE = (String) itemMap.get("MENU_TYPE");
                        String menuHtmlType = (String) itemMap.get("MENU_HTML_URL");
                        String MENU_PARAMS = (String) itemMap.get("MENU_PARAMS");
                        JsonStrUtil jsonStrUtil = null;
                        try {
                            jsonStrUtil = new JsonStrUtil(MENU_PARAMS);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (jsonStrUtil != null) {
                            Map<String, Object> paramPersonInfo = (Map<String, Object>) jsonStrUtil.getResultObject();
                            Map<String, Object> extraData = (Map<String, Object>) paramPersonInfo.get("extraData");
                            if (extraData != null && "8".equals(MENU_TYPE) && "1".equals(menuHtmlType)) {
                                String menu_group_id = (String) extraData.get("menu_group_id");
                                String column = (String) extraData.get("column");
                                String showMoreButton = (String) extraData.get("showMoreButton");
                                String maxNumber = (String) extraData.get("maxNumber");
                                String rows = (String) extraData.get("row");
                                String moreButtonImage = (String) extraData.get("moreButtonImage");
                                MiddleMenuBean middleMenuBean = new MiddleMenuBean();
                                middleMenuBean.setMenuGroupId(menu_group_id);
                                middleMenuBean.setSpanCount(column);
                                middleMenuBean.setMaxNumber(maxNumber);
                                middleMenuBean.setRow(rows);
                                middleMenuBean.setShowMoreButton(showMoreButton);
                                middleMenuBean.setMoreButtonImage(moreButtonImage);
                                cardMidMenuBeanList.add(middleMenuBean);
                            }
                        }
                    }
                }
                // The adapter is refreshed while circleMidMenuBeanList is still empty, so
                // createCustomView returns an empty View for embedded cards until their 1299
                // replies arrive.
                if (cardMenuAdapter != null) cardMenuAdapter.notifyDataSetChanged();
                for (int i = 0; i < cardMidMenuBeanList.size(); i++) {
                    MiddleMenuBean middleMenuBean = cardMidMenuBeanList.get(i);
                    getCircleMenuData(middleMenuBean.getMenuGroupId());
                }
            } else if ("1".equals(code)) {
                // Code "1" shows the title bar and toasts the server MESSAGE when there is one;
                // the card rows are left as they were.
                searchNavLayoutView.setVisibility(View.VISIBLE);
                String msgHintStr = (String) JsonStrUtil.getItemObject(jsonMap, "MESSAGE");
                if (!TextUtils.isEmpty(msgHintStr)) {
                    toast(context, msgHintStr);
                }
            }
        }
    }

    protected void handleCircleMenuData(Map<String, Object> jsonMap) {
        // Handles one embedded group's 1299 reply. Its items become MODULESBeans, with every value
        // stringified so missing keys become "null". Old beans for the group are removed, a fresh
        // bean is added for each card config naming the group, and the rows showing that group are
        // redrawn. Each reply touches only its own group's beans and rows.
        if (jsonMap != null) {
            Object code = JsonStrUtil.getItemObject(jsonMap, "CODE");
            if ("0".equals(code)) {
                Map<String, Object> mapData = (Map<String, Object>) JsonStrUtil.getItemObject(jsonMap, "DATA");
                iconInfoCollection.clear();
                List<Map<String, Object>> menuDataList = (List<Map<String, Object>>) mapData.get(PTJsonModelKeys.SignKey.dateListKey.toUpperCase());
                if (menuDataList != null) iconInfoCollection.addAll(menuDataList);
                circleMenuBean = new MenuBean();
                circleMenuBean.setMenuTitle(mapData.get("MENU_GROUP_NAME") + "");
                circleMenuBean.setMenuId(mapData.get("MENU_GROUP_ID") + "");
                circleMenuBean.setMenuTips("");
                String menuGroupId = mapData.get("MENU_GROUP_ID") + "";
                ArrayList<String> menuCategoryIds = (ArrayList<String>) mapData.get("GROUP_CATEGORY_LIST");
                List<MenuBean.MODULESBean> moduleList = new ArrayList<>();
                if (iconInfoCollection != null && !iconInfoCollection.isEmpty()) {
                    for (Map<String, Object> item : iconInfoCollection) {
                        MenuBean.MODULESBean module = new MenuBean.MODULESBean();
                        module.setModuleId(item.get("MENU_ID") + "");
                        module.setModuleTitle(item.get("MENU_NAME") + "");
                        module.setModuleIconUrlIos(item.get("IOS_IOCN1") + "");
                        module.setModuleIconUrlAndroid(item.get("ANDROID_IOCN1") + "");
                        module.setBubbleNum(item.get("BUBBLENUM") + "");
                        module.setMenuHtmlUrl(item.get("MENU_HTML_URL") + "");
                        module.setMenuType(item.get("MENU_TYPE") + "");
                        module.setMenuParams(item.get("MENU_PARAMS") + "");
                        module.setAppId(item.get("APPID") + "");
                        module.setModuleIdParams(item.get("MOUDLE_ID") + "");
                        moduleList.add(module);
                    }
                }
                circleMenuBean.setModules(moduleList);
                // The loop runs backwards so removing an entry does not skip the one after it.
                for (int i = circleMidMenuBeanList.size() - 1; i >= 0; i--) {
                    if (circleMidMenuBeanList.get(i).getMenuGroupId().equals(menuGroupId)) {
                        circleMidMenuBeanList.remove(circleMidMenuBeanList.get(i));
                    }
                }
                for (int i = 0; i < cardMidMenuBeanList.size(); i++) {
                    MiddleMenuBean midBean = cardMidMenuBeanList.get(i);
                    if (midBean.getMenuGroupId().equals(menuGroupId)) {
                        MiddleMenuBean middleMenuBean = new MiddleMenuBean();
                        middleMenuBean.setMenuBean(circleMenuBean);
                        middleMenuBean.setMenuGroupId(menuGroupId);
                        middleMenuBean.setMaxNumber(midBean.getMaxNumber());
                        middleMenuBean.setShowMoreButton(midBean.getShowMoreButton());
                        middleMenuBean.setSpanCount(midBean.getSpanCount());
                        middleMenuBean.setRow(midBean.getRow());
                        middleMenuBean.setMoreButtonImage(midBean.getMoreButtonImage());
                        // The id list is serialised again on every pass, and the last call stores
                        // the whole array, for example ["3","9"]. With no ids, the bean's category
                        // ids stay unset.
                        JSONArray array = new JSONArray();
                        if (menuCategoryIds != null && menuCategoryIds.size() > 0) {
                            for (int j = 0; j < menuCategoryIds.size(); j++) {
                                array.put(menuCategoryIds.get(j));
                                middleMenuBean.setCardCategoryIds(array.toString());
                            }
                        }
                        circleMidMenuBeanList.add(middleMenuBean);
                    }
                }
                // Every row is parsed again, and only rows whose extraData names this group are
                // redrawn; the cast assumes each row is a Map.
                for (int i = 0; i < cardMenuCollection.size(); i++) {
                    Map<String, Object> itemMap = (Map<String, Object>) cardMenuCollection.get(i);
                    String MENU_TYPE = (String) itemMap.get("MENU_TYPE");
                    String menuHtmlType = (String) itemMap.get("MENU_HTML_URL");
                    String MENU_PARAMS = (String) itemMap.get("MENU_PARAMS");
                    JsonStrUtil jsonStrUtil = null;
                    try {
                        jsonStrUtil = new JsonStrUtil(MENU_PARAMS);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsonStrUtil != null) {
                        Map<String, Object> paramPersonInfo = (Map<String, Object>) jsonStrUtil.getResultObject();
                        Map<String, Object> extraData = (Map<String, Object>) paramPersonInfo.get("extraData");
                        if (extraData != null && "8".equals(MENU_TYPE) && "1".equals(menuHtmlType)) {
                            String menu_group_id = (String) extraData.get("menu_group_id");
                            if (menuGroupId.equals(menu_group_id) && cardMenuAdapter != null)
                                cardMenuAdapter.notifyItemChanged(i);
                        }
                    }
                }
            }
        }
    }

    protected void getMoreMenuDatas() {
        // Requests the categorised resources under code 1289, sending cardCategoryIds as a JSON
        // array string.
        Map<String, String> map = new HashMap<>();
        map.put("ACCESSTOKEN", sessionTokenId);
        JSONArray array = new JSONArray();
        if (cardCategoryIds != null && cardCategoryIds.size() > 0) {
            for (int i = 0; i < cardCategoryIds.size(); i++) {
                array.put(cardCategoryIds.get(i));
            }
        }
        map.put("category_ids", array.toString());
        httpPost(UrlPool.HOST + UrlPool.GETROLECATEGORYRESOURCEINFO, 1289, map, null, false);
    }

    protected void handleMoreDataOfMenu(Map<String, Object> jsonMap) {
        // Each category becomes a MenuBean with its resources as modules, wrapped alone in a new
        // one-element list inside rootAllMenus. rootAllMenus is replaced only when DATA has at
        // least one category; the row at position is redrawn for any "0" reply.
        if (jsonMap != null) {
            Object code = JsonStrUtil.getItemObject(jsonMap, "CODE");
            if ("0".equals(code)) {
                List<Map<String, Object>> moreRootList = (List<Map<String, Object>>) JsonStrUtil.getItemObject(jsonMap, "DATA");
                if (moreRootList.size() > 0) {
                    rootAllMenus = new ArrayList<>();
                    for (int i = 0; i < moreRootList.size(); i++) {
                        Map<String, Object> moreRootItem = moreRootList.get(i);
                        MenuBean menuBean = new MenuBean();
                        String menuTitle = "" + moreRootItem.get("CATEGORY_NAME");
                        String menuId = "" + moreRootItem.get("CATEGORY_ID");
                        menuBean.setMenuId(menuId);
                        menuBean.setMenuTitle(menuTitle);
                        menuBean.setMenuTips("");
                        List<Map<String, Object>> moreResouceList = (List<Map<String, Object>>) moreRootItem.get(PTJsonModelKeys.SignKey.dateListKey.toUpperCase());
                        List<MenuBean.MODULESBean> modulesBeanList = new ArrayList<>();
                        for (int j = 0; j < moreResouceList.size(); j++) {
                            Map<String, Object> moreResouceItem = moreResouceList.get(j);
                            MenuBean.MODULESBean module = new MenuBean.MODULESBean();
                            String moduId = (String) moreResouceItem.get("MENU_ID");
                            String moduName = (String) moreResouceItem.get("MENU_NAME");
                            String moduIocn = (String) moreResouceItem.get("ANDROID_IOCN1");
                            String moduBubbleNum = (String) moreResouceItem.get("BUBBLENUM");
                            module.setModuleId(moduId);
                            module.setModuleTitle(moduName);
                            module.setModuleIconUrlAndroid(moduIocn);
                            module.setBelongMenuId(menuId);
                            module.setBubbleNum(moduBubbleNum);
                            module.setMenuHtmlUrl("" + moreResouceItem.get("MENU_HTML_URL"));
                            module.setMenuType("" + moreResouceItem.get("MENU_TYPE"));
                            module.setMenuParams("" + moreResouceItem.get("MENU_PARAMS"));
                            module.setAppId("" + moreResouceItem.get("APPID"));
                            module.setModuleIdParams("" + moreResouceItem.get("MOUDLE_ID"));
                            modulesBeanList.add(module);
                        }
                        menuBean.setModules(modulesBeanList);
                        // allMenus is recreated for each category, so after the loop it holds only
                        // the last one.
                        allMenus = new ArrayList<>();
                        allMenus.add(menuBean);
                        rootAllMenus.add(allMenus);
                    }
                }
                cardMenuAdapter.notifyItemChanged(position);
            }
        }
    }

    protected void handleUpdateUserResoureData(Map<String, Object> jsonMap) {
        // After a 1302 save succeeds, the server message is toasted and the edited group is
        // requested again under 1299 so its card shows the new modules.
        if (jsonMap != null) {
            String code = (String) JsonStrUtil.getItemObject(jsonMap, "CODE");
            if ("0".equals(code)) {
                String msg = (String) JsonStrUtil.getItemObject(jsonMap, "MESSAGE");
                toast(context, msg);
                getCircleMenuData(menuGroupIdOfGrade1);
            }
        }
    }


    /**
     * 获取子Item view
     *
     * @param itemMap
     * @param index
     * @return
     */
    public View createCustomView(Map<String, Object> itemMap, int index) {
        // Builds the view for one card row. An embedded-menu card (MENU_HTML_URL "1") gets a
        // MenuLayoutView once a bean for its extraData group id exists; before that, and for any
        // other card, an empty View is returned.
        View view;
        String MENU_TYPE = (String) itemMap.get("MENU_TYPE");
        String menuHtmlType = (String) itemMap.get("MENU_HTML_URL");
        String MENU_PARAMS = (String) itemMap.get("MENU_PARAMS");
        String menu_group_id = null;
        JsonStrUtil jsonStrUtil = null;
        try {
            jsonStrUtil = new JsonStrUtil(MENU_PARAMS);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonStrUtil != null) {
            Map<String, Object> paramPersonInfo = (Map<String, Object>) jsonStrUtil.getResultObject();
            Map<String, Object> extraData = (Map<String, Object>) paramPersonInfo.get("extraData");
            if (extraData != null && "8".equals(MENU_TYPE) && "1".equals(menuHtmlType)) {
                menu_group_id = (String) extraData.get("menu_group_id");
            }
        }
        if ("1".equals(menuHtmlType)) {
            for (int i = 0; i < circleMidMenuBeanList.size(); i++) {
                MiddleMenuBean middleMenuBean = circleMidMenuBeanList.get(i);
                if (menu_group_id != null && menu_group_id.equals(middleMenuBean.getMenuGroupId())) {
                    view = getMyMenuView(itemMap, middleMenuBean);
                    return view;
                }
            }
        } else {
            getCreatCustomView(itemMap);
        }
        return new View(context);
    }

    /**
     * Default hook that returns an empty View.
     */
    protected View getCreatCustomView(Map<String, Object> itemMap) {
        View createCustomView = new View(context);
        return createCustomView;
    }

    protected MenuLayoutView getMyMenuView(Map<String, Object> itemMap, MiddleMenuBean middleMenuBean) {
        // Minimum height is the larger of row count times 95 dp and screen width times
        // MENU_HEIGHT_PERCENT, both in pixels. At density 3 with row "2", the rows give 570 px;
        // width 1080 at 0.4 gives 432 px, which becomes 144 dp and back to 432 px, so 570 wins. A
        // non-numeric row throws NumberFormatException.
        MenuLayoutView menuLayoutView = new MenuLayoutView(context);
        //每行高度95dp
        int rowHeight = setPxToDp(95 * Integer.parseInt(middleMenuBean.getRow()));
        String heightPercent = (String) itemMap.get("MENU_HEIGHT_PERCENT");
        double groupHeightPercent = TextUtils.isEmpty(heightPercent) ? 0 : Double.parseDouble(heightPercent);
        int percentHeight = setPxToDp(px2dip(context, (int) (ScreenUtils.getScreenWidth(context) * groupHeightPercent)));
        int realHeight = rowHeight > percentHeight ? rowHeight : percentHeight;
        menuLayoutView.setMinimumHeight(realHeight);
        showEidtMenuView(menuLayoutView, middleMenuBean);
        Log.e("MenuLayoutView", "   " + middleMenuBean.getMenuGroupId());
        return menuLayoutView;
    }

    public void showEidtMenuView(MenuLayoutView menuLayoutView, MiddleMenuBean middleMenuBean) {
        // Hands the bean's settings to MenuLayoutHelper; spanCount, row and maxNumber must be
        // numeric. With showMoreButton "1", the count passed is maxNumber plus one, so "7" becomes
        // "8". Taps call clickMenuEvent with the module and ignore the index. rootAllMenus is
        // passed as it is and stays null until a 1289 reply.
        String menuGroupId = middleMenuBean.getMenuGroupId();
        MenuBean menuBean = middleMenuBean.getMenuBean();
        String number = middleMenuBean.getMaxNumber();
        String spanCount = middleMenuBean.getSpanCount();
        String row = middleMenuBean.getRow();
        String showMoreButton = middleMenuBean.getShowMoreButton();
        String cardCategoryIds = middleMenuBean.getCardCategoryIds();
        String moreButtonImage = middleMenuBean.getMoreButtonImage();
        MenuLayoutHelper menuLayoutHelper = new MenuLayoutHelper(context);
        menuLayoutHelper.setMenuLayoutData((module, index) -> clickMenuEvent(module), menuBean, rootAllMenus, menuLayoutView,
                Integer.parseInt(spanCount), Integer.parseInt(row),
                moreButtonImage, menuGroupId, "1".equals(showMoreButton) ? "" + (Integer.parseInt(number) + 1) : number,
                showMoreButton, statusbarColor, cardCategoryIds);
    }

    /**
     * 卡片菜单点击事件方法
     *
     * @param module
     */
    protected void clickMenuEvent(MenuBean.MODULESBean module) {
        // Rebuilds the four keys onClickMenu reads from the tapped module, so card taps and
        // navigation taps share one dispatcher.
        Map<String, Object> itemMap = new HashMap<>();
        String appid = module.getAppId();
        String menuType = module.getMenuType();
        String menuHtmlUrl = module.getMenuHtmlUrl();
        String menuParams = module.getMenuParams();
        itemMap.put("MENU_HTML_URL", menuHtmlUrl);
        itemMap.put("MENU_TYPE", menuType);
        itemMap.put("MENU_PARAMS", menuParams);
        itemMap.put("APPID", appid);
        //进入
        onClickMenu(itemMap, menuType, context);
    }

    /**
     * 卡片详情跳转方法接受广播
     *
     * @param messageChanelBean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ongetMessage(MessageChanelBean messageChanelBean) {
        // Runs on the main thread for each posted MessageChanelBean and starts the target from the
        // bean's own context. MOUDLE_ID goes into the map; onClickMenu does not read it itself but
        // passes the whole map on for types 2 and 3.
        String menuType = messageChanelBean.getMenuType();
        Context context = messageChanelBean.getContext();
        Map<String, Object> itemMap = new HashMap<>();
        itemMap.put("MENU_HTML_URL", messageChanelBean.getMenuHtmlUrl());
        itemMap.put("MENU_PARAMS", messageChanelBean.getMenuParams());
        itemMap.put("MENU_TYPE", messageChanelBean.getMenuType());
        itemMap.put("MOUDLE_ID", messageChanelBean.getModuleIdParams());
        itemMap.put("APPID", messageChanelBean.getAppId());
        onClickMenu(itemMap, menuType, context);
    }

    public void onClickMenu(Map<String, Object> itemMap, String menuType, Context context) {
        // Launch dispatcher. MENU_PARAMS is parsed for extraData, showNavibar (default "1"),
        // updateType, path and miniProgramType; if parsing fails part-way, values read so far stay
        // and the rest keep their defaults. The switch uses the menuType argument, not MENU_TYPE
        // from the map. A null menuType throws NullPointerException at the switch, and values with
        // no case, such as "8", start nothing.
        String MENU_HTML_URL = (String) itemMap.get("MENU_HTML_URL");
        String MENU_TYPE = (String) itemMap.get("MENU_TYPE");
        String MENU_PARAMS = (String) itemMap.get("MENU_PARAMS");
        String APPID = (String) itemMap.get("APPID");
        JSONObject extraData = null;
        String showNavibar = "1";//导航栏显示标识
        String updateType = "";//更新类型
        String path = "";// 小程序功能页面
        String miniProgramType = ""; //小程序版本类型
        try {
            if (!TextUtils.isEmpty(MENU_PARAMS)) {
                JSONObject menuObj = new JSONObject(MENU_PARAMS);
                if (menuObj.has("extraData")) {
                    extraData = menuObj.getJSONObject("extraData");
                } else {
                    extraData = null;
                }
                if (menuObj.has("showNavibar")) {
                    showNavibar = menuObj.getString("showNavibar");
                }
                if (menuObj.has("updateType")) {
                    updateType = menuObj.getString("updateType");
                }
                if (menuObj.has("path")) {
                    path = menuObj.getString("path");
                }
                if (menuObj.has("miniProgramType")) {
                    miniProgramType = menuObj.getString("miniProgramType");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        switch (menuType) {
            case "0":
                try {
                    // Type 0 reads a class name from the string resource "page" plus
                    // MENU_HTML_URL, so MENU_HTML_URL 3 reads resource page3. Any exception during
                    // lookup or start opens NativeDefaultPageActivity, while an empty name or an
                    // unloadable class starts nothing.
                    String classPath = getResources().getString(MResource.getIdByName(context, "string", "page" + MENU_HTML_URL));
                    Class<?> clazz = null;
                    if (!TextUtils.isEmpty(classPath)) {
                        try {
                            clazz = Class.forName(classPath);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                        if (clazz != null) {
                            Intent intent = new Intent(MenusPlatformActivity.this, clazz);
                            intent.putExtra("extraData", null == extraData ? "" : extraData.toString());
                            context.startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    context.startActivity(new Intent(MenusPlatformActivity.this, NativeDefaultPageActivity.class));
                }
                break;
            case "1":
                // Type 1 opens the web page activity at MENU_HTML_URL; MENU_ID carries this
                // activity's menuGroupId, not the item's id.
                Intent intent0 = initForwradWebviewNew(context);
                intent0.putExtra("extraData", null == extraData ? "" : extraData.toString());
                intent0.putExtra("showNavibar", showNavibar);
                intent0.putExtra("MENU_TYPE", MENU_TYPE);
                intent0.putExtra("loadWebUrl", MENU_HTML_URL);
                intent0.putExtra("MENU_HTML_URL", MENU_HTML_URL);
                intent0.putExtra("MENU_ID", menuGroupId);
                intent0.putExtra("APPID", APPID);
                intent0.putExtra("navigationBarDefaultBgColor", SkinConfig.getSkinOrLocalColor(context, "navigation_background_color"));
                context.startActivity(intent0);
                break;
            // Types 2 and 3 go to ThirdAppUtils with the full item map.
            case "2":
            case "3":
                checkThirdPlatform(itemMap, context);
                break;
            case "4":
                // Type 4 creates the API with the app id from a string resource and sends a
                // mini-program launch for the id held in MENU_HTML_URL.
                IWXAPI api = WXAPIFactory.createWXAPI(MenusPlatformActivity.this, getString(R.string.weixin_login_appid));
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = MENU_HTML_URL; // 小程序原始id
                // Example: path pages/a with extraData {"k":1} gives pages/a?extraData={"k":1};
                // the JSON is appended without URL encoding.
                if (!TextUtils.isEmpty(path)) {
                    // extraData, when present, is appended as the extraData query parameter.
                    req.path = null == extraData ? path : path + "?extraData=" + extraData.toString(); //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                }
                // Without miniProgramType the request keeps its default type.
                if (!TextUtils.isEmpty(miniProgramType)) {
                    // A non-numeric miniProgramType throws NumberFormatException here, outside the
                    // JSON try block.
                    req.miniprogramType = Integer.parseInt(miniProgramType);// 可选打开 开发版，体验版和正式版
                }
                api.sendReq(req);
                break;
            case "5":
                // Type 5 differs from type 1 in three ways: the page loaded is path from
                // MENU_PARAMS, MENU_HTML_URL and updateType travel as extras, and a null APPID
                // becomes "".
                Intent intent5 = initForwradWebviewNew(context);
                intent5.putExtra("extraData", null == extraData ? "" : extraData.toString());
                intent5.putExtra("showNavibar", showNavibar);
                intent5.putExtra("MENU_HTML_URL", MENU_HTML_URL);
                intent5.putExtra("updateType", updateType);
                intent5.putExtra("MENU_TYPE", MENU_TYPE);
                intent5.putExtra("MENU_ID", menuGroupId);
                intent5.putExtra("APPID", TextUtils.isEmpty(APPID) ? "" : APPID);
                intent5.putExtra("loadWebUrl", path);
                intent5.putExtra("navigationBarDefaultBgColor", SkinConfig.getSkinOrLocalColor(context, "navigation_background_color"));
                context.startActivity(intent5);
                break;
            case "6":
                // Type 6 opens the React Native host screen and type 9 the Flutter host screen,
                // each with the view name from MENU_HTML_URL and extraData as text.
                context.startActivity(jumpRnPage(MENU_HTML_URL, null == extraData ? "" : extraData.toString()));
                break;
            case "7":
                Intent intent5_0 = initForwradWebviewNew(context);
                intent5_0.putExtra("extraData", null == extraData ? "" : extraData.toString());
                intent5_0.putExtra("showNavibar", showNavibar);
                intent5_0.putExtra("loadWebUrl", "file:///android_asset/" + MENU_HTML_URL);
                intent5_0.putExtra("MENU_TYPE", MENU_TYPE);
                intent5_0.putExtra("MENU_ID", menuGroupId);
                intent5_0.putExtra("APPID", TextUtils.isEmpty(APPID) ? "" : APPID);
                intent5_0.putExtra("navigationBarDefaultBgColor", SkinConfig.getSkinOrLocalColor(context, "navigation_background_color"));
                context.startActivity(intent5_0);
                break;
            case "9":
                context.startActivity(jumpFlutterPage(MENU_HTML_URL, null == extraData ? "" : extraData.toString()));
                break;
        }
    }

    /**
     * 第三方平台跳转
     * @param itemMap
     * @param context
     */
    protected void checkThirdPlatform(Map<String, Object> itemMap, Context context) {
        ThirdAppUtils.init(context).checkThirdPlatform(itemMap, false);
    }

    public Intent initForwradWebviewNew(Context context) {
        // Picks the web activity named by the page18 string resource and falls back to
        // NextWebActivty when the name is empty or the class cannot be loaded; callers add every
        // extra.
        Intent intent = null;
        String classPath = getResources().getString(MResource.getIdByName(context, "string", "page18"));
        Class<?> clazz = null;
        if (!TextUtils.isEmpty(classPath)) {
            try {
                clazz = Class.forName(classPath);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            if (clazz != null) {
                intent = new Intent(MenusPlatformActivity.this, clazz);
            } else {
                intent = new Intent(MenusPlatformActivity.this, NextWebActivty.class);
            }
        } else {
            intent = new Intent(MenusPlatformActivity.this, NextWebActivty.class);
        }
        return intent;
    }

    public Intent jumpFlutterPage(String FlutterViewName, String extraData) {
        // The Flutter host is found by reflection on a fixed class name. When that class is
        // absent, the intent targets NativeDefaultPageActivity, which still receives the extras.
        Class<?> clazz = null;
        try {
            clazz = Class.forName("com.lordavex.mobileportal.official.release.qm.flutter.CommonFlutterActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // 传递参数Intent 到 CommonFlutterActivity
        Intent mIntent;
        if (clazz == null) {
            mIntent = new Intent(context, NativeDefaultPageActivity.class);
        } else {
            mIntent = new Intent(context, clazz);
        }
        mIntent.putExtra("extraData", extraData);
        mIntent.putExtra("FlutterViewName", FlutterViewName);
        return mIntent;
    }

    public Intent jumpRnPage(String RNViewName, String extraData) {
        // Same pattern as jumpFlutterPage, for the React Native host, with the view name under
        // RNViewName.
        Class<?> clazz;
        try {
            clazz = Class.forName("com.lordavex.mobileportal.official.release.qm.rn.CommonReactActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            clazz = null;
        }
        // 传递参数Intent 到 CommonReactActivity
        Intent mIntent;
        if (clazz == null) {
            mIntent = new Intent(MenusPlatformActivity.this, NativeDefaultPageActivity.class);
        } else {
            mIntent = new Intent(MenusPlatformActivity.this, clazz);
        }
        mIntent.putExtra("extraData", extraData);
        mIntent.putExtra("RNViewName", RNViewName);
        return mIntent;
    }

    /**
     * Html  view
     * @param itemMap
     * @param groupLayout
     * @param mImageView
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void showWebView(Map<String, Object> itemMap, LinearLayout groupLayout, ImageView mImageView) {
        // Builds a card WebView, applies its settings, size and colors, lets ThirdAppUtils run its
        // access-token step, then appends the view to groupLayout. Like initWebViewSettings, it
        // requires API 23.
        ScrollWebView mWebView = new ScrollWebView(context, itemMap, groupLayout, mImageView);
        initWebViewSettings(mWebView);
        initWebViewParams(mWebView, itemMap);
        initWebViewShowStyles(mWebView);
        ThirdAppUtils.init(context).chcekAccessToken(itemMap, mWebView, false);
        groupLayout.addView(mWebView);
    }

    public void initWebViewParams(WebView mWebView, Map<String, Object> itemMap) {
        // Height is screen width times MENU_HEIGHT_PERCENT, sent through px2dip and setPxToDp,
        // which truncates to whole dp. Width 1080 at 0.5 and density 3 gives 540 px, 180 dp, then
        // 540 px; a missing percent gives height 0.
        String heightPercentStr = (String) itemMap.get("MENU_HEIGHT_PERCENT");
        double groupHeightPercent = TextUtils.isEmpty(heightPercentStr) ? 0 : Double.parseDouble(heightPercentStr);
        int height = (int) (ScreenUtils.getScreenWidth(context) * groupHeightPercent);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, setPxToDp(px2dip(context, height)));
        mWebView.setLayoutParams(layoutParams);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void initWebViewSettings(WebView mWebView) {
        //开启硬件加速
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        WebSettings settings = mWebView.getSettings();
        // 是否允许JavaScript重定向浏览器窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 是否允许执行js
        settings.setJavaScriptEnabled(true);
        // 是否支持应用缩放功能
        settings.setSupportZoom(true);
        // 是否隐藏原生的缩放控制条
        settings.setBuiltInZoomControls(false);
        // 缩放至屏幕的大小
        settings.setUseWideViewPort(true);
        // 适应内容大小
        settings.setLoadWithOverviewMode(true);
        // 是否使用缓存机制
        settings.setAppCacheEnabled(false);
        // 是否开启本地DOM存储,否则打不开localstorage
        settings.setDomStorageEnabled(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Android 5.X 解决Mixed Content问题
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // MIXED_CONTENT_COMPATIBILITY_MODE lets a secure page load some insecure content, such
            // as images, rather than blocking all of it.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // 添加user-agent
        settings.setUserAgentString(settings.getUserAgentString() + getString(R.string.add_user_agent));
    }

    public void initWebViewShowStyles(WebView mWebView) {
        // The background comes from the skin color card_webview_bg_color, and scrollbars are
        // hidden in both directions.
        int webViewBg = SkinConfig.getSkinOrLocalColor(context, "card_webview_bg_color");
        mWebView.setBackgroundColor(webViewBg);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
    }

    public int px2dip(Context context, float pxValue) {
        // Converts pixels to dp with truncation: 100 px at density 2.625 gives 38.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale);
    }

    public int setPxToDp(int dp) {
        // Despite its name, this converts dp to pixels: 46 dp at density 3 gives 138 px, truncated
        // to int.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public int getNavigationBarHeight() {
        // Reads the system navigation_bar_height dimension; if the identifier is not found it is
        // 0, and getDimensionPixelSize throws Resources.NotFoundException.
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * Ids are resolved by name through MResource on each click. The retry button hides the failure
     * view and reloads the platform menus. It replays the cached navigation reply when one exists
     * and requests navigation again only when none was cached.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == MResource.getIdByName(context, "id", "add_card_iv")) {
            // The editor opens only when the 1288 reply supplied category ids; otherwise the tap
            // does nothing.
            if (groupCategoryIdsOfParallel != null && groupCategoryIdsOfParallel.size() > 0) {
                //此处跳转到编辑界面 添加卡片界面
                intentToMenuEditActivity();
            }
        } else if (v.getId() == MResource.getIdByName(context, "id", "notice_iv")) {
            startActivity(new Intent(context, AnnounceActivity.class));

        } else if (v.getId() == MResource.getIdByName(context, "id", "sounds_search_iv")) {
            startActivity(new Intent(context, SpeechActivity.class));

        } else if (v.getId() == MResource.getIdByName(context, "id", "search_et")) {
            startActivity(startSearch(context));

        } else if (v.getId() == MResource.getIdByName(context, "id", "faild_net_view_button")) {
            View faildNetView = getFaildNetView();
            faildNetView.setVisibility(View.GONE);
            // 重新请求数据，已有导航数据时直接使用
            getWorkPlatformData(String.valueOf(menuGroupId));
            if (responNavigationData.size() > 0) {
                handleNavigationMenuData(responNavigationData);
            } else {
                getWorkNavigationData();
            }
        }
    }

    public Intent startSearch(Context context) {
        // Chooses the search screen named by the page12 string resource and falls back to
        // SearchActivity when the name is empty or the class cannot be loaded.
        String classPath12 = getResources().getString(MResource.getIdByName(context, "string", "page12"));
        Class<?> clazz12 = null;
        Intent searchIntent = null;
        if (!TextUtils.isEmpty(classPath12)) {
            try {
                clazz12 = Class.forName(classPath12);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            if (clazz12 != null) {
                searchIntent = new Intent(MenusPlatformActivity.this, clazz12);
            } else {
                searchIntent = new Intent(MenusPlatformActivity.this, SearchActivity.class);
            }
        } else {
            searchIntent = new Intent(MenusPlatformActivity.this, SearchActivity.class);
        }
        return searchIntent;
    }

    /**
     * Jump to the edit card card display list interface
     */
    protected void intentToMenuEditActivity() {
        // Sends the group id under the lowercase key, the category ids as a JSON array string, and
        // the current rows as a Serializable extra; that extra can be written only if the list and
        // all its maps are serializable. The result comes back to onActivityResult under
        // REQUEST_TO_MENU_EDIT.
        Intent intent = new Intent(MenusPlatformActivity.this, MenuEditActivity.class);
        intent.putExtra("MENU_GROUP_ID".toLowerCase(), menuGroupId);
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < groupCategoryIdsOfParallel.size(); i++) {
            jsonArray.put(groupCategoryIdsOfParallel.get(i));
        }
        intent.putExtra("category_ids", jsonArray.toString());
        intent.putExtra("MyGroupList", (Serializable) cardMenuCollection);
        startActivityForResult(intent, REQUEST_TO_MENU_EDIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the editor reloads the cards; a cancelled edit leaves them as they
        // are.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_TO_MENU_EDIT) {
                getWorkPlatformData(String.valueOf(menuGroupId));
            }
        }
    }

    public static boolean isServiceRunning(String className, Context context) {
        // Scans at most 100 running services for an exact class-name match.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> info = am.getRunningServices(100);
        for (ActivityManager.RunningServiceInfo service : info) {
            if (className.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void updateTheme() {
        // Repaints the header and add icon from the skin, and caches the navigation color for card
        // layouts built later.
        SkinConfig.setBackgroundColor((RelativeLayout) findViewById(MResource.getIdByName(context, "id", "search_nav_layout")),
                SkinResKey.NormalResKey.navigation_background_color);
        SkinConfig.setImageDrawable(addCardIv, "icon_addcard");
        statusbarColor = SkinConfig.getSkinOrLocalColor(context, "navigation_background_color");
    }

    @Override
    protected void onRestart() {
        // onRestart runs only on return from the stopped state, so the badges refresh each time
        // the user comes back, not on first launch.
        super.onRestart();
        getWorkNavigationDataRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Replays pending card refreshes saved in the cardRefresh preferences: each id in the
        // first element's menuIds gets a global broadcast whose action is the card-refresh key
        // plus the id. [{"menuIds":["12","15"]}] sends two broadcasts, ending in 12 and 15. The
        // value is then cleared with commit even when parsing failed, so each stored request is
        // sent at most once.
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("cardRefresh", Context.MODE_PRIVATE);
        String cardMenuIdParam = sharedPreferences.getString("cardMenuIdParams", "");
        if (!TextUtils.isEmpty(cardMenuIdParam)) {
            try {
                JSONArray json = new JSONArray(cardMenuIdParam);
                // Only the first array element is read.
                JSONObject jsonObject = (JSONObject) json.get(0);
                JSONArray menuIds = jsonObject.getJSONArray("menuIds");
                if (menuIds.length() > 0) {
                    for (int i = 0; i < menuIds.length(); i++) {
                        String menuId = menuIds.optString(i, "");
                        Intent intent = new Intent(ReqKeys.BroadcastNameKey.cardRefreshBroadCastKey + menuId);
                        intent.putExtra("menuId", menuId);
                        this.context.sendBroadcast(intent);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("cardMenuIdParams", "");
        editor.commit();
    }

    /**
     * Network Data request failed reason
     * @param responseCode
     * @param requestCode
     * @param url
     */
    @Override
    public void onHttpResponseFailed(int responseCode, int requestCode, String url) {
        // The pull animation ends on any failed request. The switch falls through: 1288 shows the
        // failure view and title bar, then codes 1288 to 1305 toast the server-failure text, then
        // all of these plus 1313 remove their dialog. Unread-count requests keyed by menu id match
        // no case.
        if (isPullFresh) {
            isPullFresh = false;
            pullToRefreshScrollView.onRefreshComplete();
        }
        switch (requestCode) {
            case 1288:
                View faildNetView = getFaildNetView();
                if (faildNetView != null) {
                    searchNavLayoutView.setVisibility(View.VISIBLE);
                    faildNetView.setVisibility(View.VISIBLE);
                }
            case 1289:
            case 1299:
            case 1300:
            case 1302:
            case 1305:
                toast(MenusPlatformActivity.this, ConfigFileUtils.init(context).queryValue("server_response_failed"));
            case 1313:
                removeDialog1(requestCode);
                break;
        }

    }

    /**
     * Data request error reason
     * @param e
     * @param requestCode
     * @param url
     */
    @Override
    public void onHttpError(Exception e, int requestCode, String url) {
        // Same fall-through as onHttpResponseFailed, but the toast depends on the exception. A
        // timeout gives the connect-failed text; an unknown host gives not-connect-server when the
        // device is online and net-failed when it is offline; other exceptions show no toast.
        if (isPullFresh) {
            isPullFresh = false;
            pullToRefreshScrollView.onRefreshComplete();
        }
        switch (requestCode) {
            case 1288:
                View faildNetView = getFaildNetView();
                if (faildNetView != null) {
                    searchNavLayoutView.setVisibility(View.VISIBLE);
                    faildNetView.setVisibility(View.VISIBLE);
                }
            case 1289:
            case 1299:
            case 1300:
            case 1302:
            case 1305:
                if (e instanceof SocketTimeoutException) {
                    toast(MenusPlatformActivity.this, ConfigFileUtils.init(context).queryValue("server_connect_failed"));
                } else if (e instanceof UnknownHostException) {
                    if (PhoneInfo.isOnline(this)) {
                        toast(MenusPlatformActivity.this, ConfigFileUtils.init(context).queryValue("not_connect_server"));
                    } else {
                        toast(MenusPlatformActivity.this, ConfigFileUtils.init(context).queryValue("net_failed"));
                    }
                }
            case 1313:
                removeDialog1(requestCode);
                break;

        }

    }

    @Override
    public void onDestroy() {
        // Releases the EventBus registration and the local edit receiver taken in onCreate and
        // initWidget.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(menusEditSaveReceiver);
    }

    /**
     * 卡片置顶或删除请求成功后的处理
     * @param jsonMap
     */
    protected void stickOrDeleteItem(Map<String, Object> jsonMap) {

    }

    @Override
    public void onBackPressed() {
        showExitAlert();
    }

    /**
     * Turns a saved module edit into a server save. It stores the group id for the later reload,
     * joins the module ids in order (4, 9, 2 gives "4,9,2"), and posts them with code 1302; an
     * empty module list sends "".
     */
    public class MenusEditSaveReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            menuGroupIdOfGrade1 = intent.getStringExtra("menuGroupId");
            MenuBean menuBean = (MenuBean) intent.getSerializableExtra("myMenuBean");
            List<MenuBean.MODULESBean> modules = menuBean.getModules();
            String menuIds = "";
            for (int i = 0; i < modules.size(); i++) {
                String moduleId = modules.get(i).getModuleId();
                // The last id gets no trailing comma.
                if (i == modules.size() - 1) {
                    menuIds += moduleId;
                } else {
                    menuIds += moduleId + ",";
                }
            }
            upUserResourceGroupInfo(menuGroupIdOfGrade1, menuIds, 1302);
        }
    }
}
