/*
 * Holds the loop index that ProcessRunner.chars writes while holding this lock.
 */
package com.solraria.kaas.nativebridge;

public final class CursorLock {
    public static int index;
    public static final Object lock = new Object();
}
