package com.solraria.kaas.ble;

import com.solraria.kaas.ble.KaasBleConnection.BleConnectionState;

import io.reactivex.Flowable;

/**
 * A KaaS BLE device, known to the client by its Bluetooth name.
 */
public interface KaasDevice {

    /**
     * Device types, told apart by advertised name and by GATT services.
     */
    enum Type {
        Rabbit,
        RemoteCloudKeyGenTwo,
        Other
    }

    /**
     * Connects, prepares the link and authenticates with the controller of the config. Emits the
     * connection once authenticated, and keeps it until disconnect().
     */
    Flowable<KaasBleConnection> establishConnection(KaasDeviceConfig kaasDeviceConfig);

    /**
     * @return the authenticated connection, or null when there is none
     */
    KaasBleConnection getKaasBleConnection();

    void disconnect();

    Flowable<BleConnectionState> observeConnectionStateChanges();

    BleConnectionState getConnectionState();

    String getName();
}
