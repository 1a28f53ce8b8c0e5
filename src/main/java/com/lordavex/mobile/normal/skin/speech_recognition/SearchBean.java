package com.lordavex.mobile.normal.skin.speech_recognition;

import java.util.Map;

/**
 * 类介绍：搜索结果列表的一行。viewType "1"为分组标题（map中有APPNAME），"2"为一条结果
 * （map为接口返回的RESULT_TITLE、RESULT_CONTENT、RESULT_ANDROID_ICON、RESULT_ID等）
 */
public class SearchBean {

    String viewType;
    Map<String, Object> map;

    @SuppressWarnings("unchecked")
    public SearchBean(String viewType, Map map) {
        this.viewType = viewType;
        this.map = map;
    }

    public String getViewType() {
        return viewType;
    }

    public Map<String, Object> getMap() {
        return map;
    }
}
