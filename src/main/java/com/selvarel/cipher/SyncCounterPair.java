/*
 * Two mutable static ints sharing one public static lock object.
 */
package com.selvarel.cipher;

public final class SyncCounterPair {
    public static int first = 0;
    public static final Object LOCK = new Object();
    public static int second = 0;
}
