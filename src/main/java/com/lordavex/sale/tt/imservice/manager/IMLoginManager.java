package com.lordavex.sale.tt.imservice.manager;

import com.lordavex.mobile.normal.skin.util.Logger;
import com.lordavex.sale.tt.DB.entity.UserEntity;
import com.lordavex.sale.tt.DB.sp.LoginSp;
import com.lordavex.sale.tt.imservice.event.LoginEvent;
import com.lordavex.sale.tt.imservice.event.SocketEvent;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * IM登录：登录成功后依次加载联系人、群、最近会话，开始接收新消息，然后发出 LoginEvent.LOGIN_OK
 */
public class IMLoginManager {
    private Logger logger = Logger.getLogger(IMLoginManager.class);

    private static IMLoginManager inst = new IMLoginManager();

    public static IMLoginManager instance() {
        return inst;
    }

    private volatile boolean logined = false;
    private volatile int loginId;
    private volatile UserEntity loginInfo;
    private LoginSp.SpLoginIdentity identity;

    private IMLoginManager() {
    }

    public void login(final String userName, final String password) {
        MsgServerClient.execute(new Runnable() {
            @Override
            public void run() {
                doLogin(userName, password);
            }
        });
    }

    public void login(LoginSp.SpLoginIdentity identity) {
        login(identity.getLoginName(), identity.getPwd());
    }

    private void doLogin(String userName, String password) {
        if (logined && identity != null && identity.getLoginName().equals(userName)
                && identity.getPwd().equals(password)) {
            logger.i("login#already logined as %s", userName);
            EventBus.getDefault().postSticky(LoginEvent.LOCAL_LOGIN_SUCCESS);
            return;
        }
        if (logined) {
            doLogout();
        }
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("loginName", userName);
            params.put("password", password);
            JSONObject data = (JSONObject) MsgServerClient.post("login", params);
            MsgServerClient.setToken(data.getString("token"));
            UserEntity user = IMContactManager.parseUser(data.getJSONObject("user"));

            IMContactManager.instance().onLoginOk();
            IMGroupManager.instance().loadGroups();
            IMSessionManager.instance().onLoginOk();
            IMMessageManager.instance().onLoginOk(data.getLong("lastMsgId"));

            loginId = user.getPeerId();
            loginInfo = user;
            identity = new LoginSp.SpLoginIdentity(userName, password, loginId);
            logined = true;
            logger.i("login#login ok, loginId:%d", loginId);
            EventBus.getDefault().postSticky(LoginEvent.LOGIN_OK);
        } catch (MsgServerClient.ServerException e) {
            logger.e("login#refused: %s", e.getMessage());
            resetManagers();
            EventBus.getDefault().postSticky("1".equals(e.code) ? LoginEvent.LOGIN_AUTH_FAILED : LoginEvent.LOGIN_INNER_FAILED);
        } catch (IOException e) {
            logger.e("login#cannot reach msg server: %s", e.toString());
            resetManagers();
            EventBus.getDefault().post(SocketEvent.CONNECT_MSG_SERVER_FAILED);
            EventBus.getDefault().postSticky(LoginEvent.LOGIN_INNER_FAILED);
        } catch (JSONException e) {
            logger.e("login#bad answer: %s", e.toString());
            resetManagers();
            EventBus.getDefault().postSticky(LoginEvent.LOGIN_INNER_FAILED);
        }
    }

    /**
     * 退出登录：通知服务器，停止接收消息，清空数据
     */
    public void logout() {
        MsgServerClient.execute(new Runnable() {
            @Override
            public void run() {
                doLogout();
            }
        });
    }

    private void doLogout() {
        if (MsgServerClient.getToken() != null) {
            try {
                MsgServerClient.post("logout", new HashMap<String, String>());
            } catch (Exception e) {
                logger.e("login#logout: %s", e.toString());
            }
        }
        resetManagers();
        EventBus.getDefault().removeStickyEvent(LoginEvent.class);
    }

    private void resetManagers() {
        logined = false;
        loginId = 0;
        loginInfo = null;
        identity = null;
        MsgServerClient.setToken(null);
        IMMessageManager.instance().reset();
        IMSessionManager.instance().reset();
        IMGroupManager.instance().reset();
        IMContactManager.instance().reset();
    }

    public int getLoginId() {
        return loginId;
    }

    public UserEntity getLoginInfo() {
        return loginInfo;
    }
}
