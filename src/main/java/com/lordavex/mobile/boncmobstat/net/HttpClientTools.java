/*
 * Performs HTTP GET and form POST requests and returns the body as a String, or null on any error
 * or non-200 status. When the cache flag is set, a ResponseCache entry keyed by the url, plus
 * "&name=value" per form field for POSTs, is checked first. A hit is always inflated before
 * return, so only zlib bytes may be stored. postForm and getText cache the raw body and inflate
 * it, so they expect zlib-compressed responses. postFormLines and getLines read text lines, join
 * them without separators, and cache a deflated copy. All four share the interrupted flag that
 * interrupt() sets.
 */
package com.lordavex.mobile.boncmobstat.net;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class HttpClientTools {

    public static final String TAG = "HttpTools";
    private Context context;
    // 请求的超时时间
    private final static int TIMEOUT_MS = 20000;
    // 在网络交互的过程中，程序存放数据缓冲区的最大容量为100K
    private static final int BUFFER_SIZE = 100 * 1024;

    /**
     * Volatile so a write from interrupt() on another thread is seen by the read loops. It is per
     * instance and reset to false at the start of every request, so an interrupt made before a
     * request starts is discarded. During concurrent requests on one instance, it hits whichever
     * loop checks it first.
     */
    private volatile boolean interrupted = false;
    public HttpClientTools(Context context) {
        this.context=context;
    }

    /**
     * 发送post请求
     * 出现错误时返回null。
     *
     * @param postParameters 提交到后台的表单参数
     * @param url            提交的后台Url
     */
    public String postForm(String url, Map<String, String> postParameters, boolean encode) {
        // A new cache is opened for each call and closed in finally on every path, including the
        // early return on a cache hit.
        ResponseCache cache = new ResponseCache(context);
        StringBuffer result = new StringBuffer("");
        StringBuffer key = new StringBuffer("");
        HttpClient httpclient = null;
        interrupted = false;
        try {
            if (encode) {
                // The key becomes the url followed by "&name=value" per field, e.g. url U with a=1
                // and b=2 gives "U&a=1&b=2". The order follows the map's iteration order, so the
                // same fields in a differently ordered map can miss the cache.
                key.append(url);
                if (postParameters != null) {
                    for (Map.Entry<String, String> postEntry : postParameters.entrySet()) {
                        key.append("&" + postEntry.getKey() + "=" + postEntry.getValue());
                    }
                }
                byte[] cachedBytes = cache.get(key.toString());
                if (cachedBytes != null) {
                    // A hit skips the network entirely. The stored bytes are the raw compressed
                    // body, so they are inflated here just as a fresh response would be.
                    return inflateToString(cachedBytes);
                }
            }
            byte[] buf = new byte[BUFFER_SIZE];
            // 用POST方法发送
            HttpPost request = new HttpPost(url);
            // 设置请求参数
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            if (postParameters != null) {
                for (Map.Entry<String, String> postEntry : postParameters.entrySet()) {
                    nameValuePairs.add(new BasicNameValuePair(postEntry.getKey(), postEntry.getValue()));
                }
            }
            // The form body is URL-encoded as UTF-8, independent of the charset used later to
            // decode the response.
            request.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
            //取得默认的HttpClient
            httpclient = new DefaultHttpClient();

            // Both the connect and read timeouts are 20000 ms, set through the HttpClient
            // parameter names.
            httpclient.getParams().setParameter("http.connection.timeout", TIMEOUT_MS);
            httpclient.getParams().setParameter("http.socket.timeout", TIMEOUT_MS);
            httpclient.getParams().setParameter("Connection", "Keep-Alive");

            // 发出请求
            HttpResponse response = httpclient.execute(request);

            // 判断是否正常的返回
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // Only an exact 200 is read. Any other status returns null without caching.
                Log.i(TAG, "the http resposed");
                HttpEntity entity = response.getEntity();
                InputStream in = entity.getContent();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                int len = 0;
                // The interrupt check runs after each chunk is written. An interrupt during a
                // blocking read takes effect only once that read returns or times out.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                    if (interrupted) {
                        interrupted = false;
                        throw new RuntimeException("the program interrupt the connection");
                    }
                }
                out.close();
                byte[] byteArray = out.toByteArray();
                // The raw body is cached before it is inflated, matching the compressed form that
                // cache hits later inflate. If inflate then fails, the method still returns null
                // through the catch below.
                if (encode) {
                    cache.put(key.toString(), byteArray);
                }
                result.append(new String(inflate(byteArray)));
                in.close();
                return result.toString();
            } else {
                return null;
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            cache.close();
            if (httpclient != null) {
                // Each call builds its own DefaultHttpClient, so shutting its connection manager
                // down releases that call's connections only.
                httpclient.getConnectionManager().shutdown();
            }
        }
    }

    /**
     * 发送get请求的方法
     *
     * @param url 提交的后台Url
     */
    public String getText(String url, boolean encode) {
        // Same flow as postForm, but over HttpURLConnection, and the cache key is just the url.
        ResponseCache cache = new ResponseCache(context);
        StringBuffer result = new StringBuffer("");
        HttpURLConnection connection = null;
        interrupted = false;
        try {
            if (encode) {
                byte[] cachedBytes = cache.get(url);
                if (cachedBytes != null) {
                    return inflateToString(cachedBytes);
                }
            }
            URL getUrl = new URL(url);
            byte[] buf = new byte[BUFFER_SIZE];
            // 根据现有的连接创建一个新的连接（此处可能会抛异常）
            connection = (HttpURLConnection) getUrl.openConnection();
            // 连接超时
            connection.setConnectTimeout(TIMEOUT_MS);
            // 读取超时
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("GET");
            // 设置通用的请求属性
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("Connection", "Keep-Alive");
            // 建立实际的连接
            connection.connect();
            // 判断是否正常响应
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                Log.i(TAG, "the http resposed");
                InputStream inputStream = connection.getInputStream();

                ByteArrayOutputStream out = new ByteArrayOutputStream();
                int len = 0;
                // The loop ends on read returning -1. The "> 0" test would also stop on a 0-length
                // read.
                while ((len = inputStream.read(buf)) > 0) {
                    out.write(buf, 0, len);
                    if (interrupted) {
                        interrupted = false;
                        throw new RuntimeException("the program disconnection the connection");
                    }
                }
                out.close();
                byte[] byteArray = out.toByteArray();
                if (encode) {
                    // Caches the raw, still-compressed body under the plain url, before inflating.
                    cache.put(url, byteArray);
                }
                result.append(new String(inflate(byteArray)));

                inputStream.close();

                connection.disconnect();// 断开连接
                return result.toString();
            } else {
                return null;
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            cache.close();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Decodes with the platform default charset. Cache hits in all four request methods return
     * through here.
     */
    public String inflateToString(byte[] ziped) throws IOException, DataFormatException {
        return new String(inflate(ziped));
    }

    /**
     * Sets the flag only. The running request stops after its current read finishes and then
     * returns null.
     */
    public void interrupt() {
        interrupted = true;
    }

    /**
     * Uses the same cache key and request setup as postForm. The response is read as text lines
     * instead of inflated bytes.
     */
    public String postFormLines(String url, Map<String, String> postParameters, boolean encode) {
        ResponseCache cache = new ResponseCache(context);
        HttpClient httpclient = null;
        interrupted = false;
        StringBuffer result = new StringBuffer("");
        StringBuffer key = new StringBuffer("");
        try {
            if (encode) {
                key.append(url);
                if (postParameters != null) {
                    for (Map.Entry<String, String> postEntry : postParameters.entrySet()) {
                        key.append("&" + postEntry.getKey() + "=" + postEntry.getValue());
                    }
                }
                byte[] cachedBytes = cache.get(key.toString());
                if (cachedBytes != null) {
                    return inflateToString(cachedBytes);
                }
            }
            HttpPost request = new HttpPost(url);
            // 设置请求参数
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            if (postParameters != null) {
                for (Map.Entry<String, String> postEntry : postParameters.entrySet()) {
                    nameValuePairs.add(new BasicNameValuePair(postEntry.getKey(), postEntry.getValue()));
                }
            }
            request.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
            //取得默认的HttpClient
            httpclient = new DefaultHttpClient();

            httpclient.getParams().setParameter("http.connection.timeout", TIMEOUT_MS);
            httpclient.getParams().setParameter("http.socket.timeout", TIMEOUT_MS);
            httpclient.getParams().setParameter("Connection", "Keep-Alive");

            // 发出请求
            HttpResponse response = httpclient.execute(request);

            // 判断是否正常的返回
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                Log.i(TAG, "the http resposed");
                HttpEntity entity = response.getEntity();
                InputStream in = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine strips line terminators, so multi-line responses come back joined
                    // with no separators, e.g. "a\nb" becomes "ab".
                    result.append(line);
                    if (interrupted) {
                        interrupted = false;
                        throw new RuntimeException("the program disconnection the connection");
                    }
                }
                if (encode) {
                    // The text is compressed before storing because cache hits go through
                    // inflateToString. The getBytes and later new String both use the default
                    // charset.
                    cache.put(key.toString(), deflate(result.toString().getBytes()));
                }
                in.close();
                return result.toString();
            } else {
                return null;
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            key = new StringBuffer("");
            return null;
        } finally {
            cache.close();
            if (httpclient != null) {
                httpclient.getConnectionManager().shutdown();
            }
        }
    }

    /**
     * 发送get请求的方法
     *
     * @param url 提交的后台Url
     */
    public String getLines(String url, boolean isLocal) {
        // isLocal plays the same role as encode in the other methods: it turns both the cache
        // lookup and the cache store on or off.
        ResponseCache cache = new ResponseCache(context);
        HttpURLConnection connection = null;
        interrupted = false;
        StringBuffer result = new StringBuffer("");
        try {
            if (isLocal) {
                byte[] cachedBytes = cache.get(url);
                if (cachedBytes != null) {
                    return inflateToString(cachedBytes);
                }
            }
            URL getUrl = new URL(url);
            // 根据现有的连接创建一个新的连接（此处可能会抛异常）
            connection = (HttpURLConnection) getUrl.openConnection();
            // 连接超时
            connection.setConnectTimeout(TIMEOUT_MS);
            // 读取超时
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("GET");
            // 设置通用的请求属性
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("Connection", "Keep-Alive");
            // 建立实际的连接
            connection.connect();

            // 判断是否正常响应
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                Log.i(TAG, "the http resposed");
                InputStream inputStream = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                    if (interrupted) {
                        interrupted = false;
                        throw new RuntimeException("the program disconnection the connection");
                    }
                }
                if (isLocal) {
                    // Deflated for the same reason as in postFormLines: a later hit on this url is
                    // inflated before it is returned.
                    cache.put(url, deflate(result.toString().getBytes()));
                }

                inputStream.close();
                //断开连接
                connection.disconnect();
                return result.toString();
            } else {
                return null;
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            cache.close();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }


    /**
     * Produces a zlib stream at BEST_COMPRESSION. This is the format inflate and inflateToString
     * expect for cache entries written by the line-based methods.
     */
    public byte[] deflate(byte[] data) throws IOException {
        Deflater compresser = new Deflater();
        compresser.setLevel(Deflater.BEST_COMPRESSION);
        compresser.setInput(data);
        // Must be called before the loop, or finished() never becomes true.
        compresser.finish();
        ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);
        byte[] buf = new byte[BUFFER_SIZE];
        while (!compresser.finished()) {
            int i = compresser.deflate(buf);
            bos.write(buf, 0, i);
        }
        compresser.end();
        bos.close();
        return bos.toByteArray();
    }

    public byte[] inflate(byte[] ziped) throws IOException, DataFormatException {
        ByteArrayOutputStream bos;
        Inflater decompresser = new Inflater();
        decompresser.setInput(ziped);
        bos = new ByteArrayOutputStream();
        byte[] buf = new byte[BUFFER_SIZE];
        // Stops once the end marker of the zlib stream has been read; input that ends early throws.
        try {
            while (!decompresser.finished()) {
                int i = decompresser.inflate(buf);
                // Without this check, truncated input would make inflate return 0 forever and the
                // loop would never end.
                if (i == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                    throw new DataFormatException("incomplete zlib data");
                }
                bos.write(buf, 0, i);
            }
        } finally {
            decompresser.end();
        }
        bos.close();
        return bos.toByteArray();
    }


}
