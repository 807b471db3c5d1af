/*
 * Declares one native method mapping a string to a string.
 */
package com.solraria.kaas.nativebridge;

public final class NativeStringDecoder {
    public static native String b(String in);
}
