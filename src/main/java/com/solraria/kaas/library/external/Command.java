package com.solraria.kaas.library.external;

/**
 * A command sent to the vehicle. Its value is the command byte.
 */
public enum Command {
    LOCK((byte) 0x01),
    UNLOCK((byte) 0x02);

    private final byte value;

    Command(byte value) {
        this.value = value;
    }

    public byte getValue() {
        return value;
    }
}
