package com.lordavex.sale.tt.imservice.manager;

import com.lordavex.sale.tt.DB.entity.UserEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 联系人：登录后从消息服务器加载
 */
public class IMContactManager {

    private static IMContactManager inst = new IMContactManager();

    public static IMContactManager instance() {
        return inst;
    }

    private final Map<Integer, UserEntity> userMap = new ConcurrentHashMap<Integer, UserEntity>();
    private volatile boolean userDataReady = false;

    private IMContactManager() {
    }

    /** 联系人，不存在时为 null */
    public UserEntity findContact(int buddyId) {
        return userMap.get(buddyId);
    }

    /** 全部联系人，id -> 联系人 */
    public Map<Integer, UserEntity> getUserMap() {
        return userMap;
    }

    public boolean isUserDataReady() {
        return userDataReady;
    }

    /** 登录成功后加载联系人(在后台线程中调用) */
    void onLoginOk() throws IOException, MsgServerClient.ServerException, JSONException {
        JSONArray users = (JSONArray) MsgServerClient.post("contacts", new HashMap<String, String>());
        userMap.clear();
        for (int i = 0; i < users.length(); i++) {
            UserEntity user = parseUser(users.getJSONObject(i));
            userMap.put(user.getPeerId(), user);
        }
        userDataReady = true;
    }

    void reset() {
        userDataReady = false;
        userMap.clear();
    }

    static UserEntity parseUser(JSONObject o) throws JSONException {
        return new UserEntity(o.getInt("id"), o.optString("name"), o.optString("realName"),
                o.optString("avatar"), o.optString("phone"));
    }
}
