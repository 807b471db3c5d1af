package com.solraria.kaas.ble.internal.connection.rabbit.vehicledata.response;

import java.util.List;

/**
 * Codes of the items the vehicle offers, in its order.
 */
public class DiscoverVehicleDataResponse {

    private final List<Long> itemList;

    public DiscoverVehicleDataResponse(List<Long> itemList) {
        this.itemList = itemList;
    }

    public List<Long> getItemList() {
        return itemList;
    }
}
