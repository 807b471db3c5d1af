package com.solraria.kaas.core.security.core;

/**
 * Result of writing application data into the TLS session.
 */
public final class EncodeResult {

    private final DataStatus status;

    EncodeResult(DataStatus status) {
        this.status = status;
    }

    public boolean isSuccessful() {
        return status.equals(DataStatus.of(DataStatus.OK));
    }

    @Override
    public String toString() {
        return status.toString();
    }
}
