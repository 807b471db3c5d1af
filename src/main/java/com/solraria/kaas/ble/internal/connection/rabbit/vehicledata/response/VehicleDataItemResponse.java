package com.solraria.kaas.ble.internal.connection.rabbit.vehicledata.response;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One value of an item: error code, value, time (epoch seconds) and unit code, the last two
 * optional.
 */
public class VehicleDataItemResponse {

    @JsonProperty("error")
    private int error;

    @JsonProperty("value")
    private Object value;

    @JsonProperty("timestamp")
    private Long timestamp;

    @JsonProperty("unit")
    private Integer unit;

    public int getError() {
        return error;
    }

    public Object getValue() {
        return value;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public Integer getUnit() {
        return unit;
    }
}
