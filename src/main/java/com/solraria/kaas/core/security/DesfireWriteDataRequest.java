/*
 * Because build() takes varargs, callers may pass single bytes or an existing array; an array
 * passed directly is stored as is, not copied.
 */
package com.solraria.kaas.core.security;

/**
 * Bytes to be written on a {@link DesfireCommunication}.
 */
public final class DesfireWriteDataRequest {

    private final byte[] data;

    private DesfireWriteDataRequest(byte[] data) {
        this.data = data;
    }

    public static DesfireWriteDataRequest build(byte... data) {
        return new DesfireWriteDataRequest(data);
    }

    public final byte[] getData() {
        return data;
    }
}
