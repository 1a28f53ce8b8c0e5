package com.lordavex.sale.tt.DB.entity;

import com.lordavex.sale.tt.protobuf.helper.EntityChangeEngine;

/**
 * 会话的对方：用户(单聊)或群(群聊)
 */
public abstract class PeerEntity {

    /** 会话类型：单聊 */
    public static final int SESSION_TYPE_SINGLE = 1;
    /** 会话类型：群聊 */
    public static final int SESSION_TYPE_GROUP = 2;

    protected int peerId;
    protected String mainName;

    public int getPeerId() {
        return peerId;
    }

    public String getMainName() {
        return mainName;
    }

    /** 会话类型 SESSION_TYPE_SINGLE / SESSION_TYPE_GROUP */
    public abstract int getType();

    public String getSessionKey() {
        return EntityChangeEngine.getSessionKey(peerId, getType());
    }
}
