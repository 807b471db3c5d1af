package com.solraria.kaas.ble;

/**
 * An authenticated connection with a KaaS device. Each device type has its own connection class
 * with the services it offers.
 */
public interface KaasBleConnection {

    /**
     * Connection states of a KaaS device. CONNECTED means connected and authenticated.
     */
    enum BleConnectionState {
        CONNECTING,
        CONNECTED,
        DISCONNECTING,
        DISCONNECTED;

        public boolean isConnected() {
            return this == CONNECTED;
        }
    }
}
