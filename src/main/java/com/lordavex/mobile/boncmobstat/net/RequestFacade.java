/*
 * Entry point that turns GET and POST results into Strings. Each call fetches bytes through
 * HttpGetClient or HttpPostClient and decodes them with DataFactory using MODE_RAW or
 * MODE_COMPRESSED. A null result can mean a cache miss with isLast, a failed decode, or an unknown
 * mode.
 */
package com.lordavex.mobile.boncmobstat.net;

import android.content.Context;

import java.io.File;
import java.util.Map;

/**
 * 对外使用的请求接口
 */

public class RequestFacade {

    private Context context;
    private HttpPostClient postClient;
    private HttpGetClient getClient;
    /**
     * 不解码,直接返回文本
     */
    public static final int MODE_RAW = 0;
    /**
     * 返回数据使用zlib压缩,需解压
     */
    public static final int MODE_COMPRESSED = 1;

    /**
     * The GET and POST clients each keep their own uploader or poster for the life of this object.
     */
    public RequestFacade(Context context){
        this.context=context;
        getClient = new HttpGetClient(context);
        postClient=new HttpPostClient(context);
    }

    /**
     * get纯文本
     */
    public String getText(String url, int mode, boolean isCache, boolean isLast) {
        // Uses the clients' default ttl of 604800000 ms, as do postForm and postFormFiltered.
        return getTextFiltered(url, mode, isCache, isLast, null);
    }

    /**
     * get纯文本,支持缓存key过滤
     *
     * @param urlFilters 要从缓存key中去掉的参数名;从其位置去掉到下一个&或字符串尾,
     *                   找不到则抛出IllegalArgumentException
     */
    public String getTextFiltered(String url, int mode, boolean isCache, boolean isLast, String[] urlFilters) {
        byte[] src = getClient.getCached(url, isCache, isLast, urlFilters);
        // mode 0 returns the bytes as text. mode 1 inflates them first. Any other value returns
        // null even if data was fetched.
        return DataFactory.decodeToString(src, mode);
    }

    /**
     * get纯文本,支持缓存key过滤和缓存过期时间（ttl）
     */
    public String getTextWithTtl(String url, int mode, boolean isCache, boolean isLast, String[] urlFilters, long ttl) {
        byte[] src = getClient.getCachedWithTtl(url, isCache, isLast, urlFilters, ttl);
        return DataFactory.decodeToString(src, mode);
    }

    public String postForm(String url, Map<String, String> keyvalues, int mode,boolean isCache, boolean isLast) {
        // Same as postFormFiltered with no filters, so the cache key keeps every field.
        return DataFactory.decodeToString(postClient.postForm(url, keyvalues, isCache, isLast, null), mode);
    }

    /**
     * post表单,支持缓存key过滤
     *
     * 此过滤器作用于url与表单参数连接后的字符串。如果同一个parameter name 出现多次，只会过滤第一个parameter name和它对应的value.
     */
    public String postFormFiltered(String url, Map<String, String> keyvalues, int mode, boolean isCache, boolean isLast, String[] urlFilters) {
        return DataFactory.decodeToString(postClient.postForm(url, keyvalues, isCache, isLast, urlFilters), mode);
    }

    /**
     * post表单,支持缓存key过滤和缓存过期时间（ttl）
     */
    public String postFormWithTtl(String url, Map<String, String> keyvalues, int mode, boolean isCache, boolean isLast, String[] urlFilters, long ttl) {
        return DataFactory.decodeToString(postClient.postFormWithTtl(url, keyvalues, isCache, isLast, urlFilters, ttl), mode);
    }

    public String postFiles(String url, Map<String, File> files, int mode) {
        return null;
    }

}
