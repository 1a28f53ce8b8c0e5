package com.lordavex.sale.tt.imservice.entity;

import com.lordavex.sale.tt.DB.entity.PeerEntity;
import com.lordavex.sale.tt.DB.entity.UserEntity;

/**
 * 文本消息
 */
public class TextMessage {

    /** 发送状态 */
    public static final int STATUS_SENDING = 1;
    public static final int STATUS_SEND_FAILURE = 2;
    public static final int STATUS_SEND_SUCCESS = 3;

    private long msgId;
    private int fromId;
    private String sessionKey;
    private String content;
    private int status;

    public TextMessage(long msgId, int fromId, String sessionKey, String content, int status) {
        this.msgId = msgId;
        this.fromId = fromId;
        this.sessionKey = sessionKey;
        this.content = content;
        this.status = status;
    }

    /**
     * 生成待发送的消息；to 为空(会话不存在)时消息没有 sessionKey，发送时会被拒绝
     */
    public static TextMessage buildForSend(String content, UserEntity from, PeerEntity to) {
        return new TextMessage(0, from == null ? 0 : from.getPeerId(), to == null ? null : to.getSessionKey(),
                content, STATUS_SENDING);
    }

    public long getMsgId() {
        return msgId;
    }

    public int getFromId() {
        return fromId;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getContent() {
        return content;
    }

    public int getStatus() {
        return status;
    }

    /** 发送成功后由服务器的回执补全 */
    public void setSendResult(long msgId) {
        this.msgId = msgId;
        this.status = STATUS_SEND_SUCCESS;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
