/*
 * Holds the resource names that serve as keys for skin lookups, grouped into nested classes by
 * screen area. Each value is a resource name of the kind SkinConfig's getters accept.
 */
package com.lordavex.mobile.normal.skin.util;

/**
 * 皮肤 资源id key
 *
 */
public class SkinResKey {

    /**
     * 控制 普通常用 资源 key
     */
    public static class NormalResKey {
        /**
         * The field name differs from its value. The string "nav_default_white_text_color" is the
         * name that gets resolved.
         */
        public static String default_title_text_color = "nav_default_white_text_color";
        public static String default_background_color = "default_background_color";
        public static String navigation_background_color = "navigation_background_color";
        public static String default_background_draw = "default_background_draw";
        public static String navigation_background_drawable = "navigation_background_drawable";
        public static String default_body_text_color = "default_body_text_color";

    }

    /**
     * 身份证 key
     */
    public static class IndetifyResKey {
        /**
         * Hint color key for the identity-card area.
         */
        public static String identifi_hint_color = "identifi_hint_color";
    }
}
