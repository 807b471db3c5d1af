/*
 * Test helper that builds a KaasBleClient over a given StandInRxBleClient by setting a static
 * override only while the client is created, supplies an AuthenticationController that answers
 * with a fixed Single, and combines the two in connect, which scans, connects and returns a live
 * connection.
 */
package com.solraria.kaas.ble;

import com.solraria.kaas.ble.internal.authentication.AuthenticationController;
import com.solraria.kaas.stubs.vehicle.StandInRxBleClient;
import com.solraria.kaas.stubs.vehicle.StandInVehicle;

import io.reactivex.Single;

import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: a KaasBleClient over the stand-in Bluetooth stack, and connections to stand-in
 * vehicles.
 */
public final class StandInConnections {

    public static final String RABBIT_NAME = "0a1b-2c3d-0123456789ab";
    public static final String RCK_TWO_NAME = "RCK0123456789abcdE";

    private StandInConnections() {
    }

    public static KaasBleClient client(StandInRxBleClient rxBleClient) {
        // The override is a static field, so it is cleared in finally even when create throws;
        // clients created later, outside this helper, do not see it.
        ClientComponent.ClientModule.rxBleClientOverride = rxBleClient;
        try {
            return KaasBleClient.create(RuntimeEnvironment.getApplication());
        } finally {
            ClientComponent.ClientModule.rxBleClientOverride = null;
        }
    }

    public static AuthenticationController authentication(Single<AuthenticationController.AuthenticationState> result) {
        return new AuthenticationController() {
            @Override
            public Single<AuthenticationState> authenticate(KaasBleConnection connection) {
                // Every connection gets the same Single, so passing a SingleSubject lets a test
                // hold authentication open and finish it later.
                return result;
            }

            @Override
            public void revoke() {
            }
        };
    }

    /**
     * Scans for the vehicle, connects with an authentication that succeeds and returns the
     * connection.
     */
    public static KaasBleConnection connect(StandInVehicle vehicle) {
        // A new rxBleClient for each call keeps every connection apart from other tests' vehicles.
        StandInRxBleClient rxBleClient = new StandInRxBleClient();
        rxBleClient.addVehicle(vehicle);
        KaasDevice device = client(rxBleClient).scanKaasDevice(vehicle.getName())
                .timeout(5, TimeUnit.SECONDS).blockingGet().getKaasDevice();
        // If no connection arrives within 5000 ms, values() is empty and get(0) throws
        // IndexOutOfBoundsException.
        return device.establishConnection(new KaasDeviceConfig.Builder(
                authentication(Single.just(AuthenticationController.AuthenticationState.SUCCESSFUL)), 244).build())
                .test()
                // Stays subscribed, so the connection stays up.
                .awaitCount(1, () -> { }, 5000)
                .values().get(0);
    }
}
