/*
 * Names the JSON and request keys shared by the config download and parser. queryTime also names
 * the database row that holds the last query time.
 */
package com.lordavex.mobile.normal.skin.serverresouce.configinfo;

public class PTJsonModelKeys {

    public static class ConfigKeys {
        public final static String appIdKey = "appId";
        public final static String typeKey = "type";
        public final static String appSecretKey = "appSecret";
        public final static String queryTimeKey = "queryTime";
        public final static String clientConfigsKey = "clientConfigs";
    }
}
