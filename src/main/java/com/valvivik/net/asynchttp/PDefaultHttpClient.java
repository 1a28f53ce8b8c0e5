/*
 * DefaultHttpClient subclass that adds the MSecClient header for each request's URL and passes
 * matching response header values back to that client. Both constructors only call the parent and
 * log.
 */
package com.valvivik.net.asynchttp;

import com.valvivik.MLog;
import com.valvivik.MSecClient;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.CloseableHttpResponse;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.conn.ClientConnectionManager;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.params.HttpParams;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.io.IOException;

public class PDefaultHttpClient extends DefaultHttpClient {

	public PDefaultHttpClient(ClientConnectionManager conman, HttpParams params) {
		super(conman, params);
		MLog.printDetail(MLog.LOG_CODE_WRAPPER_ASY_CLIENT_WORK);
	}
	
	/**
	 * The AsyncHttpClient argument is accepted but not stored.
	 */
	public PDefaultHttpClient(ClientConnectionManager conman, HttpParams params, AsyncHttpClient client) {
		super(conman, params);
        MLog.printDetail(MLog.LOG_CODE_WRAPPER_ASY_CLIENT_WORK);
	}

	@Override
	public CloseableHttpResponse execute(HttpUriRequest request, HttpContext context) throws IOException {
        MSecClient client = MSecClient.getClient(request.getURI().toURL().toExternalForm());

        //request
        String key = client.getHeaderKey();
        String value = client.getRequestHeader();

        // The header is only set when both key and value are non-empty. setHeader replaces any
        // existing header with that name.
        if (key != null && !"".equals(key) && value != null && !"".equals(value)) {
            request.setHeader(client.getHeaderKey(), client.getRequestHeader());
        }

        //response
        CloseableHttpResponse response = super.execute(request, context);
        // Header names are compared with a case-sensitive equals. onResponseHeader is called once
        // for each matching header.
        for (Header header : response.getAllHeaders()) {
            if (header.getName().equals(client.getHeaderKey())) {
                client.onResponseHeader(header.getValue());
            }
        }

	    return response;
    }
}
