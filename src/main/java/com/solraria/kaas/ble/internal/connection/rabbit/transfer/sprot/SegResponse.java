package com.solraria.kaas.ble.internal.connection.rabbit.transfer.sprot;

import java.util.Arrays;

/**
 * An incoming sprot frame (a response or a notification), parsed from its bytes.
 */
public final class SegResponse extends SegHeader {

    /**
     * Fixed header bytes before the resource path.
     */
    static final int HEADER_LENGTH = 9;

    private final byte[] payload;

    public SegResponse(byte[] frame) {
        super(frame);
        int offset = HEADER_LENGTH + resourceLength;
        this.payload = Arrays.copyOfRange(frame, offset, offset + payloadLength);
    }

    /**
     * @return the length of the frame that starts the buffer, or -1 while its header is incomplete
     */
    static int frameLength(byte[] buffer, int length) {
        if (length < HEADER_LENGTH) {
            return -1;
        }
        int payloadLength = (buffer[4] & 0xFF) << 24 | (buffer[5] & 0xFF) << 16
                | (buffer[6] & 0xFF) << 8 | (buffer[7] & 0xFF);
        return HEADER_LENGTH + (buffer[8] & 0x1F) + 1 + payloadLength;
    }

    public boolean isResponse() {
        return code.isResponse();
    }

    public boolean isNotification() {
        return code == SegCode.NOTIFY;
    }

    public SegProtocolError getError() {
        return SegProtocolError.fromCode(code);
    }

    @Override
    public int getRequestId() {
        return super.getRequestId();
    }

    @Override
    public String getResource() {
        return super.getResource();
    }

    public byte[] getPayload() {
        return payload;
    }
}
