package com.solraria.kaas.library.exception.ble;

/**
 * The connection was not established within the given timeout (in seconds).
 */
public class KaaSBleConnectionTimeoutException extends KaaSBleException {
    public KaaSBleConnectionTimeoutException(long timeout) {
        super("Connection timeout after " + timeout + " seconds");
    }
}
