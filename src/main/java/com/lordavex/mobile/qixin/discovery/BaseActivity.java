/*
 * Base for the discovery screens. It builds the request URLs, listens for app-store and friend
 * broadcasts, and offers shared helpers for requests, downloads, launching apps, calls and SMS.
 * onCreate registers updatebroadcastReceiver for six actions, and each action is forwarded to an
 * empty protected hook, such as refreshAppInstallState, that subclasses override to redraw;
 * onDestroy unregisters it. entityUrl and logicUrl are null until onCreate runs, and getParamsMap
 * supplies the session token that httpPost calls carry.
 */
package com.lordavex.mobile.qixin.discovery;

import com.lordavex.mobile.normal.skin.DownloadService;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.lordavex.mobile.app.MResource;
import com.lordavex.mobile.normal.skin.SkinBaseActivity;
import com.lordavex.mobile.normal.skin.application.App;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.qixin.discovery.url.UrlPools;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({"InlinedApi", "DefaultLocale"})
public class BaseActivity extends SkinBaseActivity
{
    // 请求地址
    protected String logicUrl;
    
    // 请求地址
    protected String entityUrl;
    
    // Read from the app object's FULLNAME value in onCreate.
    protected String fullName;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        logger.setLevel(0);
        // Appending an empty string turns the title into a String, giving "null" if there is no
        // title.
        app_name = this.getTitle() + "";
        
        // Both URLs start from UrlPools.HOST and differ only in the UrlPools suffix appended to
        // it.
        logicUrl = UrlPools.HOST + UrlPools.HOST_3;
        entityUrl = UrlPools.HOST + UrlPools.HOST_2;
        
        IntentFilter updateIntentFilter = new IntentFilter();
        updateIntentFilter.addAction("data.broadcast.action.addappbroadcast");
        updateIntentFilter.addAction("data.broadcast.action.delappbroadcast");
        updateIntentFilter.addAction("data.broadcast.action.progressbroadcast");
        updateIntentFilter.addAction("data.broadcast.action.appfailedbroadcast");
        // 未读信息广播
        updateIntentFilter.addAction("data.broadcast.action.friend_unread_info");
        // 好友数据广播
        updateIntentFilter.addAction("data.broadcast.action.friend_braodcast_data");
        // On API 33 and above the exported flag is passed; RECEIVER_NOT_EXPORTED keeps broadcasts
        // from other apps out.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            registerReceiver(updatebroadcastReceiver, updateIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        }
        else
        {
            registerReceiver(updatebroadcastReceiver, updateIntentFilter);
        }
        
