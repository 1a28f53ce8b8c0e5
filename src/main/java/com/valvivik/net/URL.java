package com.valvivik.net;

import com.valvivik.MSecClient;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URLConnection;

/**
 * Stands in for {@link java.net.URL} so that every connection it opens
 * carries the MSecClient request header for the target URL.
 */
public class URL {
    private final java.net.URL url;

    public URL(String spec) throws MalformedURLException {
        url = new java.net.URL(spec);
    }

    public URLConnection openConnection() throws IOException {
        MSecClient client = MSecClient.getClient(url.toExternalForm());
        URLConnection connection = url.openConnection();
        String key = client.getHeaderKey();
        String value = client.getRequestHeader();
        if (key != null && !"".equals(key) && value != null && !"".equals(value)) {
            connection.setRequestProperty(key, value);
        }
        return connection;
    }
}
