/*
 * Immutable outcome of a Desfire write, created only through build() with one of two states; the
 * Single from DesfireCommunication.writeData carries it.
 */
package com.solraria.kaas.core.security;

/**
 * Result of a write on a {@link DesfireCommunication}.
 */
public final class DesfireWriteDataResponse {

    public enum State {
        SUCCESSFUL,
        FAILED
    }

    private final State state;

    private DesfireWriteDataResponse(State state) {
        this.state = state;
    }

    public static DesfireWriteDataResponse build(State state) {
        return new DesfireWriteDataResponse(state);
    }

    public final State getState() {
        return state;
    }
}
