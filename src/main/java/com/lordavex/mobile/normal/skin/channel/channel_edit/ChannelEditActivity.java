package com.lordavex.mobile.normal.skin.channel.channel_edit;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.SkinBaseActivity;
import com.lordavex.mobile.normal.skin.channel.channel_edit.bean.MenuBean;
import com.lordavex.mobile.normal.skin.channel.channel_edit.bean.MessageChanelBean;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.PTJsonModelKeys;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 编辑一组宫格菜单（卡片上“更多”进入）。
 * 上面是这一组已有的模块，下面是可选分类中的全部模块；点“编辑”后点已有模块移除、点可选模块添加，
 * 点“完成”以广播"com.lordavex.channel_edit"（menuGroupId、myMenuBean）交给工作台保存。
 * 非编辑状态下点模块以EventBus发出MessageChanelBean，由工作台打开该模块。
 */
public class ChannelEditActivity extends SkinBaseActivity {

    private static final int REQUEST_CATEGORY_MENUS = 1290;

    private String menuGroupId;
    private MenuBean myMenuBean;
    private List<MenuBean.MODULESBean> myModules = new ArrayList<>();
    private List<List<MenuBean>> rootAllMenus;
    private String cardCategoryIds;
    private int maxNumber;
    private boolean isEdit;
    private boolean changed;

