/*
 * A plain LinearLayout subclass with only a one-argument constructor and no added behaviour.
 */
package com.lordavex.mobile.unicom.jl.rich.view;

import android.content.Context;
import android.widget.LinearLayout;

public class LongTouchDisLinearLayout extends LinearLayout {
    public LongTouchDisLinearLayout(Context context) {
        super(context);
    }
}
