package com.lordavex.sale.tt.imservice.event;

import com.lordavex.sale.tt.imservice.entity.TextMessage;

/**
 * 消息事件(EventBus)：收到新消息、发送结果
 */
public class MessageEvent {

    public enum Event {
        HANDLER_IM_MESSAGE_RECV,
        ACK_SEND_MESSAGE_OK,
        ACK_SEND_MESSAGE_FAILURE
    }

    private Event event;
    private TextMessage message;
    private String reason;

    public MessageEvent(Event event, TextMessage message, String reason) {
        this.event = event;
        this.message = message;
        this.reason = reason;
    }

    public Event getEvent() {
        return event;
    }

    public TextMessage getMessage() {
        return message;
    }

    /** 发送失败的原因 */
    public String getReason() {
        return reason;
    }
}
