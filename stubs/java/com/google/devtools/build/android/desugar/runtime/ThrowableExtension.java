/*
 * Stand-in for the desugar runtime's ThrowableExtension (added to old Android builds by the
 * desugaring tool; no served package holds it). On this Java it only prints the stack trace.
 */
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
