package com.valvivik;

import android.util.Log;

/**
 * Log output of MSEC by numeric code. {@link #print(int)} always logs,
 * {@link #printDetail(int)} only while detail log is on.
 */
public final class MLog {
    private static final String TAG = "MSec";

    public static final int LOG_CODE_INVALID_URL = 1001;
    public static final int LOG_CODE_NULL_CONTEXT = 1002;
    public static final int LOG_CODE_NULL_WEBVIEW = 1003;
    public static final int LOG_CODE_WEBVIEW_CONNECTED = 1004;
    public static final int LOG_CODE_EMPTY_RESPONSE_HEADER = 1005;
    public static final int LOG_CODE_USER_RESYNC = 1006;
    public static final int LOG_CODE_LOG_DETAIL = 1007;
    public static final int LOG_CODE_WRAPPER_ENCRYPT = 1008;

    public static final int LOG_CODE_AUTH_TOKEN = 2001;
    public static final int LOG_CODE_HEADER_KEY = 2002;
    public static final int LOG_CODE_REQUEST_HEADER = 2003;
    public static final int LOG_CODE_RESPONSE_HEADER = 2004;
    public static final int LOG_CODE_ENCRYPT_BODY = 2005;
    public static final int LOG_CODE_DECRYPT_BODY = 2006;
    public static final int LOG_CODE_WRAPPER_WEBVIEW_WORK = 2007;
    public static final int LOG_CODE_WRAPPER_HTTPCLIENT_WORK = 2008;
    public static final int LOG_CODE_WRAPPER_ASY_CLIENT_WORK = 2009;

    // set by MSecClient.logDetail()
    public static boolean detailEnabled = false;

    private MLog() {
    }

    public static void print(int code) {
        Log.i(TAG, "code " + code);
    }

    public static void printDetail(int code) {
        if (detailEnabled)
            Log.d(TAG, "detail " + code);
    }
}
