package com.lordavex.sale.tt.protobuf.helper;

/**
 * 会话标识的转换：sessionKey = 会话类型 + "_" + 对方id(用户id或群id)
 */
public class EntityChangeEngine {

    /**
     * @param peerId      对方id
     * @param sessionType 会话类型 1 单聊, 2 群聊
     */
    public static String getSessionKey(int peerId, int sessionType) {
        return sessionType + "_" + peerId;
    }
}
