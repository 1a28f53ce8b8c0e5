/*
 * Data holder for one middle tab menu section. It keeps layout settings as strings (row,
 * maxNumber, spanCount, showMoreButton), the card category and menu group ids, a more-button
 * image, an attached MenuBean and an int position. It does no parsing or checking, so readers
 * convert the string fields themselves.
 */
package com.lordavex.mobile.normal.skin.bean;

import com.lordavex.mobile.normal.skin.channel.channel_edit.bean.MenuBean;

/**
 * Description: 中部tab导航封装实体bean
 */

public class MiddleMenuBean {
    /**
     * Numeric and flag settings are stored as strings, so null or non-numeric values pass straight
     * through to whoever parses them.
     */
    String row;
    String showMoreButton;
    String maxNumber;
    String spanCount;
    /**
     * Held as a single string; any splitting into separate ids happens outside this class.
     */
    String cardCategoryIds;
    String moreButtonImage;
    String menuGroupId;
    /**
     * The fields are package-private, so other classes in this package can read them without the
     * getters.
     */
    MenuBean menuBean;


    /**
     * The only int field; it is 0 until setPosition is called.
     */
    int position;


    public String getMoreButtonImage() {
        return moreButtonImage;
    }

    public void setMoreButtonImage(String moreButtonImage) {
        this.moreButtonImage = moreButtonImage;
    }

    public String getRow() {
        return row;
    }

    public void setRow(String row) {
        this.row = row;
    }

    public String getMaxNumber() {
        return maxNumber;
    }

    public void setMaxNumber(String maxNumber) {
        this.maxNumber = maxNumber;
    }

    public String getShowMoreButton() {
        return showMoreButton;
    }

    public void setShowMoreButton(String showMoreButton) {
        this.showMoreButton = showMoreButton;
    }

    public String getSpanCount() {
        return spanCount;
    }

    public void setSpanCount(String spanCount) {
        this.spanCount = spanCount;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getCardCategoryIds() {
        return cardCategoryIds;
    }

    public void setCardCategoryIds(String cardCategoryIds) {
        this.cardCategoryIds = cardCategoryIds;
    }

    public String getMenuGroupId() {
        return menuGroupId;
    }

    public void setMenuGroupId(String menuGroupId) {
        this.menuGroupId = menuGroupId;
    }

    public MenuBean getMenuBean() {

        return menuBean;
    }

    public void setMenuBean(MenuBean menuBean) {
        this.menuBean = menuBean;
    }

}
