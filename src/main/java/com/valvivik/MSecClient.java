package com.valvivik;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.Enumeration;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Handles traffic security.
 * <p>
 * Builds request headers, encrypts request bodies and decrypts response
 * bodies through the native library, and connects a
 * {@link android.webkit.WebView} to the native bridge.
 * </p>
 * <ul>
 * <li>{@link TSInputStream}: Wraps an {@link InputStream} to decrypt
 * responses.</li>
 * <li>{@link TSOutputStream}: Wraps an {@link OutputStream} to encrypt
 * requests.</li>
 * </ul>
 */
public final class MSecClient {
    public static final int MSEC_FLAG_NATIVE = 0;
    public static final int MSEC_FLAG_WEBVIEW = 1;
    public static final int MSEC_FLAG_ENCRYPTED = 2;

    // MAC address of wlan0, read once in initialize()
    private static String macAddress = "";
    // global app context
    private static Context appContext = null;
    // global data directory of application
    private static String dataDir = null;
    // keeps the lock file open
    private static FileOutputStream lockStream = null;
    // set by protectBody()
    private static boolean bodyProtected = false;
    // last-modified times of the APK and of the marker file
    private static long apkModified = 0;
    private static long markerModified = 0;
    // result of the native check in initialize()
    private static boolean userSynced = false;

    private static String headerKey = null;
    private static String bridgeScript = "javascript: (function(){ " +
            "$b_platform = 'android'; " +
            "try{ $b_setup() }catch(e){}} ())";

    private static String authSource = null;

    private static CrashReporter reporter = null;

    // URL as returned by the native layer
    private String url;
    // native handle for the URL
    private int handle;

    static {
        System.loadLibrary("msec");
    }

    private MSecClient(String url) {
        // Enforce this code to be run with an initialized proc
        if (appContext == null)
            throw new RuntimeException("MSec: Uninitialized");

        boolean valid = false;
        if (url != null) {
            try {
                new URL(url);
                valid = true;
            } catch (MalformedURLException e) {
            }
        }
        if (!valid) {
            MLog.print(MLog.LOG_CODE_INVALID_URL);
            url = "";
        }
        this.url = _facd3d851791a9e8d30e3e9aad0ae45a9(url);
        handle = _5eda9a59c02a38d04289e9ad125377746(this.url);
    }

    private static native boolean _ba2a875b6a7180544f0b953ea6e7353a0();

    private static native boolean _137ec87f75af10e5f54755db91515dab5();

    //
    // Common API members.
    //
    private static native boolean _e2ad607743b331223ec3d69f42d0cbf820(String url);
    private native int _f1f6b0bfc22acc95b0999f788e473e2e8(int handle, String header, String url);
    private native byte[] _ede6fed7b4d7c74c65abb069bf7b4aeb1(int handle, String url, byte[] bytes);
    private native byte[] _84abafa03e36807be2d2b7668f364ce72(int handle, String url, byte[] bytes);
    private native String _d7d4cd22db81075a9525da73f2692bce7(int handle, int flag, String url);
    private native byte[] _7fc65f28f27c48d6b89afad80b580d6f3(int handle, String url, byte[] bytes);
    private native byte[] _5f6fa5bcec8712f5b80642b00ec63d704(int handle, String url, byte[] bytes);
    private native int _5eda9a59c02a38d04289e9ad125377746(String url);
    private native String _facd3d851791a9e8d30e3e9aad0ae45a9(String url);

    static native String _4a5c8f8e90d19dea1a0673b91cd208f619();
    static native String _4d7286a3bb44361d4856a83ab5fcce9a15();
    static native String _2e63aafb8764b0ed54e0c08b06901ea717();
    static native String _7824561a86a21987920f9fbe5673827318();
    static native String _989565cfc9ca9f43b42b7af6fc6b815a10();
    static native String _a597d3a7d40faa82a8a723641ddeba3312(String value);
    static native String _c4eb6768e48f60c2712f77fd3518cff214();
    static native byte[] _7f89a57657991ad3bf2e9dbffa2368fb16(byte[] src);
    private static native String _6be831c3934968b5bb8ba956d984be5321(String url);
    static native String _735e1c56fa5e4c42b1669cbb1ba9be7813(String url);
    private static native boolean _884f7843798efc0c573d3813f3a5d18a22(String url);
    static native int _fde3c690fcb51539cba33f0283e17ceb11(String first, String second);

