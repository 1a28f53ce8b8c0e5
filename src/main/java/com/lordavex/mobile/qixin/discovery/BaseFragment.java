/*
 * Fragment counterpart of the discovery BaseActivity. It registers the same six-action receiver on
 * its host activity in onCreate and forwards each broadcast to an empty hook that subclass
 * fragments override. The receiver is tied to the host activity, so getActivity() must be non-null
 * in both onCreate and onDestroy, and the same activity unregisters it.
 */
package com.lordavex.mobile.qixin.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.lordavex.mobile.normal.skin.application.App;
import com.lordavex.mobile.normal.skin.tab.SkinBaseFragment;

import java.util.List;

public class BaseFragment extends SkinBaseFragment
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        IntentFilter updateIntentFilter = new IntentFilter();
        updateIntentFilter.addAction("data.broadcast.action.addappbroadcast");
        updateIntentFilter.addAction("data.broadcast.action.delappbroadcast");
        updateIntentFilter.addAction("data.broadcast.action.progressbroadcast");
        updateIntentFilter.addAction("data.broadcast.action.appfailedbroadcast");
        // 未读信息广播
        updateIntentFilter.addAction("data.broadcast.action.friend_unread_info");
        // 好友数据广播
        updateIntentFilter.addAction("data.broadcast.action.friend_braodcast_data");
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            // Registration goes through the host activity because a fragment has no
            // registerReceiver of its own; from API 33 the not-exported flag keeps other apps'
            // broadcasts out.
            getActivity().registerReceiver(updatebroadcastReceiver, updateIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        }
        else
        {
            getActivity().registerReceiver(updatebroadcastReceiver, updateIntentFilter);
        }
        
    }
    
    /**
     * 广播接受者 用于更新应用状态
     */
    BroadcastReceiver updatebroadcastReceiver = new BroadcastReceiver()
    {
        
        // Dispatch mirrors BaseActivity: each matching action calls its hook, and progress
        // defaults to 0 when the extra is missing.
        @Override
        public void onReceive(Context context, Intent intent)
        {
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
                // friend_data is expected to be a serialized List and is passed on unchanged to
                // refreshFriendUnreadMessageList.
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
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Removes this fragment from App.listActivitys, the same list BaseActivity removes its
        // screens from.
        App.listActivitys.remove(this);
        // Unregistering must happen on the same activity that registered the receiver, or Android
        // throws IllegalArgumentException.
        if(updatebroadcastReceiver != null)
            getActivity().unregisterReceiver(updatebroadcastReceiver);
    }
}
