/*
 * Immutable request whose seven fields Gson writes under the snake_case keys in the annotations.
 * The Builder receives every value in one constructor call, and build() copies them unchanged.
 * Only getId() is exposed, so callers read the id to fill the path, while the other values reach
 * the wire only through serialization.
 */
package com.solraria.kaas.core.repository.net.request;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

/**
 * Body of PUT mobilevkapi/1/virtualkeys/{virtual_key_id}; the id (the key's id or the
 * integrator's id) also names the key in the path.
 */
public class UpdateVirtualKeyJsonRequest {
    @SerializedName("id")
    private final String id;
    @SerializedName("version")
    private final Long version;
    @SerializedName("validity_start_date")
    private final DateTime validityStartDate;
    @SerializedName("validity_end_date")
    private final DateTime validityEndDate;
    @SerializedName("client_device_number_of_actions_allowed")
    private final Integer clientDeviceNumberOfActionsAllowed;
    @SerializedName("client_device_actions_allowed")
    private final String clientDeviceActionsAllowed;
    /**
     * The annotation fixes the JSON key, so renaming the Java field leaves the wire name
     * client_device_public_key_online_flag unchanged.
     */
    @SerializedName("client_device_public_key_online_flag")
    private final Boolean flagClientDevicePublicKeyOnline;

    /**
     * Copies the builder values one to one with no validation, so nulls and an end date before the
     * start date pass through.
     */
    private UpdateVirtualKeyJsonRequest(Builder builder) {
        this.id = builder.id;
        this.version = builder.version;
        this.validityStartDate = builder.validityStartDate;
        this.validityEndDate = builder.validityEndDate;
        this.clientDeviceNumberOfActionsAllowed = builder.clientDeviceNumberOfActionsAllowed;
        this.clientDeviceActionsAllowed = builder.clientDeviceActionsAllowed;
        this.flagClientDevicePublicKeyOnline = builder.flagClientDevicePublicKeyOnline;
    }

    public final String getId() {
        return id;
    }

    public static class Builder {
        private final String id;
        private final Long version;
        private final DateTime validityStartDate;
        private final DateTime validityEndDate;
        private final Integer clientDeviceNumberOfActionsAllowed;
        private final String clientDeviceActionsAllowed;
        private final Boolean flagClientDevicePublicKeyOnline;

        /**
         * Arguments are positional: the two DateTime parameters share a type, so swapping start
         * and end compiles silently, and the boxed Long, Integer and Boolean accept null.
         */
        public Builder(String id, Long version, DateTime validityStartDate, DateTime validityEndDate,
                       Integer clientDeviceNumberOfActionsAllowed, String clientDeviceActionsAllowed,
                       Boolean flagClientDevicePublicKeyOnline) {
            this.id = id;
            this.version = version;
            this.validityStartDate = validityStartDate;
            this.validityEndDate = validityEndDate;
            this.clientDeviceNumberOfActionsAllowed = clientDeviceNumberOfActionsAllowed;
            this.clientDeviceActionsAllowed = clientDeviceActionsAllowed;
            this.flagClientDevicePublicKeyOnline = flagClientDevicePublicKeyOnline;
        }

        public UpdateVirtualKeyJsonRequest build() {
            return new UpdateVirtualKeyJsonRequest(this);
        }
    }
}
