/*
 * Sends HTTPS POST requests through Apache HttpClient. postData sends a URL-encoded form, and the
 * two uploadMultiPartData overloads build a multipart form of string fields and files, then pass
 * it to upload. Each request gets a new client whose "https" scheme on port 443 uses a
 * TrustCertainHostNameFactory. That factory is built from a caller-supplied certificate stream or,
 * when that is null, from the "root.crt" asset. Responses with status 200 are read in chunks and
 * gunzipped when any response header value is "gzip", while an optional listener is notified.
 * disConnection sets a volatile flag that is polled between chunks; nothing clears it, so later
 * postData or upload calls throw.
 */
package com.lordavex.mobile.app.net.cer.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lordavex.mobile.app.net.base.HttpOnConnectionListener;
import com.lordavex.mobile.app.net.base.HttpToolsException;
import com.lordavex.mobile.app.util.SystemUtil;
import com.valvivik.net.httpclient.DefaultHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;

public class HttpsPostTools implements HttpsTools {

    private static final String TAG = "HttpsPostTools";
    private static final int TIME_OUT = 20 * 1000;
    private static final int HTTP_CACHE = 1024 * 100;
    /**
     * Milliseconds; each request applies it to both CONNECTION_TIMEOUT and SO_TIMEOUT.
     */
    private int mTimeout = TIME_OUT;
    /**
     * Written by disConnection from any thread and polled by postData, getData and upload.
     */
    private volatile boolean mFinish;
    protected HttpOnConnectionListener hol; // 连接监听者


    public void setConnectionListener(HttpOnConnectionListener hol) {
        this.hol = hol;
    }

