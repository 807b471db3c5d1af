/*
 * Declares one static native method returning int without arguments.
 */
package com.solraria.kaas.nativebridge;

public final class NativeVersionProbe {
    public static native int c();
}
