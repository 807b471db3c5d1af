package com.solraria.kaas.nativebridge;

public final class SpareLock {
    public static int counter;
    public static final Object lock = new Object();
}
