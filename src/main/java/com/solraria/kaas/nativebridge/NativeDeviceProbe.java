/*
 * Declares a single argument-free native method returning an int.
 */
package com.solraria.kaas.nativebridge;

public final class NativeDeviceProbe {
    public static native int a();
}
