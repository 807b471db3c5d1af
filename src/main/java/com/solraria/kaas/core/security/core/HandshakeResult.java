package com.solraria.kaas.core.security.core;

/**
 * Result of a TLS handshake: the core's result code and whether the session is open.
 */
public final class HandshakeResult {

    private final CoreStatus status;

    private final boolean sessionOpen;

    HandshakeResult(CoreStatus status, boolean sessionOpen) {
        this.status = status;
        this.sessionOpen = sessionOpen;
    }

    public boolean isSuccessful() {
        return status.isSuccess();
    }

    public boolean isSessionOpen() {
        return sessionOpen;
    }

    public int getResultCode() {
        return status.getCode();
    }

    @Override
    public String toString() {
        return status.toString();
    }
}
