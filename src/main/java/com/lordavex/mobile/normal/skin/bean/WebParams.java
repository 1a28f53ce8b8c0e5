/*
 * Settings for opening an H5 page: back-button visibility, default title bar color and the URL.
 * They are fixed at construction and have getters only.
 */
package com.lordavex.mobile.normal.skin.bean;

public class WebParams {
    private boolean isShowBackImg;//是否显示返回键
    /**
     * Stored as a plain int; whether it is a color value or a resource id is up to the caller.
     */
    private int defaultNavBgColor;//默认的标题的背景色
    private String loadUrl;//H5页面路径

    /**
     * 表示H5页面的参数
     *
     * @param isShowBackImg     H5页面是否显示返回键
     * @param defaultNavBgColor 默认的H5页面标题栏背景色
     * @param loadUrl           H5页面的URL
     */
    public WebParams(boolean isShowBackImg, int defaultNavBgColor, String loadUrl) {
        this.isShowBackImg = isShowBackImg;
        this.defaultNavBgColor = defaultNavBgColor;
        this.loadUrl = loadUrl;
    }

    public boolean isShowBackImg() {
        return isShowBackImg;
    }


    public int getDefaultNavBgColor() {
        return defaultNavBgColor;
    }


    public String getLoadUrl() {
        return loadUrl;
    }


}
