package com.solraria.kaas.ble.internal.connection.rabbit.transfer.sprot;

/**
 * The 5-bit code of a segment header. Codes with bit 4 clear are requests and notifications
 * (type {@link SegHeader#TYPE_REQUEST}); codes with bit 4 set are responses, whose low four bits
 * carry the {@link SegProtocolError}.
 */
public enum SegCode {
    GET(0x01),
    POST(0x02),
    NOTIFY(0x03),
    NO_ERROR(0x10),
    BAD_REQUEST(0x11),
    NOT_FOUND(0x12),
    METHOD_NOT_ALLOWED(0x13),
    INTERNAL_ERROR(0x14);

    static final int TYPE_MASK = 0x10;

    private final int code;

    SegCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    boolean isResponse() {
        return (code & TYPE_MASK) != SegHeader.TYPE_REQUEST;
    }

    /**
     * @throws IllegalArgumentException for a code no constant holds
     */
    public static SegCode valueOf(int code) {
        for (SegCode segCode : values()) {
            if (segCode.code == code) {
                return segCode;
            }
        }
        throw new IllegalArgumentException("Unknown sprot code " + code);
    }
}
