/*
 * RecyclerView row holder that caches child views by id, so each id is found with findViewById
 * only once per row.
 */
package com.lordavex.mobile.normal.skin.speech_recognition;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class SearchRecycleViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> mViews;

    public SearchRecycleViewHolder(View itemView) {
        super(itemView);
        mViews = new SparseArray<View>();
    }

    /**
     * Returns the cached view, or finds and caches it; the cast to T is unchecked.
     */
    public <T extends View> T getView(@IdRes  int viewId) {
       View view = mViews.get(viewId);
        if(view==null){
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }
}
