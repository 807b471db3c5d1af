package com.solraria.kaas.library.external;

/**
 * The result of a command sent to the vehicle. A refusing vehicle answers with the code of one of
 * these values.
 */
public enum CommandResult {
    SUCCESSFUL((byte) 0x00),
    ACCESS_DENIED((byte) 0x01),
    ERROR_UNKNOWN((byte) 0xFF);

    private final byte code;

    CommandResult(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

    /**
     * Codes without a value here give ERROR_UNKNOWN.
     */
    public static CommandResult valueOf(byte code) {
        for (CommandResult result : values()) {
            if (result.code == code) {
                return result;
            }
        }
        return ERROR_UNKNOWN;
    }
}
