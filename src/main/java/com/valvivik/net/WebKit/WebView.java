/*
 * Android WebView that adds a per-URL header from MSecClient to page loads. The one-argument
 * loadUrl and reload both go through the two-argument loadUrl, which fills in the header map
 * before handing it to the platform WebView. setFlag picks the index passed to getRequestHeader
 * for later loads.
 */
package com.valvivik.net.WebKit;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;

import com.valvivik.MLog;
import com.valvivik.MSecClient;

import java.util.HashMap;
import java.util.Map;

public class WebView extends android.webkit.WebView {
    /**
     * Index passed to MSecClient.getRequestHeader on each load; starts at 1 and can only be
     * changed to 0 or 1 by setFlag.
     */
    private int headerIndex = 1;

    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WebView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public WebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
    }

    @Override
    public void loadUrl(String url) {
        loadUrl(url, null);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        MLog.printDetail(MLog.LOG_CODE_WRAPPER_WEBVIEW_WORK);

        // A missing header map is replaced with an empty one so the MSecClient header can still be
        // added.
        if (additionalHttpHeaders == null) {
            additionalHttpHeaders = new HashMap<>();
        }

        MSecClient client = MSecClient.getClient(url);
        String key = client.getHeaderKey();
        String value = client.getRequestHeader(headerIndex);

        // The header is only added when both key and value are non-empty; otherwise the caller's
        // headers go through unchanged.
        if (key != null && !key.equals("") &&
                value != null && !value.equals("")) {
            additionalHttpHeaders.put(key, value);
        }

        super.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void reload() {
        loadUrl(getUrl());
    }

    public void setFlag(int flag) {
        // Any value other than 0 or 1 is ignored and leaves the current index as it is.
        if (flag != 0 && flag != 1) return;

        headerIndex = flag;
    }
}
