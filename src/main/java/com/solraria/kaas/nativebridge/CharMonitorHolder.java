/*
 * Two chars and two indexes held statically, with a lock object to guard them.
 */
package com.solraria.kaas.nativebridge;

public final class CharMonitorHolder {
    public static char charA;
    public static char charB;
    public static int indexA;
    public static int indexB;
    public static final Object lock = new Object();
}
