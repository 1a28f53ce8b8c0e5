/*
 * Wraps a legacy Apache AbstractHttpClient so requests and responses pass through an MSecClient
 * chosen by the request's URL or target host. Every execute overload looks up that client, sets
 * its header on the request, runs the delegate, then passes any matching response header values
 * back to the client. When a gzip-encoded body has no known length and starts with the gzip magic
 * bytes, its entity is replaced with a decompressing stream. Overloads that take a ResponseHandler
 * also consume the entity once the handler is done. All other methods forward directly to the
 * wrapped client.
 */
package com.valvivik.net.httpclient;

import com.valvivik.MLog;
import com.valvivik.MSecClient;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.ConnectionReuseStrategy;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.auth.AuthSchemeRegistry;
import org.apache.http.client.AuthenticationHandler;
import org.apache.http.client.CookieStore;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.UserTokenHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.cookie.CookieSpecRegistry;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestExecutor;

public abstract class AbstractHttpClient implements HttpClient {
    /**
     * Wrapped client that does the real work. Subclasses supply it through the protected
     * constructor.
     */
    private org.apache.http.impl.client.AbstractHttpClient delegate;
    /**
     * Number of leading bytes read to check for the gzip header.
     */
    private static int gzipMagicLength = 2;

    protected AbstractHttpClient(org.apache.http.impl.client.AbstractHttpClient client) {
        this.delegate = client;
        MLog.printDetail(MLog.LOG_CODE_WRAPPER_HTTPCLIENT_WORK);
    }

    public ClientConnectionManager getConnectionManager() {
        return delegate.getConnectionManager();
    }

    /**
     * URI-based overloads key the MSecClient on the full request URL.
     */
    public HttpResponse execute(HttpUriRequest request) throws IOException {
        MSecClient attachedMSecClient = MSecClient.getClient(request.getURI().toURL().toExternalForm());
        HttpUriRequest attachedRequest = (HttpUriRequest)attachRequestHeader(attachedMSecClient, request);
        return decodeResponse(delegate.execute(attachedRequest), attachedMSecClient);
    }

    public HttpResponse execute(HttpUriRequest request, HttpContext context) throws IOException {
        MSecClient attachedMSecClient = MSecClient.getClient(request.getURI().toURL().toExternalForm());
        HttpUriRequest attachedRequest = (HttpUriRequest)attachRequestHeader(attachedMSecClient, request);
        return decodeResponse(delegate.execute(attachedRequest, context), attachedMSecClient);
    }

    /**
     * Target-based overloads key the MSecClient on target.toURI(), which is built from the host
     * alone, so the request path does not affect which client is chosen.
     */
    public HttpResponse execute(HttpHost target, HttpRequest request) throws IOException {
        MSecClient attachedMSecClient = MSecClient.getClient(target.toURI());
        HttpRequest attachedRequest = attachRequestHeader(attachedMSecClient, request);
        return decodeResponse(delegate.execute(target, attachedRequest), attachedMSecClient);
    }

    public HttpResponse execute(HttpHost target, HttpRequest request, HttpContext context) throws IOException {
        MSecClient attachedMSecClient = MSecClient.getClient(target.toURI());
        HttpRequest attachedRequest = attachRequestHeader(attachedMSecClient, request);
        return decodeResponse(delegate.execute(target, attachedRequest, context), attachedMSecClient);
    }

