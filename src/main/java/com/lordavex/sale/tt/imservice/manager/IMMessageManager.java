package com.lordavex.sale.tt.imservice.manager;

import android.text.TextUtils;

import com.lordavex.mobile.normal.skin.util.Logger;
import com.lordavex.sale.tt.imservice.entity.TextMessage;
import com.lordavex.sale.tt.imservice.event.MessageEvent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

/**
 * 消息：发送文本消息，读取会话的历史消息，登录后定时向服务器取新消息
 */
public class IMMessageManager {
    private Logger logger = Logger.getLogger(IMMessageManager.class);

    /** 取新消息的间隔 */
    private static final long POLL_INTERVAL_MS = 1000;

    private static IMMessageManager inst = new IMMessageManager();

    public static IMMessageManager instance() {
        return inst;
    }

    private ScheduledExecutorService poller;
    /** 已收到的最后一条消息的id */
    private volatile long lastMsgId;

    private IMMessageManager() {
    }

    /**
     * 发送文本消息；会话不存在、内容为空或未登录时不发送。结果以 MessageEvent 通知
     */
    public void sendText(final TextMessage msg) {
        String refused = null;
        if (msg == null || msg.getFromId() == 0 || MsgServerClient.getToken() == null) {
            refused = "未登录";
        } else if (TextUtils.isEmpty(msg.getContent()) || TextUtils.isEmpty(msg.getContent().trim())) {
            refused = "消息内容不能为空";
        } else if (msg.getSessionKey() == null) {
            refused = "会话不存在";
        }
        if (refused != null) {
            logger.e("message#sendText refused: %s", refused);
            if (msg != null) {
                msg.setStatus(TextMessage.STATUS_SEND_FAILURE);
            }
            EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.ACK_SEND_MESSAGE_FAILURE, msg, refused));
            return;
        }
        MsgServerClient.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("sessionKey", msg.getSessionKey());
                params.put("content", msg.getContent());
                try {
                    JSONObject ack = (JSONObject) MsgServerClient.post("sendMessage", params);
                    msg.setSendResult(ack.getLong("msgId"));
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.ACK_SEND_MESSAGE_OK, msg, null));
                    IMSessionManager.instance().refreshRecentSessions();
                } catch (MsgServerClient.ServerException e) {
                    msg.setStatus(TextMessage.STATUS_SEND_FAILURE);
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.ACK_SEND_MESSAGE_FAILURE, msg, e.getMessage()));
                } catch (Exception e) {
                    logger.e("message#send failed: %s", e.toString());
                    msg.setStatus(TextMessage.STATUS_SEND_FAILURE);
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.ACK_SEND_MESSAGE_FAILURE, msg, "发送失败"));
                }
            }
        });
    }

    /**
     * 会话的全部消息(按时间顺序)，同时标记为已读；要在后台线程中调用。失败时为 null
     */
    public List<TextMessage> getHistoryMsg(String sessionKey) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionKey", sessionKey);
        try {
            JSONArray arr = (JSONArray) MsgServerClient.post("messages", params);
            List<TextMessage> list = new ArrayList<TextMessage>();
            for (int i = 0; i < arr.length(); i++) {
                list.add(parseMessage(arr.getJSONObject(i)));
            }
            IMSessionManager.instance().refreshRecentSessions();
            return list;
        } catch (Exception e) {
            logger.e("message#history of %s failed: %s", sessionKey, e.toString());
            return null;
        }
    }

    /** 登录成功后开始取新消息，lastMsgId 之前的消息不算新消息 */
    synchronized void onLoginOk(long lastMsgId) {
        this.lastMsgId = lastMsgId;
        if (poller != null) {
            poller.shutdownNow();
        }
        poller = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "im-message-poll");
                t.setDaemon(true);
                return t;
            }
        });
        poller.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                poll();
            }
        }, POLL_INTERVAL_MS, POLL_INTERVAL_MS, TimeUnit.MILLISECONDS);
    }

    private void poll() {
        if (MsgServerClient.getToken() == null) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("since", String.valueOf(lastMsgId));
        try {
            JSONObject data = (JSONObject) MsgServerClient.post("poll", params);
            JSONArray arr = data.getJSONArray("messages");
            if (arr.length() == 0) {
                return;
            }
            List<TextMessage> received = new ArrayList<TextMessage>();
            boolean unknownGroup = false;
            for (int i = 0; i < arr.length(); i++) {
                TextMessage msg = parseMessage(arr.getJSONObject(i));
                received.add(msg);
                lastMsgId = Math.max(lastMsgId, msg.getMsgId());
                if (IMSessionManager.instance().findPeerEntity(msg.getSessionKey()) == null) {
                    unknownGroup = true;
                }
            }
            if (unknownGroup) {
                // 别人新建了包含当前用户的群
                try {
                    IMGroupManager.instance().loadGroups();
                } catch (Exception e) {
                    logger.e("message#reload groups failed: %s", e.toString());
                }
            }
            for (TextMessage msg : received) {
                EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.HANDLER_IM_MESSAGE_RECV, msg, null));
            }
            IMSessionManager.instance().refreshRecentSessions();
        } catch (Exception e) {
            logger.e("message#poll failed: %s", e.toString());
        }
    }

    synchronized void reset() {
        if (poller != null) {
            poller.shutdownNow();
            poller = null;
        }
        lastMsgId = 0;
    }

    private static TextMessage parseMessage(JSONObject o) throws org.json.JSONException {
        return new TextMessage(o.getLong("msgId"), o.getInt("fromId"),
                o.getString("sessionKey"), o.optString("content"), TextMessage.STATUS_SEND_SUCCESS);
    }
}
