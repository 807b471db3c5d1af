package com.solraria.kaas.library.internal.vehicledata;

/**
 * The {@link VehicleDataController} of Mouse vehicles.
 */
public interface MouseVehicleDataController extends VehicleDataController {
}
