/*
 * Fetches a URL over HTTPS with GET and returns the whole response body as bytes. The connection
 * trusts only one X.509 certificate, taken from the caller's stream or, when that is null, from
 * the app asset "beifen.cer". getData builds a trust store from that certificate, connects, reads
 * the body in chunks and reports progress to an optional HttpOnConnectionListener. disConnection
 * sets a shared volatile flag that the read loop polls, so another thread can stop a transfer.
 * Nothing clears the flag, so every later getData call on the same instance throws. postGetData
 * ignores its payload and delegates to getData.
 */
package com.lordavex.mobile.app.net.cer.base;

import android.content.Context;
import android.util.Log;

import com.lordavex.mobile.app.net.base.HttpOnConnectionListener;
import com.lordavex.mobile.app.net.base.HttpToolsException;
import com.valvivik.net.URL;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

public class HttpsGetTools implements HttpsTools {

    private static final String TAG = "HttpsGetTools";
    /**
     * Default limit in milliseconds, 20 * 1000 = 20000 ms, used for both the connect and the read
     * timeout until setConnectionTimeout replaces it.
     */
    private static final int TIME_OUT = 20 * 1000;
    /**
     * Read buffer size of 1024 * 100 = 102400 bytes per read call, so a 250000-byte body takes at
     * least three reads.
     */
    private static final int HTTP_CACHE = 1024 * 100;
    /**
     * Written by disConnection and read before the request and after each chunk; volatile so a
     * write from another thread is seen by the reading thread.
     */
    private volatile boolean mFinish;
    private int mTimeout = TIME_OUT;
    protected HttpOnConnectionListener hol; // 连接监听者

    public void setConnectionListener(HttpOnConnectionListener hol) {
        this.hol = hol;
    }

    /**
     * Returns the body on HTTP 200, and null on another status, on any exception or when
     * disconnected mid-read. With a listener, onResponseOK is followed by onSuccessd or
     * onDisconnected, a non-200 status calls onResponseFailed, and an exception calls onError
     * unless already disconnected.
     */
    protected byte[] getData(Context context, String url, InputStream cerInputStream) {
        // This check sits outside the try, so the HttpToolsException reaches the caller instead of
        // being reported through the listener.
        if (mFinish) {
            throw new HttpToolsException("Connection has been terminated！");
        }
        HttpsURLConnection httpConnection = null;
        byte[] _strData = null;
        InputStream _isUrlInputStream = null;
        try {
            URL _uURL = new URL(url);
            byte[] _tempBuffer = new byte[HTTP_CACHE];
            httpConnection = (HttpsURLConnection) _uURL.openConnection();
            httpConnection.setConnectTimeout(mTimeout); // 设置超时的时间
            httpConnection.setReadTimeout(mTimeout); // 设置超时的时间
            httpConnection.setRequestMethod("GET");
            httpConnection.setRequestProperty("Charset", "UTF-8"); // 设置编码
            httpConnection.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
            // 加载证书
            if (cerInputStream == null) {
                // The opened asset is assigned to the parameter, so the finally block closes it
                // like a caller-supplied stream.
                cerInputStream = context.getAssets().open("beifen.cer");
            }
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            Certificate ca = cf.generateCertificate(cerInputStream);
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty key store, which must be done before any entry
            // can be set.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);
            // Create a TrustManager that trusts the CAs in our
            // KeyStore
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory
                    .getDefaultAlgorithm());
            // Trust managers built from this store accept only server chains that lead to the
            // single certificate stored under "ca".
            tmf.init(keyStore);
            // Create an SSLContext that uses our TrustManager
            SSLContext context2 = SSLContext.getInstance("SSL");
            context2.init(null, tmf.getTrustManagers(), null);
            // Must be set before connect(), otherwise the handshake would use the system trust
            // store instead of this one.
            httpConnection.setSSLSocketFactory(context2.getSocketFactory());
            httpConnection.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // Host name matching is still delegated to the platform default verifier, so
                    // the server certificate must also match the requested host.
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            });
            httpConnection.connect();
            int resCode = httpConnection.getResponseCode();
            if (resCode == HttpsURLConnection.HTTP_OK) {
                Log.i(TAG, "the http resposed");
                if (hol != null) {
                    hol.onResponseOK();
                }
                int _iTempRes = 0;
                _isUrlInputStream = httpConnection.getInputStream();
                ByteArrayOutputStream _baTempResult = new ByteArrayOutputStream();
                // The loop ends when read returns -1 or 0. mFinish is polled after each chunk, so
                // a cancel takes effect within one buffer of at most 102400 bytes.
                while ((_iTempRes = _isUrlInputStream.read(_tempBuffer)) > 0) {
                    _baTempResult.write(_tempBuffer, 0, _iTempRes);
                    if (mFinish) {
                        if (hol != null) {
                            hol.onDisconnected();
                        }
                        return null;
                    }
                }
                _baTempResult.close();
                _strData = _baTempResult.toByteArray();
                // The flag is checked again because disConnection may arrive after the last chunk
                // but before the data is delivered.
                if (hol != null) {
                    if (!mFinish) {
                        hol.onSuccessd(_strData);
                    } else {
                        hol.onDisconnected();
                    }
                }
                cerInputStream.close();
                _isUrlInputStream.close();
            } else if (hol != null) {
                if (mFinish) {
                    return null;
                }
                hol.onResponseFailed(resCode);
                return null;
            }
        } catch (Exception e) {
            _strData = null;
            Log.e(TAG, e.toString());
            if (hol != null) {
                if (mFinish) {
                    return null;
                }
                hol.onError(e);
            }
        } finally {
            // Runs on every path, including the early returns. closeQuietly ignores close errors
            // so they cannot replace the result, and the connection is disconnected last.
            closeQuietly(_isUrlInputStream);
            closeQuietly(cerInputStream);
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
        }
        return _strData;
    }

    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public byte[] postGetData(Context context, String url, Object postDatas,
            InputStream cerInputStream) {
        // postDatas is never read; the request is always a plain GET.
        return getData(context, url, cerInputStream);
    }

    public void disConnection() {
        // Only sets the flag. A connect or read already blocked continues until its timeout or the
        // next chunk boundary.
        mFinish = true;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        // Value in milliseconds, applied on the next getData call to both the connect and the read
        // timeout.
        mTimeout = connectionTimeout;
    }

    @Override
    public byte[] uploadMultiPartData(Context context, String url, Map<String, String> dataParams,
            Map<String, File> fileParams, InputStream cerInputStream) {
        return null;
    }

    @Override
    public byte[] uploadMultiPartData(Context context, String url, Map<String, String> dataParams,
            List<Map<String, String>> dataListParams, List<File> files, String mime,
            String fileField, InputStream cerInputStream) {
        return null;
    }
}
