/*
 * Fetches a url through FileUploader and caches the returned bytes in ResponseCache with a
 * time-to-live. The cache key is the url with selected parameters cut out by indexOfParam, so
 * requests differing only in those parameters share one entry. HttpPostClient uses indexOfParam as
 * well.
 */
package com.lordavex.mobile.boncmobstat.net;

import android.content.Context;

import java.io.File;
import java.util.Map;

public class HttpGetClient {
    private Context context;
    private FileUploader uploader;

    public HttpGetClient(Context context){
        this.context=context;
        uploader=new FileUploader();
    }

    public void setCacheLimit(int cacheLimit){
        uploader.setCacheLimit(cacheLimit);
    }

    public byte[] uploadFiles(String url, Map<String, File> files){
        return null;
    }

    /**
     * Passes a ttl of 604800000 ms to getCachedWithTtl.
     */
    public byte[] getCached(String url, boolean isCache, boolean isLast, String[] urlFilters) {
        // 默认缓存7天
        return getCachedWithTtl(url,isCache,isLast,urlFilters,604800000L);
    }

    public byte[] getCachedWithTtl(String url, boolean isCache, boolean isLast, String[] urlFilters, long ttl){
        // 参数过滤
        StringBuilder sb = new StringBuilder(url);

        // Filtering changes only the cache key. The request below is still sent to the original
        // url with every parameter.
        if (urlFilters != null && urlFilters.length > 0) {
            // 对url资源进行参数过滤
            for (String filter : urlFilters) {
                if (filter != null && !filter.equals("")) {
                    // Matches only a whole parameter name. For example, filter "t=" on
                    // "?a=1&t=9&b=2" removes "t=9" and leaves "?a=1&&b=2".
                    int filterIndex = indexOfParam(sb.toString(), filter);
                    if (filterIndex != -1) {
                        // 查找filter指定的key-value这一段;
                        // 计算key-value这一段的结束位置
                        int parameterStop = sb.indexOf("&", filterIndex);
                        if (parameterStop == -1) {
                            parameterStop = sb.length();
                            // When the parameter is last, its leading '?' or '&' is removed too.
                            // For example, filter "t=" on "U?a=1&t=9" leaves "U?a=1", and on
                            // "U?t=9" leaves "U".
                            filterIndex--;//删除xxx=value前面的&
                        }
                        sb.replace(filterIndex, parameterStop, "");
                    } else {
                        // Thrown before the cache is opened, so nothing needs closing. One missing
                        // filter fails the whole call, even if other filters matched.
                        throw new IllegalArgumentException("can't find given param '" + filter + "' in String[]");
                    }
                }
            }
        }

        ResponseCache cache = null;
        byte[] data = null;
        try {
            cache = new ResponseCache(context);
            // isLast reads only the cache and never contacts the network. It returns null when
            // there is no entry under the filtered key.
            if (isLast) {
                data = cache.get(sb.toString());
                return data;
            } else {
                // The fetched bytes are returned whether or not isCache is set. Null data is never
                // stored.
                data = uploader.uploadFiles(url, null);
                if (isCache && data != null) {
                    cache.put(sb.toString(), data, ttl);
                }
            }
        }finally {
            if(cache!=null)cache.close();
        }
        return data;
    }

    /** Where the parameter named by filter starts in text, after a '?' or '&'; -1 if nowhere. */
    static int indexOfParam(String text, String filter) {
        // Each occurrence of filter is tested in turn. Matches inside a longer name are skipped,
        // e.g. in "?at=1&t=2" the hit at "at" fails the start test and the one after '&' is
        // returned.
        int pos = text.indexOf(filter);
        while (pos != -1) {
            int end = pos + filter.length();
            boolean start = pos > 0 && (text.charAt(pos - 1) == '?' || text.charAt(pos - 1) == '&');
            // The match must end at the text end, or at '=' or '&'. A filter that already ends in
            // '=' always passes this end test.
            boolean stop = end == text.length() || filter.endsWith("=")
                    || text.charAt(end) == '=' || text.charAt(end) == '&';
            if (start && stop) {
                return pos;
            }
            pos = text.indexOf(filter, pos + 1);
        }
        return -1;
    }
}
