package com.lordavex.mobile.unicom.jl.rich.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 卡片列表用的LinearLayoutManager，配合setAutoMeasureEnabled(true)使RecyclerView按内容高度显示
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
