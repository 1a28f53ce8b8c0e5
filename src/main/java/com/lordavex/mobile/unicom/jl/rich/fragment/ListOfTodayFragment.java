/*
 * Builds a home screen from three serialized beans passed as arguments: a row of two top menu
 * items, an optional strip of notices in a ViewFlipper, and a vertical list of cards that each
 * wrap a ScrollWebView. onCreate only reads the arguments; onCreateView builds the top row and
 * notices, then setupRecyclerView creates one web view per card and feeds each card's data into a
 * CardRecyclerViewAdapter. The adapter, the RecyclerView and the web view for an added card sit in
 * static fields, so the static methods can add cards and read menu ids from other classes; they
 * act on whichever instance last ran onCreateView. When a card is deleted or moved, the new id
 * list is posted to the server and a toast shows the server's message when it reports success.
 */
package com.lordavex.mobile.unicom.jl.rich.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.lordavex.mobile.app.net.base.HttpOnConnectionListener;
import com.lordavex.mobile.normal.skin.activity.home.NextWebActivty;
import com.lordavex.mobile.normal.skin.tab.SkinBaseFragment;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.normal.skin.util.HttpUtils;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.unicom.jl.rich.R;
import com.lordavex.mobile.unicom.jl.rich.activity.MenuEditActivity;
import com.lordavex.mobile.unicom.jl.rich.activity.ThirdAppUtils;
import com.lordavex.mobile.unicom.jl.rich.adapter.CardRecyclerViewAdapter;
import com.lordavex.mobile.unicom.jl.rich.bean.MyCategoryResourceInfoBean;
import com.lordavex.mobile.unicom.jl.rich.bean.MyResourceGroupInfoBean;
import com.lordavex.mobile.unicom.jl.rich.bean.NoticeBean;
import com.lordavex.mobile.unicom.jl.rich.net.UrlPools;
import com.lordavex.mobile.normal.skin.util.ScreenUtils;
import com.lordavex.mobile.unicom.jl.rich.utils.WrapContentLinearLayoutManager;
import com.lordavex.mobile.unicom.jl.rich.view.ScrollWebView;
import com.bumptech.glide.Glide;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class ListOfTodayFragment extends SkinBaseFragment {

    /**
     * Static, so loadUrlForAdd can set it and addCardFromActivity can pass it on without a
     * fragment instance. It holds the web view for the most recently added card.
     */
    private static ScrollWebView scrollWebViewForAdd;
    /**
     * Divider views from the two top items. line2 is recoloured in updateTheme, and line1 stays
     * invisible.
     */
    private View line1, line2;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When there are no arguments, the beans stay null. onCreateView dereferences
        // myCategoryResourceInfoBean and myResourceGroupInfoBean, so the fragment has to be
        // created with a bundle that holds them.
        Bundle bundle = getArguments();
        if (null == bundle) {
            return;
        }
        myResourceGroupInfoBean = (MyResourceGroupInfoBean) bundle.getSerializable("myResourceGroupInfoBean");
        myCategoryResourceInfoBean = (MyCategoryResourceInfoBean) bundle.getSerializable("myCategoryResourceInfoBean");
        noticeBean = (NoticeBean) bundle.getSerializable("noticeInfo");
        category_id = bundle.getString("category_id");
        role_id = bundle.getString("role_id");
        // The access token is added to every web URL and request this fragment builds.
        ATOK = bundle.getString("ATOK");
    }

    /**
     * Drops the static view, web view and adapter references when they belong to this instance, so
     * they do not keep a finished activity alive.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Another instance may have replaced the static recyclerView since this one was created.
        // Comparing root views with this instance's own quickScrollView makes sure only the owner
        // clears the shared statics, leaving a newer fragment's list intact.
        if (recyclerView != null && quickScrollView != null
                && recyclerView.getRootView() == quickScrollView.getRootView()) {
            recyclerView = null;
            cardRecyclerViewAdapter = null;
            scrollWebViewForAdd = null;
        }
    }

    /**
     * Shared by every instance and replaced each time setupRecyclerView runs. The static methods
     * below dereference it, so they work only after some instance has created its view.
     */
    private static CardRecyclerViewAdapter cardRecyclerViewAdapter;
    private LinearLayout fragment_today_linearlayout;
    private LinearLayout topmenu_layout;
    private LinearLayout topnotice_layout;
    private ViewFlipper marquee_view;
    private ImageView item_todaylist_image1, item_todaylist_image2;
    private TextView item_todaylist_title1, item_todaylist_title2;
    private TextView tv_more;
    private TextView text_edit_1;
    /**
     * Static so loadUrlForAdd can use it as the parent of the web view it creates. It is
     * overwritten by each onCreateView.
     */
    private static RecyclerView recyclerView;
    /**
     * Holds the web view most recently created by loadWeb. setupRecyclerView reads it right after
     * each loadWeb call to hand that card's view to the adapter.
     */
    private ScrollWebView webView;
    private String cardTitle = "";
    private String webUrl = "";
    /**
     * Carries over between cards, because an empty MENU_HEIGHT_PERCENT leaves the previous card's
     * value in place.
     */
    private Double itemHeightPercent = 0.0;
    /**
     * Set again for each card in setupRecyclerView. It is true when that card has a description or
     * a delete option.
     */
    private Boolean isShowCardMuem = false;
    private Boolean isShowCardAddLayout = false;
    private MyResourceGroupInfoBean myResourceGroupInfoBean;
    private MyCategoryResourceInfoBean myCategoryResourceInfoBean;
    private NestedScrollView quickScrollView;
    private String category_id = "";
    private String role_id = "";
    private String ATOK;
    /**
     * Rebuilt from the adapter's lists on each tap of the edit button and sent serialized to
     * MenuEditActivity.
     */
    private List<Map> MyGroupList = new ArrayList<>();
    private Map<String, Object> MyGroupMap;
    private NoticeBean noticeBean;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.jl_fragment_today_list, container, false);
        fragment_today_linearlayout = layout.findViewById(R.id.fragment_today_linearlayout);
        topmenu_layout = layout.findViewById(R.id.topmenu_layout);
        topnotice_layout = layout.findViewById(R.id.topnotice_layout);
        marquee_view = layout.findViewById(R.id.marquee_view);
        tv_more = (TextView) layout.findViewById(R.id.tv_more);
        tv_more.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("", "点击更多");
                // Opens the announcement list page with the token as a query parameter, using
                // request code todayReview.
                goToWeb(UrlPools.getBusinessHost() + "woApp/pages/announcement/announcementList.html?" + "accessToken=" + ATOK, todayReview);
            }
        });
        // The top row is built only when the category has menu data. With an empty list, no top
        // items are added and the item views that updateTheme styles stay unassigned.
        if (myCategoryResourceInfoBean.getDATA().getMenu_data_list().size() > 0) {
            String menu_name1 = "";
            String menu_name2 = "";
            for (int i = 0; i < myCategoryResourceInfoBean.getDATA().getMenu_data_list().size(); i++) {
                // Only the entries whose MENU_ID is "268" or "269" are used: the first feeds the
                // left top item, the second the right. If an id appears more than once, the later
                // entry wins. If an id is missing, its name stays empty and its map stays null.
                if (myCategoryResourceInfoBean.getDATA().getMenu_data_list().get(i).getMENU_ID().equals("268")) {
                    menu_name1 = myCategoryResourceInfoBean.getDATA().getMenu_data_list().get(i).getMENU_NAME();
                    newWaitDoImageUrl = myCategoryResourceInfoBean.getDATA().getMenu_data_list().get(i).getANDROID_IOCN1();
                    // The map holds the fields that ThirdAppUtils.chcekAccessToken reads when the
                    // left item is tapped. It uses the same keys as the maps built for each card.
                    newWaitDoMap = new HashMap<>();
                    newWaitDoMap.put("APPID", myCategoryResourceInfoBean.getDATA().getMenu_data_list().get(i).getAPPID());
                    newWaitDoMap.put("APPSCHEMEFORANDROID", myCategoryResourceInfoBean.getDATA().getMenu_data_list().get(i).getAPPSCHEMEFORANDROID());
                    newWaitDoMap.put("ANDROID", myCategoryResourceInfoBean.getDATA().getMenu_data_list().get(i).getANDROID());
                    newWaitDoMap.put("APPVERSIONFORANDROID", myCategoryResourceInfoBean.getDATA().getMenu_data_list().get(i).getAPPVERSIONFORANDROID());
                    newWaitDoMap.put("APPLOWVERSIONFORANDROID", myCategoryResourceInfoBean.getDATA().getMenu_data_list().get(i).getAPPLOWVERSIONFORANDROID());
                    newWaitDoMap.put("MENU_HTML_URL", myCategoryResourceInfoBean.getDATA().getMenu_data_list().get(i).getMENU_HTML_URL());
                    newWaitDoMap.put("MOUDLE_ID", myCategoryResourceInfoBean.getDATA().getMenu_data_list().get(i).getMOUDLE_ID());

                } else if (myCategoryResourceInfoBean.getDATA().getMenu_data_list().get(i).getMENU_ID().equals("269")) {
                    menu_name2 = myCategoryResourceInfoBean.getDATA().getMenu_data_list().get(i).getMENU_NAME();
                    newNoticeImageUrl = myCategoryResourceInfoBean.getDATA().getMenu_data_list().get(i).getANDROID_IOCN1();
                    newNoticeMap = new HashMap<>();
                    newNoticeMap.put("APPID", myCategoryResourceInfoBean.getDATA().getMenu_data_list().get(i).getAPPID());
                    newNoticeMap.put("APPSCHEMEFORANDROID", myCategoryResourceInfoBean.getDATA().getMenu_data_list().get(i).getAPPSCHEMEFORANDROID());
                    newNoticeMap.put("ANDROID", myCategoryResourceInfoBean.getDATA().getMenu_data_list().get(i).getANDROID());
                    newNoticeMap.put("APPVERSIONFORANDROID", myCategoryResourceInfoBean.getDATA().getMenu_data_list().get(i).getAPPVERSIONFORANDROID());
                    newNoticeMap.put("APPLOWVERSIONFORANDROID", myCategoryResourceInfoBean.getDATA().getMenu_data_list().get(i).getAPPLOWVERSIONFORANDROID());
                    newNoticeMap.put("MENU_HTML_URL", myCategoryResourceInfoBean.getDATA().getMenu_data_list().get(i).getMENU_HTML_URL());
                    newNoticeMap.put("MOUDLE_ID", myCategoryResourceInfoBean.getDATA().getMenu_data_list().get(i).getMOUDLE_ID());
                }
            }
            // The notice strip is shown only when a notice bean was passed and it has at least one
            // entry; otherwise the whole strip is hidden.
            if (noticeBean != null && noticeBean.getDATA().size() > 0) {
                topnotice_layout.setVisibility(View.VISIBLE);
                addNoticeMenu(topnotice_layout, marquee_view);

            } else {
                topnotice_layout.setVisibility(View.GONE);
            }
            // Both calls store views in fields (item_todaylist_image1/2, item_todaylist_title1/2,
            // line2) that updateTheme later styles and loads icons into. Passing 2 splits the row
            // width into two equal items.
            addTopCardMenu1(topmenu_layout, menu_name1, 2, 0, newWaitDoImageUrl);
            addTopCardMenu2(topmenu_layout, menu_name2, 2, 1, newNoticeImageUrl);
        }

        // text_edit_1 has to be found before setupRecyclerView runs, because setupRecyclerView
        // attaches the edit click listener to it.
        text_edit_1 = (TextView) layout.findViewById(R.id.text_edit_1);
        recyclerView = (RecyclerView) layout.findViewById(R.id.recyclerview_today_list);
        // Disabling nested scrolling lets the outer NestedScrollView scroll the whole page instead
        // of the list scrolling on its own.
        recyclerView.setNestedScrollingEnabled(false);
        quickScrollView = layout.findViewById(R.id.quickScrollView);
        setupRecyclerView(recyclerView);
        initWidget();
        return layout;
    }

    /**
     * Request code for web pages opened from this fragment. The result comes back to this
     * fragment's onActivityResult.
     */
    private final int todayReview = 1;

    /**
     * Opens NextWebActivty with a back button, the navigation bar colour from resources and the
     * given URL, and waits for a result under requestCode.
     */
    public void goToWeb(String url, int requestCode) {
        Intent intent = new Intent(getActivity(), NextWebActivty.class);
        intent.putExtra("isBackShow", true);
        intent.putExtra("navigationBarDefaultBgColor", getContext().getResources().getColor(R.color.navigation_background_color));
        intent.putExtra("loadWebUrl", url);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void updateTheme() {
        // Applies skin colours and drawables by key to the views created in onCreateView and the
        // two top items.
        SkinConfig.setBackgroundColor(fragment_today_linearlayout, "today_fragment_background");
        SkinConfig.setBackgroundColor(topmenu_layout, "today_fragment_top_bg");
        SkinConfig.setBackgroundColor(line2, "today_fragment_top_line");
        SkinConfig.setTextSkinColor(getActivity(), item_todaylist_title1, "toolbar_header_app_name_text");
        SkinConfig.setTextSkinColor(getActivity(), item_todaylist_title2, "toolbar_header_app_name_text");
        // Glide shows the skin icon while loading, when the load fails, and when the URL is null.
        // The URL comes from the "268" menu entry.
        Glide.with(getActivity()).load(newWaitDoImageUrl)
                .dontAnimate()
                .fallback(SkinConfig.getSkinOrLocalDrawable(getActivity(), "icon_xinjiandaiban"))
                .error(SkinConfig.getSkinOrLocalDrawable(getActivity(), "icon_xinjiandaiban"))
                .placeholder(SkinConfig.getSkinOrLocalDrawable(getActivity(), "icon_xinjiandaiban"))
                .into(item_todaylist_image1);
        Glide.with(getActivity()).load(newNoticeImageUrl)
                .dontAnimate()
                .fallback(SkinConfig.getSkinOrLocalDrawable(getActivity(), "icon_xinjiantongzi"))
                .error(SkinConfig.getSkinOrLocalDrawable(getActivity(), "icon_xinjiantongzi"))
                .placeholder(SkinConfig.getSkinOrLocalDrawable(getActivity(), "icon_xinjiantongzi"))
                .into(item_todaylist_image2);
        SkinConfig.setTextSkinColor(getActivity(), text_edit_1, "navigation_background_color");
        SkinConfig.setBackgroundDrawable(text_edit_1, "background_view_rounded_edit");
        // The adapter is null before setupRecyclerView runs and after the owning instance is
        // destroyed. Refreshing it makes the cards rebind and pick up the new theme.
        if (cardRecyclerViewAdapter != null) {
            cardRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Creates a new adapter, replacing the static one, and stores each card's data in it in
     * DATALIST order, then attaches the adapter to the list. It also wires the delete, move and
     * edit actions.
     */
    private void setupRecyclerView(RecyclerView recyclerView) {
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false);
        // Auto-measure lets the list take the height of its content inside the NestedScrollView
        // rather than a fixed height.
        linearLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        cardRecyclerViewAdapter = new CardRecyclerViewAdapter( getActivity());
        cardRecyclerViewAdapter.isShowBottomRound(true);
        cardRecyclerViewAdapter.setMenuGroupId(myResourceGroupInfoBean.getDATA().getMENU_GROUP_ID());
        // The window height is the full real screen height from getHasVirtualKey, or 0 if that
        // lookup failed.
        cardRecyclerViewAdapter.setWindowHeight(getHasVirtualKey());
        cardRecyclerViewAdapter.setmOnItemDelectClickListener(new CardRecyclerViewAdapter.OnRecyclerDelectClickListener() {
            @Override
            public void onItemDelectClick(String MENU_GROUP_ID, String menuIds) {
                // Delete and move both send the group id and the resulting comma-separated id list
                // to the server.
                upUserResourceGroupInfo(MENU_GROUP_ID, menuIds);
            }
        });
        //移动卡片
        cardRecyclerViewAdapter.setmOnItemStickClickListener(new CardRecyclerViewAdapter.OnRecyclerStickClickListener() {
            @Override
            public void onItemStickClick(String MENU_GROUP_ID, String menuIds) {
                upUserResourceGroupInfo(MENU_GROUP_ID, menuIds);
            }
        });

        // If MENU_HEIGHT_PERCENT is empty, itemHeightPercent keeps the value from the previous card
        // (0.0 for the first card), so an empty height inherits its predecessor's. A non-numeric
        // value throws NumberFormatException.
        for (int i = 0; i < myResourceGroupInfoBean.getDATA().getDATALIST().size(); i++) {
            cardTitle = myResourceGroupInfoBean.getDATA().getDATALIST().get(i).getMENU_NAME();
            webUrl = myResourceGroupInfoBean.getDATA().getDATALIST().get(i).getMENU_HTML_URL();
            // The map collects the launch fields of this card, which chcekAccessToken receives
            // together with the card's web view inside loadWeb.
            Map mapWebUrl = new HashMap<>();
            mapWebUrl.put("APPID", myResourceGroupInfoBean.getDATA().getDATALIST().get(i).getAPPID());
            mapWebUrl.put("APPSCHEMEFORANDROID", myResourceGroupInfoBean.getDATA().getDATALIST().get(i).getAPPSCHEMEFORANDROID());
            mapWebUrl.put("ANDROID", myResourceGroupInfoBean.getDATA().getDATALIST().get(i).getANDROID());
            mapWebUrl.put("APPVERSIONFORANDROID", myResourceGroupInfoBean.getDATA().getDATALIST().get(i).getAPPVERSIONFORANDROID());
            mapWebUrl.put("APPLOWVERSIONFORANDROID", myResourceGroupInfoBean.getDATA().getDATALIST().get(i).getAPPLOWVERSIONFORANDROID());
            mapWebUrl.put("MENU_HTML_URL", webUrl);
            mapWebUrl.put("MOUDLE_ID", myResourceGroupInfoBean.getDATA().getDATALIST().get(i).getMOUDLE_ID());
            // loadWeb replaces the webView field, so it has to run before setItemWebView below;
            // otherwise the card would get the previous card's view.
            loadWeb(i, recyclerView, mapWebUrl);//加载网页
            if (!myResourceGroupInfoBean.getDATA().getDATALIST().get(i).getMENU_HEIGHT_PERCENT().equals("")) {
                itemHeightPercent = new Double(myResourceGroupInfoBean.getDATA().getDATALIST().get(i).getMENU_HEIGHT_PERCENT());
            }
            String isDesc = myResourceGroupInfoBean.getDATA().getDATALIST().get(i).getIS_DESC();
            String isDelete = myResourceGroupInfoBean.getDATA().getDATALIST().get(i).getIS_DELETE();
            // For example, IS_DESC "1" and IS_DELETE "0" show the card menu with a description but
            // no delete option. When neither is "1", the menu is hidden and isShowDesc/isShowDelte
            // are not called for that card.
            if (isDesc.equals("1") || isDelete.equals("1")) {
                isShowCardMuem = true;
                if (isDesc.equals("1")) {
                    cardRecyclerViewAdapter.isShowDesc(true);
                } else {
                    cardRecyclerViewAdapter.isShowDesc(false);
                }
                if (isDelete.equals("1")) {
                    cardRecyclerViewAdapter.isShowDelte(true);
                } else {
                    cardRecyclerViewAdapter.isShowDelte(false);
                }
            } else {
                isShowCardMuem = false;
            }
            // Each card gets a new ImageView, and isShowImageview(false) turns the image off for
            // these cards.
            ImageView imageView = new ImageView(getActivity());
            cardRecyclerViewAdapter.isShowImageview(false);
            cardRecyclerViewAdapter.setCardImageView(imageView);
            cardRecyclerViewAdapter.setCardTitle(cardTitle);
            cardRecyclerViewAdapter.setItemWebView(webView);
            cardRecyclerViewAdapter.isShowCardAddLayout(false);
            cardRecyclerViewAdapter.isShowCardLayout(true);
            cardRecyclerViewAdapter.setItemHeight(itemHeightPercent);
            cardRecyclerViewAdapter.IsShowCardMuem(isShowCardMuem);
            // These setters get one value per card. The edit click handler later reads the
            // adapter's lists by the same index.
            cardRecyclerViewAdapter.setMenuIdList(myResourceGroupInfoBean.getDATA().getDATALIST().get(i).getMENU_ID());
            cardRecyclerViewAdapter.setAndroidicon1List(myResourceGroupInfoBean.getDATA().getDATALIST().get(i).getANDROID_IOCN1());
            cardRecyclerViewAdapter.setAndroidicon2List(myResourceGroupInfoBean.getDATA().getDATALIST().get(i).getANDROID_IOCN2());
            cardRecyclerViewAdapter.setWebUrlList(myResourceGroupInfoBean.getDATA().getDATALIST().get(i).getMENU_HTML_URL());
            cardRecyclerViewAdapter.setmoudleIdList(myResourceGroupInfoBean.getDATA().getDATALIST().get(i).getMOUDLE_ID());
            cardRecyclerViewAdapter.setAPPIDList(myResourceGroupInfoBean.getDATA().getDATALIST().get(i).getAPPID());
        }
        // The adapter is attached only after every card has been added, so the first layout pass
        // sees the full list.
        recyclerView.setAdapter(cardRecyclerViewAdapter);
        cardRecyclerViewAdapter.setFooterView(null);

        text_edit_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is cleared so that repeated taps do not add the same cards again. The
                // loop requires each of the adapter's lists to have at least as many entries as
                // menuIdList, because it reads them all by the same index.
                MyGroupList.clear();
                for (int i = 0; i < cardRecyclerViewAdapter.menuIdList.size(); i++) {
                    MyGroupMap = new HashMap<>();
                    MyGroupMap.put("ANDROID_IOCN1", cardRecyclerViewAdapter.androidicon1List.get(i));
                    MyGroupMap.put("ANDROID_IOCN2", cardRecyclerViewAdapter.androidicon2List.get(i));
                    MyGroupMap.put("MENU_NAME", cardRecyclerViewAdapter.cardItemTitleList.get(i));
                    MyGroupMap.put("MENU_ID", cardRecyclerViewAdapter.menuIdList.get(i));
                    MyGroupMap.put("MENU_HTML_URL", cardRecyclerViewAdapter.webUrlList.get(i));
                    MyGroupMap.put("MOUDLE_ID", cardRecyclerViewAdapter.moudleIdList.get(i));
                    MyGroupMap.put("APPID", cardRecyclerViewAdapter.APPIDList.get(i));
                    MyGroupList.add(MyGroupMap);
                }
                Intent intent = new Intent(getActivity(), MenuEditActivity.class);
                intent.putExtra("role_id", role_id);//子角色id
                intent.putExtra("category_id", category_id);//分类id
                intent.putExtra("menu_group_id", myResourceGroupInfoBean.getDATA().getMENU_GROUP_ID());//菜单分组id
                Bundle bundle = new Bundle();
                bundle.putSerializable("MyGroupList", (Serializable) MyGroupList);
                intent.putExtras(bundle);
                // The request is started from the activity, not from this fragment, so
                // MenuEditActivity's result goes to the activity's onActivityResult with request
                // code 1.
                getActivity().startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * Created when the fragment is constructed, so it posts to that thread's looper.
     * upUserResourceGroupInfo uses it to move response handling off the network callback.
     */
    Handler h = new Handler();

    /**
     * Creates the ScrollWebView for card i in the webView field, configures it, and passes it to
     * ThirdAppUtils together with the card's launch map.
     */
    private void loadWeb(int i, ViewGroup viewGroup, Map mapWebUrl) {
        // This applies the same empty-keeps-previous rule for itemHeightPercent as the loop in
        // setupRecyclerView.
        if (!myResourceGroupInfoBean.getDATA().getDATALIST().get(i).getMENU_HEIGHT_PERCENT().equals("")) {
            itemHeightPercent = new Double(myResourceGroupInfoBean.getDATA().getDATALIST().get(i).getMENU_HEIGHT_PERCENT());
        }
        // The map is given to the ScrollWebView constructor and carries the card's height, app id,
        // menu id and the access token.
        Map ScrollWebViewMapUrl = new HashMap<>();
        ScrollWebViewMapUrl.clear();
        Log.i("MENU_ID__", myResourceGroupInfoBean.getDATA().getDATALIST().get(i).getMENU_ID());
        ScrollWebViewMapUrl.put("MENU_HEIGHT", myResourceGroupInfoBean.getDATA().getDATALIST().get(i).getMENU_HEIGHT_PERCENT());
        ScrollWebViewMapUrl.put("APPID", myResourceGroupInfoBean.getDATA().getDATALIST().get(i).getAPPID());
        ScrollWebViewMapUrl.put("MENU_ID", myResourceGroupInfoBean.getDATA().getDATALIST().get(i).getMENU_ID());
        ScrollWebViewMapUrl.put("ATOK", ATOK);

        // The list is passed as the parent view group. This replaces the webView field, which the
        // caller reads right after this method returns.
        webView = new ScrollWebView(getActivity(), viewGroup, ScrollWebViewMapUrl);
        WebSettings webSettings = webView.getSettings();
        // JavaScript, DOM storage, wide viewport and overview mode let the card pages run scripts
        // and scale to the card width. The app cache is switched off.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true); //支持js
        webSettings.setSupportZoom(true);//支持缩放
        webSettings.setBuiltInZoomControls(false);//不启用内置缩放控件
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setDomStorageEnabled(true); //启用DOM存储
        webView.setBackgroundColor(Color.WHITE); //设置webView背景色为白色
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        String MENU_HEIGHT = myResourceGroupInfoBean.getDATA().getDATALIST().get(i).getMENU_HEIGHT_PERCENT();
        // The web view is passed as the target, whereas the top items pass null here.
        ThirdAppUtils.init(getActivity()).chcekAccessToken(mapWebUrl, webView, false);
    }

    /**
     * Icon URLs from the "268" and "269" menu entries. The first top item loads the first one and
     * the second top item the second, both in updateTheme.
     */
    private String newWaitDoImageUrl = "";
    private String newNoticeImageUrl = "";
    /**
     * Launch maps for the two top items, read by their click listeners. They stay null when the
     * matching menu entry is missing.
     */
    private Map newWaitDoMap;
    private Map newNoticeMap;

    /**
     * Builds one top item generically. Position 0 hides the divider and binds the first icon and
     * map, position 1 binds the second, and any other position gets neither an icon nor a click
     * action.
     */
    private void addTopCardMenu(LinearLayout linearLayout, String menuTitle, int colorNum, int i, String imgUrl) {
        View view = View.inflate(getActivity(), R.layout.item_fragment_todaylist, null);
        if (i == 0) {
            view.findViewById(R.id.line).setVisibility(View.INVISIBLE);
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.item_todaylist_image);
        if (i == 0) {
            Glide.with(getActivity()).load(imgUrl)
                    .dontAnimate()
                    .fallback(R.drawable.icon_xinjiandaiban)
                    .error(R.drawable.icon_xinjiandaiban)
                    .placeholder(R.drawable.icon_xinjiandaiban)
                    .into(imageView);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ThirdAppUtils.init(getActivity()).chcekAccessToken(newWaitDoMap, null, false);
                }
            });
        }
        if (i == 1) {
            Glide.with(getActivity()).load(imgUrl)
                    .dontAnimate()
                    .fallback(R.drawable.icon_xinjiantongzi)
                    .error(R.drawable.icon_xinjiantongzi)
                    .placeholder(R.drawable.icon_xinjiantongzi)
                    .into(imageView);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ThirdAppUtils.init(getActivity()).chcekAccessToken(newNoticeMap, null, false);
                }
            });
        }
        TextView textTitle = (TextView) view.findViewById(R.id.item_todaylist_title);
        textTitle.setText(menuTitle);

        // Each item's width is the screen width minus 24dp of padding, divided by colorNum. For
        // example, 1080 px at density 3.0 gives (1080 - 72) / 2 = 504 px.
        int widthPixels = ScreenUtils.getScreenWidth(getActivity());
        int padding = setPxToDp(24);
        int itemW = (widthPixels - padding) / colorNum;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemW, LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayout.addView(view, params);
    }

    /**
     * Adds one clickable title view to the ViewFlipper for each notice, in bean order.
     */
    private void addNoticeMenu(LinearLayout linearLayout, ViewFlipper marquee_view) {
        for (int i = 0; i < noticeBean.getDATA().size(); i++) {
            String notice_name1 = noticeBean.getDATA().get(i).getNOTICE_NAME();
            View view = View.inflate(getActivity(), R.layout.noticelayout, null);
            TextView textTitle = (TextView) view.findViewById(R.id.notice_title);
            textTitle.setText(notice_name1);
            // The index is copied to a final local so that each listener opens its own notice.
            final int finalI = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logger.e("获取到公告noticeId===================" + noticeBean.getDATA().get(finalI).getNOTICE_ID());
                    String notice_id = noticeBean.getDATA().get(finalI).getNOTICE_ID();
                    String goto_info = noticeBean.getDATA().get(finalI).getURL_INFO();
                    String gotoInfoUrl;
                    // With a notice id, the token is appended as an extra parameter, so
                    // "info.html?id=5" becomes "info.html?id=5&accessToken=T". Without one,
                    // "accessToken=" is appended directly, so URL_INFO has to end in "?" or "&"
                    // already.
                    if (!TextUtils.isEmpty(notice_id)) {
                        gotoInfoUrl = goto_info + "&accessToken=" + ATOK;
                    } else {
                        gotoInfoUrl = goto_info + "accessToken=" + ATOK;
                    }
                    goToWeb(gotoInfoUrl, todayReview);
                }
            });
            marquee_view.addView(view);
        }

        int widthPixels = ScreenUtils.getScreenWidth(getActivity());
        int padding = setPxToDp(24);
        int itemW = (widthPixels - padding) / 1;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemW, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * Builds the left top item and keeps its image, title and divider in fields for updateTheme.
     * Its divider is always invisible, and a tap launches from newWaitDoMap.
     */
    private void addTopCardMenu1(LinearLayout linearLayout, String menu_name1, int colorNum, int i, String imgUrl) {
        View view = View.inflate(getActivity(), R.layout.item_fragment_todaylist, null);
        line1 = view.findViewById(R.id.line);
        line1.setVisibility(View.INVISIBLE);
        item_todaylist_image1 = (ImageView) view.findViewById(R.id.item_todaylist_image);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThirdAppUtils.init(getActivity()).chcekAccessToken(newWaitDoMap, null, false);
            }
        });

        item_todaylist_title1 = (TextView) view.findViewById(R.id.item_todaylist_title);
        item_todaylist_title1.setText(menu_name1);

        int widthPixels = ScreenUtils.getScreenWidth(getActivity());
        int padding = setPxToDp(24);
        int itemW = (widthPixels - padding) / colorNum;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemW, LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayout.addView(view, params);
    }

    /**
     * Builds the right top item and keeps its image, title and divider in fields for updateTheme.
     * Its divider stays visible, and a tap launches from newNoticeMap.
     */
    private void addTopCardMenu2(LinearLayout linearLayout, String menu_name2, int colorNum, int i, String imgUrl) {
        View view = View.inflate(getActivity(), R.layout.item_fragment_todaylist, null);
        line2 = view.findViewById(R.id.line);
        item_todaylist_image2 = (ImageView) view.findViewById(R.id.item_todaylist_image);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThirdAppUtils.init(getActivity()).chcekAccessToken(newNoticeMap, null, false);
            }
        });

        item_todaylist_title2 = (TextView) view.findViewById(R.id.item_todaylist_title);
        item_todaylist_title2.setText(menu_name2);

        int widthPixels = ScreenUtils.getScreenWidth(getActivity());
        int padding = setPxToDp(24);
        int itemW = (widthPixels - padding) / colorNum;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemW, LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayout.addView(view, params);
    }

    // dp 转换为 px
    private int setPxToDp(int dp) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // For DIP units, applyDimension multiplies by the display density, and the cast truncates
        // the result. For example, 24 at density 2.625 gives 63.0, so 63.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp, dm);
        return px;
    }

    /**
     * Must run after some instance has created its view, since it uses the static adapter and
     * list. The web view is created first so that addCardForEditLast gets the new
     * scrollWebViewForAdd and not the one from an earlier add.
     */
    public static void addCardFromActivity(String mMENU_ID, String cardTitle, Boolean isShowDesc, Boolean isShowDelete,
                                           Boolean isShowImage, Boolean isShowLayout, String url,
                                           ImageView imageView, Context context, Map mapUrl, String MENU_NAME, String androidicon1,
                                           String androidicon2, String MENU_HTML_URL, String moudleID, Boolean IsShowCardMuem,
                                           Boolean isShowCardAddLayout, String APPID) {
        loadUrlForAdd(context, mapUrl);
        cardRecyclerViewAdapter.addCardForEditLast(mMENU_ID, cardTitle, isShowDesc, isShowDelete, isShowImage, isShowLayout,
                scrollWebViewForAdd, imageView, androidicon1, androidicon2, MENU_HTML_URL, moudleID, IsShowCardMuem,
                isShowCardAddLayout, MENU_NAME, APPID);
    }

    /**
     * Creates the added card's web view with the static list as parent and the same settings as
     * loadWeb, stores it in scrollWebViewForAdd, and passes it to ThirdAppUtils with the card's
     * map.
     */
    private static void loadUrlForAdd(Context context, Map mapUrl) {
        scrollWebViewForAdd = new ScrollWebView(context, recyclerView, mapUrl);
        scrollWebViewForAdd.setBackgroundColor(Color.WHITE); //设置webView背景色为白色
        WebSettings webSettings = scrollWebViewForAdd.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true); //支持js
        webSettings.setSupportZoom(true);//支持缩放
        webSettings.setBuiltInZoomControls(false);//不启用内置缩放控件
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setDomStorageEnabled(true); //启用DOM存储

        String MENU_HEIGHT = (String) mapUrl.get("MENU_HEIGHT");
        ThirdAppUtils.init(context).chcekAccessToken(mapUrl, scrollWebViewForAdd, false);
    }

    //判断自主选择添加的menu_id集合是否已经有该id,false 当前menuid有重复
    public static Boolean checkMenuId(String menuid) {
        // A linear scan with equals. An empty list, or an id that is not present, returns true.
        for (int i = 0; i < cardRecyclerViewAdapter.menuIdList.size(); i++) {
            if (cardRecyclerViewAdapter.menuIdList.get(i).equals(menuid)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Joins the current card ids in list order, separated by commas. For example, ["12","34","56"]
     * gives "12,34,56", and an empty list gives "".
     */
    public static String getMenuIds() {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < cardRecyclerViewAdapter.menuIdList.size(); i++) {
            stringBuffer.append(cardRecyclerViewAdapter.menuIdList.get(i));
            if (i != cardRecyclerViewAdapter.menuIdList.size() - 1) {
                stringBuffer.append(",");
            }
        }
        String menuIds = stringBuffer.toString();
        return menuIds;
    }

    /**
     * Posts the token, group id and id list to UrlPool.HOST plus the UpUserResourceGroupInfo path,
     * with request code 1289. Only a successful response is acted on; the other callbacks do
     * nothing.
     */
    public void upUserResourceGroupInfo(String MENU_GROUP_ID, String menuIds) {
        Map<String, Object> postMap = new HashMap<>();
        postMap.put("ACCESSTOKEN", ATOK);
        postMap.put("menu_group_id", MENU_GROUP_ID);
        postMap.put("menu_ids", menuIds);
        int mRequestCode = 1289;
        //发送请求
        HttpUtils.init(getActivity())
                .httpPost(UrlPool.HOST + UrlPools.UpUserResourceGroupInfo, mRequestCode, postMap, null, false,
                new HttpOnConnectionListener() {
                    @Override
                    public void onResponseOK() {

                    }

                    @Override
                    public void onResponseFailed(int i) {

                    }

                    @Override
                    public void onError(Exception e) {

                    }

                    @Override
                    public void onDisconnected() {

                    }

                    @Override
                    public void onSuccessd(byte[] bytes) {
                        // The response is handled on the handler's thread, so the dialog removal
                        // and the toast run there.
                        h.post(new Runnable() {
                            @Override
                            public void run() {
                                // Removes the progress dialog registered under the same request
                                // code as the post.
                                HttpUtils.init(getActivity()).removeDialog1(mRequestCode);
                                // The body is decoded with the platform default charset and parsed
                                // into a map. If parsing fails, map stays null and no toast is
                                // shown.
                                String json = new String(bytes);
                                Map map = null;
                                try {
                                    map = (Map) new JsonStrUtil(json).getResultObject();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // A toast is shown only when CODE is "0", and its text is the
                                // server's MESSAGE.
                                if (map != null && map.get("CODE").equals("0")) {
                                    Toast.makeText(getActivity(), (String) map.get("MESSAGE"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                    }
                });

    }

    // 通过反射获取屏幕真实高度（包含虚拟按键区域），失败时返回 0
    private int getHasVirtualKey() {
        // Holds the real display height in pixels, not a density value, and stays 0 if reflection
        // fails.
        int dpi = 0;
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        @SuppressWarnings("rawtypes")
        Class c;
        try {
            c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            // getRealMetrics is called through reflection on the default display and fills
            // displayMetrics, whose heightPixels becomes the result.
            method.invoke(display, displayMetrics);
            dpi = displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dpi;
    }

}
