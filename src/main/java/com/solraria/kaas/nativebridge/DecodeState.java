/*
 * Scratch fields that FileScanner.decode uses for each character pair, guarded by lock.
 */
package com.solraria.kaas.nativebridge;

public final class DecodeState {
    public static final Object lock = new Object();

    public static char ca, cb;
    public static int  row1, col1, row2, col2;
    public static int  ia;
}
