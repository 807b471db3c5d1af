/*
 * Holds two byte arrays set at construction and hands back the same references, with no copying or
 * null checks.
 */
package com.solraria.kaas.core.security.internal;

public final class ByteArrayPair {

    private final byte[] first;
    private final byte[] second;

    public ByteArrayPair(byte[] first, byte[] second) {
        this.first = first;
        this.second = second;
    }

    public final byte[] getSecond() {
        return second;
    }

    public final byte[] getFirst() {
        return first;
    }

}
