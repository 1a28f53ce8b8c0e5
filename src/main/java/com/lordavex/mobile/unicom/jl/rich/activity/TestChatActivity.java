/*
 * Test screen that connects to the IM service on creation and, once connected, registers itself on
 * the EventBus for group events. The single-chat button opens the message page for contact 1 when
 * the service is connected and that contact is known. The group-chat button asks the group manager
 * for a temporary group made of the logged-in user plus ids 2 and 3. The reply arrives through
 * onEventMainThread: success opens the new group's message page, and failure or timeout shows a
 * toast. The event registration is undone when the service disconnects or the activity is
 * destroyed.
 */
package com.lordavex.mobile.unicom.jl.rich.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.lordavex.mobile.unicom.jl.rich.R;
import com.lordavex.mobile.unicom.jl.rich.SkinBaseActivityJL;
import com.lordavex.mobile.unicom.jl.rich.activity.ExpertConsultation.MessageActivityJL;
import com.lordavex.mobile.unicom.jl.rich.utils.DESUtil;
import com.lordavex.mobile.normal.skin.channel.channel_edit.utils.ToastUtil;
import com.lordavex.sale.tt.DB.entity.GroupEntity;
import com.lordavex.sale.tt.DB.entity.UserEntity;
import com.lordavex.sale.tt.imservice.event.GroupEvent;
import com.lordavex.sale.tt.imservice.service.IMService;
import com.lordavex.sale.tt.imservice.support.IMServiceConnector;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TestChatActivity extends SkinBaseActivityJL {
	
	/**
	 * Null until onIMServiceConnected supplies it; both onClick branches check isConnect before
	 * touching it.
	 */
	private IMService imService;
	private String groupName = "";
	/**
	 * Being a set, it holds the login id only once: a login id of 2 gives a request with the two
	 * members 2 and 3.
	 */
	private Set<Integer> userIdSet = new HashSet<>();
	private int userId;
	private Handler handler = new Handler();
	private boolean isLocal = false;//群组是否在本地
	private GroupEntity localGroupEntity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_chat);
		// Until the connector calls onIMServiceConnected, imService stays null and both chat
		// buttons do nothing but the logging in the single-chat branch.
		imServiceConnector.connect(this);
	}
	
    private IMServiceConnector imServiceConnector = new IMServiceConnector(){
        @Override
        public void onIMServiceConnected(){
            imService = imServiceConnector.getIMService();
            // Without a service the activity is not registered for events, so replies to group
            // requests would never reach onEventMainThread.
            if(imService == null){
                return;
            }
            //注册监听相关的事件
            EventBus.getDefault().register(TestChatActivity.this);
        }

        @Override
        public void onServiceDisconnected(){
            // The check keeps a second unregister from happening, since onDestroy may also try to
            // unregister.
            if(EventBus.getDefault().isRegistered(TestChatActivity.this)){
                EventBus.getDefault().unregister(TestChatActivity.this);
            }
        }
    };
    
    @Override
    public void onClick(View v) {
    	super.onClick(v);
    	switch (v.getId()) {
		case R.id.create_single_chat://发起单聊
			if(isConnect()) {
				userId = 1;
                chatWithSingleUser(userId);
            }
			// Runs on every single-chat click, whether or not the service is connected, and logs
			// the result under the "des" tag.
			String decoded = DESUtil.decode("DES_KEY_PLACEHOLDER", "GAOgjvtZ+HxMq9aIJMrpzD==");
			Log.i("des", decoded);
			break;
		case R.id.create_group_chat://发起群聊
			if(isConnect()) {
				groupName = "dddfff";
				userIdSet.clear();
				// The logged-in user is added next to the fixed ids 2 and 3; the set was cleared
				// first, so repeated clicks never carry over earlier members.
				userIdSet.add(imService.getLoginManager().getLoginId());
				userIdSet.add(2);
				userIdSet.add(3);
    			createGroup(groupName, userIdSet);
            }
			break;

		default:
			break;
		}
    }
	
	private void judgeLocalGroup(Long groupId) {
		new Thread() {
			@Override
			public void run() {
				Map<Integer, GroupEntity> groupMap = imService.getGroupManager().getGroupMap();
				isLocal = false;
				localGroupEntity = null;
				if (groupMap != null && !groupMap.isEmpty()) {
					for (Integer key : groupMap.keySet()) {
						GroupEntity groupEntity = groupMap.get(key);
						if (groupEntity.getPeerId() == groupId.longValue()) {
							isLocal = true;
							localGroupEntity = groupEntity;
							return;
						}
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (isLocal) {
								String sessionKey = localGroupEntity.getSessionKey();
								jumpMessagePage(sessionKey, "customer");
							} else {
								if(isConnect()) {
									groupName = "dddfff";
									userIdSet.clear();
									userIdSet.add(imService.getLoginManager().getLoginId());
									userIdSet.add(2);
									userIdSet.add(3);
					    			createGroup(groupName, userIdSet);
					            }
							}
						}
					});
				}
			}
		}.start();
	}
	
	/**
	 * The only readiness test in this class: a bound service reference, without any check of login
	 * state.
	 */
	private boolean isConnect() {
		return imService != null;
	}
	
	/**
	 * Opens the message screen for the given session key and always marks it with the "customer"
	 * jump flag extra.
	 */
	private void jumpMessagePage(String sessionKey, String jumpFlag) {
		Intent intent = new Intent(context, MessageActivityJL.class);
        intent.putExtra("chat_session_key", sessionKey);
        intent.putExtra("jumpFlag", "customer");
        startActivity(intent);
	}

	/**
     * 与某个人聊天
     */
    private void chatWithSingleUser(int userId){
        // An unknown contact id returns null here, and the click then does nothing, with no
        // message shown.
        UserEntity userEntity = imService.getContactManager().findContact(userId);
        if (userEntity != null) {
            String sessionKey = userEntity.getSessionKey();
            jumpMessagePage(sessionKey, "customer");
        }
    }

    private void createGroup(String groupName, Set<Integer> users){
        // Only sends the request; the outcome arrives later as a GroupEvent, which needs the
        // EventBus registration made in onIMServiceConnected.
        imService.getGroupManager().reqCreateTempGroup(groupName, users);
    }

    /**
     * The EventBus library calls methods named onEventMainThread on the main thread, where the
     * toast and startActivity below run.
     */
    public void onEventMainThread(GroupEvent event){
        switch (event.getEvent()){
            case CREATE_GROUP_OK:
                handleCreateGroupSuccess(event);
                break;
            case CREATE_GROUP_FAIL:
            case CREATE_GROUP_TIMEOUT:
                ToastUtil.showShort(this, "创建群组失败");
                break;
            default:
                break;
        }
    }

    private void handleCreateGroupSuccess(GroupEvent event){
        // The session key of the newly created group becomes the key of the message page.
        String sessionKey = event.getGroupEntity().getSessionKey();
        jumpMessagePage(sessionKey, "customer");
    }
    
    @Override
	public void onDestroy() {
		super.onDestroy();
		if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
		imServiceConnector.disconnect(this);
	}

}
