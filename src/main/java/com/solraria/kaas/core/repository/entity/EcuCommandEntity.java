package com.solraria.kaas.core.repository.entity;

/**
 * EcuCommandEntityDataMapper copies both fields unchanged into EcuCommandJson, nulls included. A field
 * added here needs mapping there as well.
 */
public class EcuCommandEntity {

    /**
     * The shared device the command comes from
     **/
    private String sharedDeviceId;

    /**
     * The encoded command
     **/
    private String encodedCommand;

    /**
     * @return The shared device id
     **/
    public final String getSharedDeviceId() {
        return sharedDeviceId;
    }

    /**
     * @param sharedDeviceId The shared device id to set
     **/
    public final void setSharedDeviceId(String sharedDeviceId) {
        this.sharedDeviceId = sharedDeviceId;
    }

    /**
     * @return The command value
     **/
    public final String getEncodedCommand() {
        return encodedCommand;
    }

    /**
     * @param encodedCommand The command value to set
     **/
    public final void setEncodedCommand(String encodedCommand) {
        this.encodedCommand = encodedCommand;
    }

}
