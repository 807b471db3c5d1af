package com.solraria.kaas.library.exception.ble;

/**
 * The vehicle of the selected key is not connected.
 */
public class KaaSBleNotConnectedException extends KaaSBleException {
    public KaaSBleNotConnectedException() {
        super("The vehicle of the selected key is not connected.");
    }
}
