package com.solraria.kaas.ble.exception;

/**
 * The GATT services of a device match no known device type.
 */
public class UnknownBleDeviceType extends BleException {

    public UnknownBleDeviceType(String message) {
        super(message);
    }
}
