package com.solraria.kaas.ble.internal.connection.rabbit.transfer.sprot;

import com.solraria.kaas.ble.Utils;

import java.util.Arrays;

/**
 * Class representing the segment header used in the Sprot request and response.
 * <p>
 * The header byte block: <br/>
 * 1. First byte is not in use. <br/>
 * 2. Second byte is not in use. <br/>
 * 3. Third byte representing version and code number: 3 bits for the sprot protocol version + 5 bits for the code number. <br/>
 * 4. Fourth byte representing the request identifier as byte. <br/>
 * 5. Fifth byte representing the most significant byte of the payload length (Big endian / network byte order). <br/>
 * 6. Sixth byte representing the next byte of the payload length (Big endian / network byte order). <br/>
 * 7. Seventh byte representing the next byte of the payload length (Big endian / network byte order). <br/>
 * 8. Eighth byte representing the least significant byte of the payload length (Big endian / network byte order). <br/>
 * 9. Ninth byte representing the resource path length - 1. <br/>
 * 10. Tenth and following bytes representing the resource path as a string.<br/>
 * <p>
 * Resource Path: the resource path, written using {@link String#getBytes() String#getBytes()}.
 * </p>
 */
abstract class SegHeader {

    /**
     * Request type value; 0b00000000 equals 0.
     */
    static final byte TYPE_REQUEST = 0b00000000;

    private static final int MASK = 0xFF;
    private static final int PROTOCOL_VERSION = 1;

    private static final byte EMPTY_BYTE = 0;
    protected final int version;
    protected final SegCode code;
    protected final int requestId;
    protected final int payloadLength;
    protected final int resourceLength;
    protected final String resource;

    SegHeader(SegCode code, int requestId, int payloadLength, int resourceLength, String resource) {
        this.version = PROTOCOL_VERSION;
        this.code = code;
        this.requestId = requestId;
        this.payloadLength = payloadLength;
        // Stores the actual length, as the parsing constructor does; getBytes writes it minus one.
        this.resourceLength = resourceLength;
        this.resource = resource;
    }

    SegHeader(byte[] frame) {
        final byte versionAndCode = frame[POSITION_VERSION];
        // Masking before the shift stops sign extension; e.g. 0x21 gives version 1 and, via the
        // five-bit mask below, code 1.
        this.version = (versionAndCode & MASK) >> 5;
        this.code = SegCode.valueOf(versionAndCode & MASK_FIVE_BITS);
        this.requestId = frame[POSITION_REQUEST_ID] & MASK;
        // Big-endian 32-bit length; each byte is masked so a byte above 0x7F doesn't spread sign
        // bits. E.g. 00 00 01 2C gives 300. A first byte of 0x80 or more yields a negative int.
        this.payloadLength = ((frame[POSITION_PAYLOAD_LENGTH_ONE] & MASK) << 24
                | (frame[POSITION_PAYLOAD_LENGTH_TWO] & MASK) << 16
                | (frame[POSITION_PAYLOAD_LENGTH_THREE] & MASK) << 8
                | frame[POSITION_PAYLOAD_LENGTH_FOUR] & MASK);
        // The wire byte holds length minus one in five bits, so lengths run 1 to 32; e.g. 0x03
        // means 4 bytes. Must be assigned before the copy below, which reads this field.
        this.resourceLength = (frame[POSITION_RESOURCE_LENGTH] & MASK_FIVE_BITS) + 1;
        final int offset = POSITION_RESOURCE_LENGTH + 1;
        // copyOfRange pads with zero bytes when the frame is shorter than the stated resource
        // length.
        byte[] resourceName = Arrays.copyOfRange(frame, offset, offset + resourceLength);
        // Decoded with the platform default charset, the same one String#getBytes() uses when
        // encoding.
        this.resource = new String(resourceName);
    }

