/*
 * Declares one native method mapping a string to a long.
 */
package com.solraria.kaas.nativebridge;

public final class NativeClockProbe {
    public static native long b(String t);
}
