/*
 * Value object for what the transfer layer gets back, built from a SegProtocol response for both
 * request answers and notifications.
 */
package com.solraria.kaas.ble.internal.connection.rabbit.transfer;

import com.solraria.kaas.ble.internal.connection.rabbit.transfer.sprot.SegProtocolError;

/**
 * The device's answer to a request, or one of its notifications.
 */
public final class Response {

    /**
     * The sprot error the device reported, carried over unchanged from the SegProtocol response.
     */
    private final SegProtocolError errorCode;
    private final String resource;
    private final byte[] content;

    public Response(SegProtocolError errorCode, String resource, byte[] content) {
        this.errorCode = errorCode;
        this.resource = resource;
        this.content = content;
    }

    public SegProtocolError getErrorCode() {
        return errorCode;
    }

    public String getResource() {
        return resource;
    }

    public byte[] getContent() {
        return content;
    }
}
