/*
 * Native method taking one string argument and returning int.
 */
package com.solraria.kaas.nativebridge;

public final class NativeNameProbe {
    public static native int b(String p);
}
