/*
 * A single argument-free native method returning an int value.
 */
package com.solraria.kaas.nativebridge;

public final class NativeMemoryProbe {
    public static native int d();
}
