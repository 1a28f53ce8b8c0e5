/*
 * Lets the user edit one menu group with two lists: the top list (noAddResList) is filled from a
 * server request, and the bottom drag list (myGroupList) holds the group's editable items passed
 * in the intent. Tapping a top row appends it to the bottom list, the swipe delete item moves a
 * bottom row to the front of the top list, and dragging swaps sortable bottom rows. onCreate
 * builds both adapters before reading the intent, then posts request 1296. Its response fills the
 * top list and posts one 1299 request per card group, and those responses supply the circle menus
 * that createCustomView draws. Saving posts the ordered ids as request 1297 and finishes with
 * RESULT_OK once the server answers CODE "0".
 */
package com.lordavex.mobile.normal.skin.card.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.bean.MiddleMenuBean;
import com.lordavex.mobile.normal.skin.card.touch.OnItemMoveListener;
import com.lordavex.mobile.normal.skin.card.touch.OnItemStateChangedListener;
import com.lordavex.mobile.normal.skin.card.widget.SwipeMenu;
import com.lordavex.mobile.normal.skin.card.widget.SwipeMenuBridge;
import com.lordavex.mobile.normal.skin.card.widget.SwipeMenuCreator;
import com.lordavex.mobile.normal.skin.card.widget.SwipeMenuItem;
import com.lordavex.mobile.normal.skin.card.widget.SwipeMenuItemClickListener;
import com.lordavex.mobile.normal.skin.channel.channel_edit.MenuLayoutHelper;
import com.lordavex.mobile.normal.skin.channel.channel_edit.MenuLayoutView;
import com.lordavex.mobile.normal.skin.channel.channel_edit.bean.MenuBean;
import com.lordavex.mobile.normal.skin.menu.MenuCardEditAdapter;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.PTJsonModelKeys;
import com.lordavex.mobile.normal.skin.util.ScreenUtils;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.normal.skin.util.ThirdAppUtils;
import com.lordavex.mobile.normal.skin.view.ScrollWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Uses noAddList, mRecyclerView, context, subtitle, sessionTokenId, httpPost and toast without
 * declaring them, so they come from BaseDragActivity.
 */
public class MenuEditActivity extends BaseDragActivity {

    /**
     * 等级角色分类下资源信息
     */
    private String categoryIds;
    /**
     * Group id read from the intent; it is sent with the 1296 query and again as the group to
     * overwrite in the 1297 save.
     */
    private String menuGroupId;
    /**
     * MENU_ID values of intent items that are neither sortable nor deletable; they are never shown
     * but are saved ahead of the bottom list's ids.
     */
    private List<String> unSortModuleIdsCollection = new ArrayList<>();
    /**
     * Scratch list reused by every 1299 response: it is cleared and refilled before each circle
     * menu is built.
     */
    private List<Map<String, Object>> iconInfoCollection = new ArrayList<>();
    // 保存数据
    private TextView add_location_tv;
    // 卡片选择
    private String circleMenuGroupIdOfGrade;
    /**
     * Card entries whose MenuBean has been loaded; created empty when the 1296 response arrives
     * and appended to by each 1299 response.
     */
    private List<MiddleMenuBean> circleMidMenuBeanList;
    /**
     * Layout settings (column, row, more button, max number) for each card-type top row, built
     * from the 1296 response and extended by deleteNativeItem.
     */
    private List<MiddleMenuBean> cardMidMenuBeanList;
    /**
     * Rows of the top list, each a Map from the server; the list object is shared with
     * menuCardEditAdapter, so it is cleared and refilled in place rather than replaced.
     */
    private List<Object> noAddResList;
    private MenuCardEditAdapter menuCardEditAdapter;
    /**
     * Adapter of the bottom drag list; it is given myGroupList itself, so every change to that
     * list needs a notify call on this adapter.
     */
    private DragTouchAdapter menuEditAdapter;
    /**
     * Bottom list rows in display order; this order is the order saved to the server. It is
     * created in initWidget and must exist before getIntentData fills it.
     */
    private List<Object> myGroupList;
    /**
     * Navigation background color passed to MenuLayoutHelper when a circle menu is drawn;
     * refreshed in updateTheme.
     */
    private int statusbarColor;
    /**
     * Circle menu built from the most recent 1299 response.
     */
    private MenuBean circleMenuBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initWidget has to run before getIntentData, because handleGroupList adds to myGroupList
        // and notifies menuEditAdapter, both of which initWidget creates.
        super.onCreate(savedInstanceState);
        initWidget();
        getIntentData();