    /**
     * Returns the decoded body on status 200 and null otherwise. Exceptions inside the try are
     * logged and, unless disconnected, passed to onError rather than thrown.
     */
    protected byte[] postData(Context context, String url, Map<String, String> params,
            InputStream certInputStream) {
        // Outside the try, so this exception reaches the caller directly.
        if (mFinish) {
            throw new HttpToolsException("Connection has been terminated！");
        }
        byte[] _result = null;
        HttpClient httpClient = null;
        try {
            HttpResponse response;
            HttpPost post = new HttpPost(url);
            // Requests compressed responses; getData decides on decompression from the response
            // headers, not from this request header.
            post.setHeader("Accept-Encoding", "gzip;sdch;deflate");
            post.addHeader("User-Agent", "Apache-HttpClient" + "/android"
                    + SystemUtil.getSystemVersion());
            List<BasicNameValuePair> _alnvpData = new ArrayList<BasicNameValuePair>();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Entries with a null or empty value are dropped, so {"a":"1","b":""} is sent
                    // as the body "a=1".
                    if (!TextUtils.isEmpty(entry.getValue())) {
                        _alnvpData.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                    }
                }
            }
            UrlEncodedFormEntity encodedFormEntity = new UrlEncodedFormEntity(_alnvpData, "UTF-8");
            post.setEntity(encodedFormEntity);
            // A new client for each call, shut down in finally, so no connection is reused across
            // calls.
            httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, mTimeout);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, mTimeout);
            httpClient.getParams().setParameter("Connection", "Keep-Alive");
            // 读取HTTPS证书
            if (certInputStream == null) {
                // The opened asset is assigned to the parameter, so the finally block closes it
                // the same way as a caller-supplied stream.
                certInputStream = context.getAssets().open("root.crt");
            }
            TrustCertainHostNameFactory factory = TrustCertainHostNameFactory
                    .getDefault(certInputStream);
            Scheme _httpsScheme = new Scheme("https", factory, 443);
            // Registers the https scheme on this client's registry so that connections on port 443
            // use the factory built from the certificate.
            httpClient.getConnectionManager().getSchemeRegistry().register(_httpsScheme);
            response = httpClient.execute(post);
            // Checked after execute returns because the flag cannot interrupt execute itself; in
            // that case the response body is never read.
            if (mFinish) {
                if (hol != null) {
                    hol.onDisconnected();
                }
                return null;
            }
            certInputStream.close();
            // 得到返回的数据
            _result = getData(response);
        } catch (Exception e) {
            if (hol != null && !mFinish) {
                hol.onError(e);
            }
            Log.e(TAG, e.toString());
        } finally {
            // The certificate stream may already be closed at this point; closeQuietly only logs a
            // failure. Shutting down the connection manager releases the connection on every path.
            closeQuietly(certInputStream);
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        return _result;
    }

    private static void closeQuietly(InputStream in) {
        if (in == null) {
            return;
        }
        try {
            in.close();
        } catch (IOException e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * 处理网络连接请求的返回数据
     */
    private byte[] getData(HttpResponse response) throws IOException {
        // Only 200 counts as success, so any other code, including 204, goes to onResponseFailed
        // and yields null.
        int _iCode = response.getStatusLine().getStatusCode();
        byte[] _bResult;
        if (_iCode == HttpStatus.SC_OK) {
            Log.i(TAG, "the http resposed");
            byte[] _tempBuffer = new byte[HTTP_CACHE];
            if (hol != null) {
                hol.onResponseOK();
            }
            InputStream inputStream = response.getEntity().getContent();
            ByteArrayOutputStream _outputStream = new ByteArrayOutputStream();
            // 判断响应头获取接收数据类别
            Header[] _hsHeaders = response.getAllHeaders();
            boolean _bIsGZip = false;
            // Headers are matched by value, not by name. Any value equal to "gzip" ignoring case
            // turns on decompression, while a value such as "gzip, deflate" does not match.
            for (int i = 0; i < _hsHeaders.length; i++) {
                if (_hsHeaders[i].getValue().equalsIgnoreCase("gzip")) {
                    _bIsGZip = true;
                }
            }
            if (_bIsGZip) {
                GZIPInputStream zip = new GZIPInputStream(inputStream);
                int _iTempRes;
                // mFinish is polled after each chunk of at most 102400 decompressed bytes. The
                // stream is closed before returning null.
                while ((_iTempRes = zip.read(_tempBuffer)) > 0) {
                    _outputStream.write(_tempBuffer, 0, _iTempRes);
                    if (mFinish) {
                        if (hol != null) {
                            hol.onDisconnected();
                        }
                        zip.close();
                        return null;
                    }
                }
                zip.close();
            } else {
                int _iTempRes = 0;
                while ((_iTempRes = inputStream.read(_tempBuffer)) > 0) {
                    _outputStream.write(_tempBuffer, 0, _iTempRes);
                    if (mFinish) {
                        if (hol != null) {
                            hol.onDisconnected();
                        }
                        inputStream.close();
                        return null;
                    }
                }
            }
            _outputStream.close();
            inputStream.close();
            _bResult = _outputStream.toByteArray();
            // Checked once more because disconnection can arrive between the last chunk and
            // delivery.
            if (hol != null) {
                if (mFinish) {
                    hol.onDisconnected();
                } else {
                    hol.onSuccessd(_bResult);
                }
            }
        } else {
            if (hol != null) {
                // When disconnected, the failed status is not reported and null is returned
                // silently.
                if (mFinish) {
                    return null;
                }
                hol.onResponseFailed(_iCode);
            }
            _bResult = null;
        }
        return _bResult;
    }

    @Override
    public byte[] postGetData(Context context, String url, Object postDatas,
            InputStream cerInputStream) {
        // The cast is unchecked. A postDatas that is not a Map throws ClassCastException here,
        // outside postData's try, so it reaches the caller.
        @SuppressWarnings("unchecked")
        Map<String, String> tempDatas = (Map<String, String>) postDatas;
        return postData(context, url, tempDatas, cerInputStream);
    }

    @Override
    public byte[] uploadMultiPartData(Context context, String url, Map<String, String> dataParams,
            Map<String, File> formFiles, InputStream cerInputStream) {
        try {
            MultipartEntity entity = new MultipartEntity();
            // 普通字段
            if ((dataParams != null) && !dataParams.isEmpty()) {
                for (Map.Entry<String, String> entry : dataParams.entrySet()) {
                    // Empty or null values are skipped, the same as in postData.
                    if (!TextUtils.isEmpty(entry.getValue())) {
                        StringBody body = new StringBody(entry.getValue(), Charset.forName("UTF-8"));
                        entity.addPart(entry.getKey(), body);
                    }
                }
            }
            // 上传的文件
            if (formFiles != null && !formFiles.isEmpty()) {
                for (Map.Entry<String, File> file : formFiles.entrySet()) {
                    // Null files are skipped; each map key becomes the part name of its file.
                    if (file.getValue() == null) {
                        continue;
                    }
                    FileBody fileBody = new FileBody(file.getValue());
                    entity.addPart(file.getKey(), fileBody);
                }
            }
            // 调用真实上传工作
            return upload(context, url, entity, cerInputStream);
        } catch (Exception e) {
            // Catches errors from building parts, such as a missing file. It also catches the
            // HttpToolsException that upload throws after disconnection; since mFinish is then
            // true, that case is only logged and null is returned.
            if (hol != null && !mFinish) {
                hol.onError(e);
            }
            Log.e(TAG, e.toString());
            return null;
        }
    }

    /*
     * dataParams,请求参数 dataListParams,请求参数 fileList,请求携带的文件集合 mime,请指定所有文件的mime类型 fileField,服务器指定的文件字段
     */
    @Override
    public byte[] uploadMultiPartData(Context context, String url, Map<String, String> dataParams,
            List<Map<String, String>> dataListParams, List<File> fileList, String mime,
            String fileField, InputStream cerInputStream) {
        try {
            MultipartEntity entity = new MultipartEntity();
            // 普通字段
            if ((dataParams != null) && !dataParams.isEmpty()) {
                for (Map.Entry<String, String> entry : dataParams.entrySet()) {
                    // Unlike the other overload, values are not filtered for emptiness before
                    // being wrapped.
                    StringBody body = new StringBody(entry.getValue(), Charset.forName("UTF-8"));
                    entity.addPart(entry.getKey(), body);
                }
            }
            // 数组字段
            if ((dataListParams != null) && dataListParams.size() > 0) {
                for (Map<String, String> dataMap : dataListParams) {
                    // Entries from every map are added in list order. A key repeated across maps
                    // produces several parts with the same name, which is how array fields are
                    // sent.
                    for (Map.Entry<String, String> entry : dataMap.entrySet()) {
                        StringBody body = new StringBody(entry.getValue(), Charset.forName("UTF-8"));
                        entity.addPart(entry.getKey(), body);
                    }
                }
            }
            // 上传的文件
            if (fileList != null && !fileList.isEmpty()) {

                for (File file : fileList) {
                    // Every file goes under the same part name fileField. A non-null mime is
                    // applied to all of them; otherwise FileBody's default type is used.
                    FileBody fileBody = mime == null ? new FileBody(file) : new FileBody(file, mime);
                    entity.addPart(fileField, fileBody);
                }
            }
            // 调用真实上传工作
            return upload(context, url, entity, cerInputStream);
        } catch (Exception e) {
            if (hol != null && !mFinish) {
                hol.onError(e);
            }
            Log.e(TAG, e.toString());
            return null;
        }
    }

    /**
     * 文件上传关键方法
     */
    public byte[] upload(Context context, String url, MultipartEntity entity,
            InputStream cerInputStream) {
        // Outside the try, so a direct caller receives this exception; the two uploadMultiPartData
        // overloads catch it.
        if (mFinish) {
            throw new HttpToolsException("Connection has been terminated！");
        }
        byte[] _bResult = null;
        HttpClient httpClient = null;
        try {
            HttpResponse response;
            HttpPost post = new HttpPost(url);
            post.setHeader("Charset", "UTF-8");
            post.setHeader("Accept-Encoding", "gzip;sdch;deflate");
            post.setEntity(entity);
            httpClient = new DefaultHttpClient();
            // Same timeout in milliseconds for connecting and for waiting on socket reads.
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, mTimeout);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, mTimeout);
            httpClient.getParams().setParameter("Connection", "Keep-Alive");
            // 读取HTTPS证书
            if (cerInputStream == null) {
                cerInputStream = context.getAssets().open("root.crt");
            }
            // The factory is built from the supplied stream or the "root.crt" asset, as in
            // postData.
            TrustCertainHostNameFactory factory = TrustCertainHostNameFactory
                    .getDefault(cerInputStream);
            Scheme _httpsScheme = new Scheme("https", factory, 443);
            httpClient.getConnectionManager().getSchemeRegistry().register(_httpsScheme);
            response = httpClient.execute(post);
            int _iCode = response.getStatusLine().getStatusCode();// 作反应判断
            if (_iCode == HttpStatus.SC_OK) {
                Log.i(TAG, "the http server resposed");
                byte[] _tempBuffer = new byte[HTTP_CACHE];
                int _iTempRes = 0;
                InputStream inputStream = response.getEntity().getContent();
                ByteArrayOutputStream _outputStream = new ByteArrayOutputStream();
                // 得到返回的数据
                Header[] _hsHeaders = response.getAllHeaders();
                boolean _bIsGZip = false;
                // Same header-value rule as getData: any header whose value is "gzip", ignoring
                // case, switches to GZIPInputStream.
                for (int i = 0; i < _hsHeaders.length; i++) {
                    String _str = _hsHeaders[i].getValue();
                    if (_str.equalsIgnoreCase("gzip")) {
                        _bIsGZip = true;
                    }
                }
                if (_bIsGZip) {
                    GZIPInputStream zip = new GZIPInputStream(inputStream);
                    while ((_iTempRes = zip.read(_tempBuffer)) > 0) {
                        _outputStream.write(_tempBuffer, 0, _iTempRes);
                        if (mFinish) {
                            if (hol != null) {
                                hol.onDisconnected();
                            }
                            zip.close();
                            return null;
                        }
                    }
                    zip.close();
                } else {
                    while ((_iTempRes = inputStream.read(_tempBuffer)) > 0) {
                        _outputStream.write(_tempBuffer, 0, _iTempRes);
                        if (mFinish) {
                            if (hol != null) {
                                hol.onDisconnected();
                            }
                            inputStream.close();
                            return null;
                        }
                    }
                }
                _outputStream.close();
                inputStream.close();
                // Closed here on success and again by closeQuietly in finally, which tolerates the
                // second close.
                cerInputStream.close();
                _bResult = _outputStream.toByteArray();
                if (hol != null) {
                    if (mFinish) {
                        hol.onDisconnected();
                    } else {
                        hol.onSuccessd(_bResult);
                    }
                }
            } else {
                if (hol != null) {
                    // Unlike getData, this calls onResponseFailed even after disconnection.
                    hol.onResponseFailed(_iCode);
                }
                _bResult = null;
            }
        } catch (Exception e) {
            if (hol != null) {
                // Unlike postData, onError is called here even when mFinish is already set.
                hol.onError(e);
            }
            Log.e(TAG, e.toString());
        } finally {
            closeQuietly(cerInputStream);
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        return _bResult;
    }

    public void disConnection() {
        // Affects the next chunk check of a running transfer and makes every later postData or
        // upload call throw.
        mFinish = true;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        // Milliseconds, read when the next client is created, so it applies from the next request
        // on.
        mTimeout = connectionTimeout;
    }
}
