/*
 * Native method taking a string and a string array, returning string.
 */
package com.solraria.kaas.nativebridge;

public final class NativeTokenStrings {
    public static native String a(String key, String[] blob);
}
