package com.lordavex.mobile.boncmobstat.net;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 请求url并返回原始响应数据:没有文件时为GET请求,有文件时以multipart方式POST上传;
 * 出错或状态码非200时返回null
 */
public class FileUploader {

    private static final String TAG = "StatFileUploader";
    private static final int TIMEOUT_MS = 20000;
    // 读取数据的缓冲区大小,默认100K
    private int cacheLimit = 100 * 1024;

    public void setCacheLimit(int cacheLimit) {
        this.cacheLimit = cacheLimit;
    }

    /**
     * @param files 上传的文件,key为字段名;为null或空时发GET请求
     */
    public byte[] uploadFiles(String url, Map<String, File> files) {
        HttpClient httpclient = new DefaultHttpClient();
        try {
            HttpUriRequest request;
            if (files == null || files.isEmpty()) {
                request = new HttpGet(url);
            } else {
                MultipartEntity entity = new MultipartEntity();
                for (Map.Entry<String, File> entry : files.entrySet()) {
                    if (entry.getValue() != null) {
                        entity.addPart(entry.getKey(), new FileBody(entry.getValue()));
                    }
                }
                HttpPost post = new HttpPost(url);
                post.setEntity(entity);
                request = post;
            }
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
