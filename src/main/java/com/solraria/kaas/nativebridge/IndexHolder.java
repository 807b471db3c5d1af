/*
 * Static index and count fields, shared together with their lock.
 */
package com.solraria.kaas.nativebridge;

public final class IndexHolder {
    public static int index;
    public static int count;
    public static final Object lock = new Object();
}
