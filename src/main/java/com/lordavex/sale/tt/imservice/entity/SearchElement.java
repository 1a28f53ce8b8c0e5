package com.lordavex.sale.tt.imservice.entity;

/**
 * 搜索命中的位置，用于高亮显示 [startIndex, endIndex)
 */
public class SearchElement {
    public int startIndex = -1;
    public int endIndex = -1;

    public void reset() {
        startIndex = -1;
        endIndex = -1;
    }
}
