/*
 * One static native method, no arguments, returning an int.
 */
package com.solraria.kaas.nativebridge;

public final class NativeEnvProbe {
    public static native int b();
}
