/*
 * Carries one encoded command for a shared device to the back-end; Gson writes sharedDeviceId as
 * shared_device_id and encodedCommand as encoded_message, and the class has setters only.
 */
package com.solraria.kaas.core.repository.net.pojo;

import com.google.gson.annotations.SerializedName;

public class EcuCommandJson {
    @SerializedName("shared_device_id")
    private String sharedDeviceId;
    @SerializedName("encoded_message")
    private String encodedCommand;

    public final void setSharedDeviceId(String sharedDeviceId) {
        this.sharedDeviceId = sharedDeviceId;
    }

    public final void setEncodedCommand(String encodedCommand) {
        this.encodedCommand = encodedCommand;
    }
}
