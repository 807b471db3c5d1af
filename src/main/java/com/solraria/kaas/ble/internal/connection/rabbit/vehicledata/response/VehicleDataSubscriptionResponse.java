package com.solraria.kaas.ble.internal.connection.rabbit.vehicledata.response;

import java.util.Map;

/**
 * The vehicle's answer to a subscription: a status code per item code.
 */
public class VehicleDataSubscriptionResponse {

    private final Map<Integer, Integer>[] itemStatus;

    public VehicleDataSubscriptionResponse(Map<Integer, Integer>[] itemStatus) {
        this.itemStatus = itemStatus;
    }
}
