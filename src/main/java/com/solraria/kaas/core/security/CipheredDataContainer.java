package com.solraria.kaas.core.security;

/**
 * TLS record bytes as read from a command channel.
 */
public final class CipheredDataContainer {

    private final byte[] data;

    public CipheredDataContainer(byte[] data) {
        this.data = data;
    }

    public final byte[] getData() {
        return data;
    }
}
