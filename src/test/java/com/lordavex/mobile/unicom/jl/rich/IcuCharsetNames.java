package com.lordavex.mobile.unicom.jl.rich;

import java.nio.charset.Charset;
import java.nio.charset.spi.CharsetProvider;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;

/**
 * The host's part for charset names: on Android, Charset.forName goes through ICU, which matches
 * a name loosely (case, '-', '_' and spaces ignored), so "8859-1" names ISO-8859-1 there; the
 * JVM that Robolectric runs on knows only the exact names and aliases. This provider (registered
 * in META-INF/services of the test resources) answers a name that the JVM doesn't know with the
 * JVM charset whose name or alias matches it the ICU way.
 */
public class IcuCharsetNames extends CharsetProvider {

    @Override
    public Iterator<Charset> charsets() {
        return Collections.emptyIterator();
    }

    @Override
    public Charset charsetForName(String charsetName) {
        String wanted = loose(charsetName);
        for (Charset charset : Charset.availableCharsets().values()) {
            if (loose(charset.name()).equals(wanted)) {
                return charset;
            }
            for (String alias : charset.aliases()) {
                if (loose(alias).equals(wanted)) {
                    return charset;
                }
            }
        }
        return null;
    }

    private static String loose(String name) {
        return name.replaceAll("[-_ ]", "").toLowerCase(Locale.ROOT);
    }
}
