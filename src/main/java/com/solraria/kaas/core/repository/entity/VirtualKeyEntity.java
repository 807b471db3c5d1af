/*
 * Plain data holder for a virtual key: its fields only go in and out through getters and setters,
 * with no checks, defaults or conversions. Object fields start as null, and numeric and boolean
 * fields start as zero or false, until a setter runs.
 */
package com.solraria.kaas.core.repository.entity;

import java.util.Date;

public final class VirtualKeyEntity {

    /**
     * A String id, whereas EcuMessageEntity keeps its id as a long.
     */
    private String id;

    private String sharedDeviceId;

    private String sharedDeviceModuleType;

    private String clientDeviceActionsAllowed;

    /**
     * A primitive int, so a count that was never set reads as 0 rather than null.
     */
    private int clientDeviceNumberOfActionsAllowed;

    private String bluetoothName;

    /**
     * A primitive long, so it reads 0 when never set.
     */
    private long ecuMessageVersion;

    private String sharedDevicePublicKey;

    /**
     * Reads false until the setter is called.
     */
    private boolean flagClientDevicePublicKeyOnline;

    /**
     * The four Date fields keep the very object passed to their setters, and the getters hand back
     * that same object; because Date is mutable, changing it outside also changes this entity.
     */
    private Date validityEndDate;

    private Date validityStartDate;

    private Date intervalEndDate;

    private Date intervalStartDate;

    /**
     * Reads 0 when never set, like ecuMessageVersion and virtualKeyVersion.
     */
    private long serialNumber;

    private String signatureMiddleware;

    private long virtualKeyVersion;

    /**
     * A boxed Integer, unlike the other numeric fields, so it is the only number here that can be
     * null.
     */
    private Integer slotId;

    private String serviceUuid;

    private String deviceFilterKey;

    public final String getId() {
        return id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final String getClientDeviceActionsAllowed() {
        return clientDeviceActionsAllowed;
    }

    public final void setClientDeviceActionsAllowed(String clientDeviceActionsAllowed) {
        this.clientDeviceActionsAllowed = clientDeviceActionsAllowed;
    }

    public final int getClientDeviceNumberOfActionsAllowed() {
        return clientDeviceNumberOfActionsAllowed;
    }

    public final void setClientDeviceNumberOfActionsAllowed(int clientDeviceNumberOfActionsAllowed) {
        this.clientDeviceNumberOfActionsAllowed = clientDeviceNumberOfActionsAllowed;
    }

    public final String getBluetoothName() {
        return bluetoothName;
    }

    public final void setBluetoothName(String bluetoothName) {
        this.bluetoothName = bluetoothName;
    }

    public final long getEcuMessageVersion() {
        return ecuMessageVersion;
    }

    public final void setEcuMessageVersion(long ecuMessageVersion) {
        this.ecuMessageVersion = ecuMessageVersion;
    }

    public final boolean isFlagClientDevicePublicKeyOnline() {
        return flagClientDevicePublicKeyOnline;
    }

    public final void setFlagClientDevicePublicKeyOnline(boolean flagClientDevicePublicKeyOnline) {
        this.flagClientDevicePublicKeyOnline = flagClientDevicePublicKeyOnline;
    }

    public final long getSerialNumber() {
        return serialNumber;
    }

    public final void setSerialNumber(long serialNumber) {
        this.serialNumber = serialNumber;
    }

    public final String getSharedDeviceId() {
        return sharedDeviceId;
    }

    public final void setSharedDeviceId(String sharedDeviceId) {
        this.sharedDeviceId = sharedDeviceId;
    }

    public final String getSharedDeviceModuleType() {
        return sharedDeviceModuleType;
    }

    public final void setSharedDeviceModuleType(String sharedDeviceModuleType) {
        this.sharedDeviceModuleType = sharedDeviceModuleType;
    }

    public final String getSharedDevicePublicKey() {
        return sharedDevicePublicKey;
    }

    public final void setSharedDevicePublicKey(String sharedDevicePublicKey) {
        this.sharedDevicePublicKey = sharedDevicePublicKey;
    }

    /**
     * Returns the stored reference itself, not a copy.
     */
    public final Date getValidityEndDate() {
        return validityEndDate;
    }

    /**
     * Stores the given reference; later changes to that Date object show up here.
     */
    public final void setValidityEndDate(Date validityEndDate) {
        this.validityEndDate = validityEndDate;
    }

    public final Date getValidityStartDate() {
        return validityStartDate;
    }

    public final void setValidityStartDate(Date validityStartDate) {
        this.validityStartDate = validityStartDate;
    }

    public final Date getIntervalEndDate() {
        return intervalEndDate;
    }

    public final void setIntervalEndDate(Date intervalEndDate) {
        this.intervalEndDate = intervalEndDate;
    }

    public final Date getIntervalStartDate() {
        return intervalStartDate;
    }

    public final void setIntervalStartDate(Date intervalStartDate) {
        this.intervalStartDate = intervalStartDate;
    }

    public final String getSignatureMiddleware() {
        return signatureMiddleware;
    }

    public final void setSignatureMiddleware(String signatureMiddleware) {
        this.signatureMiddleware = signatureMiddleware;
    }

    public final long getVirtualKeyVersion() {
        return virtualKeyVersion;
    }

    public final void setVirtualKeyVersion(long virtualKeyVersion) {
        this.virtualKeyVersion = virtualKeyVersion;
    }

    /**
     * May return null, and unboxing that into an int throws NullPointerException.
     */
    public final Integer getSlotId() {
        return slotId;
    }

    /**
     * Accepts null, which lets callers clear the slot.
     */
    public final void setSlotId(Integer slotId) {
        this.slotId = slotId;
    }

    public final String getServiceUuid() {
        return serviceUuid;
    }

    public final void setServiceUuid(String serviceUuid) {
        this.serviceUuid = serviceUuid;
    }

    public final String getDeviceFilterKey() {
        return deviceFilterKey;
    }

    /**
     * Stores the value as given, and null is accepted.
     */
    public final void setDeviceFilterKey(String deviceFilterKey) {
        this.deviceFilterKey = deviceFilterKey;
    }
}
