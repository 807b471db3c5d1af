/*
 * Read-only Gson model of one message from the back-end; with no setters or constructor, Gson
 * fills the fields from their JSON keys, and a missing key leaves 0 or null.
 */
package com.solraria.kaas.core.repository.net.pojo;

import com.google.gson.annotations.SerializedName;

public class EcuMessageJson {

    @SerializedName("id")
    private long id;
    @SerializedName("shared_device_id")
    private String sharedDeviceId;
    @SerializedName("serial_number")
    private long serialNumber;
    @SerializedName("encoded_message")
    private String encodedMessage;

    public final long getId() {
        return id;
    }

    public final String getSharedDeviceId() {
        return sharedDeviceId;
    }

    public final long getSerialNumber() {
        return serialNumber;
    }

    public final String getEncodedMessage() {
        return encodedMessage;
    }
}
