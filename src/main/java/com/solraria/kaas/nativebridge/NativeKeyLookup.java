/*
 * Native method taking a string and an int, returning int.
 */
package com.solraria.kaas.nativebridge;

public final class NativeKeyLookup {
    public static native int a(String k, int fallback);
}