        fullName = app.getString("FULLNAME");
        
    }
    
    /**
     * 广播接受者 用于更新应用状态
     */
    BroadcastReceiver updatebroadcastReceiver = new BroadcastReceiver()
    {
        
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Each action calls its matching hook. All hooks are empty here, so a subclass that
            // does not override one ignores that broadcast.
            if(intent.getAction().equals("data.broadcast.action.addappbroadcast"))
            {
                refreshAppInstallState();
            }
            if(intent.getAction().equals("data.broadcast.action.delappbroadcast"))
            {
                refreshAppUnInstallState();
            }
            if(intent.getAction().equals("data.broadcast.action.progressbroadcast"))
            {
                // Progress is read from the extras and defaults to 0 when the key is missing.
                int progress = intent.getExtras().getInt("progress", 0);
                refreshAppProgressState(progress);
            }
            if(intent.getAction().equals("data.broadcast.action.appfailedbroadcast"))
            {
                refreshAppDownFail();
            }
            if(intent.getAction().equals("data.broadcast.action.friend_unread_info"))
            {
                refreshFriendUnreadMessage();
            }
            if(intent.getAction().equals("data.broadcast.action.friend_braodcast_data"))
            {
                // The friend_data extra is expected to hold a serialized List.
                List<Object> itemObject = (List<Object>)intent.getSerializableExtra("friend_data");
                refreshFriendUnreadMessageList(itemObject);
            }
        }
    };
    
    /**
     * 应用安装
     */
    protected void refreshAppInstallState()
    {
        
    };
    
    /**
     * 应用卸载
     */
    protected void refreshAppUnInstallState()
    {
        
    };
    
    /**
     * 更新进度条
     */
    protected void refreshAppProgressState(int progress)
    {
        
    };
    
    /**
     * 下载失败
     */
    protected void refreshAppDownFail()
    {
        
    };
    
    /**
     * 未读信息广播有未读信息
     */
    protected void refreshFriendUnreadMessage()
    {
        
    };
    
    /**
     * 重新加数据广播 之前缓存的数据已被重置 列表更新时 需重新请求服务器数据
     */
    protected void refreshFriendUnreadMessageList(List<Object> itemObject)
    {
        
    };
    
    // Routes clicks from each given view to this activity's onClick; a null array is skipped.
    public void setOnClickListener(View... v)
    {
        for(int i = 0; v != null && i < v.length; i++)
        {
            v[i].setOnClickListener(this);
        }
    }
    
    /**
     * 提示异常
     * 
     * @param context 上下文对象
     * @param dataMap Map类型数据
     */
    protected void showErrMsg(Context context, Object dataMap)
    {
        // Shows the MESSAGE field of a server response as a toast.
        toast(context, (String)JsonStrUtil.getItemObject(dataMap, "MESSAGE"));
    }
    
    /**
     * 默认参数
     * 
     * @return Map类型数据
     */
    protected Map<String, String> getParamsMap()
    {
        Map<String, String> paramsMap = new HashMap<String, String>();
        // Requests built from this map carry the session token under ATOK.
        paramsMap.put("ATOK", sessionTokenId);
        return paramsMap;
    }
    
    /**
     * 调用后台接口默认请求地址
     * 
     * @param operCode 后台接口方法编码
     * @param requestType 请求编码
     * @param paramsMap Map类型请求参数
     * @param fileMap Map文件类型参数
     */
    protected void httpPost(String operCode, final int requestType, final Map<String, String> paramsMap,
        Map<String, File> fileMap)
    {
        // Always asks the superclass to show its progress dialog.
        super.httpPost(operCode, requestType, paramsMap, fileMap, true);
    }
    
    /**
     * Activity拨打电话方法
     */
    public void phone(String phoneNum)
    {
        if(phoneNum == null || phoneNum.trim().length() == 0)
        {
            Toast.makeText(this, "电话号码为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // ACTION_CALL dials at once rather than opening the dialer, and it needs the CALL_PHONE
        // permission.
        Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phoneNum));
        startActivity(phoneIntent);
    }
    
    @Override
    protected void httpPost(String url, int requestType, Map params, Map fileMap, boolean showDialog)
    {
        // Passes through unchanged; the four-argument overload above reaches it with showDialog
        // set to true.
        super.httpPost(url, requestType, params, fileMap, showDialog);
    }
    
    /**
     * 调用下载service
     * 
     * @param downLoadURL
     * @param appId
     * @param appName
     */
    public void downloadApp(String downLoadURL, String appId, String appName)
    {
        // Only URLs ending in .apk, in any letter case, are handed to DownloadService. Anything
        // else, including null or empty, shows the configured appstore_not_have_link message.
        if(downLoadURL == null || downLoadURL.equals("") || !downLoadURL.toLowerCase().endsWith(".apk"))
        {
            toast(this, ConfigFileUtils.init(context).queryValue("appstore_not_have_link"));
            return;
        }
        DownloadService.downNewFile(downLoadURL, appId, appName);
    }
    
    /**
     * 打开应用
     * 
     * @param apkName
     */
    public void startAPP(String apkName, String _data, String openId)
    {
        try
        {
            logger.i("TAG 打开 " + apkName);
            Intent intent = new Intent();
            // getPackageInfo throws when the package is not installed, so that case ends in the
            // catch below and nothing starts.
            PackageInfo packageinfo = context.getPackageManager().getPackageInfo(apkName, PackageManager.GET_ACTIVITIES);
            if(packageinfo == null)
            {
                return;
            }
            
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(packageinfo.packageName);
            // Starts the package's launcher activity, or its first declared activity if it has none.
            List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(resolveIntent, 0);
            // For a package with neither launcher nor declared activities, activities is null
            // here, which also ends in the catch.
            String activityName = apps.isEmpty() ? packageinfo.activities[0].name : apps.get(0).activityInfo.name;
            intent.setComponent(new ComponentName(apkName, activityName));
            intent.putExtra("OPENID", openId);
            intent.putExtra("_data", _data);// 获取二维码 使用
            // OPENID and _data travel as extras to the launched activity.
            startActivity(intent);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * 检查package是否存在
     * 
     * @param packagename
     * @return 是存在则返回true，反之false
     */
    public boolean checkApkExist(String packagename)
    {
        if(TextUtils.isEmpty(packagename))
        {
            return false;
        }
        try
        {
            // GET_UNINSTALLED_PACKAGES also matches packages removed with their data kept, so such
            // an app still counts as present.
            getPackageManager().getApplicationInfo(packagename, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        }
        catch(Exception e) // 调用getApplicationInfo()方法如果找不到放回的是一个NameNotFoundException异常;
        {
            return false;
        }
    }
    
    /**
     * 调用系统短信功能
     * 
     * @param desNumber 目标号码
     * @param smsBody 短信内容
     */
    public void sendSms(String desNumber, String smsBody)
    {
        // A number that fails the global-format check gets a toast and no SMS screen. On success
        // the composer opens with smsBody filled in, and the user still sends the message.
        if(!PhoneNumberUtils.isGlobalPhoneNumber(desNumber))
        {
            toast(context, "无效的电话号码");
            return;
        }
        Uri uri = Uri.parse("smsto:" + desNumber);
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
        sendIntent.putExtra("sms_body", smsBody);
        startActivity(sendIntent);
    }
    
    public void showTelDialog(final String telnum)
    {
        // The popup is a full-screen overlay dimmed by a translucent black background, with its
        // buttons inside popwindow_contact_ll.
        View view = getLayoutInflater().inflate(MResource.getIdByName(context, "layout", "popwindow_tele"), null, false);
        logger.i(view.getMeasuredHeight() + "");
        final PopupWindow popupWindow = new PopupWindow(context);
        popupWindow.setWidth(LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(LayoutParams.MATCH_PARENT);
        popupWindow.setContentView(view);
        // Focusable so the popup takes input and can be dismissed with the back key.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80000000")));
        
        final LinearLayout ll = (LinearLayout)view.findViewById(MResource.getIdByName(context, "id", "popwindow_contact_ll"));
        
        view.findViewById(MResource.getIdByName(context, "id", "popwindow_contact_cancel"))
            .setOnClickListener(new View.OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    popupWindow.dismiss();
                }
            });
        
        view.findViewById(MResource.getIdByName(context, "id", "popwindow_contact_tel")).setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                phone(telnum);
                popupWindow.dismiss();
            }
        });
        
        view.findViewById(MResource.getIdByName(context, "id", "popwindow_contact_sms")).setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                sendSms(telnum, "");
                popupWindow.dismiss();
            }
        });
        
        view.setOnTouchListener(new View.OnTouchListener()
        {
            
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // 点击弹框内容区域以上时关闭
                if(ll.getTop() > (int)event.getY())
                {
                    popupWindow.dismiss();
                }
                return true;
            }
        });
        
        // The header view only supplies the window to attach to, so the current layout must
        // contain an id named header; offsets 0,0 with NO_GRAVITY place the popup at the top-left.
        popupWindow.showAtLocation((View) findViewById(MResource.getIdByName(context, "id", "header")), Gravity.NO_GRAVITY, 0, 0);
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        App.listActivitys.remove(this);
        // The same receiver instance registered in onCreate is unregistered here; the field is set
        // at construction, so the check does not skip it.
        if(updatebroadcastReceiver != null)
        {
            unregisterReceiver(updatebroadcastReceiver);
        }
    }
    
    @Override
    public void updateTheme()
    {
        super.updateTheme();
        // Only recolors subtitle when one exists.
        if(subtitle != null)
            SkinConfig.setTextColor(subtitle, "nav_default_white_text_color");
        
    }
}
