package com.valvivik.net.httpclient;

/**
 * Stands in for {@link org.apache.http.impl.client.DefaultHttpClient}: a
 * default platform client wrapped so that each request carries the MSecClient
 * request header.
 */
public class DefaultHttpClient extends AbstractHttpClient {

    public DefaultHttpClient() {
        super(new org.apache.http.impl.client.DefaultHttpClient());
    }
}
