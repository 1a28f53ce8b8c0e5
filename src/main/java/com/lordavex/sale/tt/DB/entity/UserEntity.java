package com.lordavex.sale.tt.DB.entity;

import com.lordavex.sale.tt.imservice.entity.SearchElement;

/**
 * 联系人(IM用户)
 */
public class UserEntity extends PeerEntity {

    private String realName;
    private String avatar;
    private String phone;
    private SearchElement searchElement = new SearchElement();

    public UserEntity(int peerId, String mainName, String realName, String avatar, String phone) {
        this.peerId = peerId;
        this.mainName = mainName;
        this.realName = realName;
        this.avatar = avatar;
        this.phone = phone;
    }

    @Override
    public int getType() {
        return SESSION_TYPE_SINGLE;
    }

    public String getRealName() {
        return realName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPhone() {
        return phone;
    }

    public SearchElement getSearchElement() {
        return searchElement;
    }
}
