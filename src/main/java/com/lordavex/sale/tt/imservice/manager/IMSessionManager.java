package com.lordavex.sale.tt.imservice.manager;

import com.lordavex.mobile.normal.skin.util.Logger;
import com.lordavex.sale.tt.DB.entity.PeerEntity;
import com.lordavex.sale.tt.imservice.entity.RecentInfo;
import com.lordavex.sale.tt.imservice.event.SessionEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 会话：最近会话列表(含未读数)，由 sessionKey 找会话的对方
 */
public class IMSessionManager {
    private Logger logger = Logger.getLogger(IMSessionManager.class);

    private static IMSessionManager inst = new IMSessionManager();

    public static IMSessionManager instance() {
        return inst;
    }

    private volatile List<RecentInfo> recentList = new ArrayList<RecentInfo>();
    private volatile boolean sessionListReady = false;

    private IMSessionManager() {
    }

    /**
     * sessionKey("类型_id") 对应的用户或群，会话不存在时为 null
     */
    public PeerEntity findPeerEntity(String sessionKey) {
        if (sessionKey == null) {
            return null;
        }
        int i = sessionKey.indexOf('_');
        if (i < 0) {
            return null;
        }
        try {
            int type = Integer.parseInt(sessionKey.substring(0, i));
            int peerId = Integer.parseInt(sessionKey.substring(i + 1));
            if (type == PeerEntity.SESSION_TYPE_SINGLE) {
                return IMContactManager.instance().findContact(peerId);
            } else if (type == PeerEntity.SESSION_TYPE_GROUP) {
                return IMGroupManager.instance().getGroupMap().get(peerId);
            }
        } catch (NumberFormatException e) {
            logger.e("session#bad sessionKey %s", sessionKey);
        }
        return null;
    }

    /** 最近会话，按最后消息时间倒序 */
    public List<RecentInfo> getRecentListInfo() {
        return new ArrayList<RecentInfo>(recentList);
    }

    public boolean isSessionListReady() {
        return sessionListReady;
    }

    /** 登录成功后加载最近会话(在后台线程中调用) */
    void onLoginOk() throws IOException, MsgServerClient.ServerException, JSONException {
        loadRecentSessions();
        sessionListReady = true;
    }

    /** 重新加载最近会话，完成后发出 SessionEvent.RECENT_SESSION_LIST_UPDATE */
    void refreshRecentSessions() {
        MsgServerClient.execute(new Runnable() {
            @Override
            public void run() {
                if (!sessionListReady) {
                    return;
                }
                try {
                    loadRecentSessions();
                    EventBus.getDefault().post(SessionEvent.RECENT_SESSION_LIST_UPDATE);
                } catch (Exception e) {
                    logger.e("session#refresh failed: %s", e.toString());
                }
            }
        });
    }

    private void loadRecentSessions() throws IOException, MsgServerClient.ServerException, JSONException {
        JSONArray sessions = (JSONArray) MsgServerClient.post("recentSessions", new HashMap<String, String>());
        List<RecentInfo> list = new ArrayList<RecentInfo>();
        for (int i = 0; i < sessions.length(); i++) {
            JSONObject o = sessions.getJSONObject(i);
            List<String> avatars = new ArrayList<String>();
            JSONArray a = o.optJSONArray("avatar");
            for (int k = 0; a != null && k < a.length(); k++) {
                avatars.add(a.optString(k));
            }
            list.add(new RecentInfo(o.getString("sessionKey"), o.getInt("sessionType"),
                    o.optString("name"), avatars, o.optString("latestMsg"), o.optLong("updated"),
                    o.optInt("unreadCnt")));
        }
        recentList = list;
    }

    void reset() {
        sessionListReady = false;
        recentList = new ArrayList<RecentInfo>();
    }
}
