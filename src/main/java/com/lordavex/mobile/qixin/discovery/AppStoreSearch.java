/*
 * Searches the app store as the user types and lists the matches with install buttons. A key
 * change in the search box starts or interrupts a MyThread, which waits for one quiet second
 * before sending a message to handler. The handler posts the query, and onHttpSuccessd replaces
 * the list that MyAdapter renders. Each row checks whether its package is installed or already
 * downloading, and refreshAppInstallState, called from onResume and from the base class's install
 * broadcast, redraws the rows so that state stays current. onDestroy clears thread before
 * interrupting it so the delay loop ends instead of restarting.
 */
package com.lordavex.mobile.qixin.discovery;

import com.lordavex.mobile.normal.skin.DownloadService;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.application.App;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 搜索
 */
@SuppressLint("HandlerLeak")
public class AppStoreSearch extends BaseActivity
{
    /**
     * Request type passed to httpPost for the search call; onHttpSuccessd does not check it, so
     * every successful response is read as a search result.
     */
    private static int SEARCH_APP = 1;
    
    private TextView cancel, tv;
    
    private EditText et;
    
    private LinearLayout ll;
    
    private ListView lv;
    
    private MyAdapter adapter;
    
    InputMethodManager im = null;
    
    /**
     * Current search results. The same list object is handed to the adapter, so clearing it also
     * empties what the adapter shows until update supplies the new list.
     */
    private List<Map<String, String>> datalist = new ArrayList<Map<String, String>>();
    
