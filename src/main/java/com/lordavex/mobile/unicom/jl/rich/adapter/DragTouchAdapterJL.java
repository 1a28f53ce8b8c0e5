/*
 * Reuses DragTouchAdapter's holder creation and binding unchanged, then makes each bound row's
 * delete icon and touch handle visible.
 */
package com.lordavex.mobile.unicom.jl.rich.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lordavex.mobile.normal.skin.card.activity.DragTouchAdapter;
import com.lordavex.mobile.normal.skin.card.widget.SwipeMenuRecyclerView;

import java.util.List;

public class DragTouchAdapterJL extends DragTouchAdapter {

    public DragTouchAdapterJL(Context context, List<Object> data, SwipeMenuRecyclerView swipeMenuRecyclerView) {

        super(context,data,swipeMenuRecyclerView);


    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return super.onCreateViewHolder(parent,viewType);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        super.onBindViewHolder(holder,position);
        // These are set after super.onBindViewHolder, so they override any visibility the base
        // bind gave these two views.
        holder.deleteIv.setVisibility(View.VISIBLE);
        holder.ivTouch.setVisibility(View.VISIBLE);

    }

}
