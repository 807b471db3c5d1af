/*
 * Holds one ECU message as a mutable bean whose final getters and setters read and write the
 * fields directly, with no validation.
 */
package com.solraria.kaas.core;

/**
 * An ECU message from the backend, to be posted to the vehicle.
 */
public class EcuMessagePrivate {

    /**
     * Stays 0 until setId is called, as do the other numeric fields.
     */
    private long id;

    /**
     * Stays null until setSharedDeviceId is called.
     */
    private String sharedDeviceId;

    private long serialNumber;

    /**
     * Base64 of the message bytes.
     */
    private String encodedMessage;

    public final long getId() {
        return id;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final String getSharedDeviceId() {
        return sharedDeviceId;
    }

    public final void setSharedDeviceId(String sharedDeviceId) {
        this.sharedDeviceId = sharedDeviceId;
    }

    public final long getSerialNumber() {
        return serialNumber;
    }

    public final void setSerialNumber(long serialNumber) {
        this.serialNumber = serialNumber;
    }

    public final String getEncodedMessage() {
        return encodedMessage;
    }

    /**
     * Stores the string as given; nothing here checks that it is valid Base64.
     */
    public final void setEncodedMessage(String encodedMessage) {
        this.encodedMessage = encodedMessage;
    }
}
