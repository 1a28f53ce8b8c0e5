package com.lordavex.sale.tt.imservice.event;

/**
 * 与消息服务器的连接事件(EventBus)
 */
public enum SocketEvent {
    CONNECT_MSG_SERVER_FAILED
}
