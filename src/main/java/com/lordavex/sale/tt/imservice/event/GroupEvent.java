package com.lordavex.sale.tt.imservice.event;

import com.lordavex.sale.tt.DB.entity.GroupEntity;

/**
 * 群事件(EventBus)
 */
public class GroupEvent {

    public enum Event {
        CREATE_GROUP_OK,
        CREATE_GROUP_FAIL,
        CREATE_GROUP_TIMEOUT
    }

    private Event event;
    private GroupEntity groupEntity;

    public GroupEvent(Event event, GroupEntity groupEntity) {
        this.event = event;
        this.groupEntity = groupEntity;
    }

    public Event getEvent() {
        return event;
    }

    /** 创建成功时为新建的群，否则为 null */
    public GroupEntity getGroupEntity() {
        return groupEntity;
    }
}
