/*
 * Immutable outcome of a TLS write, made only through build() as SUCCESSFUL or FAILED;
 * TlsCommunication.writeData emits it through its Single.
 */
package com.solraria.kaas.core.security;

/**
 * Result of a write on a {@link TlsCommunication}.
 */
public final class TlsWriteDataResponse {

    public enum State {
        SUCCESSFUL,
        FAILED
    }

    private final State state;

    private TlsWriteDataResponse(State state) {
        this.state = state;
    }

    public static TlsWriteDataResponse build(State state) {
        return new TlsWriteDataResponse(state);
    }

    public final State getState() {
        return state;
    }
}
