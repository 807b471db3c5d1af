package com.solraria.kaas.ble.internal.connection.rabbit.vehicledata.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the vehicle for the values of the listed items; encoded as CBOR {id, items}.
 */
public class GetVehicleDataRequest {

    @JsonProperty("id")
    private final int id;

    @JsonProperty("items")
    private final List<Long> items;

    public GetVehicleDataRequest(int id) {
        this(id, new ArrayList<>());
    }

    public GetVehicleDataRequest(int id, List<Long> items) {
        this.id = id;
        this.items = new ArrayList<>(items);
    }

    public void addItem(Long item) {
        items.add(item);
    }
}
