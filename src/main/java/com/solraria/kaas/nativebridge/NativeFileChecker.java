/*
 * Declares two native methods, each mapping one string to int.
 */
package com.solraria.kaas.nativebridge;

public final class NativeFileChecker {
    public static native int d(String p);
    public static native int e(String u);
}