    private static final int MASK_FOUR_BITS = 0xF;
    private static final int MASK_FIVE_BITS = 0x1F;
    private static final int MASK_BIT_POSITION_FIVE = 16;
    private static final int POSITION_VERSION = 2;
    private static final int POSITION_REQUEST_ID = 3;
    private static final int POSITION_PAYLOAD_LENGTH_ONE = 4;
    private static final int POSITION_PAYLOAD_LENGTH_TWO = 5;
    private static final int POSITION_PAYLOAD_LENGTH_THREE = 6;
    private static final int POSITION_PAYLOAD_LENGTH_FOUR = 7;
    private static final int POSITION_RESOURCE_LENGTH = 8;
    private static final int POSITION_INDEX_ONE = 0;
    private static final int POSITION_INDEX_TWO = 1;
    private static final int POSITION_CODE = POSITION_VERSION;
    /**
     * Positions 0 to 8 form the fixed header; the resource bytes start at index 9.
     */
    private static final int FRAME_LENGTH_WITHOUT_RESOURCE = 9;

    /**
     * Character count, or 0 for null, in which case getBytes emits only the 9 fixed bytes.
     */
    static int getResourceLength(String resource) {
        if (resource == null) {
            return 0;
        }
        return resource.length();
    }

    public byte[] getBytes() {
        byte[] bytes = new byte[FRAME_LENGTH_WITHOUT_RESOURCE + getResourceLength(resource)];
        Arrays.fill(bytes, EMPTY_BYTE);
        // The first two bytes are unused and always sent as zero.
        bytes[POSITION_INDEX_ONE] = EMPTY_BYTE;
        bytes[POSITION_INDEX_TWO] = EMPTY_BYTE;
        // Version goes in the top 3 bits; e.g. version 1 gives 0x20.
        bytes[POSITION_CODE] = (byte) (version << 5);
        // The code is ORed into the low bits, so a code value wider than 5 bits would overwrite
        // version bits.
        bytes[POSITION_CODE] = (byte) (bytes[POSITION_CODE] | code.getCode());
        // Only the low 8 bits are sent; request id 256 goes out as 0.
        bytes[POSITION_REQUEST_ID] = (byte)requestId;
        // Big-endian, most significant byte first; e.g. 300 becomes 00 00 01 2C.
        bytes[POSITION_PAYLOAD_LENGTH_ONE] = (byte) (payloadLength >> 24);
        bytes[POSITION_PAYLOAD_LENGTH_TWO] = (byte) (payloadLength >> 16);
        bytes[POSITION_PAYLOAD_LENGTH_THREE] = (byte) (payloadLength >> 8);
        bytes[POSITION_PAYLOAD_LENGTH_FOUR] = (byte) payloadLength;
        bytes[POSITION_RESOURCE_LENGTH] = (byte) (resourceLength - 1);
        if (resource != null) {
            byte[] resourceName = resource.getBytes();
            for (int i = FRAME_LENGTH_WITHOUT_RESOURCE; i < resourceName.length + FRAME_LENGTH_WITHOUT_RESOURCE; i++) {
                bytes[i] = resourceName[i - FRAME_LENGTH_WITHOUT_RESOURCE];
            }
        }
        return bytes;
    }

    protected int getVersion() {
        return version;
    }

    protected SegCode getCode() {
        return code;
    }

    protected int getRequestId() {
        return requestId;
    }

    protected int getPayloadLength() {
        return payloadLength;
    }

    protected int getResourceLength() {
        return resourceLength;
    }

    protected String getResource() {
        return resource;
    }

    @Override
    public String toString() {
        // "payload" shows the encoded header bytes from getBytes, not a message body.
        return "{" + "version=" + version + ", code=" + code + ", requestId=" + requestId + ", payloadLength="
                + payloadLength + ", resourceLength=" + resourceLength + ", resource='" + resource + '\'' + ", payload="
                + Utils.byteArrayToHexString(getBytes()) + '}';
    }
}
