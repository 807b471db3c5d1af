/*
 * Declares two argument-free native methods, both returning int.
 */
package com.solraria.kaas.nativebridge;

public final class NativeSdkProbe {
    public static native int a();
    public static native int b();
}
