/*
 * Static native entry point taking no arguments, returning int.
 */
package com.solraria.kaas.nativebridge;

public final class NativeHashProbe {
    public static native int c();
}
