/*
 * Pairs a rank id with its list of search results. The list reference is stored as given, so later
 * changes to the caller's list show up here.
 */
package com.lordavex.mobile.normal.skin.speech_recognition;

import java.util.List;

/**
 * 类介绍：搜索接口返回的实体类
 */
public class ResultSortBean {

    String rankId;
    List<SearchBean> groupList;

    public ResultSortBean(String rankId, List<SearchBean> groupList) {
        this.rankId = rankId;
        this.groupList = groupList;
    }

    public String getRankId() {
        return rankId;
    }

    public void setRankId(String rankId) {
        this.rankId = rankId;
    }

    public List<SearchBean> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<SearchBean> groupList) {
        this.groupList = groupList;
    }
}
