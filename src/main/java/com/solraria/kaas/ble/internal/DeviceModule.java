/*
 * Binds one scanned device's name and MAC address into its device graph under the qualifiers
 * string_bluetooth_name and string_mac_address, together with a connection Timeout and a
 * connection-state relay. The name and address are fixed at construction. The relay is
 * DeviceScope, so each device component keeps one relay, while each request for the Timeout builds
 * a new one.
 */
package com.solraria.kaas.ble.internal;

import com.solraria.kaas.ble.KaasBleConnection.BleConnectionState;
import com.jakewharton.rxrelay2.BehaviorRelay;
import com.polidea.rxandroidble2.Timeout;

import dagger.Module;
import dagger.Provides;

import java.util.concurrent.TimeUnit;

import javax.inject.Named;

/**
 * The identity of one device: its Bluetooth name and MAC address.
 */
@Module
public class DeviceModule {

    /**
     * Time the GATT connection may take before it fails.
     */
    private static final long CONNECTION_TIMEOUT_SECONDS = 10;

    private final String bluetoothName;
    private final String macAddress;

    public DeviceModule(String bluetoothName, String macAddress) {
        this.bluetoothName = bluetoothName;
        this.macAddress = macAddress;
    }

    @Provides
    @Named("string_bluetooth_name")
    String provideBluetoothName() {
        return bluetoothName;
    }

    @Provides
    @Named("string_mac_address")
    String provideMacAddress() {
        return macAddress;
    }

    @Provides
    Timeout provideConnectionTimeout() {
        return new Timeout(CONNECTION_TIMEOUT_SECONDS, TimeUnit.SECONDS);
    }

    /**
     * A device starts DISCONNECTED.
     */
    @Provides
    @DeviceScope
    static BehaviorRelay<BleConnectionState> provideConnectionStateRelay() {
        // A BehaviorRelay replays its latest value, so a new subscriber sees DISCONNECTED at once,
        // before any connect.
        return BehaviorRelay.createDefault(BleConnectionState.DISCONNECTED);
    }
}
