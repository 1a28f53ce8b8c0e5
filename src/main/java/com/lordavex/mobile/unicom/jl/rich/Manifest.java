/*
 * Declares the custom permission string used for JPush messages.
 */
package com.lordavex.mobile.unicom.jl.rich;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.lordavex.mobile.unicom.jl.rich.permission.JPUSH_MESSAGE";
    }
}
