package com.lordavex.mobile.normal.skin.serverresouce.db;

/**
 * 常量值
 */
public class DbKeys {
    /**
     * 数据库名称
     */
    public static final String SERVER_RESOURCE_NAME = "SERVER_RESOURCE.DB";

    /**
     * 通用
     */
    public static class NormalKeys {
        /**
         * 选择 JSONObject 中 MESSAGE key
         */
        public final static String messageKey = "MESSAGE";
        /**
         * 选择 JSONObject 中 CODE key
         */
        public final static String codeKey = "CODE";
        /**
         * 选择 JSONObject 中 DATA key
         */
        public final static String dataKey = "DATA";
    }

    /**
     * 配置表
     */
    public static class ConfigKeys {
        /**
         * CONFIG_INFO is the table name. Its key column is NAME, the same column name
         * WebFileKey.KEY uses. appIdKey, queryTimeKey and the other camel-case constants below are
         * JSONObject keys, not columns of this table.
         */
        public final static String CONFIG_INFO = "CONFIG_INFO";
        /**
         * 配置表关键字
         */
        public final static String KEY = "NAME";
        /**
         * 配置表值
         */
        public final static String VALUE = "VALUE";

        /**
         * 选择 JSONObject 中 appId key
         */
        public final static String appIdKey = "appId";
        /**
         * 选择 JSONObject 中 appSecret key
         */
        public final static String appSecretKey = "appSecret";
        /**
         * 选择 JSONObject 中 queryTime key
         */
        public final static String queryTimeKey = "queryTime";
        /**
         * 选择 JSONObject 中 clientConfigs key
         */
        public final static String clientConfigsKey = "clientConfigs";
        /**
         * 选择 JSONObject 中 type key
         */
        public final static String typeKey = "type";
        /**
         * 选择 JSONObject 中 isSilentUpdate key
         */
        public final static String isSilentUpdate = "isSilentUpdate";
    }

    /**
     * 服务端资源索引表
     */
    public static class WebFileKey {
        /**
         * 版本
         */
        public static final int WEB_DB_BERSION = 1;
        /**
         * 数据库名称
         */
        public static final String WEBFILE_DB_NAME = "WEB_FILE_PATH";
        /**
         * 服务端关键字
         */
        public static final String KEY = "NAME";
        /**
         * 本地资源地址
         */
        public static final String LOCALPATH = "LOCALPATH";
        /**
         * 文件下载地址
         */
        public static final String DOWNLOADPATH = "DOWNLOADPATH";
        /**
         * 选择 JSONObject 中 clientHtmls key
         */
        public final static String clientHtmlKey = "clientHtmls";
        /**
         * 选择 JSONObject 中 type key
         */
        public final static String typeKey = "type";
    }
}
