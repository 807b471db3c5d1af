/*
 * Single static native method without parameters, returning an int.
 */
package com.solraria.kaas.nativebridge;

public final class NativeStateProbe {
    public static native int e();
}
