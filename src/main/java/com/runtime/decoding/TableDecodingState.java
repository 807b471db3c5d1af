package com.runtime.decoding;

/**
 * Shared state of the table string decoders.
 */
public final class TableDecodingState {
    public static int index;
    public static int length;
    public static final Object lock = new Object();
}
