// Stand-in for the desugar runtime's ThrowableExtension (injected by the Android build tools, not served by any registry): prints the stack trace.
package com.google.devtools.build.android.desugar.runtime;

public class ThrowableExtension {

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
