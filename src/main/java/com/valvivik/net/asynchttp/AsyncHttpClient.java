package com.valvivik.net.asynchttp;

/**
 * The asynchronous client that owns a {@link PDefaultHttpClient}; it is only
 * passed to the PDefaultHttpClient constructor and has no members of its own.
 */
public class AsyncHttpClient {
}
