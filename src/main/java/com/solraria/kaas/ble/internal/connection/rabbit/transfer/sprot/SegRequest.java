package com.solraria.kaas.ble.internal.connection.rabbit.transfer.sprot;

/**
 * An outgoing sprot frame: the segment header followed by the payload.
 */
public final class SegRequest extends SegHeader {

    private final byte[] payload;

    public SegRequest(SegCode code, int requestId, String resource, byte[] payload) {
        super(code, requestId, payload.length, getResourceLength(resource), resource);
        this.payload = payload;
    }

    @Override
    public int getRequestId() {
        return super.getRequestId();
    }

    /**
     * @return header and payload, as written on the transfer characteristic
     */
    public byte[] toFrame() {
        byte[] header = getBytes();
        byte[] frame = new byte[header.length + payload.length];
        System.arraycopy(header, 0, frame, 0, header.length);
        System.arraycopy(payload, 0, frame, header.length, payload.length);
        return frame;
    }
}
