package com.lordavex.sale.tt.imservice.manager;

import com.lordavex.mobile.normal.skin.util.Logger;
import com.lordavex.sale.tt.DB.entity.GroupEntity;
import com.lordavex.sale.tt.imservice.event.GroupEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import de.greenrobot.event.EventBus;

/**
 * 群：登录后加载当前用户所在的群；创建临时群
 */
public class IMGroupManager {
    private Logger logger = Logger.getLogger(IMGroupManager.class);

    private static IMGroupManager inst = new IMGroupManager();

    public static IMGroupManager instance() {
        return inst;
    }

    private final Map<Integer, GroupEntity> groupMap = new ConcurrentHashMap<Integer, GroupEntity>();
    private volatile boolean groupReady = false;

    private IMGroupManager() {
    }

    /** 当前用户所在的群，群id -> 群 */
    public Map<Integer, GroupEntity> getGroupMap() {
        return groupMap;
    }

    public boolean isGroupReady() {
        return groupReady;
    }

    /**
     * 创建临时群，当前用户也是群成员；结果以 GroupEvent 通知
     */
    public void reqCreateTempGroup(final String groupName, final Set<Integer> memberIds) {
        logger.i("group#reqCreateTempGroup, tempGroupName = %s", groupName);
        MsgServerClient.execute(new Runnable() {
            @Override
            public void run() {
                StringBuilder ids = new StringBuilder();
                if (memberIds != null) {
                    for (Integer id : memberIds) {
                        if (ids.length() > 0) {
                            ids.append(',');
                        }
                        ids.append(id);
                    }
                }
                Map<String, String> params = new HashMap<String, String>();
                params.put("groupName", groupName);
                params.put("memberIds", ids.toString());
                try {
                    GroupEntity group = parseGroup((JSONObject) MsgServerClient.post("createTempGroup", params));
                    groupMap.put(group.getPeerId(), group);
                    IMSessionManager.instance().refreshRecentSessions();
                    EventBus.getDefault().post(new GroupEvent(GroupEvent.Event.CREATE_GROUP_OK, group));
                } catch (SocketTimeoutException e) {
                    logger.e("group#create timeout: %s", e.toString());
                    EventBus.getDefault().post(new GroupEvent(GroupEvent.Event.CREATE_GROUP_TIMEOUT, null));
                } catch (Exception e) {
                    logger.e("group#create failed: %s", e.toString());
                    EventBus.getDefault().post(new GroupEvent(GroupEvent.Event.CREATE_GROUP_FAIL, null));
                }
            }
        });
    }

    /** 加载当前用户所在的群(在后台线程中调用)：登录成功后，收到未知群的消息时 */
    void loadGroups() throws IOException, MsgServerClient.ServerException, JSONException {
        JSONArray groups = (JSONArray) MsgServerClient.post("groups", new HashMap<String, String>());
        List<Integer> ids = new ArrayList<Integer>();
        for (int i = 0; i < groups.length(); i++) {
            GroupEntity group = parseGroup(groups.getJSONObject(i));
            groupMap.put(group.getPeerId(), group);
            ids.add(group.getPeerId());
        }
        groupMap.keySet().retainAll(ids);
        groupReady = true;
    }

    void reset() {
        groupReady = false;
        groupMap.clear();
    }

    private static GroupEntity parseGroup(JSONObject o) throws JSONException {
        List<Integer> members = new ArrayList<Integer>();
        JSONArray ids = o.getJSONArray("memberIds");
        for (int i = 0; i < ids.length(); i++) {
            members.add(ids.getInt(i));
        }
        return new GroupEntity(o.getInt("id"), o.optString("name"), members);
    }
}
