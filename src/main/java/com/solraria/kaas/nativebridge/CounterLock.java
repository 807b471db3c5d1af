/*
 * Shares one static counter together with the object used to guard it.
 */
package com.solraria.kaas.nativebridge;

public final class CounterLock {
    public static int counter;
    public static final Object lock = new Object();
}