        // 不可编辑的资源信息
        getLevelRoleCategoryResourceInfo(categoryIds, menuGroupId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Applied on each start, so the 18sp subtitle size is restored whenever the activity
        // becomes visible again.
        subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F);
    }


    @Override
    public void initWidget() {

        // 头标题编辑
        initSaveOfText();
        // Read once here; updateTheme reads it again when the skin changes.
        statusbarColor = SkinConfig.getSkinOrLocalColor(context, "navigation_background_color");

        // 上部分的列表
        noAddResList = new ArrayList<>();
        // The adapter keeps a reference to noAddResList, which later code fills in place.
        menuCardEditAdapter = new MenuCardEditAdapter(noAddResList, context);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        noAddList.setLayoutManager(linearLayoutManager);
        noAddList.setAdapter(menuCardEditAdapter);
        // A tap moves the row from the top list to the end of the bottom list.
        menuCardEditAdapter.setmOnItemClickListener(new MenuCardEditAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(MenuCardEditAdapter.CardViewHolder viewHolder, int position) {
                int position1 = viewHolder.getAdapterPosition();
                Map<String, Object> dataBean = (Map<String, Object>) noAddResList.get(position1);
                // 把当前删除的数据进行更新
                noAddResList.remove(position);
                menuCardEditAdapter.notifyItemRemoved(position);
                // Rebinds the rows after the removed one so their positions are refreshed.
                menuCardEditAdapter.notifyItemRangeChanged(position, noAddList.getChildCount());
                // 把上面选中的数据添加到下面的列表中。
                if (myGroupList.size() == 0) {
                    myGroupList.add(dataBean);
                } else {
                    myGroupList.add(myGroupList.size(), dataBean);
                }
                menuEditAdapter.notifyDataSetChanged();
            }
        });

        // 下边的列表
        mRecyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener);
        mRecyclerView.setSwipeMenuCreator(mSwipeMenuCreator);
        mRecyclerView.setOnItemMoveListener(onItemMoveListener);
        mRecyclerView.setOnItemStateChangedListener(mOnItemStateChangedListener);

        myGroupList = new ArrayList<>();
        menuEditAdapter = new DragTouchAdapter(context, myGroupList, mRecyclerView);
        mRecyclerView.setAdapter(menuEditAdapter);


    }

    // 头标题编辑
    private void initSaveOfText() {
        // The header text view becomes the save button.
        add_location_tv = (TextView) findViewById(R.id.add_location_tv);
        add_location_tv.setText("保存");
        add_location_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F);
        add_location_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Id order on save: unsorted ids first, then the bottom list top to bottom.
                List<String> menuIds = new ArrayList<String>();
                structUnSortMenuIds(menuIds);
                structSortedMenuIds(menuIds);
                String resultMenuIds = structAllMenuIds(menuIds);
                upUserResourceGroupInfo(menuGroupId, resultMenuIds);
            }

            /**
             * 组装未参与排序的资源Id
             */
            private void structUnSortMenuIds(List<String> menuIds) {
                // Copies the hidden ids from the intent, skipping empty ones.
                if (!unSortModuleIdsCollection.isEmpty()) {
                    for (String itemResult : unSortModuleIdsCollection) {
                        if (!TextUtils.isEmpty(itemResult)) {
                            menuIds.add(itemResult);
                        }
                    }
                }
            }

            /**
             * 组装顺序变化的资源Id
             */
            private void structSortedMenuIds(List<String> menuIds) {
                // Takes MENU_ID from each bottom row in its current, possibly dragged, order; rows
                // without a MENU_ID are left out.
                int size = myGroupList.size();
                for (int i = 0; i < size; i++) {
                    String menuIdTemp = (String) ((Map<String, Object>) myGroupList.get(i)).get("MENU_ID");
                    if (!TextUtils.isEmpty(menuIdTemp)) {
                        menuIds.add(menuIdTemp);
                    }
                }

            }

            /**
             * 组装资源Ids
             */
            private String structAllMenuIds(List<String> menuIds) {
                // Joins with commas and no trailing separator: ["7", "3"] gives "7,3", and an
                // empty list gives "".
                String asideResult = "";
                for (String itemResult : menuIds) {
                    if (TextUtils.isEmpty(asideResult)) {
                        asideResult += itemResult;
                    } else {
                        asideResult += "," + itemResult;
                    }
                }
                return asideResult;
            }
        });
    }

    /**
     * 得到传递的值.包括默认的列表和需要展示的列表
     */
    private void getIntentData() {
        Intent intent = getIntent();
        // Without extras every id stays null, and both lists stay empty until the 1296 response
        // arrives.
        if (intent != null && intent.getExtras() != null) {
            // The extra key is the lower-cased form, "menu_group_id".
            menuGroupId = intent.getStringExtra("MENU_GROUP_ID".toLowerCase());
            categoryIds = intent.getStringExtra("category_ids");
            circleMenuGroupIdOfGrade = intent.getStringExtra("cardMenuGroupId");
            // The caller's list is passed to handleGroupList, which copies some rows into the
            // field of the same name.
            List<Map<String, Object>> myGroupList = (List<Map<String, Object>>) intent.getExtras().getSerializable("MyGroupList");
            handleGroupList(myGroupList);
        }
    }

    @Override
    public void updateTheme() {
        super.updateTheme();

        SkinConfig.setBackgroundColor(findViewById(R.id.header), "navigation_background_color");
        // Re-read so that circle menus drawn after a skin change use the new color.
        statusbarColor = SkinConfig.getSkinOrLocalColor(context, "navigation_background_color");

    }

    /**
     * 处理获取的数据
     */
    private void handleGroupList(List<Map<String, Object>> myGroupList) {
        // Splits the intent rows: a row with IS_DESC "1" or IS_DELETE "1" becomes an editable
        // bottom row, and any other row contributes only its MENU_ID. Example: A(IS_DESC 1),
        // B(neither), C(IS_DELETE 1) gives bottom list [A, C] and hidden ids [B], and saving
        // without changes posts "B,A,C".
        if (myGroupList != null && !myGroupList.isEmpty()) {
            int size = myGroupList.size();
            for (int i = 0; i < size; i++) {
                Map<String, Object> itemMap = myGroupList.get(i);
                if ("1".equals(itemMap.get("IS_DESC")) || "1".equals(itemMap.get("IS_DELETE"))) {
                    this.myGroupList.add(itemMap);
                } else {
                    unSortModuleIdsCollection.add("" + itemMap.get("MENU_ID"));
                }
            }
        }
        // Called even when the intent list is null or empty, so the bottom list is always redrawn
        // once.
        menuEditAdapter.notifyDataSetChanged();
    }

    /**
     * 根据等级和角色查询分类
     */
    public void getLevelRoleCategoryResourceInfo(String category_ids, String userResourceGroupId) {
        // The response comes back to onHttpSuccessd with request code 1296.
        Map<String, Object> param = new HashMap<>();
        param.put("ACCESSTOKEN", sessionTokenId);
        param.put("category_ids", category_ids);
        param.put("MENU_GROUP_ID".toLowerCase(), userResourceGroupId);
        httpPost(UrlPool.HOST + UrlPool.GETROLECATEGORYRESOURCEINFO, 1296, param, null, true);
    }

    /**
     * 更新用户自定义资源
     */
    public void upUserResourceGroupInfo(String menugroupId, String menuIdsStr) {
        Map<String, Object> param = new HashMap<>();
        param.put("ACCESSTOKEN", sessionTokenId);
        // The group id goes under the lower-cased key; the response returns with request code
        // 1297.
        param.put("MENU_GROUP_ID".toLowerCase(), menugroupId);
        param.put("menu_ids", menuIdsStr);
        httpPost(UrlPool.HOST + UrlPool.UpUserResourceGroupInfo, 1297, param, null, false);
    }

    /**
     * 查询圆形模块的菜单数据
     */
    private void getCircleMenuData(String categoryId) {
        Map<String, Object> param = new HashMap<>();
        param.put("ACCESSTOKEN", sessionTokenId);
        // Unlike the other two requests, this one uses the upper-case key; the response returns
        // with request code 1299.
        param.put("MENU_GROUP_ID", categoryId);
        httpPost(UrlPool.HOST + UrlPool.GET_WORK_PLATFORM_MENUS, 1299, param, null, false);
    }

    @Override
    public void onHttpSuccessd(byte[] responseByte, int requestCode, String url) {
        super.onHttpSuccessd(responseByte, requestCode, url);
        // The bytes are decoded with the platform default charset. If parsing fails, result stays
        // null and every branch below skips its success path.
        String resultJson = new String(responseByte);
        Map<String, Object> result = null;
        try {
            result = (Map<String, Object>) new JsonStrUtil(resultJson).getResultObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        switch (requestCode) {
            case 1297:
                // Only CODE "0" counts as success; any other code leaves the activity open with no
                // message.
                if (result != null && "0".equals((String) JsonStrUtil.getItemObject(result, "CODE"))) {
                    toast(context, (String) JsonStrUtil.getItemObject(result, "MESSAGE"));
                    // 资源更新完成，卡片页面如何更新
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case 1299:
                if (result != null && "0".equals((String) JsonStrUtil.getItemObject(result, "CODE"))) {
                    handleCircleMenuData(result);
                }
                break;
            case 1296:
                // Both lists are recreated on every 1296 response, even a failed one, which drops
                // any circle entries already loaded.
                circleMidMenuBeanList = new ArrayList<>();
                cardMidMenuBeanList = new ArrayList<>();
                if (result != null && "0".equals((String) JsonStrUtil.getItemObject(result, "CODE"))) {
                    List<Map<String, Object>> dataListPar = (List<Map<String, Object>>) result.get("DATA");
                    List<Map<String, Object>> dataList = null;
                    if (dataListPar != null && dataListPar.size() > 0) {
                        // Only the first DATA element is read; its data-list entry becomes the
                        // full content of the top list.
                        Map<String, Object> resourceMap = dataListPar.get(0);
                        dataList = (List<Map<String, Object>>) JsonStrUtil.getItemObject(resourceMap, PTJsonModelKeys.SignKey.dateListKey.toUpperCase());
                        noAddResList.clear();
                        if (dataList != null) {
                            noAddResList.addAll(dataList);
                        }
                    }
                    // 中部分-----开始
                    if (dataList != null && dataList.size() > 0) {
                        for (int i = 0; i < dataList.size(); i++) {
                            Map<String, Object> map = dataList.get(i);
                            String MENU_TYPE = (String) map.get("MENU_TYPE");
                            String MENU_HTML_URL = (String) map.get("MENU_HTML_URL");
                            String MENU_PARAMS = (String) map.get("MENU_PARAMS");
                            JsonStrUtil jsonStrUtil = null;
                            Map<String, Object> paramMap = null;
                            Map<String, Object> extraData = null;
                            try {
                                jsonStrUtil = new JsonStrUtil(MENU_PARAMS);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (jsonStrUtil != null) {
                                paramMap = (Map<String, Object>) jsonStrUtil.getResultObject();
                                extraData = (Map<String, Object>) paramMap.get("extraData");
                            }
                            if (extraData != null) {
                                String cardMenuId = (String) extraData.get("menu_group_id");
                                if ("8".equals(MENU_TYPE) && "1".equals(MENU_HTML_URL) && !TextUtils.isEmpty(cardMenuId)) {
                                    // 把圆形区域、中部分分开
                                    String column = (String) extraData.get("column");
                                    String row = (String) extraData.get("row");
                                    String showMoreButton = (String) extraData.get("showMoreButton");
                                    String maxNumber = (String) extraData.get("maxNumber");
                                    String moreButtonImage = (String) extraData.get("moreButtonImage");
                                    // Stores the card's layout settings as strings; they are
                                    // parsed to numbers only when the card is drawn.
                                    MiddleMenuBean menuBean = new MiddleMenuBean();
                                    menuBean.setMenuGroupId(cardMenuId);
                                    menuBean.setSpanCount(column);
                                    menuBean.setRow(row);
                                    menuBean.setMaxNumber(maxNumber);
                                    menuBean.setShowMoreButton(showMoreButton);
                                    menuBean.setMoreButtonImage(moreButtonImage);
                                    cardMidMenuBeanList.add(menuBean);//构造数据
                                }
                            }
                        }
                    }
                    if (menuCardEditAdapter != null) {
                        menuCardEditAdapter.notifyDataSetChanged();
                    }
                    // 中部分-----结束
                    for (int i = 0; i < cardMidMenuBeanList.size(); i++) {
                        String middleCardMenuGroupId = cardMidMenuBeanList.get(i).getMenuGroupId();
                        getCircleMenuData(middleCardMenuGroupId);
                    }
                }
                break;
        }
    }

    /**
     * 处理圆形模块的数据
     */
    private void handleCircleMenuData(Map<String, Object> result) {
        // Turns one 1299 response into a MenuBean: group name and id from DATA, and one module per
        // entry of its data list.
        Map<String, Object> dataMap = (Map<String, Object>) JsonStrUtil.getItemObject(result, "DATA");
        iconInfoCollection.clear();
        List<Map<String, Object>> datalist = (List<Map<String, Object>>) dataMap.get(PTJsonModelKeys.SignKey.dateListKey.toUpperCase());
        if (datalist != null) {
            iconInfoCollection.addAll(datalist);
        }
        //构建一个对象
        circleMenuBean = new MenuBean();
        circleMenuBean.setMenuTitle("" + dataMap.get("MENU_GROUP_NAME"));
        circleMenuBean.setMenuId("" + dataMap.get("MENU_GROUP_ID"));
        circleMenuBean.setMenuTips("");
        // The group id of this response, used below to find which card rows it belongs to.
        String menuGroupId = ("" + dataMap.get("MENU_GROUP_ID"));

        List<MenuBean.MODULESBean> moduleList = new ArrayList<>();
        if (iconInfoCollection != null && !iconInfoCollection.isEmpty()) {
            for (Map<String, Object> iconInfo : iconInfoCollection) {
                MenuBean.MODULESBean moduleItem = new MenuBean.MODULESBean();
                moduleItem.setModuleId("" + iconInfo.get("MENU_ID"));
                moduleItem.setModuleTitle("" + iconInfo.get("MENU_NAME"));

                // The icon fields are read under the keys as spelled; a missing field becomes the
                // string "null".
                moduleItem.setModuleIconUrlIos("" + iconInfo.get("IOS_IOCN1"));
                moduleItem.setModuleIconUrlAndroid("" + iconInfo.get("ANDROID_IOCN1"));
                moduleList.add(moduleItem);
            }
        }
        circleMenuBean.setModules(moduleList);
        // 对集合类进行处理, 圆形模块
        for (int i = 0; i < cardMidMenuBeanList.size(); i++) {
            MiddleMenuBean menuBean = cardMidMenuBeanList.get(i);
            if (menuBean.getMenuGroupId().equals(menuGroupId)) {
                MiddleMenuBean menuBean1 = new MiddleMenuBean();
                menuBean1.setMenuBean(circleMenuBean);
                menuBean1.setMenuGroupId(menuGroupId);
                menuBean1.setMaxNumber(menuBean.getMaxNumber());
                menuBean1.setShowMoreButton(menuBean.getShowMoreButton());
                menuBean1.setSpanCount(menuBean.getSpanCount());
                menuBean1.setRow(menuBean.getRow());
                menuBean1.setMoreButtonImage(menuBean.getMoreButtonImage());
                circleMidMenuBeanList.add(menuBean1);
            }
        }

        // Rebinds each top row whose card points at this group, so its view is created again now
        // that the circle data is present.
        int size = noAddResList.size();
        for (int i = 0; i < size; i++) {
            Map<String, Object> map = (Map<String, Object>) noAddResList.get(i);
            String MENU_TYPE = (String) map.get("MENU_TYPE");
            String MENU_HTML_URL = (String) map.get("MENU_HTML_URL");
            String MENU_PARAMS = (String) map.get("MENU_PARAMS");
            JsonStrUtil jsonStrUtil = null;
            Map<String, Object> paramMap = null;
            Map<String, Object> extraData = null;
            try {
                jsonStrUtil = new JsonStrUtil(MENU_PARAMS);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonStrUtil != null) {
                paramMap = (Map<String, Object>) jsonStrUtil.getResultObject();
                extraData = (Map<String, Object>) paramMap.get("extraData");
            }
            if (extraData != null) {
                if ("8".equals(MENU_TYPE) && "1".equals(MENU_HTML_URL)) {
                    String cardMenuId = (String) extraData.get("menu_group_id");
                    if (menuGroupId.equals(cardMenuId)) {
                        // 刷新对应的卡片
                        if (menuCardEditAdapter != null) {
                            menuCardEditAdapter.notifyItemChanged(i);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 创建自定义View
     *
     * @param item 行数据
     */
    public View createCustomView(Map<String, Object> item) {
        // Builds the view for a top row. Only a row with MENU_TYPE "8" and MENU_HTML_URL "1" gets
        // a group id, and it gets a menu view only when circleMidMenuBeanList already holds that
        // group. Every other row gets an empty View.
        String MENU_TYPE = (String) item.get("MENU_TYPE");
        String MENU_HTML_URL = (String) item.get("MENU_HTML_URL");
        String MENU_PARAMS = (String) item.get("MENU_PARAMS");
        String menuGroupId = null;
        JsonStrUtil jsonStrUtil = null;
        Map<String, Object> paramMap = null;
        Map<String, Object> extraData = null;
        try {
            jsonStrUtil = new JsonStrUtil(MENU_PARAMS);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonStrUtil != null) {
            paramMap = (Map<String, Object>) jsonStrUtil.getResultObject();
            extraData = (Map<String, Object>) paramMap.get("extraData");
        }
        if (extraData != null) {
            if ("8".equals(MENU_TYPE) && "1".equals(MENU_HTML_URL)) {
                menuGroupId = (String) extraData.get("menu_group_id");
            }
        }
        // circleMidMenuBeanList is created by the 1296 response, so this lookup needs that
        // response to have arrived first.
        if ("1".equals(MENU_HTML_URL)) {
            // 圆形和正方形模块有一个跟接口中返回的参数一致的
            // 圆形模块
            for (int i = 0; i < circleMidMenuBeanList.size(); i++) {
                MiddleMenuBean ciritemap = circleMidMenuBeanList.get(i);
                String MENU_GROUP_ID = ciritemap.getMenuGroupId();
                if (menuGroupId != null && menuGroupId.equals(MENU_GROUP_ID)) {
                    return getMyMenuView(item, ciritemap);
                }
            }
        }

        return new View(context);
    }

    /**
     * @description 显示中部分的圆形模块
     */
    private MenuLayoutView getMyMenuView(Map<String, Object> item, MiddleMenuBean cirMenuBean) {
        MenuLayoutView menuLayoutView = null;
        menuLayoutView = new MenuLayoutView(context);
        // 行数
        int row = Integer.parseInt(cirMenuBean.getRow());
        int newHeight = setPxToDp(95 * row);

        String menuHeightPercent = (String) item.get("MENU_HEIGHT_PERCENT");
        // An empty MENU_HEIGHT_PERCENT gives a height fraction of 0.
        final double percentDouble = TextUtils.isEmpty(menuHeightPercent) ? 0 : Double.parseDouble(menuHeightPercent);

        float newWidth = ScreenUtils.getScreenWidth(context);
        // The percent height is a fraction of the screen width. It goes to dp and back to px,
        // which truncates: 1080px × 0.5 = 540px, then 180dp, then 540px at density 3. The larger
        // value wins, so 570px is used with the row example above.
        int percentHeight = (int) (newWidth * percentDouble);
        int heightTemp = setPxToDp(px2dip(context, percentHeight));
        int height = ((newHeight > heightTemp) ? newHeight : heightTemp);
        menuLayoutView.setMinimumHeight(height);
        // The view is filled before it is returned to createCustomView.
        showEidtMenuView(menuLayoutView, cirMenuBean);
        return menuLayoutView;
    }

    /**
     * @description 可编辑的
     */
    public void showEidtMenuView(MenuLayoutView menuLayoutView, MiddleMenuBean amenuBean) {
        String MENU_GROUP_ID = amenuBean.getMenuGroupId();
        MenuBean menuBean = amenuBean.getMenuBean();
        String maxNumber = amenuBean.getMaxNumber();
        String spanCount = amenuBean.getSpanCount();
        String row = amenuBean.getRow();
        String showMoreButton = amenuBean.getShowMoreButton();
        String moreButtonImage = amenuBean.getMoreButtonImage();

        // Nothing is drawn until a 1299 response has attached a MenuBean. spanCount and row must
        // be integer strings, or parseInt throws.
        if (menuBean != null) {
            MenuLayoutHelper menuLayoutHelper = new MenuLayoutHelper(context);
            menuLayoutHelper.setMenuLayoutData(null, menuBean, null,
                    menuLayoutView, Integer.parseInt(spanCount),
                    Integer.parseInt(row),
                    moreButtonImage,
                    MENU_GROUP_ID,
                    maxNumber, showMoreButton,
                    statusbarColor, "");
        }
    }

    /**
     * 删除本地数据并刷新卡片部分的显示
     */
    protected void deleteNativeItem(Map<String, Object> item) {
        // An entry for the removed item is added to the card list, and only that item's group is
        // requested again.
        if (cardMidMenuBeanList == null) {
            cardMidMenuBeanList = new ArrayList<>();
        }
        String MENU_TYPE = (String) item.get("MENU_TYPE");
        String MENU_HTML_URL = (String) item.get("MENU_HTML_URL");
        String MENU_PARAMS = (String) item.get("MENU_PARAMS");
        JsonStrUtil jsonStrUtil = null;
        Map<String, Object> paramMap = null;
        Map<String, Object> extraData = null;
        try {
            jsonStrUtil = new JsonStrUtil(MENU_PARAMS);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonStrUtil != null) {
            paramMap = (Map<String, Object>) jsonStrUtil.getResultObject();
            extraData = (Map<String, Object>) paramMap.get("extraData");
        }
        if (extraData != null) {
            String menuId = (String) extraData.get("menu_group_id");
            if ("8".equals(MENU_TYPE) && "1".equals(MENU_HTML_URL) && !TextUtils.isEmpty(menuId)) {
                // 把圆形区域、中部分分开
                String column = (String) extraData.get("column");
                String row = (String) extraData.get("row");
                String showMoreButton = (String) extraData.get("showMoreButton");
                String maxNumber = (String) extraData.get("maxNumber");
                String moreButtonImage = (String) extraData.get("moreButtonImage");
                MiddleMenuBean menuBean = new MiddleMenuBean();
                menuBean.setMenuGroupId(menuId);
                menuBean.setSpanCount(column);
                menuBean.setRow(row);
                menuBean.setMaxNumber(maxNumber);
                menuBean.setShowMoreButton(showMoreButton);
                menuBean.setMoreButtonImage(moreButtonImage);
                cardMidMenuBeanList.add(menuBean);
                for (int i = cardMidMenuBeanList.size() - 1; i < cardMidMenuBeanList.size(); i++) {
                    String groupId = cardMidMenuBeanList.get(i).getMenuGroupId();
                    getCircleMenuData(groupId);
                }
            }
        }
    }

    /**
     * 第三方应用
     */
    public void showWebView(Map<String, Object> item, LinearLayout view, ImageView loading_iv) {
        // The web view is configured, sized and styled before the access-token check runs and
        // before it is added to the container.
        ScrollWebView scrollWebView = new ScrollWebView(context, item, view, loading_iv);
        initWebViewSettings(scrollWebView);
        // 设置参数
        initWebViewParams(scrollWebView, item);
        // 设置通用属性
        initWebViewShowStyles(scrollWebView);
        ThirdAppUtils thirdAppUtils = ThirdAppUtils.init(context);
        // 检测是否有accessToken
        thirdAppUtils.chcekAccessToken(item, scrollWebView, false);
        view.addView(scrollWebView);
    }

    public void initWebViewParams(WebView scrollWebView, Map<String, Object> item) {
        // The fraction applies to screen width plus navigation bar height: for a 1080px width and
        // a 126px bar at 0.25, that is 301px, then 100dp, then 300px at density 3. An empty value
        // gives a height of 0.
        String menuHeight = (String) item.get("MENU_HEIGHT_PERCENT");
        // 获取当前屏幕宽度高度,根据比例重新设置
        float newWidth = ScreenUtils.getScreenWidth(context);
        float newHeight = newWidth + getNavigationBarHeight();
        final double percentDouble = TextUtils.isEmpty(menuHeight) ? 0 : Double.parseDouble(menuHeight);
        int percentHeight = (int) (newHeight * percentDouble);
        int heightTemp = setPxToDp(px2dip(context, percentHeight));
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightTemp);
        scrollWebView.setLayoutParams(params);
    }

    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.ECLAIR_MR1)
    public void initWebViewSettings(WebView scrollWebView) {
        // Renders on a hardware layer. JavaScript, DOM storage and zoom support are on, and
        // built-in zoom controls and the app cache are off.
        scrollWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        WebSettings webSettings = scrollWebView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);// 设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Appends the app's string resource to the default user agent.
        String ua = webSettings.getUserAgentString() + getString(R.string.add_user_agent);
        webSettings.setUserAgentString(ua);
    }

    public void initWebViewShowStyles(WebView scrollWebView) {
        scrollWebView.setBackgroundColor(-1);
        scrollWebView.setHorizontalScrollBarEnabled(false);
        scrollWebView.setVerticalScrollBarEnabled(false);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public int px2dip(Context context, float pxValue) {
        // Divides by display density and truncates toward zero.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale);
    }

    /**
     * 将dp值转换为px值
     */
    public int setPxToDp(int dp) {
        // Treats the argument as dp and returns pixels, truncated to an int.
        float v = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        return (int) v;
    }


    /**
     * 获取导航栏高度
     */
    public int getNavigationBarHeight() {
        Resources resources = context.getResources();
        // Looks up the platform dimension by name; if it is absent the id is 0, and
        // getDimensionPixelSize throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * 注销所有注册的广播
     */
    private void unRegiesterBroadcast() {
        // Works on the receiver list shared through ThirdAppUtils. A receiver that is not
        // registered with this context throws IllegalArgumentException and is skipped, and the
        // whole list is cleared afterwards so it is not unregistered twice.
        if (ThirdAppUtils.cardRefreshReceiverList != null) {
            for (int i = 0; i < ThirdAppUtils.cardRefreshReceiverList.size(); i++) {
                try {
                    unregisterReceiver(ThirdAppUtils.cardRefreshReceiverList.get(i));
                    Log.i("unRegisterReceiver", "注销卡片刷新广播");
                } catch (IllegalArgumentException e) {
                    continue;
                }
            }
            ThirdAppUtils.cardRefreshReceiverList.clear();
        }
    }

    /**
     * 设置拖拽状态监听
     */
    private OnItemStateChangedListener mOnItemStateChangedListener = new OnItemStateChangedListener() {
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // Only state 0 does anything: the bottom list is redrawn once an interaction ends.
            if (actionState == 2) {
            } else if (actionState == 1) {
            } else if (actionState == 0) {
                // 拖拽结束后刷新列表
                menuEditAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * 菜单点击监听。
     */
    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {

        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            menuBridge.closeMenu();
            // Only direction -1 is handled.
            int direction = menuBridge.getDirection();
            int adapterPosition = menuBridge.getAdapterPosition();

            if (direction == -1) {
                // The row moves to the front of the top list and leaves the bottom list.
                // deleteNativeItem then requests its circle data again if it is a card.
                Map<String, Object> map = (Map<String, Object>) myGroupList.get(adapterPosition);
                noAddResList.add(0, map);
                myGroupList.remove(adapterPosition);
                deleteNativeItem(map);
                menuEditAdapter.notifyItemRemoved(adapterPosition);
                menuCardEditAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * 菜单创建器。在Item要创建菜单的时候调用。
     */
    private SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {

        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {

            // Each bottom row gets one red 140-wide delete item on its right-side menu, and no
            // left menu.
            SwipeMenuItem deleteItem = new SwipeMenuItem(context)
                    .setBackground(context.getResources().getDrawable(R.drawable.selector_red))
                    .setText("删除")
                    .setTextColor(context.getResources().getColor(R.color.white))
                    .setWidth(140)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            swipeRightMenu.addMenuItem(deleteItem);
        }
    };



    /**
     * 监听拖动
     */
    private OnItemMoveListener onItemMoveListener = new OnItemMoveListener() {

        @Override
        public boolean onItemMove(RecyclerView.ViewHolder srcViewHolder, RecyclerView.ViewHolder targetViewHolder) {
            // Rows of different view types never swap.
            if (srcViewHolder.getItemViewType() != targetViewHolder.getItemViewType()) {
                return false;
            }
            int targetAdapterPosition = targetViewHolder.getAdapterPosition();
            int srcAdapterPosition = srcViewHolder.getAdapterPosition();

            Map<String, Object> viewHolderMap = (Map<String, Object>) myGroupList.get(targetAdapterPosition);
            Map<String, Object> srcHolderMap = (Map<String, Object>) myGroupList.get(srcAdapterPosition);

            String viewHolderDescription = (String) viewHolderMap.get("IS_DESC");
            String srcHolderDescription = (String) srcHolderMap.get("IS_DESC");

            // Swaps only when both rows have IS_DESC "1", so rows that are only deletable stay
            // where they are. Returning true reports that the swap took place.
            if ("1".equals(viewHolderDescription) && "1".equals(srcHolderDescription)) {
                // 两项都可排序时交换位置
                int adapterPosition1 = srcViewHolder.getAdapterPosition();
                int adapterPosition = targetViewHolder.getAdapterPosition();
                Collections.swap(myGroupList, adapterPosition1, adapterPosition);
                menuEditAdapter.notifyItemMoved(adapterPosition1, adapterPosition);
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onItemDismiss(RecyclerView.ViewHolder srcViewHolder) {
        }
    };

}
