/*
 * Exercises a KaasBleClient built over StandInRxBleClient: how names map to device types, which
 * scan results pass the type filter, lookup and reuse of devices by name, the error raised when
 * scanning is throttled, and how the client state follows the Bluetooth adapter. Each test gets a
 * fresh client with one advertising Rabbit vehicle from the fields.
 */
package com.solraria.kaas.ble;

import static com.solraria.kaas.ble.StandInConnections.RABBIT_NAME;
import static com.solraria.kaas.ble.StandInConnections.RCK_TWO_NAME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.solraria.kaas.ble.KaasDevice.Type;
import com.solraria.kaas.ble.exception.KaaSBleAndroidNTooOftenScanException;
import com.solraria.kaas.ble.internal.scan.KaasScanResult;
import com.solraria.kaas.stubs.vehicle.StandInRxBleClient;
import com.solraria.kaas.stubs.vehicle.StandInVehicle;

import io.reactivex.subscribers.TestSubscriber;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KaasBleClientImplTest {

    private final StandInRxBleClient rxBleClient = new StandInRxBleClient();
    private final StandInVehicle rabbit = rxBleClient.addVehicle(new StandInVehicle(RABBIT_NAME, "00:11:22:33:44:01", Type.Rabbit));
    private final KaasBleClient client = StandInConnections.client(rxBleClient);

    @Test
    public void nameRulesPickTheDeviceType() {
        assertEquals(Type.Rabbit, KaasBleClientImpl.getTypeFromName(RABBIT_NAME));
        assertEquals(Type.Rabbit, KaasBleClientImpl.getTypeFromName("ACCM0123456789abcdef"));
        assertEquals(Type.RemoteCloudKeyGenTwo, KaasBleClientImpl.getTypeFromName(RCK_TWO_NAME));
        // The upper-case form of RABBIT_NAME maps to Other, so these name rules depend on case; a
        // name that shares only its "RCK" start with RCK_TWO_NAME is also not enough for
        // RemoteCloudKeyGenTwo.
        assertEquals(Type.Other, KaasBleClientImpl.getTypeFromName("0A1B-2C3D-0123456789AB"));
        assertEquals(Type.Other, KaasBleClientImpl.getTypeFromName("RCK0123"));
    }

    @Test
    public void scanReportsOnlyRequestedKaasTypes() {
        rxBleClient.addVehicle(new StandInVehicle(RCK_TWO_NAME, "00:11:22:33:44:02", Type.RemoteCloudKeyGenTwo));
        rxBleClient.addVehicle(new StandInVehicle("Headphones", "00:11:22:33:44:03", Type.Other));

        // take(4) needs four results within the 5-second timeout, so the Rabbit vehicle must be
        // reported repeatedly; fewer results would end in a TimeoutException from blockingGet.
        List<KaasScanResult> results = client.scanKaasDevices(Type.Rabbit, Type.Other).take(4)
                .timeout(5, TimeUnit.SECONDS).toList().blockingGet();

        // Every result is the Rabbit: the RemoteCloudKeyGenTwo vehicle is filtered out because its
        // type was not requested, and "Headphones" is absent even though Type.Other was requested.
        for (KaasScanResult result : results) {
            assertEquals(RABBIT_NAME, result.getKaasDevice().getName());
        }
    }

    @Test
    public void scanByNameFindsTheDeviceAndKeepsItByName() throws Exception {
        KaasDevice device = client.scanKaasDevice(RABBIT_NAME.toUpperCase()).timeout(5, TimeUnit.SECONDS)
                .blockingGet().getKaasDevice();

        // The upper-case query still found RABBIT_NAME, so this lookup ignores case; a second scan
        // returns the same KaasDevice instance, and an unknown name has no cached device.
        assertEquals(RABBIT_NAME, device.getName());
        assertSame(device, client.scanKaasDevice(RABBIT_NAME).blockingGet().getKaasDevice());
        assertNull(client.getKaasDevice("ffff-ffff-ffffffffffff"));

        rabbit.setAdvertising(false);
        // With nothing advertising, a scan for an unknown name neither completes nor fails on its
        // own; only the 500 ms timeout ends it, and Completable.blockingGet returns that error
        // instead of throwing it.
        Throwable error = client.scanKaasDevice("ffff-ffff-ffffffffffff").timeout(500, TimeUnit.MILLISECONDS)
                .ignoreElement().blockingGet();
        assertTrue(error instanceof TimeoutException);
    }

    @Test
    public void throttledScanBecomesTooOftenScanException() {
        rxBleClient.setScanThrottled(true);

        Throwable error = client.scanKaasDevice(RABBIT_NAME).ignoreElement().blockingGet();

        assertTrue(error instanceof KaaSBleAndroidNTooOftenScanException);
    }

    @Test
    public void stateFollowsTheAdapter() {
        TestSubscriber<KaasBleClient.State> states = client.observeStateChanges().test();

        rxBleClient.setBluetoothEnabled(false);
        assertEquals(KaasBleClient.State.BLUETOOTH_NOT_ENABLED, client.getState());
        rxBleClient.setBluetoothEnabled(true);

        // READY comes first because the current state is delivered on subscribe; getState had
        // already read BLUETOOTH_NOT_ENABLED synchronously once the adapter was switched off.
        states.assertValues(KaasBleClient.State.READY, KaasBleClient.State.BLUETOOTH_NOT_ENABLED,
                KaasBleClient.State.READY);
    }
}
