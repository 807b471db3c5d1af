/*
 * Gson-serialized body holding one value; the Builder takes it in its constructor and build()
 * copies it into the final field.
 */
package com.solraria.kaas.core.repository.net.request;

import com.google.gson.annotations.SerializedName;

/**
 * Body of PUT mobilevkapi/1/clientdevices: the client device id, which is the push token.
 */
public class UpdateClientDeviceJsonRequest {
    /**
     * Gson writes this field under the JSON key client_device_id; the class has no getter, so the
     * value leaves the object only through serialization.
     */
    @SerializedName("client_device_id")
    private final String clientDeviceId;

    private UpdateClientDeviceJsonRequest(Builder builder) {
        this.clientDeviceId = builder.clientDeviceId;
    }

    public static class Builder {
        private final String clientDeviceId;

        public Builder(String clientDeviceId) {
            this.clientDeviceId = clientDeviceId;
        }

        public UpdateClientDeviceJsonRequest build() {
            return new UpdateClientDeviceJsonRequest(this);
        }
    }
}
