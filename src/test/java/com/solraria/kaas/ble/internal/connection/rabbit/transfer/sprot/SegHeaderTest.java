/*
 * Checks that a SegRequest frame carries its header fields as expected, and that SegResponse
 * parses the frame back to the same resource, request id, code and payload, which encode again to
 * identical bytes.
 */
package com.solraria.kaas.ble.internal.connection.rabbit.transfer.sprot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SegHeaderTest {

    @Test
    public void frameRoundTripKeepsResourcePayloadAndCode() {
        byte[] payload = {1, 2, 3, (byte) 0xFF};
        byte[] frame = new SegRequest(SegCode.POST, 200, "se/set", payload).toFrame();

        // version 1, code POST; resource length is sent minus one
        assertEquals(0x22, frame[2]);
        // "se/set" has 6 characters, so the length byte holds 6 - 1 = 5.
        assertEquals(5, frame[8]);
        // 9 header bytes, 6 resource bytes and 4 payload bytes give 19.
        assertEquals(9 + 6 + 4, SegResponse.frameLength(frame, frame.length));

        SegResponse parsed = new SegResponse(frame);
        assertEquals("se/set", parsed.getResource());
        assertEquals(200, parsed.getRequestId());
        assertEquals(SegCode.POST, parsed.getCode());
        // The payload includes 0xFF, whose high bit is set, and it must come back unchanged.
        assertArrayEquals(payload, parsed.getPayload());
        assertArrayEquals(frame, new SegRequest(parsed.getCode(), parsed.getRequestId(), parsed.getResource(),
                parsed.getPayload()).toFrame());
    }
}
