/*
 * Abstract list adapter base holding one scroll-state flag, which subclasses read directly and
 * callers change through the getter and setter.
 */
package com.lordavex.mobile.qixin.discovery.adapter;

import android.widget.BaseAdapter;

public abstract class HeadImgBaseAdapter extends BaseAdapter {   
  
    protected boolean scrollState = false;   
   
    public boolean isScrollState() {   
        return scrollState;   
    }   
  
    public void setScrollState(boolean scrollState) {   
        this.scrollState = scrollState;   
    }   
}
