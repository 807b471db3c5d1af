package com.solraria.kaas.ble.exception;

/**
 * Base of the errors the BLE layer raises.
 */
public class BleException extends RuntimeException {

    public BleException(String message) {
        super(message);
    }

    public BleException(String message, Throwable cause) {
        super(message, cause);
    }
}
