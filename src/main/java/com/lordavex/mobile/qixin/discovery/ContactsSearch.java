/*
 * Searches contacts by keyword while the user types. Each text change restarts a one-second
 * countdown on a background MyThread; when the countdown runs out, the thread posts to handler,
 * which sends the search with the current text from the main thread. onHttpSuccessd replaces
 * SourceDateList with the results and pushes it into the single adapter created in initView.
 * onCreate opens the search box by simulating a tap on ll, and onDestroy stops the countdown
 * thread and drops pending messages.
 */
package com.lordavex.mobile.qixin.discovery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.qixin.discovery.listener.OnMyListViewScrollListener;
import com.lordavex.mobile.qixin.discovery.sortlistview.GroupMemberBean;
import com.lordavex.mobile.qixin.discovery.sortlistview.SortGroupMemberAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: ContactsSearch
 * @Description: 通讯录搜索
 */
@SuppressLint("HandlerLeak")
public class ContactsSearch extends BaseActivity{
    private LinearLayout ll;
    private TextView cancel;
    private EditText et;
    private TextView tv;
    private ListView lv;
    private SortGroupMemberAdapter adapter;
    InputMethodManager im = null;

    private List<GroupMemberBean> SourceDateList = new ArrayList<GroupMemberBean>();
    private static int SEARCH_CONTACT=1;
    /**
     * Start time of the current countdown, written by MyThread each time it begins or restarts its
     * wait.
     */
    private Long last = 0L;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(MResource.getIdByName(context, "layout", "contacts_search"));     
        initView();//初始化界面
        // Simulates a tap on the search row so onClick shows the edit box and keyboard as soon as
        // the screen opens.
        ll.performClick();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
                Intent intent=new Intent(context, ContactInfo.class);
                intent.putExtra("contactId",((GroupMemberBean) adapter.getItem(position)).getContactId());
                startActivity(intent);
            }
        });
    }
    private void initView(){
        ll=(LinearLayout) findViewById(MResource.getIdByName(context, "id", "appstore_search_ll"));
        et=(EditText) findViewById(MResource.getIdByName(context, "id", "appstore_search_et"));
        cancel=(TextView) findViewById(MResource.getIdByName(context, "id", "appstore_search_cancel"));
        tv=(TextView) findViewById(MResource.getIdByName(context, "id", "appstore_search_tv"));
        lv=(ListView) findViewById(MResource.getIdByName(context, "id", "contacts_lv"));
        et.addTextChangedListener(watcher);
        setOnClickListener(ll,cancel);
        super.initWidget();
        
        adapter = new SortGroupMemberAdapter(context, SourceDateList,true);
        adapter.setmResources(mResources);
        lv.setAdapter(adapter);
        lv.setOnScrollListener(new OnMyListViewScrollListener(context,adapter));
    }
    
    //根据输入框中的值来过滤数据并更新ListView
    Handler handler = new Handler() {
        // The handler is created on the main thread, so this runs there and can read the EditText
        // and send the request. Blank or whitespace-only input sends nothing; otherwise the
        // untrimmed text is sent as keyword.
        public void handleMessage(android.os.Message msg) {
            Map<String, String> m = getParamsMap();
            if ("".equals(et.getText().toString().trim()))return;
            m.put("keyword", et.getText().toString());
            httpPost(entityUrl + "app_searchContact&", SEARCH_CONTACT, m, null, false);
        };
    };
    /**
     * Starts as an unstarted thread, so the first text change finds it not alive and starts a
     * fresh one.
     */
    Thread thread = new MyThread();
    TextWatcher watcher = new TextWatcher() {
        // While a countdown thread is alive, a change interrupts it so it restarts its wait;
        // otherwise a new thread starts. A thread stays alive in its long second sleep after
        // searching, so later typing restarts that same thread instead of creating another.
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            if (thread != null && thread.isAlive()) {
                thread.interrupt();
            } else {
                thread = new MyThread();
                thread.start();
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }
        public void afterTextChanged(Editable s) {
        }
    };
    
    // 输入停止一秒后才发起搜索，再次输入时中断并重新计时
    class MyThread extends Thread {
        /**
         * Typing at t=0 sets last and sleeps; a keystroke at t=400 interrupts, the catch reruns
         * run, last becomes 400, and the search fires at about t=1400. After searching, the thread
         * sleeps 100 seconds and then clears thread, so the next change starts a new one.
         */
        public void run() {
            try {
                last = System.currentTimeMillis();
                Thread.sleep(1000);
                if (System.currentTimeMillis() - last > 999) {
                    handler.sendEmptyMessage(0);
                }
                Thread.sleep(100000);
                thread = null;
            } catch (InterruptedException e) {
                // onDestroy clears thread before interrupting, which ends the wait for good.
                if (thread == this) {
                    this.run();
                }
            }
        }
    }
    
    /**
     * Clears thread before interrupting so the thread's catch sees that it is no longer current
     * and ends, then removes queued messages so no search is sent after the screen closes.
     */
    @Override
    public void onDestroy() {
        Thread t = thread;
        thread = null;
        if (t != null) {
            t.interrupt();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    
    // 隐藏软键盘
    protected void hideSoftInput() {
        if (im == null)
            im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im.isActive() && getCurrentFocus() != null) {
            logger.i("关软键盘");
            im.hideSoftInputFromWindow(this.getCurrentFocus()
                    .getWindowToken(), 0);
        }
    }
    
    
    /**
     * Tapping the search row hides the placeholder text, shows and focuses the edit box and
     * toggles the soft keyboard; cancel closes the screen.
     */
    @Override
    public void onClick(View view){
        if (view.getId() == ll.getId())
        {
            logger.i("v.getId() == ll.getId()  "+(view.getId() == ll.getId()));
            tv.setVisibility(View.GONE);
            cancel.setVisibility(View.VISIBLE);
            et.setVisibility(View.VISIBLE);
            et.setFocusable(true);
            et.setFocusableInTouchMode(true);
            et.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }else if (view == cancel) {
            finish();
        }
    }
    /**
     * There is no CODE check here: any parsed reply replaces the list, and a reply without DATA
     * empties it. If parsing fails, m stays null and the adapter is refreshed with the previous
     * results unchanged.
     */
    @Override
    public void onHttpSuccessd(byte[] b, int requestCode, String url){
        super.onHttpSuccessd(b, requestCode, url);
        String str = new String(b);
        Map<String, Object> m = null;
        try
        {
            JsonStrUtil util = new JsonStrUtil(str);
            m = (Map<String, Object>) util.getResultObject();
        }catch (Exception e) {
            e.printStackTrace();
        }
        if(m!=null){
            SourceDateList.clear();
            List<Map<String, Object>> LL = (List<Map<String, Object>>) JsonStrUtil.getItemObject(m, "DATA");
            if (LL != null && LL.size() > 0){
                for (Map<String, Object> map2 : LL) {
                    GroupMemberBean bean = new GroupMemberBean();
                    bean.setContactId((String) map2.get("CONTACTID"));
                    bean.setDepart((String) map2.get("DEPART"));
                    bean.setDuty((String) map2.get("DUTY"));
                    // The search reply carries the phone number under MOBILE, unlike the TELE
                    // field the contacts list reads.
                    bean.setTele((String) map2.get("MOBILE"));
                    bean.setImgUrl((String) map2.get("IMGURL"));
                    bean.setName((String) map2.get("NAME"));
                    // Every result gets the same sort letter and nothing is sorted here, so
                    // results keep the order the server sent.
                    bean.setSortLetters("A");
                    bean.setPOSITION((String) map2.get("POSITION"));
                    SourceDateList.add(bean);
                }
            }
        }
        adapter.updateListView(SourceDateList);
    }
    
    /**
     * Reapplies the skin colour to the cancel button after the base theme update.
     */
    @Override
    public void updateTheme(){
        super.updateTheme();
        SkinConfig.setTextColor(cancel, "contacts_search_cancel");
    }
}
