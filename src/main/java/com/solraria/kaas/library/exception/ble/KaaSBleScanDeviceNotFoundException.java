package com.solraria.kaas.library.exception.ble;

/**
 * The vehicle was not found by the scan.
 */
public class KaaSBleScanDeviceNotFoundException extends KaaSBleException {
    public KaaSBleScanDeviceNotFoundException() {
        super("The vehicle was not found by the scan.");
    }
}
