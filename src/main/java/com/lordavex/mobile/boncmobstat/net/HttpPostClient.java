/*
 * Posts a form through FormPoster and caches the response bytes in ResponseCache with a
 * time-to-live. The cache key is the url followed by "&name=value" per form field, with any
 * filtered parameters cut out.
 */
package com.lordavex.mobile.boncmobstat.net;

import android.content.Context;

import java.util.Map;

public class HttpPostClient {
    private static final String TAG="StatHttpPost";

    private Context context;
    private FormPoster poster;
    public HttpPostClient(Context context){
        this.context=context;
        poster=new FormPoster();
    }

    public void setCacheLimit(int cacheLimit){
        poster.setCacheLimit(cacheLimit);
    }

    public byte[] postForm(String url, Map<String,String> formMap, boolean isCache, boolean isLast, String[] urlFilters){
        // 默认缓存7天
        return postFormWithTtl(url,formMap,isCache,isLast,urlFilters,604800000L);
    }

    /**
     * With isLast the call returns the cached bytes, or null, and posts nothing. Otherwise it
     * posts the unfiltered form and caches a non-null result under the filtered key.
     */
    public byte[] postFormWithTtl(String url, Map<String,String> formMap, boolean isCache, boolean isLast, String[] urlFilters, long ttl) {
        ResponseCache cache = null;
        byte[] data = null;
        try {
            cache = new ResponseCache(context);
            // Fields join with '&', so indexOfParam finds them just like query parameters. The
            // url's own query parameters can also be filtered out of the key.
            StringBuffer key = new StringBuffer("");
            key.append(url);
            if (formMap != null) {
                for (Map.Entry<String, String> postEntry : formMap.entrySet()) {
                    key.append("&" + postEntry.getKey() + "=" + postEntry.getValue());
                }
            }
            // 对post里的资源进行过滤
            if (urlFilters != null && urlFilters.length > 0) {
                for (String filter : urlFilters) {
                    if (filter != null && !filter.equals("")) {
                        int filterIndex = HttpGetClient.indexOfParam(key.toString(), filter);
                        if (filterIndex != -1) {
                            int parameterStop = key.indexOf("&", filterIndex);
                            if (parameterStop == -1) {
                                parameterStop = key.length();
                                // The last pair loses its leading '&' too, e.g. "U&a=1&t=9" with
                                // filter "t" becomes "U&a=1".
                                filterIndex--;
                            }
                            key.replace(filterIndex, parameterStop, "");
                        } else {
                            // Thrown inside try, so finally still closes the cache before the
                            // exception propagates to the caller.
                            throw new IllegalArgumentException("can't find given param '" + filter + "' in String[]");
                        }
                    }
                }
            }
            if (isLast) {
                data = cache.get(key.toString());
                return data;
            } else {
                // The server receives the original form, including any fields that were filtered
                // out of the cache key.
                data = poster.postForm(url, formMap);
                if (isCache && data != null) {
                    cache.put(key.toString(),data,ttl);
                }
            }
        }finally {
            if(cache!=null)cache.close();
        }
        return data;
    }
}
