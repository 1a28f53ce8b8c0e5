/*
 * Builds a row of tabs from a server-supplied list, each tab hosting an embedded activity.
 * onCreate registers the tab-change listener and posts a form to scan_items_url with OkHttp. The
 * response is parsed on OkHttp's thread and handed to the UI thread. A resultCode of "1" with
 * items goes to parseData; any other code shows resultDesc. parseData picks an activity class from
 * each item's SCAN_TYPE and SCAN_ID, and addTab embeds it with the item's SCAN_URL. Each added tab
 * and each tab change recolours all indicators.
 */
package com.lordavex.mobile.unicom.jl.rich.activity.scan;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.lordavex.mobile.unicom.jl.rich.R;
import com.lordavex.mobile.unicom.jl.rich.activity.MyCaptureActivity;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A TabActivity hosts each tab's content as an embedded activity launched from an Intent.
 */
public class ScanBaseActivity extends TabActivity implements TabHost.OnTabChangeListener{

    private  ArrayList<String> titleList; //tab标题
    private TabHost tabHost;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private ArrayList<String> scanList;
    private ArrayList<Fragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_base);
        initData();
    }
    // 初始化数据
    private void initData() {
        // 监听器
        getTabHost().setOnTabChangedListener(this);
        // 获取服务器数据
        getScanListData();
    }

    private void getScanListData() {
        // A new client is created for each request.
        OkHttpClient client = new OkHttpClient();
        JSONObject jsonObject = new JSONObject();
        try {
            // The request parameters are fixed strings.
            jsonObject.put("userTrun", "true");
            jsonObject.put("user_id", "true");
            jsonObject.put("app_id", "true");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FormBody.Builder builder = new FormBody.Builder();
        // The whole JSON object is sent as a single form field named JsonParam.
        builder.add("JsonParam", jsonObject.toString());
        FormBody formBody = builder.build();
        Request request = new Request.Builder()
                .post(formBody)
                .url(getString(R.string.scan_items_url))
                .build();
        // enqueue runs the call in the background, so the callbacks run off the UI thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 回调在子线程，提示需切回主线程
                ScanBaseActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ScanBaseActivity.this, "数据请求错误", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only status 200 is parsed. Any other status closes the response and shows a
                // server-error toast.
                if(response.code() == 200) {
                    if(response.body() != null) {
                        // string() reads the whole body and closes it.
                        String result = response.body().string();
                        try {
                            final JSONObject resultJson = new JSONObject(result);
                            // A missing resultCode, resultDesc or resultData makes get throw
                            // JSONException. It is only logged, so no tabs and no message appear.
                            final String code = (String)resultJson.get("resultCode");
                            final String message = (String)resultJson.get("resultDesc");
                            final JSONArray ResultData = (JSONArray)resultJson.get("resultData");
                            ScanBaseActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Success with an empty resultData adds no tabs and shows
                                    // nothing.
                                    if(code.equals("1")) {
                                        if(ResultData.length() > 0) {
                                            // 解析数据
                                            parseData(ResultData);
                                        }
                                    }else {
                                        Toast.makeText(ScanBaseActivity.this, message, Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    response.close();
                    ScanBaseActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ScanBaseActivity.this, "服务器错误", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
    }

    private void parseData(JSONArray resultData) {
        try {
            int length = resultData.length();

            if(length > 0) {
                for(int i = 0;i < length;i++) {
                    // get() throws JSONException for a missing name, type or id. Such an item aborts
                    // parsing of all later items, but tabs already added stay.
                    JSONObject jsonObject = (JSONObject)resultData.get(i);
                    String SCAN_NAME = (String)jsonObject.get("SCAN_NAME");
                    String SCAN_TYPE = (String)jsonObject.get("SCAN_TYPE");
                    String SCAN_ID = (String)jsonObject.get("SCAN_ID");
                    if(SCAN_NAME != null && SCAN_TYPE != null) {
                        // Type "01" always opens MyCaptureActivity with an empty SCAN_URL. Any
                        // type other than "01" or "02" is skipped.
                        if(SCAN_TYPE.equals("01")) {
                            if(SCAN_ID != null) {
                                addTab(SCAN_NAME, SCAN_ID, MyCaptureActivity.class,"");
                            }
                        }else if(SCAN_TYPE.equals("02")) {
                            if(SCAN_ID != null) {
                                //当前扫描的是扫增票的二维码
                                if(SCAN_ID.equals("scan_002")) {
                                    // opt returns null for a missing key, so a type-"02" item
                                    // without SCAN_URL adds no tab.
                                    if(jsonObject.opt("SCAN_URL") != null) {
                                        addTab(SCAN_NAME, SCAN_ID, IncrementTaxActivity.class ,(String)jsonObject.get("SCAN_URL"));
                                    }
                                }else if(SCAN_ID.equals("scan_003")) {
                                    //当前扫描的是扫文数字码的二维码
                                    if(jsonObject.opt("SCAN_URL") != null) {
                                        addTab(SCAN_NAME, SCAN_ID, GeneralTextActivity.class ,(String)jsonObject.get("SCAN_URL"));
                                    }
                                }else {
                                     if(jsonObject.opt("SCAN_URL") != null) {
                                        addTab(SCAN_NAME, SCAN_ID, GeneralOtherActivity.class ,(String)jsonObject.get("SCAN_URL"));
                                     }
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void addTab(String name, final String id, Class<?> clss, String SCAN_URL) {

        // This local variable shadows the tabHost field.
        TabHost tabHost = getTabHost();
        View tabView = null;
        // Each tab gets its own inflated indicator view carrying the item's name.
        tabView = View.inflate(this, R.layout.view_tab_page, null);
        TextView title = (TextView) tabView.findViewById(R.id.text_view);
        title.setText(name);
        // The tab tag is SCAN_ID. The SCAN_URL extra is what IncrementTaxActivity later reads from
        // getIntent.
        tabHost.addTab(tabHost.newTabSpec(id)
                .setIndicator(tabView)
                .setContent(new Intent(this, clss).setFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("SCAN_URL",SCAN_URL)));

        // 刷新 切换当前祝在 第一个tab
        overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
        // Runs after every add, so the first tab stays selected while the list is built.
        tabHost.setCurrentTab(0);
        // 更改背景
        changeTabBackGround();
    }

    private void initView() {
        titleList = new ArrayList<>();
    }

    @Override
    public void onTabChanged(String s) {
        // Recolours the indicators whenever the selection moves.
        changeTabBackGround();
    }

    @SuppressLint("ResourceAsColor")
    private void changeTabBackGround() {

        // The loop compares each indicator's index with the current tab index. The current one
        // gets sign_bg_text_color, and every other one is set to black.
        int currentTab = getTabHost().getCurrentTab();
        TabWidget tabWidget = getTabHost().getTabWidget();
        int count = tabWidget.getTabCount();
        for(int i =0;i<count;i++){
            View child = tabWidget.getChildAt(i);
            if(currentTab == i){
                child.setBackgroundResource(R.color.sign_bg_text_color);
            }else{
                child.setBackgroundResource(R.color.black);
            }
        }
    }
}
