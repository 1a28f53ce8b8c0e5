/*
 * Compresses and decompresses zlib byte arrays with java.util.zip in 100 KB chunks. Every failure,
 * including malformed input, leaves as an IllegalArgumentException that carries only the original
 * message.
 */
package com.lordavex.mobile.boncmobstat.net;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class CompressUtils {
    private static final int BUFFER_SIZE = 100 * 1024;

    public static byte[] inflate(byte[] ziped) {
        Inflater decompresser = new Inflater();
        try {
            decompresser.setInput(ziped);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[BUFFER_SIZE];
            while (!decompresser.finished()) {
                int i = decompresser.inflate(buf);
                // A zero-byte result while the inflater still wants input or a dictionary means
                // the stream ended before its end marker. Without this check the loop would spin
                // forever. An empty input array fails here at once.
                if (i == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                    throw new DataFormatException("Incomplete zlib data");
                }
                bos.write(buf, 0, i);
            }
            decompresser.end();
            bos.close();
            return bos.toByteArray();
        } catch (Exception e) {
            // The original exception type and stack are dropped; only its localized message
            // survives. A null input array reaches here through setInput's NullPointerException.
            throw new IllegalArgumentException(e.getLocalizedMessage());
        } finally {
            decompresser.end();
        }
    }
    public static byte[] deflate(byte[] source) {
        Deflater compresser = new Deflater();
        try {
            compresser.setLevel(Deflater.BEST_COMPRESSION);
            compresser.setInput(source);
            // finish() must come before the loop. Otherwise finished() never turns true and the
            // loop never ends. Even empty input produces a small non-empty zlib stream.
            compresser.finish();
            // The input length is only the starting buffer capacity. The stream grows if the
            // compressed output is larger.
            ByteArrayOutputStream bos = new ByteArrayOutputStream(source.length);
            byte[] buf = new byte[BUFFER_SIZE];
            while (!compresser.finished()) {
                int i = compresser.deflate(buf);
                bos.write(buf, 0, i);
            }
            bos.close();
            return bos.toByteArray();
        } catch (Exception e) {
            throw new IllegalArgumentException(e.getLocalizedMessage());
        } finally {
            compresser.end();
        }
    }
}
