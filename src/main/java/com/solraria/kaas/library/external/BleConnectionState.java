package com.solraria.kaas.library.external;

/**
 * Connection state of the vehicle. The names are those of the BLE layer's connection states.
 */
public enum BleConnectionState {
    CONNECTING,
    CONNECTED,
    DISCONNECTING,
    DISCONNECTED
}
