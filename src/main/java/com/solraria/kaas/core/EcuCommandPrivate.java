package com.solraria.kaas.core;

/**
 * An ECU command emitted by the vehicle, kept until it reaches the backend.
 */
public class EcuCommandPrivate {

    private String sharedDeviceId;

    /**
     * Base64 of the command bytes.
     */
    private String encodedCommand;

    public final String getSharedDeviceId() {
        return sharedDeviceId;
    }

    public final void setSharedDeviceId(String sharedDeviceId) {
        this.sharedDeviceId = sharedDeviceId;
    }

    public final String getEncodedCommand() {
        return encodedCommand;
    }

    public final void setEncodedCommand(String encodedCommand) {
        this.encodedCommand = encodedCommand;
    }
}
