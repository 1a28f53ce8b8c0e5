/*
 * Extends the platform WebView so that each scroll change goes to one optional listener. The
 * listener is set with setScorllListener, and the gradient values come from
 * seNavigationGradientSetting. While the gradient height is above zero, scroll offsets go to the
 * gradient callback together with both stored heights. Otherwise they go to the plain scroll
 * callback.
 */
package com.lordavex.mobile.plugin.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CustomWebView  extends WebView {
    private CustomWebViewScrollListener customWebViewInterface;
    public float navigationGradientHeigth;
    public float gradientFromHeight;
    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(customWebViewInterface!=null){
            // A height of 0, which is the field default, or a negative height selects the plain
            // callback. For example, a height of 200 sends every scroll to setNavigationGradien.
            if (navigationGradientHeigth>0){
                customWebViewInterface.setNavigationGradien(l,t,oldl,oldt, navigationGradientHeigth, gradientFromHeight);
            }else {
                customWebViewInterface.setNormalScrollListener(l, t, oldl, oldt);
            }
        }
    }
    public void setScorllListener(CustomWebViewScrollListener customWebViewInterface){
        this.customWebViewInterface = customWebViewInterface;
    }
    /**
     * Takes effect from the next scroll event. It can be called before or after the listener is
     * set.
     */
    public void seNavigationGradientSetting(float navigationGradientHeigth, float gradientFromHeight){
        this.navigationGradientHeigth = navigationGradientHeigth;
        this.gradientFromHeight = gradientFromHeight;
    }


}
