package com.solraria.kaas.ble;

import android.content.Context;

import com.solraria.kaas.ble.internal.scan.KaasScanResult;
import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.RxBleDevice;

import io.reactivex.Flowable;
import io.reactivex.Single;

/**
 * Entry point of the BLE API. Instances are obtained through create(), which builds the whole
 * component graph.
 */
public abstract class KaasBleClient {

    /**
     * The various states of the KAAS BLE Client.
     */
    public enum State {

        /**
         * The Bluetooth is not available on this hardware platform.
         */
        BLUETOOTH_NOT_AVAILABLE,

        /**
         * Location permission is not granted.
         */
        LOCATION_PERMISSION_NOT_GRANTED,

        /**
         * Bluetooth is not enabled.
         */
        BLUETOOTH_NOT_ENABLED,

        /**
         * The location services are disabled, but they are required to perform Bluetooth scanning.
         */
        LOCATION_SERVICES_NOT_ENABLED,

        /**
         * All requirements are satisfied.
         */
        READY

    }

    /**
     * Factory used to create and use KaaS BLE Client
     *
     * @param applicationContext - Application context
     * @return an instance of KAAS BLE Client
     */
    public static KaasBleClient create(Context applicationContext) {
        // The module is the only external input. build() would throw IllegalStateException if it
        // were missing.
        ClientComponent clientComponent = DaggerClientComponent.builder()
                .clientModule(new ClientComponent.ClientModule(applicationContext))
                .build();
        return clientComponent.kaasBleClient();
    }

    /**
     * Retrieves an instance of KaaS BLE device
     *
     * @param bluetoothName Device name
     * @return an instance of KaaS BLE device
     */
    public abstract KaasDevice getKaasDevice(String bluetoothName);

    /**
     * Notifies the client that the connection state of a BLE device changed.
     *
     * @param bluetoothDevice  The BLE device that changed connection state
     * @param connectionState the connection state of the BLE device
     */
    public abstract void onDeviceConnectionChanged(RxBleDevice bluetoothDevice, RxBleConnection.RxBleConnectionState connectionState);

    /**
     * Gets current state of KaaS BLE client
     *
     * @return State
     */
    public abstract State getState();

    /**
     * Observes state changes of KaaS BLE client
     *
     * @return a Flowable of KaaS BLE client's states
     */
    public abstract Flowable<State> observeStateChanges();

    /**
     * Performs KaaS scan
     *
     * @param deviceTypes KAAS Device types
     * @return a Flowable of KaaS scan results
     */
    public abstract Flowable<KaasScanResult> scanKaasDevices(KaasDevice.Type... deviceTypes);

    /**
     * KAAS scan of a specific device
     *
     * @param bluetoothName Device name
     * @return a KAAS scan result
     */
    public abstract Single<KaasScanResult> scanKaasDevice(String bluetoothName);

}
