package com.valvivik;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decrypts a response body while it is read, chunk by chunk, through the
 * attached {@link MSecClient}.
 */
final class TSInputStream extends FilterInputStream {
    private final MSecClient client;
    // decrypted bytes not handed out yet
    private byte[] pending = new byte[0];
    private int pos = 0;

    TSInputStream(InputStream in, MSecClient client) {
        super(in);
        this.client = client;
    }

    private boolean fill() throws IOException {
        while (pos >= pending.length) {
            byte[] buf = new byte[8192];
            int n = in.read(buf);
            if (n < 0)
                return false;
            byte[] chunk = new byte[n];
            System.arraycopy(buf, 0, chunk, 0, n);
            byte[] plain = client.decryptBytes(chunk);
            pending = plain == null ? new byte[0] : plain;
            pos = 0;
        }
        return true;
    }

    @Override
    public int read() throws IOException {
        if (!fill())
            return -1;
        return pending[pos++] & 0xff;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (len == 0)
            return 0;
        if (!fill())
            return -1;
        int n = Math.min(len, pending.length - pos);
        System.arraycopy(pending, pos, b, off, n);
        pos += n;
        return n;
    }

    @Override
    public int available() throws IOException {
        return pending.length - pos;
    }

    @Override
    public long skip(long n) throws IOException {
        long skipped = 0;
        while (skipped < n && fill()) {
            int k = (int) Math.min(n - skipped, pending.length - pos);
            pos += k;
            skipped += k;
        }
        return skipped;
    }

    @Override
    public boolean markSupported() {
        return false;
    }
}
