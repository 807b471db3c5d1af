/*
 * A single mutable static int with a public static lock object.
 */
package com.selvarel.cipher;

public final class SyncValue {
    public static int value = 0;
    public static final Object LOCK = new Object();
}
