package com.solraria.kaas.library.internal.vehicledata;

/**
 * The {@link VehicleDataController} of Rabbit vehicles.
 */
public interface RabbitVehicleDataController extends VehicleDataController {
}
