/*
 * Read-only Gson model of a virtual key sent by the back-end, covering the shared device it opens,
 * its Bluetooth name and filter values, validity windows, allowed actions and signing data. Gson
 * builds it through the implicit no-argument constructor and sets fields directly, so any key
 * absent from the JSON leaves its field at null, 0 or false. The getters just return those values.
 */
package com.solraria.kaas.core.repository.net.pojo;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

public class VirtualKeyJson {
    @SerializedName("id")
    private String id;
    @SerializedName("serial_number")
    private long serialNumber;
    @SerializedName("shared_device_id")
    private String sharedDeviceId;
    @SerializedName("bluetooth_name")
    private String bluetoothName;
    @SerializedName(value = "ecu_message_version")
    private long ecuMessageVersion;
    /**
     * The JSON key version fills virtualKeyVersion, which is a separate number from
     * ecu_message_version above.
     */
    @SerializedName(value = "version")
    private long virtualKeyVersion;
    /**
     * Gson has no built-in conversion for Joda DateTime, so these four dates parse from JSON only
     * through a DateTime type adapter registered on the Gson instance used.
     */
    @SerializedName("validity_start_date")
    private DateTime validityStartDate;
    @SerializedName("validity_end_date")
    private DateTime validityEndDate;
    @SerializedName("interval_start_date")
    private DateTime intervalStartDate;
    @SerializedName("interval_end_date")
    private DateTime intervalEndDate;
    /**
     * Keys prefixed client_device map to fields named accessDevice, so search by the JSON key when
     * matching server fields.
     */
    @SerializedName("client_device_public_key_online_flag")
    private boolean flagAccessDevicePublicKeyOnline;
    @SerializedName("client_device_actions_allowed")
    private String accessDeviceActionsAllowed;
    /**
     * An absent count reads as 0, which cannot be told apart from an explicit zero.
     */
    @SerializedName("client_device_number_of_actions_allowed")
    private int accessDeviceNumberOfActionsAllowed;
    @SerializedName("shared_device_public_key")
    private String sharedDevicePublicKey;
    @SerializedName("shared_device_module_type")
    private String sharedDeviceModuleType;
    @SerializedName("signature_middleware")
    private String signatureMiddleware;
    @SerializedName("device_filter_key")
    private String deviceFilterKey;
    @SerializedName("service_uuid")
    private String serviceUUID;

    public final String getId() {
        return id;
    }

    public final String getSharedDeviceId() {
        return sharedDeviceId;
    }

    public final String getBluetoothName() {
        return bluetoothName;
    }

    public final long getEcuMessageVersion() {
        return ecuMessageVersion;
    }

    public final long getVirtualKeyVersion() {
        return virtualKeyVersion;
    }

    public final long getSerialNumber() {
        return serialNumber;
    }

    public final DateTime getValidityStartDate() {
        return validityStartDate;
    }

    public final DateTime getValidityEndDate() {
        return validityEndDate;
    }

    public final DateTime getIntervalStartDate() {
        return intervalStartDate;
    }

    public final DateTime getIntervalEndDate() {
        return intervalEndDate;
    }

    public final boolean isFlagAccessDevicePublicKeyOnline() {
        return flagAccessDevicePublicKeyOnline;
    }

    public final String getAccessDeviceActionsAllowed() {
        return accessDeviceActionsAllowed;
    }

    public final int getAccessDeviceNumberOfActionsAllowed() {
        return accessDeviceNumberOfActionsAllowed;
    }

    public final String getSharedDevicePublicKey() {
        return sharedDevicePublicKey;
    }

    public final String getSharedDeviceModuleType() {
        return sharedDeviceModuleType;
    }

    public final String getSignatureMiddleware() {
        return signatureMiddleware;
    }

    public final String getDeviceFilterKey() {
        return deviceFilterKey;
    }

    public final String getServiceUUID() {
        return serviceUUID;
    }
}
