package com.solraria.kaas.ble.internal.connection.rabbit.vehicledata.exception;

import com.solraria.kaas.ble.exception.BleException;

/**
 * A vehicle-data message could not be encoded or decoded.
 */
public class VehicleDataException extends BleException {

    public VehicleDataException(String message, Throwable cause) {
        super(message, cause);
    }
}
