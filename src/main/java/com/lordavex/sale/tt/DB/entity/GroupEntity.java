package com.lordavex.sale.tt.DB.entity;

import com.lordavex.sale.tt.imservice.entity.SearchElement;

import java.util.ArrayList;
import java.util.List;

/**
 * 群(含临时群)
 */
public class GroupEntity extends PeerEntity {

    private List<Integer> listGroupMemberIds = new ArrayList<Integer>();
    private SearchElement searchElement = new SearchElement();

    public GroupEntity(int peerId, String mainName, List<Integer> memberIds) {
        this.peerId = peerId;
        this.mainName = mainName;
        if (memberIds != null) {
            listGroupMemberIds.addAll(memberIds);
        }
    }

    @Override
    public int getType() {
        return SESSION_TYPE_GROUP;
    }

    public List<Integer> getlistGroupMemberIds() {
        return listGroupMemberIds;
    }

    public SearchElement getSearchElement() {
        return searchElement;
    }
}