    /**
     * Start time of the current MyThread wait, written at the top of every run.
     */
    private Long last = 0l;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(context, "layout", "appstore_search"));
        
        initView();
        // Simulated click on the search bar, so onClick reveals the edit box, focuses it and
        // raises the keyboard as soon as the screen opens.
        ll.performClick();
        adapter = new MyAdapter(datalist);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            
            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent in = new Intent(context, AppDetail.class);
                // Rows are result maps; their APPID value is what AppDetail receives under the
                // appId extra.
                in.putExtra("appId", ((Map<String, String>)adapter.getItem(position)).get("APPID"));
                startActivity(in);
            }
        });
        lv.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                
            }
        });
        
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        refreshAppInstallState();
    }
    
    @Override
    public void onDestroy()
    {
        // The field is nulled before interrupting so that MyThread's catch sees thread != this and
        // stops instead of restarting its wait.
        Thread t = thread;
        thread = null;
        if(t != null)
        {
            t.interrupt();
        }
        // Drops a search message that the delay thread may already have queued, so no request is
        // sent after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    
    @Override
    public void refreshAppInstallState()
    {
        if(adapter != null)
        {
            // Redrawing is enough because getView re-runs checkApkExist and the download-map
            // lookup for each visible row.
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * 初始化控件
     */
    private void initView()
    {
        ll = (LinearLayout)findViewById(MResource.getIdByName(context, "id", "appstore_search_ll"));
        et = (EditText)findViewById(MResource.getIdByName(context, "id", "appstore_search_et"));
        cancel = (TextView)findViewById(MResource.getIdByName(context, "id", "appstore_search_cancel"));
        tv = (TextView)findViewById(MResource.getIdByName(context, "id", "appstore_search_tv"));
        lv = (ListView)findViewById(MResource.getIdByName(context, "id", "appstore_search_contacts_lv"));
        
        et.addTextChangedListener(watcher);
        
        // Both views route their clicks to this activity's onClick.
        setOnClickListener(ll, cancel);
    }
    
    @Override
    public void onClick(View v)
    {
        // The search bar is matched by id and cancel by reference; tapping the bar swaps the
        // placeholder text for the edit box and the cancel button.
        if(v.getId() == ll.getId())
        {
            logger.i("v.getId() == ll.getId()  " + (v.getId() == ll.getId()));
            tv.setVisibility(View.GONE);
            cancel.setVisibility(View.VISIBLE);
            et.setVisibility(View.VISIBLE);
            
            et.setFocusable(true);
            et.setFocusableInTouchMode(true);
            et.requestFocus();
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            // Toggles rather than shows the keyboard, so running this while the keyboard is
            // already up would hide it.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        else if(v == cancel)
        {
            finish();
        }
    }
    
    @Override
    public void onHttpSuccessd(byte[] obj, int requestType, String url)
    {
        super.onHttpSuccessd(obj, requestType, url);
        // Decodes the body with the platform default charset.
        String result = new String(obj);
        Map<?, ?> dataMap = null;
        try
        {
            dataMap = (Map<?, ?>)new JsonStrUtil(result).getResultObject();
            // A CODE other than "0" means failure; the server's MESSAGE is shown and the list is
            // left as it was.
            if(!"0".equals((String)JsonStrUtil.getItemObject(dataMap, "CODE")))
            {
                showErrMsg(context, dataMap);
                return;
            }
        }
        catch(Exception e)
        {
            // If parsing fails, dataMap stays null, so the code below keeps the old list and only
            // refreshes the adapter.
            e.printStackTrace();
        }
        if(dataMap != null)
        {
            if(datalist != null)
            {
                datalist.clear();
            }
            // If DATA yields null, getCount reports zero rows, so the list simply shows empty.
            datalist = (List<Map<String, String>>)JsonStrUtil.getItemObject(dataMap, "DATA");
        }
        adapter.update(datalist);
    }
    
    /**
     * 隐藏软键盘
     */
    protected void hideSoftInput()
    {
        if(im == null)
        {
            // The input manager is looked up once and cached in im.
            im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // Hiding needs a focused view's window token, so nothing happens when no view has focus.
        if(im.isActive() && getCurrentFocus() != null)
        {
            logger.i("关软键盘");
            im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }
    
    /**
     * 搜索框监听
     */
    TextWatcher watcher = new TextWatcher()
    {
        
        // Debounces typing. If a delay thread is alive, interrupting it makes it restart its
        // one-second wait; otherwise a fresh thread starts one. Example: key changes at 0 ms and
        // 600 ms reset last to 600, so a single search goes out near 1600 ms instead of two.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // 线程重复开启
            if(thread != null && thread.isAlive())
            {
                thread.interrupt();
            }
            else
            {
                thread = new MyThread();
                thread.start(); // 开启延迟的线程
            }
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
            
        }
        
        @Override
        public void afterTextChanged(Editable s)
        {
            
        }
    };
    
    // 搜索框监听控制
    Handler handler = new Handler()
    {
        
        public void handleMessage(Message msg)
        {
            Map<String, String> map = getParamsMap();
            // Blank or whitespace-only input sends nothing, so clearing the box leaves the last
            // results on screen.
            if("".equals(et.getText().toString().trim()))
            {
                return;
            }
            // The untrimmed text is sent, so surrounding spaces reach the server.
            map.put("appName", et.getText().toString());
            
            httpPost(entityUrl + "app_searchApp&", SEARCH_APP, map, null);
        };
    };
    
    /**
     * This initial instance is never started; the first key change finds it not alive and replaces
     * it with a started one.
     */
    Thread thread = new MyThread();
    
    /**
     * 开启线程控制延迟
     * 
     */
    class MyThread extends Thread
    {
        @Override
        public void run()
        {
            try
            {
                // Restarted runs reset this value, so the check below measures from the latest key
                // change.
                last = System.currentTimeMillis();
                sleep(1000);
                long time = System.currentTimeMillis();
                // sleep(1000) returns only after at least a second unless interrupted, so this
                // normally holds; for example, last 5000 and time 6001 give 1001 > 999.
                if((time - last) > 999)
                {
                    handler.sendEmptyMessage(0);
                }
                // After searching, the thread stays alive for up to 100 seconds so later key
                // changes interrupt and reuse it rather than starting another. The field is
                // cleared only when that wait ends without an interrupt.
                sleep(100000);
                thread = null;
            }
            catch(InterruptedException e)
            {
                // Only the thread still stored in the field restarts. onDestroy nulls the field
                // first, so an interrupt from there ends the thread.
                if(thread == this)
                {
                    run();
                }
            }
        }
    };
    
    /**
     * 内部类ViewHolder
     *
     */
    class ViewHolder
    {
        private ImageView iv_icon, iv_right;
        
        private TextView tv_appname, tv_appvendor, tv_date, tv_operate;
    }
    
    /**
     * 自定义Adapter
     *
     */
    class MyAdapter extends BaseAdapter
    {
        /**
         * Holds whatever list was last given; update swaps the reference rather than copying it.
         */
        private List<Map<String, String>> datalist = new ArrayList<Map<String, String>>();
        
        public MyAdapter(List<Map<String, String>> datalist)
        {
            this.datalist = datalist;
        }
        
        public void update(List<Map<String, String>> datalist)
        {
            this.datalist = datalist;
            this.notifyDataSetChanged();
        }
        
        @Override
        public int getCount()
        {
            return datalist == null ? 0 : datalist.size();
        }
        
        @Override
        public Object getItem(int position)
        {
            // getItem and getView index without a null check; they run only when getCount is
            // positive, which requires a non-null list.
            return datalist.get(position);
        }
        
        @Override
        public long getItemId(int position)
        {
            return position;
        }
        
        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            
            // 这里写相同部分 的优化代码====================================
            ViewHolder holder = null;
            if(convertView == null)
            {
                
                convertView =
                    LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "appstore_myflow_lv_canopen_item"), parent,
                        false);
                
                holder = new ViewHolder();
                
                holder.iv_icon =
                    (ImageView)convertView.findViewById(MResource.getIdByName(context, "id", "appstore_myflow_lv_canopen_item_iv_icon"));
                
                holder.iv_right =
                    (ImageView)convertView.findViewById(MResource.getIdByName(context,
                                                                    "id",
                                                                    "appstore_myflow_lv_canopen_item_iv_right"));
                
                holder.tv_appname =
                    (TextView)convertView.findViewById(MResource.getIdByName(context,
                                                                   "id",
                                                                   "appstore_myflow_lv_canopen_item_tv_appname"));
                
                holder.tv_appvendor =
                    (TextView)convertView.findViewById(MResource.getIdByName(context,
                                                                   "id",
                                                                   "appstore_myflow_lv_canopen_item_tv_appvendor"));
                
                holder.tv_date =
                    (TextView)convertView.findViewById(MResource.getIdByName(context,
                                                                   "id",
                                                                   "appstore_myflow_lv_canopen_item_tv_date"));
                
                holder.tv_operate =
                    (TextView)convertView.findViewById(MResource.getIdByName(context,
                                                                   "id",
                                                                   "appstore_myflow_lv_canopen_item_tv_operate"));
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder)convertView.getTag();
            }
            
            // Recycled rows may still carry the gray installed styling, so the blue defaults are
            // restored on every bind before the per-item state is applied.
            holder.iv_right.setVisibility(View.GONE);
            holder.tv_operate.setTextColor(getResources().getColor(MResource.getIdByName(context, "color", "appstore_text_blue")));
            holder.tv_operate.setBackgroundDrawable(getResources().getDrawable(MResource.getIdByName(context,
                                                                                           "drawable",
                                                                                           "appstore_text_btn_blue")));
            // ---------------------这里写相同部分 的优化代码end--------------------------------------
            
            final Map<String, String> map = datalist.get(position);
            String packageName = map.get("APPSCHEMEFORANDROID"); // 包名
            // APPSCHEMEFORANDROID holds the package name; an empty or missing value makes
            // checkApkExist return false, and the row then offers install.
            if(checkApkExist(packageName))
            {
                holder.tv_operate.setText("已安装");
                // Removes any install listener left on a recycled row.
                holder.tv_operate.setOnClickListener(null);
                holder.tv_operate.setTextColor(getResources().getColor(MResource.getIdByName(context, "color", "gray_6a")));
                holder.tv_operate.setBackgroundDrawable(getResources().getDrawable(MResource.getIdByName(context,
                                                                                               "drawable",
                                                                                               "appstore_text_btn_gray")));
            }
            else
            {
                holder.tv_operate.setText("安装");
                // The download map is keyed by numeric app id, so APPID must parse as an int or
                // this throws NumberFormatException.
                if(DownloadService.download.containsKey(Integer.parseInt(map.get("APPID"))))
                {
                    holder.tv_operate.setText("安装中");
                }
                
                final ViewHolder vh = holder;
                holder.tv_operate.setOnClickListener(new View.OnClickListener()
                {
                    
                    @Override
                    public void onClick(View v)
                    {
                        // The label changes at once. The base downloadApp may still refuse a URL
                        // that does not end in .apk and only show a toast, leaving the label as it
                        // is.
                        vh.tv_operate.setText("安装中");
                        downloadApp(map.get("ANDROID"), map.get("APPID"), map.get("APPNAME")); // 下载
                    }
                });
            }
            
            holder.tv_appname.setText(map.get("APPNAME"));
            holder.tv_appvendor.setText(map.get("APPVENDOR"));
            holder.tv_date.setText(map.get("PUBLISHDATE"));
            
            final String url = map.get("APPICONIMG");
            // Tagging the view with its URL lets the callbacks below detect that the row was
            // recycled for another item before the image arrived, and skip it.
            holder.iv_icon.setTag(url);
            
            final ViewHolder vh = holder;
            // A width and height of 0 make Volley decode the bitmap at full size; RGB_565 uses two
            // bytes per pixel.
            ImageRequest imageRequest =
                new ImageRequest(url, new Response.Listener<Bitmap>()
                {
                    public void onResponse(Bitmap bitmap)
                    {
                        if(vh.iv_icon != null && url.equals(vh.iv_icon.getTag()))
                        {
                            vh.iv_icon.setImageBitmap(bitmap);
                        }
                    }
                }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener()
                {
                    public void onErrorResponse(VolleyError error)
                    {
                        if(vh.iv_icon != null && url.equals(vh.iv_icon.getTag()))
                        {
                            // On failure, the fallback image is shown only if the row still
                            // belongs to this URL.
                            vh.iv_icon.setImageResource(MResource.getIdByName(context, "drawable", "friends_headimg"));
                        }
                        logger.e("TAG", error.getMessage(), error);
                    }
                });
            // A request is queued on every bind, including rebinds caused by notifyDataSetChanged.
            App.mQueue.add(imageRequest);
            return convertView;
        }
    }
}
