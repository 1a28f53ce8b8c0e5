package com.lordavex.mobile.boncmobstat.deviceinfo;

public class StatConfig2 {
      public static String BASE_URL = "http://203.0.113.1:9090";
    /**
     * Appended directly to the host meta-data value, so host needs no trailing slash.
     */
    public static final String COLLECT_PATH = "/appUserTraceLog/collect.do?";//收集接口上传数据
}
