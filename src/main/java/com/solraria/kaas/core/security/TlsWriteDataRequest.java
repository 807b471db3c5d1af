package com.solraria.kaas.core.security;

/**
 * Bytes to be written on a {@link TlsCommunication}.
 */
public final class TlsWriteDataRequest {

    private final byte[] data;

    private TlsWriteDataRequest(byte[] data) {
        this.data = data;
    }

    public static TlsWriteDataRequest build(byte[] data) {
        return new TlsWriteDataRequest(data);
    }

    public final byte[] getData() {
        return data;
    }
}
