package com.lordavex.sale.tt.imservice.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近会话列表中的一项
 */
public class RecentInfo {

    private String sessionKey;
    /** 会话类型: 1 单聊, 2 群聊 */
    private int sessionType;
    private String name;
    /** 头像地址：单聊为对方头像，群聊为各成员头像 */
    private List<String> avatar = new ArrayList<String>();
    private String latestMsgData;
    private long updateTime;
    private int unReadCnt;

    public RecentInfo(String sessionKey, int sessionType, String name, List<String> avatar,
                      String latestMsgData, long updateTime, int unReadCnt) {
        this.sessionKey = sessionKey;
        this.sessionType = sessionType;
        this.name = name;
        if (avatar != null) {
            this.avatar.addAll(avatar);
        }
        this.latestMsgData = latestMsgData;
        this.updateTime = updateTime;
        this.unReadCnt = unReadCnt;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public int getSessionType() {
        return sessionType;
    }

    public String getName() {
        return name;
    }

    public List<String> getAvatar() {
        return avatar;
    }

    public String getLatestMsgData() {
        return latestMsgData;
    }

    /** 最后一条消息(或建群)的时间，毫秒 */
    public long getUpdateTime() {
        return updateTime;
    }

    public int getUnReadCnt() {
        return unReadCnt;
    }
}
