/*
 * Argument-free native method returning int, with no Java body.
 */
package com.solraria.kaas.nativebridge;

public final class NativeTimerProbe {
    public static native int d();
}
