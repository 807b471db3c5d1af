/*
 * Declares one native method that maps a string to an int.
 */
package com.solraria.kaas.nativebridge;

public final class NativeLengthProbe {
    public static native int b(String s);
}
