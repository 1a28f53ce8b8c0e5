/*
 * A PopupWindow that sets the view passed to its constructor to GONE each time the window is
 * dismissed, after the normal dismissal.
 */
package com.lordavex.mobile.unicom.jl.rich.view;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

public class DeleteTopViewPopWindow extends PopupWindow {

    private View view;
    private Context context;
    public DeleteTopViewPopWindow(Context context, View view) {
      this.context = context;
      this.view = view;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        view.setVisibility(View.GONE);
    }
}
