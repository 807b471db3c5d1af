package com.solraria.kaas.core.repository.entity;

/**
 * This class holds a single ECU message.
 */
public final class EcuMessageEntity {

    /**
     * EcuMessageEntityDataMapper.toEcuMessage copies every field one-to-one into EcuMessagePrivate, so a
     * field added here must be added there too.
     */
    private long id;

    private String sharedDeviceId;

    private long serialNumber;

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

    public final void setEncodedMessage(final String encodedMessage) {
        this.encodedMessage = encodedMessage;
    }
}
