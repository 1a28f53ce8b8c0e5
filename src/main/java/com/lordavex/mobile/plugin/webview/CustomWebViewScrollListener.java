/*
 * Scroll callbacks from a web view: one carries gradient distances, the other only the offsets.
 */
package com.lordavex.mobile.plugin.webview;

public interface CustomWebViewScrollListener {
    void setNavigationGradien(int l, int t, int oldl, int oldt, float slidableDistance, float gradientFromHeight);
    void setNormalScrollListener(int l, int t, int oldl, int oldt);
}