    /**
     * Handler overloads decode the response first, so the handler already sees any gzip-decoded
     * entity.
     */
    public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> responseHandler) throws IOException {
        MSecClient attachedMSecClient = MSecClient.getClient(request.getURI().toURL().toExternalForm());
        HttpUriRequest attachedRequest = (HttpUriRequest)attachRequestHeader(attachedMSecClient, request);
        return handleAndConsume(decodeResponse(delegate.execute(attachedRequest), attachedMSecClient), responseHandler);
    }

    public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> responseHandler, HttpContext context) throws IOException {
        MSecClient attachedMSecClient = MSecClient.getClient(request.getURI().toURL().toExternalForm());
        HttpUriRequest attachedRequest = (HttpUriRequest)attachRequestHeader(attachedMSecClient, request);
        return handleAndConsume(decodeResponse(delegate.execute(attachedRequest, context), attachedMSecClient), responseHandler);
    }

    public <T> T execute(HttpHost target, HttpRequest request, ResponseHandler<? extends T> responseHandler) throws IOException {
        MSecClient attachedMSecClient = MSecClient.getClient(target.toURI());
        HttpRequest attachedRequest = attachRequestHeader(attachedMSecClient, request);
        return handleAndConsume(decodeResponse(delegate.execute(target, attachedRequest), attachedMSecClient), responseHandler);
    }

    public <T> T execute(HttpHost target, HttpRequest request, ResponseHandler<? extends T> responseHandler, HttpContext context) throws IOException {
        MSecClient attachedMSecClient = MSecClient.getClient(target.toURI());
        HttpRequest attachedRequest = attachRequestHeader(attachedMSecClient, request);
        return handleAndConsume(decodeResponse(delegate.execute(target, attachedRequest, context), attachedMSecClient), responseHandler);
    }

    /**
     * Runs the handler, then consumes the entity in finally, so the content is released even if
     * the handler throws. Any exception from the handler still reaches the caller.
     */
    private static <T> T handleAndConsume(HttpResponse response, ResponseHandler<? extends T> responseHandler) throws IOException {
        try {
            return responseHandler.handleResponse(response);
        } finally {
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                entity.consumeContent();
            }
        }
    }

    /**
     * Changes the given request in place and returns that same object; the casts in the URI
     * overloads rely on this. setHeader replaces any existing header with the same name. The
     * header is only set when both key and value are non-empty.
     */
    private static HttpRequest attachRequestHeader(MSecClient attachedMSecClient, HttpRequest request) {
        String key = attachedMSecClient.getHeaderKey();
        String value = attachedMSecClient.getRequestHeader();
        if (key != null && !"".equals(key) && value != null && !"".equals(value)) {
            request.setHeader(key, value);
        }
        return request;
    }

    /**
     * Response headers are handed to the MSecClient before the body is touched, and this happens
     * even when there is no entity. Header names are compared with a case-sensitive equals.
     */
    private static HttpResponse decodeResponse(HttpResponse response, MSecClient attachedMSecClient) throws IOException {
        for (Header header : response.getAllHeaders()) {
            if (header.getName().equals(attachedMSecClient.getHeaderKey())) {
                attachedMSecClient.onResponseHeader(header.getValue());
            }
        }

        // A response without an entity is returned as it is, with no decoding step.
        if (response.getEntity() == null) {
            return response;
        }
        InputStream rawInputStream = response.getEntity().getContent();
        InputStream decodedInputStream = null;
        // Apache reports -1 when the body length is unknown.
        long length = response.getEntity().getContentLength();
        Header header = response.getFirstHeader("Content-Encoding");
        // Decoding is only tried when the length is unknown and Content-Encoding is gzip in any
        // letter case. Example: with no Content-Length and a Content-Encoding of "GZIP", the check
        // continues. With a Content-Length of 512, the body is passed through still compressed.
        if (length == -1 && header != null && header.getValue().equalsIgnoreCase("gzip")) {
            // The buffering wrapper supports mark and reset, so the bytes read by the probe can be
            // pushed back.
            rawInputStream = new BufferedInputStream(rawInputStream);
            byte[] signature = new byte[gzipMagicLength];
            rawInputStream.mark(gzipMagicLength);
            // A short read of fewer than two bytes counts as not gzip. GZIP_MAGIC is compared low
            // byte first, the order the gzip header stores it in.
            if (rawInputStream.read(signature) == gzipMagicLength
                    && signature[0] == (byte) (GZIPInputStream.GZIP_MAGIC)
                    && signature[1] == (byte) (GZIPInputStream.GZIP_MAGIC >> 8)) {
                // The stream is rewound so GZIPInputStream reads the header bytes that the probe
                // consumed.
                rawInputStream.reset();
                decodedInputStream = new GZIPInputStream(rawInputStream);
                // Content-Encoding is removed so callers do not decompress the now plain stream a
                // second time.
                response.removeHeaders("Content-Encoding");
            } else {
                // The stream is still rewound when the probe fails, so the caller gets the whole
                // body with no bytes lost.
                rawInputStream.reset();
            }
        }
        // If the body was not decompressed, the new entity wraps the original, possibly buffered,
        // stream.
        if (decodedInputStream == null) {
            decodedInputStream = rawInputStream;
        }
        // The original length is kept: -1 for a decompressed body, otherwise whatever the server
        // reported. Of the old entity's properties, only the content type is copied across.
        InputStreamEntity decodedEntity = new InputStreamEntity(decodedInputStream, length);
        decodedEntity.setContentType(response.getEntity().getContentType());
        response.setEntity(decodedEntity);
        return response;
    }

    /**
     * The remaining methods forward to the delegate. Many are synchronized on this wrapper, which
     * orders calls made through this wrapper but not calls made on the delegate directly.
     */
    public synchronized void addRequestInterceptor(HttpRequestInterceptor interceptor) {
        delegate.addRequestInterceptor(interceptor);
    }

    public synchronized void addRequestInterceptor(HttpRequestInterceptor interceptor, int index) {
        delegate.addRequestInterceptor(interceptor, index);
    }

    public synchronized void addResponseInterceptor(HttpResponseInterceptor interceptor) {
        delegate.addResponseInterceptor(interceptor);
    }

    public synchronized void addResponseInterceptor(HttpResponseInterceptor interceptor, int index) {
        delegate.addResponseInterceptor(interceptor, index);
    }

    public synchronized void clearRequestInterceptors() {
        delegate.clearRequestInterceptors();
    }

    public synchronized void clearResponseInterceptors() {
        delegate.clearResponseInterceptors();
    }

    public AuthSchemeRegistry getAuthSchemes() {
        return delegate.getAuthSchemes();
    }

    public synchronized ConnectionKeepAliveStrategy getConnectionKeepAliveStrategy() {
        return delegate.getConnectionKeepAliveStrategy();
    }

    public ConnectionReuseStrategy getConnectionReuseStrategy() {
        return delegate.getConnectionReuseStrategy();
    }

    public CookieSpecRegistry getCookieSpecs() {
        return delegate.getCookieSpecs();
    }

    public synchronized CookieStore getCookieStore() {
        return delegate.getCookieStore();
    }

    public synchronized CredentialsProvider getCredentialsProvider() {
        return delegate.getCredentialsProvider();
    }

    public synchronized HttpRequestRetryHandler getHttpRequestRetryHandler() {
        return delegate.getHttpRequestRetryHandler();
    }

    /**
     * Final, so subclasses always expose the delegate's parameters.
     */
    public final synchronized HttpParams getParams() {
        return delegate.getParams();
    }

    public synchronized AuthenticationHandler getProxyAuthenticationHandler() {
        return delegate.getProxyAuthenticationHandler();
    }

    public synchronized RedirectHandler getRedirectHandler() {
        return delegate.getRedirectHandler();
    }

    public synchronized HttpRequestExecutor getRequestExecutor() {
        return delegate.getRequestExecutor();
    }

    public synchronized HttpRequestInterceptor getRequestInterceptor(int index) {
        return delegate.getRequestInterceptor(index);
    }

    public synchronized int getRequestInterceptorCount() {
        return delegate.getRequestInterceptorCount();
    }

    public synchronized HttpResponseInterceptor getResponseInterceptor(int index) {
        return delegate.getResponseInterceptor(index);
    }

    public synchronized int getResponseInterceptorCount() {
        return delegate.getResponseInterceptorCount();
    }

    public synchronized HttpRoutePlanner getRoutePlanner() {
        return delegate.getRoutePlanner();
    }

    public synchronized AuthenticationHandler getTargetAuthenticationHandler() {
        return delegate.getTargetAuthenticationHandler();
    }

    public synchronized UserTokenHandler getUserTokenHandler() {
        return delegate.getUserTokenHandler();
    }

    public synchronized void removeRequestInterceptorByClass(Class<? extends HttpRequestInterceptor> clazz) {
        delegate.removeRequestInterceptorByClass(clazz);
    }

    public synchronized void removeResponseInterceptorByClass(Class<? extends HttpResponseInterceptor> clazz) {
        delegate.removeResponseInterceptorByClass(clazz);
    }

    public void setAuthSchemes(AuthSchemeRegistry authSchemeRegistry) {
        delegate.setAuthSchemes(authSchemeRegistry);
    }

    public void setCookieSpecs(CookieSpecRegistry cookieSpecRegistry) {
        delegate.setCookieSpecs(cookieSpecRegistry);
    }

    public synchronized void setCookieStore(CookieStore cookieStore) {
        delegate.setCookieStore(cookieStore);
    }

    public synchronized void setCredentialsProvider(CredentialsProvider credentialsProvider) {
        delegate.setCredentialsProvider(credentialsProvider);
    }

    public synchronized void setHttpRequestRetryHandler(HttpRequestRetryHandler httpRequestRetryHandler) {
        delegate.setHttpRequestRetryHandler(httpRequestRetryHandler);
    }

    public synchronized void setKeepAliveStrategy(ConnectionKeepAliveStrategy connectionKeepAliveStrategy) {
        delegate.setKeepAliveStrategy(connectionKeepAliveStrategy);
    }

    /**
     * Unlike most setters here, this one is not synchronized, and it replaces the delegate's
     * parameters directly.
     */
    public void setParams(HttpParams params) {
        delegate.setParams(params);
    }

    public synchronized void setProxyAuthenticationHandler(AuthenticationHandler authenticationHandler) {
        delegate.setProxyAuthenticationHandler(authenticationHandler);
    }

    public synchronized void setRedirectHandler(RedirectHandler redirectHandler) {
        delegate.setRedirectHandler(redirectHandler);
    }

    public void setReuseStrategy(ConnectionReuseStrategy connectionReuseStrategy) {
        delegate.setReuseStrategy(connectionReuseStrategy);
    }

    public synchronized void setRoutePlanner(HttpRoutePlanner httpRoutePlanner) {
        delegate.setRoutePlanner(httpRoutePlanner);
    }

    public synchronized void setTargetAuthenticationHandler(AuthenticationHandler authenticationHandler) {
        delegate.setTargetAuthenticationHandler(authenticationHandler);
    }

    public synchronized void setUserTokenHandler(UserTokenHandler userTokenHandler) {
        delegate.setUserTokenHandler(userTokenHandler);
    }
}
