package com.lordavex.mobile.boncmobstat.net;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**
 * 提交表单,返回原始响应数据;出错或状态码非200时返回null
 */
public class FormPoster {

    private static final String TAG = "StatFormPoster";
    private static final int TIMEOUT_MS = 20000;
    // 读取数据的缓冲区大小,默认100K
    private int cacheLimit = 100 * 1024;

    public void setCacheLimit(int cacheLimit) {
        this.cacheLimit = cacheLimit;
    }

    /**
     * @param formMap 表单参数 Map&lt;String, String&gt;,可为null
     */
    @SuppressWarnings("unchecked")
    public byte[] postForm(String url, Object formMap) {
        HttpClient httpclient = new DefaultHttpClient();
        try {
            HttpPost request = new HttpPost(url);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            if (formMap != null) {
                for (Map.Entry<String, String> entry : ((Map<String, String>) formMap).entrySet()) {
                    nameValuePairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                }
            }
            request.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
            httpclient.getParams().setParameter("http.connection.timeout", TIMEOUT_MS);
            httpclient.getParams().setParameter("http.socket.timeout", TIMEOUT_MS);
            HttpResponse response = httpclient.execute(request);
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                return null;
            }
            InputStream in = response.getEntity().getContent();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[cacheLimit];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
    }
}
