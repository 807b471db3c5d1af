/*
 * A mutable static counter with a public static lock object.
 */
package com.selvarel.cipher;

public final class SyncCounter {
    public static int count = 0;
    public static final Object LOCK = new Object();
}
