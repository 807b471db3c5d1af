package com.solraria.kaas.ble.internal.connection.rabbit.vehicledata.request;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * When the vehicle reports an item: on change, above or below a threshold, or every period.
 * Unset options are left out of the CBOR encoding.
 */
public class SubscriptionOptions {

    @JsonProperty("high")
    private Float highThreshold;

    @JsonProperty("low")
    private Float lowThreshold;

    @JsonProperty("on_change")
    private Boolean onChange;

    @JsonProperty("period")
    private Integer period;

    private SubscriptionOptions() {
    }

    public static SubscriptionOptions buildOnChangeOption() {
        SubscriptionOptions options = new SubscriptionOptions();
        options.onChange = Boolean.TRUE;
        return options;
    }

    public void setHighThreshold(Float highThreshold) {
        this.highThreshold = highThreshold;
    }

    public void setLowThreshold(Float lowThreshold) {
        this.lowThreshold = lowThreshold;
    }

    public void setOnChange(Boolean onChange) {
        this.onChange = onChange;
    }

    public void setPeriod(Integer period) {
        this.period = period;
    }
}
