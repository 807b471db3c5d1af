package com.solraria.kaas.ble.internal.connection.rabbit.vehicledata.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Subscribes to items, each with its options; encoded as CBOR {items: {code: options}}.
 */
public class SubscribeVehicleDataRequest {

    @JsonProperty("items")
    private final Map<Integer, SubscriptionOptions> items = new LinkedHashMap<>();

    public void addItemSubscription(int itemCode, SubscriptionOptions options) {
        items.put(itemCode, options);
    }
}
