package com.valvivik;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Encrypts a request body while it is written, chunk by chunk, through the
 * attached {@link MSecClient}.
 */
final class TSOutputStream extends FilterOutputStream {
    private final MSecClient client;

    TSOutputStream(OutputStream out, MSecClient client) {
        super(out);
        this.client = client;
    }

    @Override
    public void write(int b) throws IOException {
        write(new byte[]{(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        byte[] chunk = new byte[len];
        System.arraycopy(b, off, chunk, 0, len);
        byte[] encrypted = client.encryptBytes(chunk);
        if (encrypted != null)
            out.write(encrypted);
    }
}
