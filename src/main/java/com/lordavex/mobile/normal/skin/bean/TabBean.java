package com.lordavex.mobile.normal.skin.bean;

/**
 * 底部tabbar的一个菜单项:服务端菜单的名称和图标地址(ANDROID_IOCN2 选中, ANDROID_IOCN1 未选中),
 * 以及皮肤包中的文字颜色、默认图标和底部线条的资源ID
 */
public class TabBean {
    // 菜单名称
    private String title;
    // 选中时的图标地址
    private String selectUrl;
    // 未选中时的图标地址
    private String unSelectUrl;
    // 选中时的文字颜色(皮肤包中的color资源ID)
    private int selectTextColor;
    // 未选中时的文字颜色(皮肤包中的color资源ID)
    private int unSelectTextColor;
    // 网络图标加载失败时使用的图标(皮肤包中的drawable资源ID)
    private int selectIcon;
    private int unSelectIcon;
    // 底部线条(皮肤包中的drawable资源ID)
    private int bottomLine;

    public TabBean(String title, String selectUrl, String unSelectUrl, int selectTextColor, int unSelectTextColor,
                   int selectIcon, int unSelectIcon, int bottomLine) {
        this.title = title;
        this.selectUrl = selectUrl;
        this.unSelectUrl = unSelectUrl;
        this.selectTextColor = selectTextColor;
        this.unSelectTextColor = unSelectTextColor;
        this.selectIcon = selectIcon;
        this.unSelectIcon = unSelectIcon;
        this.bottomLine = bottomLine;
    }

    public String getTitle() {
        return title;
    }

    public String getSelectUrl() {
        return selectUrl;
    }

    public String getUnSelectUrl() {
        return unSelectUrl;
    }

    public int getSelectTextColor() {
        return selectTextColor;
    }

    public int getUnSelectTextColor() {
        return unSelectTextColor;
    }

    public int getSelectIcon() {
        return selectIcon;
    }

    public int getUnSelectIcon() {
        return unSelectIcon;
    }

    public int getBottomLine() {
        return bottomLine;
    }
}