    // Returns the MAC address of wlan0, or an empty string
    @TargetApi(9)
    private static String getMacAddress() {
        String amac = "";
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();

            while (interfaces.hasMoreElements()) {
                NetworkInterface inf = interfaces.nextElement();
                if (inf == null || !inf.getName().equals("wlan0")) {
                    continue;
                }
                byte[] mac = inf.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder buf = new StringBuilder();
                for (byte b : mac) {
                    buf.append(String.format("%02x:", b));
                }
                buf.deleteCharAt(buf.length() - 1);
                amac = buf.toString();
            }
        } catch (Exception e) {
        }
        return amac;
    }

    // Returns the application's data directory with a trailing slash, or null
    private static String getDataDir(Context context) {
        String fd = null;

        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), 0);
            fd = appInfo.dataDir + "/";
        } catch (Exception e) {
            // ignore, cause leave null
        }
        return fd;
    }

    // Handles jbscheme:// URLs carrying a JSON command from the page
    private static boolean handleJsBridge(WebView view, final String url) {
        if (url.startsWith("jbscheme://")) {
            String command = url.substring("jbscheme://".length());
            if (command == null)
                return true;
            JSONTokener jt = new JSONTokener(command);
            String callback = "";
            String func = "";
            try {
                JSONObject jo = (JSONObject) jt.nextValue();
                func = jo.getString("func");
                // required field
                jo.getString("data");
                callback = jo.getString("callback");
            } catch (Exception ignored) {
                return true;
            }

            if ("Z8XHj".equals(func)) {
                // keep the callback inside the JS string literal
                String safeCallback = callback.replace("\\", "\\\\").replace("'", "\\'").replace("%", "\\x25");
                view.loadUrl("javascript:" +
                        "if (window['$b_onNativeResponse'])" +
                        " $b_onNativeResponse('" + safeCallback + "', '" + _4d7286a3bb44361d4856a83ab5fcce9a15() + "');");
            }
            return true;
        }
        return false;
    }

    // Return true if current instance is the locking instance
    private static boolean acquireLock(String fd) {
        boolean ret = false;
        try {
            File file = new File(fd + ".tmplock");
            lockStream = new FileOutputStream(file);
            FileChannel channel = lockStream.getChannel();
            try {
                FileLock fl = channel.tryLock();
                if (fl != null) {
                    ret = true;
                }
            } catch (IOException ignored) {
            }
        } catch (FileNotFoundException ignored) {
        } catch (Exception ignored) {
        }
        return ret;
    }

    static boolean isAvailable(String url) {
        return _e2ad607743b331223ec3d69f42d0cbf820(url);
    }

    /**
     * Connects a WebView to the native bridge with a default client.
     * @param webView The WebView to connect.
     * @return 0, or -1 if webView is null.
     * @throws RuntimeException If MSEC is not initialized.
     */
    public static int connectWebView(final WebView webView) throws IllegalArgumentException {
        return connectWebView(webView, null);
    }


    /**
     * Connects a WebView to the native bridge, delegating all other
     * callbacks to the given client.
     * @param webView The WebView to connect.
     * @param client The client to delegate all other callbacks to, or null.
     * @return 0, or -1 if webView is null.
     * @throws RuntimeException If MSEC is not initialized.
     */
    @TargetApi(24)
    public static int connectWebView(final WebView webView, final WebViewClient client)
            throws IllegalArgumentException {
        // Enforce this code to be run with an initialized proc
        if (appContext == null)
            throw new RuntimeException("MSec: Uninitialized");

        if (webView == null) {
            MLog.print(MLog.LOG_CODE_NULL_WEBVIEW);
            return -1;
        }
        WebSettings webSettings = webView.getSettings();
        // Always turn js engine on
        webSettings.setJavaScriptEnabled(true);
        // Remove the built-in javascript interfaces
        if (webSettings.getJavaScriptEnabled()) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        if (client == null) {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    view.loadUrl(bridgeScript);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    view.loadUrl(bridgeScript);
                }

                @SuppressWarnings("deprecation")
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return handleJsBridge(view, url);
                }

                @TargetApi(24)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        final Uri uri = request.getUrl();
                        String redirectUrl = uri != null ? uri.getScheme() + "://" + uri.getAuthority() + uri.getPath() : "";
                        return handleJsBridge(view, redirectUrl);
                    }
                    return false;
                }
            });
        } else {
            webView.setWebViewClient(new WebViewClient() {
                @TargetApi(24)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        final Uri uri = request.getUrl();
                        String redirectUrl = uri != null ? uri.getScheme() + "://" + uri.getAuthority() + uri.getPath() : "";
                        if (handleJsBridge(view, redirectUrl))
                            return true;
                        return client.shouldOverrideUrlLoading(view, request);
                    }
                    return false;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    view.loadUrl(bridgeScript);
                    client.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    view.loadUrl(bridgeScript);
                    client.onPageFinished(view, url);
                }

                @SuppressWarnings("deprecation")
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (handleJsBridge(view, url))
                        return true;
                    return client.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                    client.doUpdateVisitedHistory(view, url, isReload);
                }

                @Override
                public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                    client.onFormResubmission(view, dontResend, resend);
                }

                @Override
                public void onLoadResource(WebView view, String url) {
                    client.onLoadResource(view, url);
                }

                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                    return client.shouldInterceptRequest(view, request);
                }

                @SuppressWarnings("deprecation")
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                    return client.shouldInterceptRequest(view,url);
                }

                @Override
                public void onPageCommitVisible(WebView view, String url) {
                    client.onPageCommitVisible(view,url);
                }

                @Override
                public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
                    client.onReceivedClientCertRequest(view, request);
                }

                @SuppressWarnings("deprecation")
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String
                        failingUrl) {
                    client.onReceivedError(view, errorCode, description, failingUrl);

                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    client.onReceivedError(view, request, error);
                }

                @Override
                public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String
                        realm) {
                    client.onReceivedHttpAuthRequest(view, handler, host, realm);
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse
                        errorResponse) {
                    client.onReceivedHttpError(view, request, errorResponse);
                }

                @Override
                public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
                    client.onReceivedLoginRequest(view, realm, account, args);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    client.onReceivedSslError(view, handler, error);
                }

                @TargetApi(26)
                @RequiresApi(api = Build.VERSION_CODES.O)
                @Override
                public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                    return client.onRenderProcessGone(view, detail);
                }

                @TargetApi(27)
                @RequiresApi(api = Build.VERSION_CODES.O_MR1)
                @Override
                public void onSafeBrowsingHit(WebView view, WebResourceRequest request, int threatType,
                                              SafeBrowsingResponse callback) {
                    client.onSafeBrowsingHit(view, request, threatType, callback);
                }

                @Override
                public void onScaleChanged(WebView view, float oldScale, float newScale) {
                    client.onScaleChanged(view, oldScale, newScale);
                }

                @Override
                public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
                    client.onTooManyRedirects(view, cancelMsg, continueMsg);
                }

                @Override
                public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
                    client.onUnhandledKeyEvent(view, event);
                }

                @SuppressWarnings("deprecation")
                @Override
                public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                    return client.shouldOverrideKeyEvent(view, event);
                }
            });
        }

        MLog.print(MLog.LOG_CODE_WEBVIEW_CONNECTED);

        return 0;
    }

    /**
     * Returns the authenticated token.
     * @return Authenticated token in string. Null if no token source
     * was set in initialize.
     */
    public static String getAuthenticateToken() {
        MLog.printDetail(MLog.LOG_CODE_AUTH_TOKEN);

        if (authSource == null || authSource.isEmpty())
            return null;
        else
            return _6be831c3934968b5bb8ba956d984be5321(authSource);
    }

    /**
     * Returns a new MSecClient instance for the specified URL.
     * @param url URL of the requests; null or malformed URLs are
     * replaced by an empty string.
     * @return New instance of MSecClient.
     * @throws RuntimeException If MSEC is not initialized.
     */
    public static MSecClient getClient(final String url) {
        return new MSecClient(url);
    }

    /**
     * Initializes MSEC from application's context.
     * @param context The application context.
     */
    public static void initialize(final Context context) {
        initialize(context, null);
    }

    /**
     * Initializes MSEC from application's context. Only the first call
     * with a non-null context has an effect.
     * @param context The application context.
     * @param source The source of the authenticated token, or null.
     */
    public static synchronized void initialize(final Context context, final String source) {
        // Enforce this code to be run only once
        if (appContext != null)
            return;

        if (context == null) {
            MLog.print(MLog.LOG_CODE_NULL_CONTEXT);
            return;
        } else {
            appContext = context.getApplicationContext();
        }
        macAddress = getMacAddress();
        dataDir = getDataDir(context);

        FileOutputStream fos = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(appContext.getPackageName(), 0);
            String src = appInfo.sourceDir;
            String marker = dataDir + ".035ed2";
            apkModified = new File(src).lastModified();
            File file = new File(marker);
            if (file.exists()) {
                markerModified = file.lastModified();
            } else {
                fos = new FileOutputStream(marker);
                fos.write("-".getBytes());
                fos.flush();
                markerModified = new File(marker).lastModified();
            }
        } catch (Exception ignored) {
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }

        _ba2a875b6a7180544f0b953ea6e7353a0();
        reporter = new CrashReporter(appContext, dataDir);
        // Determine if current instance is the lock holder
        boolean isActive = acquireLock(dataDir);
        // Only the lock holder starts the crash reporter
        if (isActive)
            reporter.start();

        if (isActive) {
            if (source != null)
                authSource = UserSession.fromSource(source);
            userSynced = _137ec87f75af10e5f54755db91515dab5();
            if (userSynced)
                UserSession.save(appContext, source);
        }
    }

    /**
     * Checks if detail log is on or off.
     * @return true or false indicates the log is on or off.
     */
    public static boolean isLogDetail() {
        return MLog.detailEnabled;
    }

    /**
     * Indicates whether {@link #protectBody()} has been called.
     * @return true or false.
     */
    public static boolean isProtectBody() {
        return bodyProtected;
    }

    /**
     * Turns detail log on or off.
     * @param isActive The boolean value to set the log.
     */
    public static void logDetail(boolean isActive) {
        MLog.print(MLog.LOG_CODE_LOG_DETAIL);
        MLog.detailEnabled = isActive;
    }

    /**
     * Turns body protection on.
     */
    public static void protectBody() {
        MLog.print(MLog.LOG_CODE_WRAPPER_ENCRYPT);

        bodyProtected = true;
    }

    /**
     * Saves crash data for a later report. Does nothing before initialize.
     * @param minibase    Crash dump file.
     * @param phone Data from which the call stack text is built.
     */
    public static void saveCrash(final String minibase, final String phone) {
        if (reporter != null)
            reporter.report("segment fault", "dumpFile=" + minibase + "\ncall stack:\n"
                    + CrashReporter.getCallStack(phone), minibase);
    }

    /**
     * Sets the user id.
     * @param userId the user identity.
     * @throws RuntimeException if MSEC is not initialized.
     */
    public static void setUserId(String userId) {
        // Enforce this code to be run with an initialized proc
        if (appContext == null)
            throw new RuntimeException("MSec: Uninitialized");

        UserSession.setUserId(userId);
    }

    final byte[] encryptBytes(byte[] bytes) {
        return _ede6fed7b4d7c74c65abb069bf7b4aeb1(handle, url, bytes);
    }

    final byte[] decryptBytes(byte[] bytes) {
        return _84abafa03e36807be2d2b7668f364ce72(handle, url, bytes);
    }

    static String getNativeVersion() { return _4a5c8f8e90d19dea1a0673b91cd208f619(); }

    static String getNativeDeviceId() { return _7824561a86a21987920f9fbe5673827318(); }

    /**
     * Wraps an <code>OutputStream</code> in a {@link TSOutputStream}
     * bound to this instance.
     * @return new encryption stream, with the MSecClient instance
     * attached on it.
     */
    public final OutputStream encryptRequestBody(OutputStream os) {
        return new TSOutputStream(os, this);
    }

    /**
     * Encrypts request entity content and returns encrypted bytes.
     * @return request entity encryption bytes.
     */
    public final byte[] encryptRequestBody(byte[] bytes) {
        MLog.printDetail(MLog.LOG_CODE_ENCRYPT_BODY);
        return _7fc65f28f27c48d6b89afad80b580d6f3(handle, url, bytes);
    }

    /**
     * Wraps an <code>InputStream</code> in a {@link TSInputStream}
     * bound to this instance.
     * @return new decryption stream, with the MSecClient instance
     * attached on it.
     */
    public final InputStream decryptResponseBody(InputStream is) {
        return new TSInputStream(is, this);
    }

    /**
     * Decrypts response entity content and returns decrypted bytes.
     * @return decrypted bytes.
     */
    public final byte[] decryptResponseBody(byte[] bytes) {
        MLog.printDetail(MLog.LOG_CODE_DECRYPT_BODY);
        return _5f6fa5bcec8712f5b80642b00ec63d704(handle, url, bytes);
    }

    /**
     * Gets the request header key, cached after the first call.
     * @return request header key.
     */
    public final String getHeaderKey() {
        MLog.printDetail(MLog.LOG_CODE_HEADER_KEY);
        if (headerKey == null)
            headerKey = _2e63aafb8764b0ed54e0c08b06901ea717();
        return headerKey;
    }

    /**
     * Gets the request header with flag 0.
     * @return request header.
     */
    public final String getRequestHeader() {
        return getRequestHeader(0);
    }

    /**
     * Gets the request header.
     * @param flag Flag passed to the native layer.
     * @return request header.
     */
    public final String getRequestHeader(int flag) {
        MLog.printDetail(MLog.LOG_CODE_REQUEST_HEADER);
        return _d7d4cd22db81075a9525da73f2692bce7(handle, flag, url);
    }

    /**
     * Checks if body encryption is active for this URL.
     * @return true if active.
     */
    public final boolean isBodyEncryptActive() {
        return _884f7843798efc0c573d3813f3a5d18a22(url);
    }

    /**
     * Passes the response header to the native layer.
     * @param headers response header; null is treated as empty.
     * @return 0 on success, otherwise the native error code.
     */
    public final int onResponseHeader(final String headers) {
        MLog.printDetail(MLog.LOG_CODE_RESPONSE_HEADER);

        String _headers = headers == null ? "" : headers;

        if ("".equals(_headers)) {
            MLog.print(MLog.LOG_CODE_EMPTY_RESPONSE_HEADER);
        }

        int retCode = _f1f6b0bfc22acc95b0999f788e473e2e8(handle, _headers, url);

        if (retCode != 0)
            return retCode;

        // bind the user once a valid response arrives and no user id is set yet
        if (userSynced && "".equals(UserSession.getUserId())) {
            MLog.print(MLog.LOG_CODE_USER_RESYNC);
            UserSession.bind(url, false);
        }

        // set the last dump once a valid response arrives while it is empty
        if ("".equals(CrashReporter.getLastDump()))
            CrashReporter.setLastDump(url);

        return retCode;
    }
}
