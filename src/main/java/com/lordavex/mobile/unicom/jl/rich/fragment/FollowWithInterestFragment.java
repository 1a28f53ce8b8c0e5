/*
 * Shows a vertical list of web-page cards built from the MyResourceGroupInfoBean passed in the
 * fragment arguments. It also opens a menu editor and sends delete or stick changes to the server.
 * onCreate reads the bean, category_id, role_id and ATOK; onCreateView inflates the layout; the
 * first time the fragment becomes visible, setupRecyclerView builds the adapter. For each DATALIST
 * entry, loadWeb creates a ScrollWebView in the shared webView field, and the loop then passes
 * that view, the title, the height and the menu flags to the adapter. The delete and stick
 * callbacks of the adapter both go to upUserResourceGroupInfo.
 */
package com.lordavex.mobile.unicom.jl.rich.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordavex.mobile.app.net.base.HttpOnConnectionListener;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.normal.skin.util.HttpUtils;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.unicom.jl.rich.R;
import com.lordavex.mobile.unicom.jl.rich.activity.MenuEditActivity;
import com.lordavex.mobile.unicom.jl.rich.activity.ThirdAppUtils;
import com.lordavex.mobile.unicom.jl.rich.adapter.CardRecyclerViewAdapterGuannzhu;
import com.lordavex.mobile.unicom.jl.rich.bean.MyResourceGroupInfoBean;
import com.lordavex.mobile.unicom.jl.rich.net.UrlPools;
import com.lordavex.mobile.unicom.jl.rich.utils.WrapContentLinearLayoutManager;
import com.lordavex.mobile.unicom.jl.rich.view.ScrollWebView;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class FollowWithInterestFragment extends BaseLazyLoadFragment {

    private TextView text_edit_1;
    private RecyclerView recyclerView;
    private LinearLayout fragment_today_linearlayout;
    private CardRecyclerViewAdapterGuannzhu cardRecyclerViewAdapterGuannzhu;
    private MyResourceGroupInfoBean myResourceGroupInfoBean;
    private String cardTitle = "";
    private ScrollWebView webView;
    private String webUrl              = "";
    /**
     * Shared across loop iterations: an item with an empty MENU_HEIGHT_PERCENT inherits the value
     * of the item before it.
     */
    private Double   itemHeightPercent = 0.0;
    private Boolean  isShowCardMuem    = false;
    private Boolean  isShowCardAddLayout  = false;
    private Map<String, String> MyGroupMap;
    private List<Map> MyGroupList = new ArrayList<Map>();
    private String category_id = "";
    private String role_id = "";
    private String ATOK ;
    /**
     * Request code for MenuEditActivity, passed to the host activity's startActivityForResult, so
     * the result arrives at the activity rather than this fragment.
     */
    private final int myFoucsCode = 2;
    private static FollowWithInterestFragment followWithInterestFragment;
    /**
     * Bound to the looper of the thread that constructs the fragment; network callbacks post
     * through it before touching views.
     */
    Handler h = new Handler();

    public FollowWithInterestFragment() {
//        Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments the fields keep their initial values: the bean stays null, category_id
        // and role_id stay empty, and ATOK stays null.
        if (bundle == null) {
            return;
        }
        myResourceGroupInfoBean = (MyResourceGroupInfoBean) bundle.getSerializable("myResourceGroupInfoBean");
        category_id = bundle.getString("category_id");
        role_id = bundle.getString("role_id");
        ATOK = bundle.getString("ATOK");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.jl_fragment_today_list, container, false);
        fragment_today_linearlayout = (LinearLayout) linearLayout.findViewById(R.id.fragment_today_linearlayout);
        text_edit_1 = (TextView) linearLayout.findViewById(R.id.text_edit_1);
        LinearLayout topmenu_layout = (LinearLayout) linearLayout.findViewById(R.id.topmenu_layout);
        LinearLayout topnotice_layout = (LinearLayout) linearLayout.findViewById(R.id.topnotice_layout);
        // The shared layout also contains a top menu and a notice bar; this screen hides both.
        topmenu_layout.setVisibility(View.GONE);
        topnotice_layout.setVisibility(View.GONE);
        recyclerView = (RecyclerView) linearLayout.findViewById(R.id.recyclerview_today_list);
        // Off, so the list does not send nested scroll events to a scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        initWidget();

        return linearLayout;
    }

    @Override
    protected void onFragmentFirstVisible() {
        // The adapter and its web views are created only here, on first visibility, not in
        // onCreateView.
        super.onFragmentFirstVisible();
        setupRecyclerView(recyclerView);
    }

    @Override
    public void updateTheme() {
        // May run before the adapter exists, which is why the notify call below is guarded.
        SkinConfig.setBackgroundColor(fragment_today_linearlayout, "today_fragment_background");
        SkinConfig.setTextSkinColor(getActivity(), text_edit_1,"navigation_background_color");
        SkinConfig.setBackgroundDrawable(text_edit_1, "background_view_rounded_edit");
        if (cardRecyclerViewAdapterGuannzhu != null) {
            cardRecyclerViewAdapterGuannzhu.notifyDataSetChanged();
        }
    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(recyclerView.getContext(), WrapContentLinearLayoutManager.VERTICAL, false);
        // Auto-measure lets the list height follow the heights of its web-view cards.
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        cardRecyclerViewAdapterGuannzhu = new CardRecyclerViewAdapterGuannzhu(getActivity());
        cardRecyclerViewAdapterGuannzhu.isShowBottomRound(true);
        cardRecyclerViewAdapterGuannzhu.setMenuGroupId(myResourceGroupInfoBean.getDATA().getMENU_GROUP_ID());
        // Gets the real screen height including virtual keys, or 0 if the reflective lookup fails.
        cardRecyclerViewAdapterGuannzhu.setWindowHeight(this.getHasVirtualKey());
        // The delete and stick actions both send the same update request, with whatever group id
        // and menu id string the adapter supplies.
        cardRecyclerViewAdapterGuannzhu.setmOnItemDelectClickListener(new CardRecyclerViewAdapterGuannzhu.OnRecyclerDelectClickListener() {
            @Override
            public void onItemDelectClick(String menuGroupId, String menuIds) {
                upUserResourceGroupInfo(menuGroupId, menuIds);
            }
        });
        cardRecyclerViewAdapterGuannzhu.setmOnItemStickClickListener(new CardRecyclerViewAdapterGuannzhu.OnRecyclerStickClickListener() {
            @Override
            public void onItemStickClick(String menuGroupId, String menuIds) {
                upUserResourceGroupInfo(menuGroupId, menuIds);
            }
        });
        // Each pass appends one card to the adapter's parallel per-item lists. The edit click
        // below reads those lists by one shared index, so they must stay the same length.
        for (int i = 0; i < myResourceGroupInfoBean.getDATA().getDATALIST().size(); i++) {
            cardTitle = myResourceGroupInfoBean.getDATA().getDATALIST().get(i).getMENU_NAME();
            webUrl = myResourceGroupInfoBean.getDATA().getDATALIST().get(i).getMENU_HTML_URL();
            Map<String, String> loadMap = new HashMap<>();
            loadMap.put("APPID", myResourceGroupInfoBean.getDATA().getDATALIST().get(i).getAPPID());
            loadMap.put("APPSCHEMEFORANDROID", myResourceGroupInfoBean.getDATA().getDATALIST().get(i).getAPPSCHEMEFORANDROID());
            loadMap.put("ANDROID", myResourceGroupInfoBean.getDATA().getDATALIST().get(i).getANDROID());
            loadMap.put("APPVERSIONFORANDROID",myResourceGroupInfoBean.getDATA().getDATALIST().get(i).getAPPVERSIONFORANDROID());
            loadMap.put("APPLOWVERSIONFORANDROID", myResourceGroupInfoBean.getDATA().getDATALIST().get(i).getAPPLOWVERSIONFORANDROID());
            // loadMap holds the launch details that loadWeb hands to ThirdAppUtils along with this
            // item's web view.
            loadMap.put("MENU_HTML_URL", webUrl);
            loadMap.put("MOUDLE_ID", myResourceGroupInfoBean.getDATA().getDATALIST().get(i).getMOUDLE_ID());

            // Must come before setItemWebView below, because loadWeb replaces the webView field
            // with this item's new view.
            loadWeb(i, recyclerView, loadMap);

            // An empty MENU_HEIGHT_PERCENT keeps itemHeightPercent from the previous item, or 0.0 for
            // the first item. Otherwise the value must parse as a double, e.g. "0.5" gives 0.5, or
            // new Double throws NumberFormatException.
            if (!myResourceGroupInfoBean.getDATA().getDATALIST().get(i).getMENU_HEIGHT_PERCENT().equals("")) {
                itemHeightPercent = new Double(myResourceGroupInfoBean.getDATA().getDATALIST().get(i).getMENU_HEIGHT_PERCENT());
            }
            String is_DESC = myResourceGroupInfoBean.getDATA().getDATALIST().get(i).getIS_DESC();
            String is_DELETE = myResourceGroupInfoBean.getDATA().getDATALIST().get(i).getIS_DELETE();
            // The card menu shows if either flag is "1". For example, IS_DESC "1" with IS_DELETE
            // "0" shows the menu with the description on and delete off. When neither flag is "1",
            // isShowDesc and isShowDelte are not called for that item.
            if (is_DESC.equals("1") || is_DELETE.equals("1")) {
                isShowCardMuem = true;
                if (is_DESC.equals("1")) {
                    cardRecyclerViewAdapterGuannzhu.isShowDesc(true);
                } else {
                    cardRecyclerViewAdapterGuannzhu.isShowDesc(false);
                }
                if (is_DELETE.equals("1")) {
                    cardRecyclerViewAdapterGuannzhu.isShowDelte(true);
                } else {
                    cardRecyclerViewAdapterGuannzhu.isShowDelte(false);
                }
            } else {
                isShowCardMuem = false;
            }
            // Each card gets an empty ImageView, and the image is switched off.
            ImageView imageView = new ImageView(getActivity());
            cardRecyclerViewAdapterGuannzhu.isShowImageview(false);

            cardRecyclerViewAdapterGuannzhu.setCardImageView(imageView);

            cardRecyclerViewAdapterGuannzhu.setCardTitle(cardTitle);
            cardRecyclerViewAdapterGuannzhu.setItemWebView(webView);

            // Cards here always use the normal card layout, never the add layout.
            cardRecyclerViewAdapterGuannzhu.isShowCardAddLayout(false);
            cardRecyclerViewAdapterGuannzhu.isShowCardLayout(true);
            cardRecyclerViewAdapterGuannzhu.setItemHeight(itemHeightPercent);
            cardRecyclerViewAdapterGuannzhu.IsShowCardMuem(isShowCardMuem);
            cardRecyclerViewAdapterGuannzhu.setMenuIdList(myResourceGroupInfoBean.getDATA().getDATALIST().get(i).getMENU_ID());
            cardRecyclerViewAdapterGuannzhu.setAndroidicon1List(myResourceGroupInfoBean.getDATA().getDATALIST().get(i).getANDROID_IOCN1());
            cardRecyclerViewAdapterGuannzhu.setAndroidicon2List(myResourceGroupInfoBean.getDATA().getDATALIST().get(i).getANDROID_IOCN2());
            cardRecyclerViewAdapterGuannzhu.setWebUrlList(myResourceGroupInfoBean.getDATA().getDATALIST().get(i).getMENU_HTML_URL());
            cardRecyclerViewAdapterGuannzhu.setmoudleIdList(myResourceGroupInfoBean.getDATA().getDATALIST().get(i).getMOUDLE_ID());
            cardRecyclerViewAdapterGuannzhu.setAPPIDList(myResourceGroupInfoBean.getDATA().getDATALIST().get(i).getAPPID());

        }

        recyclerView.setAdapter(cardRecyclerViewAdapterGuannzhu);
        cardRecyclerViewAdapterGuannzhu.setFooterView(null);

        // Builds a snapshot of the current cards from the adapter's lists and opens
        // MenuEditActivity with it. The activity also receives the role, category and menu group
        // id.
        text_edit_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared first, so repeated clicks do not append duplicate entries.
                MyGroupList.clear();
                for (int i = 0; i < cardRecyclerViewAdapterGuannzhu.menuIdList.size(); i++) {
                    // A new map for each entry; reusing one map would make every list element the
                    // same object, holding the last item's values.
                    MyGroupMap = new HashMap<String, String>();
                    MyGroupMap.put("ANDROID_IOCN1", cardRecyclerViewAdapterGuannzhu.androidicon1List.get(i));
                    MyGroupMap.put("ANDROID_IOCN2", cardRecyclerViewAdapterGuannzhu.androidicon2List.get(i));
                    MyGroupMap.put("MENU_NAME", cardRecyclerViewAdapterGuannzhu.cardItemTitleList.get(i));
                    MyGroupMap.put("MENU_ID", cardRecyclerViewAdapterGuannzhu.menuIdList.get(i));
                    MyGroupMap.put("MENU_HTML_URL", cardRecyclerViewAdapterGuannzhu.webUrlList.get(i));
                    MyGroupMap.put("MOUDLE_ID", cardRecyclerViewAdapterGuannzhu.moudleIdList.get(i));
                    MyGroupMap.put("APPID", cardRecyclerViewAdapterGuannzhu.APPIDList.get(i));
                    MyGroupList.add(MyGroupMap);
                }
                Intent intent = new Intent(getActivity(), MenuEditActivity.class);
                intent.putExtra("role_id", role_id);
                intent.putExtra("category_id", category_id);
                intent.putExtra("menu_group_id", myResourceGroupInfoBean.getDATA().getMENU_GROUP_ID());
                Bundle bundle = new Bundle();
                // The cast works because MyGroupList is an ArrayList of HashMaps, and both types
                // are Serializable.
                bundle.putSerializable("MyGroupList", (Serializable) MyGroupList);
                intent.putExtras(bundle);
                getActivity().startActivityForResult(intent, myFoucsCode);
            }
        });
    }

    private void loadWeb(final int position, final ViewGroup parent, final Map<String, String> loadMap) {
        // Parses the height the same way setupRecyclerView does; a non-empty value that is not a
        // number throws NumberFormatException.
        if (!myResourceGroupInfoBean.getDATA().getDATALIST().get(position).getMENU_HEIGHT_PERCENT().equals("")) {
            itemHeightPercent = new Double(myResourceGroupInfoBean.getDATA().getDATALIST().get(position).getMENU_HEIGHT_PERCENT());
        }
        // The ScrollWebView receives the raw MENU_HEIGHT string, the APPID, the MENU_ID and the
        // token, along with the parent view group.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.clear();
        paramsMap.put("MENU_HEIGHT", myResourceGroupInfoBean.getDATA().getDATALIST().get(position).getMENU_HEIGHT_PERCENT());
        paramsMap.put("APPID", myResourceGroupInfoBean.getDATA().getDATALIST().get(position).getAPPID());
        paramsMap.put("MENU_ID", myResourceGroupInfoBean.getDATA().getDATALIST().get(position).getMENU_ID());
        paramsMap.put("ATOK", ATOK);
        webView = new ScrollWebView(getActivity(), parent, paramsMap);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);   //允许使用JS打开window
        webView.getSettings().setJavaScriptEnabled(true);//允许使用js代码
        webView.getSettings().setSupportZoom(true);//支持缩放
        webView.getSettings().setBuiltInZoomControls(false);//隐藏原生的缩放控件
        // Wide viewport plus overview mode lays the page out at its viewport width and zooms it
        // out to fit the screen.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // The application cache is off, while DOM storage stays on for pages that use
        // localStorage.
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setBackgroundColor(Color.WHITE);
        webView.setHorizontalScrollBarEnabled(false);//水平不显示滚动条
        webView.setVerticalScrollBarEnabled(false);
        myResourceGroupInfoBean.getDATA().getDATALIST().get(position).getMENU_HEIGHT_PERCENT();
        // No URL is loaded here directly; the new web view and loadMap go to
        // ThirdAppUtils.chcekAccessToken.
        ThirdAppUtils.init(getActivity()).chcekAccessToken((Map) loadMap,webView,false);
    }

    public void upUserResourceGroupInfo(String menuGroupId, String menuIds) {
        // The form fields are ACCESSTOKEN, menu_group_id and menu_ids. Request id 1289 pairs this
        // request with the dialog removed in onSuccessd.
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("ACCESSTOKEN", ATOK);
        params.put("menu_group_id", menuGroupId);
        params.put("menu_ids", menuIds);
        HttpUtils.init(getActivity()).httpPost(UrlPool.HOST + UrlPools.UpUserResourceGroupInfo, 1289, params, null, false, new HttpOnConnectionListener() {
            @Override
            public void onResponseOK() {
            }

            @Override
            public void onSuccessd(final byte[] bytes) {
                // Posted through h so the dialog removal and the Toast run on the handler's thread
                // rather than the network callback thread.
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        HttpUtils.init(getActivity()).removeDialog1(1289);
                        // Decodes the body with the platform default charset.
                        String jsonStr = new String(bytes);
                        JsonStrUtil jsonStrUtil;
                        Map jsonMap = null;
                        try {
                            jsonStrUtil = new JsonStrUtil(jsonStr);
                            jsonMap = (Map) jsonStrUtil.getResultObject();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (jsonMap != null) {
                            // Only CODE "0" shows MESSAGE as a Toast. Other codes, parse failures,
                            // failed responses, errors and disconnects are all silent.
                            if (jsonMap.get("CODE").equals("0")) {
                                Toast.makeText(getActivity(), (String) jsonMap.get("MESSAGE"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }

            @Override
            public void onDisconnected() {
            }

            @Override
            public void onResponseFailed(int statusCode) {
            }

            @Override
            public void onError(Exception e) {
            }

        });
    }

    /**
     * 获取屏幕的真实高度（含虚拟按键），失败时返回0
     */
    private int getHasVirtualKey() {
        // Holds the height in pixels despite its name; it stays 0 if any step of the reflective
        // call throws.
        int dpi = 0;
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        @SuppressWarnings("rawtypes")
        Class c;
        try {
            // getRealMetrics is called through reflection; the metrics it fills include the area
            // of the virtual keys.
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
}
