/*
 * Exposes one static native method with no arguments, returning int.
 */
package com.solraria.kaas.nativebridge;

public final class NativeRuntimeProbe {
    public static native int d();
}
