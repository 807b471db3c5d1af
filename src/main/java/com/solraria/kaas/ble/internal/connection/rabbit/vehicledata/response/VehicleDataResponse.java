/*
 * Flattens an array of decoded item maps into one SparseArray of value lists keyed by item code.
 */
package com.solraria.kaas.ble.internal.connection.rabbit.vehicledata.response;

import android.util.SparseArray;

import java.util.List;
import java.util.Map;

/**
 * Item values the vehicle reported, by item code.
 */
public class VehicleDataResponse {

    private final SparseArray<List<VehicleDataItemResponse>> vehicleDataItems = new SparseArray<>();

    public VehicleDataResponse(Map<Long, List<VehicleDataItemResponse>>[] result) {
        for (Map<Long, List<VehicleDataItemResponse>> items : result) {
            for (Map.Entry<Long, List<VehicleDataItemResponse>> item : items.entrySet()) {
                // Keys are narrowed from long to int with intValue, so codes outside the int range
                // wrap. A code that appears in a later map replaces the list stored from an
                // earlier map.
                vehicleDataItems.put(item.getKey().intValue(), item.getValue());
            }
        }
    }

    public SparseArray<List<VehicleDataItemResponse>> getVehicleDataItems() {
        return vehicleDataItems;
    }
}
