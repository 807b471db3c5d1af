/*
 * Holds the received TLS bytes by reference; getPayload() returns that same array, not a copy.
 */
package com.solraria.kaas.core.security;

/**
 * Bytes received from the vehicle.
 */
public final class TlsDataContainer {

    private final byte[] payload;

    public TlsDataContainer(byte[] payload) {
        this.payload = payload;
    }

    public final byte[] getPayload() {
        return payload;
    }
}
