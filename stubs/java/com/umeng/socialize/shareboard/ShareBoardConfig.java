// Stand-in for the Umeng share SDK (not served by any registry): share board settings; the title and cancel button are used, the look is not.
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {

    public static final int BG_SHAPE_NONE = 0;
    public static final int SHAREBOARD_POSITION_CENTER = 1;

    private String titleText;
    private String cancelButtonText;
    private boolean cancelButtonVisibility = true;

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setCancelButtonText(String cancelButtonText) {
        this.cancelButtonText = cancelButtonText;
    }

    public void setCancelButtonVisibility(boolean visible) {
        cancelButtonVisibility = visible;
    }

    public void setMenuItemBackgroundShape(int shape) {
    }

    public void setShareboardPostion(int position) {
    }

    public void setIndicatorVisibility(boolean visible) {
    }

    public String getTitleText() {
        return titleText;
    }

    public String getCancelButtonText() {
        return cancelButtonText;
    }

    public boolean isCancelButtonVisibility() {
        return cancelButtonVisibility;
    }
}
