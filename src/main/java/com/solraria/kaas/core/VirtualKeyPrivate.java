/*
 * Mutable holder for one virtual key's data: nineteen private fields, each with a final getter and
 * setter and no other logic. Setters store values as given without checks, so nothing here
 * requires a start date to come before its end date or a string to be non-null. Reference fields
 * start as null and primitive fields as 0 or false until set, so an unset long, int or boolean
 * cannot be told apart from a real zero or false. Because the accessors are final, a subclass
 * cannot change how fields are read or written.
 */
package com.solraria.kaas.core;

import com.solraria.kaas.core.repository.entity.ModuleType;

import org.joda.time.DateTime;

/**
 * A virtual key as the SDK holds it internally, with every field the backend signs and the vehicle
 * session needs.
 */
public class VirtualKeyPrivate {

    private String id;
    private String sharedDeviceId;
    private ModuleType sharedDeviceModuleType;
    /**
     * Kept as a raw String. Nothing here parses it or checks it against the count field.
     */
    private String clientDeviceActionsAllowed;
    /**
     * Primitive int, so an unset count reads as 0.
     */
    private int clientDeviceNumberOfActionsAllowed;
    private String bluetoothName;
    /**
     * ecuMessageVersion and virtualKeyVersion are longs that read as 0 when never set.
     */
    private long ecuMessageVersion;
    private String sharedDevicePublicKey;
    private boolean flagClientDevicePublicKeyOnline;
    /**
     * Joda DateTime values are immutable, so getters hand out the stored reference. The validity
     * and interval pairs are four independent fields with no ordering check between them.
     */
    private DateTime validityStartDate;
    private DateTime validityEndDate;
    private DateTime intervalStartDate;
    private DateTime intervalEndDate;
    private long serialNumber;
    private String signatureMiddleware;
    private long virtualKeyVersion;
    /**
     * The only boxed number field. Null means no slot was set, which is distinct from slot 0.
     */
    private Integer slotId;
    /**
     * Stored as a String. Nothing here checks that it parses as a UUID.
     */
    private String serviceUUID;
    private String deviceFilterKey;

    public final String getId() {
        return id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final String getSharedDeviceId() {
        return sharedDeviceId;
    }

    public final void setSharedDeviceId(String sharedDeviceId) {
        this.sharedDeviceId = sharedDeviceId;
    }

    public final ModuleType getSharedDeviceModuleType() {
        return sharedDeviceModuleType;
    }

    public final void setSharedDeviceModuleType(ModuleType sharedDeviceModuleType) {
        this.sharedDeviceModuleType = sharedDeviceModuleType;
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

    public final String getSharedDevicePublicKey() {
        return sharedDevicePublicKey;
    }

    public final void setSharedDevicePublicKey(String sharedDevicePublicKey) {
        this.sharedDevicePublicKey = sharedDevicePublicKey;
    }

    public final boolean isFlagClientDevicePublicKeyOnline() {
        return flagClientDevicePublicKeyOnline;
    }

    public final void setFlagClientDevicePublicKeyOnline(boolean flagClientDevicePublicKeyOnline) {
        this.flagClientDevicePublicKeyOnline = flagClientDevicePublicKeyOnline;
    }

    public final DateTime getValidityStartDate() {
        return validityStartDate;
    }

    public final void setValidityStartDate(DateTime validityStartDate) {
        this.validityStartDate = validityStartDate;
    }

    public final DateTime getValidityEndDate() {
        return validityEndDate;
    }

    public final void setValidityEndDate(DateTime validityEndDate) {
        this.validityEndDate = validityEndDate;
    }

    public final DateTime getIntervalStartDate() {
        return intervalStartDate;
    }

    public final void setIntervalStartDate(DateTime intervalStartDate) {
        this.intervalStartDate = intervalStartDate;
    }

    public final DateTime getIntervalEndDate() {
        return intervalEndDate;
    }

    public final void setIntervalEndDate(DateTime intervalEndDate) {
        this.intervalEndDate = intervalEndDate;
    }

    public final long getSerialNumber() {
        return serialNumber;
    }

    public final void setSerialNumber(long serialNumber) {
        this.serialNumber = serialNumber;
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

    public final Integer getSlotId() {
        return slotId;
    }

    public final void setSlotId(Integer slotId) {
        // Accepts null, and getSlotId then returns it. Unboxing that result to int throws a
        // NullPointerException.
        this.slotId = slotId;
    }

    public final String getServiceUUID() {
        return serviceUUID;
    }

    public final void setServiceUUID(String serviceUUID) {
        this.serviceUUID = serviceUUID;
    }

    public final String getDeviceFilterKey() {
        return deviceFilterKey;
    }

    public final void setDeviceFilterKey(String deviceFilterKey) {
        this.deviceFilterKey = deviceFilterKey;
    }
}
