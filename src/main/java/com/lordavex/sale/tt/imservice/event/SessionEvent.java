package com.lordavex.sale.tt.imservice.event;

/**
 * 最近会话列表事件(EventBus)
 */
public enum SessionEvent {
    /** 最近会话列表已从服务器更新 */
    RECENT_SESSION_LIST_UPDATE
}