    private MenuLayoutHelper menuLayoutHelper;
    private MenuLayoutView myMenuLayoutView;
    private LinearLayout allMenusLayout;
    private TextView editTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_edit);
        getIntentData();
        initWidget();
        showMyMenus();
        if (rootAllMenus != null) {
            showAllMenus();
        } else {
            getCategoryMenus();
        }
    }

    @SuppressWarnings("unchecked")
    private void getIntentData() {
        Intent intent = getIntent();
        menuGroupId = intent.getStringExtra("menuGroupId");
        myMenuBean = (MenuBean) intent.getSerializableExtra("myMenuBean");
        if (myMenuBean == null) {
            myMenuBean = new MenuBean();
        }
        if (myMenuBean.getModules() != null) {
            myModules.addAll(myMenuBean.getModules());
        }
        rootAllMenus = (List<List<MenuBean>>) intent.getSerializableExtra("rootAllMenus");
        cardCategoryIds = intent.getStringExtra("cardCategoryIds");
        maxNumber = intent.getIntExtra("maxNumber", Integer.MAX_VALUE);
        int statusbarColor = intent.getIntExtra("statusbarColor", 0);
        if (statusbarColor != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(statusbarColor);
        }
    }

    @Override
    protected void initWidget() {
        menuLayoutHelper = new MenuLayoutHelper(context);
        myMenuLayoutView = (MenuLayoutView) findViewById(R.id.channel_my_menus);
        myMenuLayoutView.setSpanCount(4);
        allMenusLayout = (LinearLayout) findViewById(R.id.channel_all_menus);
        TextView myTitle = (TextView) findViewById(R.id.channel_my_title);
        if (!TextUtils.isEmpty(myMenuBean.getMenuTitle())) {
            myTitle.setText(myMenuBean.getMenuTitle());
        }
        editTextView = (TextView) findViewById(R.id.add_location_tv);
        editTextView.setText(R.string.channel_edit_start);
        editTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEdit) {
                    finishEdit();
                } else {
                    isEdit = true;
                    editTextView.setText(R.string.channel_edit_finish);
                    showMyMenus();
                    showAllMenus();
                }
            }
        });
        super.initWidget();
    }

    /**
     * 结束编辑：有改动时把新的模块顺序广播给工作台保存
     */
    private void finishEdit() {
        isEdit = false;
        editTextView.setText(R.string.channel_edit_start);
        if (changed) {
            MenuBean result = new MenuBean();
            result.setMenuId(myMenuBean.getMenuId());
            result.setMenuTitle(myMenuBean.getMenuTitle());
            result.setModules(new ArrayList<>(myModules));
            Intent intent = new Intent("com.lordavex.channel_edit");
            intent.putExtra("menuGroupId", menuGroupId);
            intent.putExtra("myMenuBean", result);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            finish();
            return;
        }
        showMyMenus();
        showAllMenus();
    }

    private boolean isMine(MenuBean.MODULESBean module) {
        for (MenuBean.MODULESBean mine : myModules) {
            if (TextUtils.equals(mine.getModuleId(), module.getModuleId())) {
                return true;
            }
        }
        return false;
    }

    private void showMyMenus() {
        myMenuLayoutView.removeAllViews();
        for (final MenuBean.MODULESBean module : myModules) {
            View itemView = menuLayoutHelper.createModuleView(module, isEdit ? "−" : null);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isEdit) {
                        myModules.remove(module);
                        changed = true;
                        showMyMenus();
                        showAllMenus();
                    } else {
                        openModule(module);
                    }
                }
            });
            myMenuLayoutView.addView(itemView);
        }
    }

    private void showAllMenus() {
        allMenusLayout.removeAllViews();
        if (rootAllMenus == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        for (List<MenuBean> menus : rootAllMenus) {
            for (MenuBean menuBean : menus) {
                TextView titleView = (TextView) inflater.inflate(R.layout.channel_edit_title, allMenusLayout, false);
                titleView.setText(menuBean.getMenuTitle());
                allMenusLayout.addView(titleView);
                MenuLayoutView menuLayoutView = new MenuLayoutView(context);
                menuLayoutView.setSpanCount(4);
                if (menuBean.getModules() != null) {
                    for (final MenuBean.MODULESBean module : menuBean.getModules()) {
                        final boolean mine = isMine(module);
                        View itemView = menuLayoutHelper.createModuleView(module, isEdit && !mine ? "+" : null);
                        if (isEdit && mine) {
                            itemView.setAlpha(0.4f);
                        }
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!isEdit) {
                                    openModule(module);
                                } else if (!mine) {
                                    addModule(module);
                                }
                            }
                        });
                        menuLayoutView.addView(itemView);
                    }
                }
                allMenusLayout.addView(menuLayoutView);
            }
        }
    }

    private void addModule(MenuBean.MODULESBean module) {
        if (myModules.size() >= maxNumber) {
            toast(context, getString(R.string.channel_edit_max_number, maxNumber));
            return;
        }
        myModules.add(module);
        changed = true;
        showMyMenus();
        showAllMenus();
    }

    /**
     * 由工作台（MenusPlatformActivity.ongetMessage）以本页为上下文打开模块
     */
    private void openModule(MenuBean.MODULESBean module) {
        MessageChanelBean messageChanelBean = new MessageChanelBean(this);
        messageChanelBean.setMenuId(module.getModuleId());
        messageChanelBean.setMenuHtmlUrl(module.getMenuHtmlUrl());
        messageChanelBean.setMenuType(module.getMenuType());
        messageChanelBean.setMenuParams(module.getMenuParams());
        messageChanelBean.setAppId(module.getAppId());
        messageChanelBean.setModuleIdParams(module.getModuleIdParams());
        EventBus.getDefault().post(messageChanelBean);
    }

    /**
     * 查询这一组可选分类下的全部模块
     */
    private void getCategoryMenus() {
        if (TextUtils.isEmpty(cardCategoryIds)) {
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("ACCESSTOKEN", sessionTokenId);
        param.put("category_ids", cardCategoryIds);
        httpPost(UrlPool.HOST + UrlPool.GETROLECATEGORYRESOURCEINFO, REQUEST_CATEGORY_MENUS, param, null, true);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onHttpSuccessd(byte[] buffer, int requestCode, String url) {
        super.onHttpSuccessd(buffer, requestCode, url);
        if (requestCode != REQUEST_CATEGORY_MENUS) {
            return;
        }
        Map<String, Object> result = null;
        try {
            result = (Map<String, Object>) new JsonStrUtil(new String(buffer)).getResultObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (result == null || !"0".equals(JsonStrUtil.getItemObject(result, "CODE"))) {
            return;
        }
        List<Map<String, Object>> categories = (List<Map<String, Object>>) JsonStrUtil.getItemObject(result, "DATA");
        if (categories == null) {
            return;
        }
        // 与工作台解析更多菜单（1289）相同：每个分类一组
        rootAllMenus = new ArrayList<>();
        for (Map<String, Object> category : categories) {
            MenuBean menuBean = new MenuBean();
            String menuId = "" + category.get("CATEGORY_ID");
            menuBean.setMenuId(menuId);
            menuBean.setMenuTitle("" + category.get("CATEGORY_NAME"));
            menuBean.setMenuTips("");
            List<MenuBean.MODULESBean> modules = new ArrayList<>();
            List<Map<String, Object>> resources = (List<Map<String, Object>>) category.get(PTJsonModelKeys.SignKey.dateListKey.toUpperCase());
            if (resources != null) {
                for (Map<String, Object> item : resources) {
                    MenuBean.MODULESBean module = new MenuBean.MODULESBean();
                    module.setModuleId((String) item.get("MENU_ID"));
                    module.setModuleTitle((String) item.get("MENU_NAME"));
                    module.setModuleIconUrlAndroid((String) item.get("ANDROID_IOCN1"));
                    module.setBelongMenuId(menuId);
                    module.setBubbleNum((String) item.get("BUBBLENUM"));
                    module.setMenuHtmlUrl("" + item.get("MENU_HTML_URL"));
                    module.setMenuType("" + item.get("MENU_TYPE"));
                    module.setMenuParams("" + item.get("MENU_PARAMS"));
                    module.setAppId("" + item.get("APPID"));
                    module.setModuleIdParams("" + item.get("MOUDLE_ID"));
                    modules.add(module);
                }
            }
            menuBean.setModules(modules);
            List<MenuBean> group = new ArrayList<>();
            group.add(menuBean);
            rootAllMenus.add(group);
        }
        showAllMenus();
    }
}
