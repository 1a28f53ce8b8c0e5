package com.lordavex.sale.tt.imservice.event;

/**
 * IM登录事件(EventBus，粘性)
 */
public enum LoginEvent {
    /** 已用同一身份登录，未重新连接服务器 */
    LOCAL_LOGIN_SUCCESS,
    LOGIN_OK,
    /** 用户名或密码错误 */
    LOGIN_AUTH_FAILED,
    /** 服务器出错或无法连接 */
    LOGIN_INNER_FAILED
}
