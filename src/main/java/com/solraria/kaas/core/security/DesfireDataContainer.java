/*
 * Wraps the received array without copying, so changes to the caller's array show through
 * getPayload().
 */
package com.solraria.kaas.core.security;

/**
 * Bytes received from the vehicle.
 */
public final class DesfireDataContainer {

    private final byte[] payload;

    public DesfireDataContainer(byte[] payload) {
        this.payload = payload;
    }

    public final byte[] getPayload() {
        return payload;
    }
}
