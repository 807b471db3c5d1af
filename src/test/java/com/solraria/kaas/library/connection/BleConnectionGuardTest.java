/*
 * Tests BleConnectionGuard.forClient, which turns a virtual key into a Single. The Single emits
 * one value only when the client knows a device by the key's Bluetooth name and that device is
 * CONNECTED; otherwise it fails with KaaSBleNotConnectedException. The helper builds a client that
 * knows exactly one device name, with a proxy device in the given state, and runs the guard on a
 * key carrying the given name.
 */
package com.solraria.kaas.library.connection;

import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.RxBleDevice;
import com.solraria.kaas.ble.KaasBleClient;
import com.solraria.kaas.ble.KaasBleConnection.BleConnectionState;
import com.solraria.kaas.ble.KaasDevice;
import com.solraria.kaas.ble.internal.scan.KaasScanResult;
import com.solraria.kaas.core.VirtualKeyPrivate;
import com.solraria.kaas.library.exception.ble.KaaSBleNotConnectedException;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.observers.TestObserver;

import java.lang.reflect.Proxy;

import org.junit.Test;

public class BleConnectionGuardTest {

    // Knows one device, "RCK000000000000001", in the given state.
    private static TestObserver<VirtualKeyPrivate> guard(String bluetoothName, BleConnectionState state) throws Exception {
        // The proxy answers every method with the given state, so whichever state getter the guard
        // calls sees it.
        KaasDevice device = (KaasDevice) Proxy.newProxyInstance(KaasDevice.class.getClassLoader(),
                new Class<?>[]{KaasDevice.class}, (proxy, method, args) -> state);
        KaasBleClient client = new KaasBleClient() {
            @Override
            public KaasDevice getKaasDevice(String name) {
                // Any other name gives null, which stands for a vehicle the client does not know.
                return name.equals("RCK000000000000001") ? device : null;
            }

            @Override
            public void onDeviceConnectionChanged(RxBleDevice bluetoothDevice, RxBleConnection.RxBleConnectionState connectionState) {
            }

            // The rest of the client is inert: it is always READY, and its streams and scans never
            // emit.
            @Override
            public State getState() {
                return State.READY;
            }

            @Override
            public Flowable<State> observeStateChanges() {
                return Flowable.never();
            }

            @Override
            public Flowable<KaasScanResult> scanKaasDevices(KaasDevice.Type... deviceTypes) {
                return Flowable.never();
            }

            @Override
            public Single<KaasScanResult> scanKaasDevice(String name) {
                return Single.never();
            }
        };
        VirtualKeyPrivate virtualKey = new VirtualKeyPrivate();
        virtualKey.setBluetoothName(bluetoothName);
        // apply builds the Single and test subscribes to it at once; the guard needs no scheduler,
        // so the result is there on return.
        return BleConnectionGuard.forClient(client).apply(virtualKey).test();
    }

    @Test
    public void connectedVehiclePasses() throws Exception {
        guard("RCK000000000000001", BleConnectionState.CONNECTED).assertValueCount(1);
    }

    @Test
    public void disconnectedOrUnknownVehicleFails() throws Exception {
        // The two failures differ: here the device is known but disconnected, and in the next line
        // the device is connected but the key names a device the client does not know.
        guard("RCK000000000000001", BleConnectionState.DISCONNECTED).assertError(KaaSBleNotConnectedException.class);
        guard("RCK000000000000002", BleConnectionState.CONNECTED).assertError(KaaSBleNotConnectedException.class);
    }
}
