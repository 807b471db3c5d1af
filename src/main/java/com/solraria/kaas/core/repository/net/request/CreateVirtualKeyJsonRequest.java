/*
 * Holds the fields of a virtual-key creation request in an immutable object that Gson writes out
 * under the snake_case names in the annotations. Callers pass every value to the Builder
 * constructor and then call build(), which hands the builder to the private constructor to copy
 * each field across. There are no setters, and neither step adds defaults or checks.
 */
package com.solraria.kaas.core.repository.net.request;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

/**
 * Body of POST mobilevkapi/1/virtualkeys. Dates go out as Unix seconds through the client's
 * DateTime adapter.
 */
public class CreateVirtualKeyJsonRequest {
    @SerializedName("id")
    private final String id;
    @SerializedName("shared_device_id")
    private final String sharedDeviceId;
    @SerializedName("validity_start_date")
    private final DateTime validityStartDate;
    @SerializedName("validity_end_date")
    private final DateTime validityEndDate;
    /**
     * Boxed Integer, like the Boolean below, so the value can be null rather than defaulting to 0
     * or false.
     */
    @SerializedName("client_device_number_of_actions_allowed")
    private final Integer clientDeviceNumberOfActionsAllowed;
    @SerializedName("client_device_actions_allowed")
    private final String clientDeviceActionsAllowed;
    @SerializedName("client_device_public_key_online_flag")
    private final Boolean flagClientDevicePublicKeyOnline;

    /**
     * Private, so instances come only from Builder.build(). It copies references without null or
     * range checks, so a null given to the Builder stays null here.
     */
    private CreateVirtualKeyJsonRequest(Builder builder) {
        this.id = builder.id;
        this.sharedDeviceId = builder.sharedDeviceId;
        this.validityStartDate = builder.validityStartDate;
        this.validityEndDate = builder.validityEndDate;
        this.clientDeviceNumberOfActionsAllowed = builder.clientDeviceNumberOfActionsAllowed;
        this.clientDeviceActionsAllowed = builder.clientDeviceActionsAllowed;
        this.flagClientDevicePublicKeyOnline = builder.flagClientDevicePublicKeyOnline;
    }

    public static class Builder {
        private final String id;
        private final String sharedDeviceId;
        private final DateTime validityStartDate;
        private final DateTime validityEndDate;
        private final Integer clientDeviceNumberOfActionsAllowed;
        private final String clientDeviceActionsAllowed;
        private final Boolean flagClientDevicePublicKeyOnline;

        /**
         * Every value is required, in this order. Pass null where a value is absent.
         */
        public Builder(String id, String sharedDeviceId, DateTime validityStartDate, DateTime validityEndDate,
                       Integer clientDeviceNumberOfActionsAllowed, String clientDeviceActionsAllowed,
                       Boolean flagClientDevicePublicKeyOnline) {
            this.id = id;
            this.sharedDeviceId = sharedDeviceId;
            this.validityStartDate = validityStartDate;
            this.validityEndDate = validityEndDate;
            this.clientDeviceNumberOfActionsAllowed = clientDeviceNumberOfActionsAllowed;
            this.clientDeviceActionsAllowed = clientDeviceActionsAllowed;
            this.flagClientDevicePublicKeyOnline = flagClientDevicePublicKeyOnline;
        }

        /**
         * Each call returns a new request with the same values, so one Builder can be built more
         * than once.
         */
        public CreateVirtualKeyJsonRequest build() {
            return new CreateVirtualKeyJsonRequest(this);
        }
    }
}
