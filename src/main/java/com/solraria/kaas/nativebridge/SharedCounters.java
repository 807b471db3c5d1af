package com.solraria.kaas.nativebridge;

public final class SharedCounters {
    public static int first;
    public static int second;
    public static final Object lock = new Object();
}
