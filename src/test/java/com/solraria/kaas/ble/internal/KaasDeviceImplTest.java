/*
 * Tests connection handling of KaasDevice over StandInVehicle objects: which connection class each
 * vehicle type yields, that the state stays CONNECTING until authentication succeeds, that a
 * shared connection survives one subscriber leaving, and that failed authentication ends in an
 * error. The scan helper stores its StandInRxBleClient in lastClient so a test can reach the
 * underlying BLE device.
 */
package com.solraria.kaas.ble.internal;

import static com.solraria.kaas.ble.StandInConnections.RABBIT_NAME;
import static com.solraria.kaas.ble.StandInConnections.RCK_TWO_NAME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.solraria.kaas.ble.KaasBleConnection;
import com.solraria.kaas.ble.KaasBleConnection.BleConnectionState;
import com.solraria.kaas.ble.KaasDevice;
import com.solraria.kaas.ble.KaasDeviceConfig;
import com.solraria.kaas.ble.StandInConnections;
import com.solraria.kaas.ble.exception.BleAuthenticationException;
import com.solraria.kaas.ble.internal.authentication.AuthenticationController.AuthenticationState;
import com.solraria.kaas.ble.internal.connection.rabbit.RabbitBleConnection;
import com.solraria.kaas.ble.internal.connection.rcktwo.RckTwoBleConnection;
import com.solraria.kaas.stubs.vehicle.StandInRxBleClient;
import com.solraria.kaas.stubs.vehicle.StandInRxBleDevice;
import com.solraria.kaas.stubs.vehicle.StandInVehicle;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.subjects.SingleSubject;
import io.reactivex.subscribers.TestSubscriber;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KaasDeviceImplTest {

    @Test
    public void connectionTypeFollowsGattServices() {
        // A Rabbit vehicle yields RabbitBleConnection, and a RemoteCloudKeyGenTwo vehicle yields
        // RckTwoBleConnection.
        assertTrue(StandInConnections.connect(new StandInVehicle(RABBIT_NAME, "00:11:22:33:44:01",
                KaasDevice.Type.Rabbit)) instanceof RabbitBleConnection);
        assertTrue(StandInConnections.connect(new StandInVehicle(RCK_TWO_NAME, "00:11:22:33:44:02",
                KaasDevice.Type.RemoteCloudKeyGenTwo)) instanceof RckTwoBleConnection);
    }

    @Test
    public void connectedOnlyAfterAuthenticationAndDisconnectedAfterDisconnect() throws Exception {
        StandInVehicle vehicle = new StandInVehicle(RABBIT_NAME, "00:11:22:33:44:01", KaasDevice.Type.Rabbit);
        KaasDevice device = scan(vehicle);
        // the device subscribes to the Bluetooth connection state on a scheduler thread
        waitFor(() -> ((StandInRxBleDevice) lastClient.getBleDevice(vehicle.getMacAddress())).isStateObserved());
        // A SingleSubject keeps authentication pending until the test calls onSuccess, so the
        // CONNECTING phase can be observed.
        SingleSubject<AuthenticationState> authentication = SingleSubject.create();
        // Subscribed before connecting; the final assertValuesOnly shows that no value arrives at
        // subscription, only later changes.
        TestSubscriber<BleConnectionState> states = device.observeConnectionStateChanges().test();

        // Two subscribers attach to the same Flowable so that one of them can leave later.
        Flowable<KaasBleConnection> shared = device.establishConnection(config(authentication));
        TestSubscriber<KaasBleConnection> connection = shared.test();
        TestSubscriber<KaasBleConnection> other = shared.test();
        // Waits until the vehicle is linked and authenticate has been subscribed; the extra 100 ms
        // lets a premature CONNECTED show up before the state is checked.
        waitFor(() -> vehicle.isConnected() && authentication.hasObservers());
        Thread.sleep(100);
        assertEquals(BleConnectionState.CONNECTING, device.getConnectionState());

        authentication.onSuccess(AuthenticationState.SUCCESSFUL);
        connection.awaitCount(1);
        assertTrue(device.getConnectionState().isConnected());
        // getKaasBleConnection returns the very object the subscriber received.
        assertSame(connection.values().get(0), device.getKaasBleConnection());
        // one of two subscribers leaving keeps the connection
        other.dispose();
        assertSame(connection.values().get(0), device.getKaasBleConnection());

        device.disconnect();
        // The test polls for DISCONNECTED rather than expecting it at once; once it is reached,
        // the stored connection is null.
        waitFor(() -> device.getConnectionState() == BleConnectionState.DISCONNECTED);
        assertNull(device.getKaasBleConnection());
        // Exactly these four changes in this order, with no error or completion on the state
        // stream; DISCONNECTING comes between CONNECTED and DISCONNECTED.
        states.assertValuesOnly(BleConnectionState.CONNECTING, BleConnectionState.CONNECTED,
                BleConnectionState.DISCONNECTING, BleConnectionState.DISCONNECTED);
    }

    @Test
    public void failedAuthenticationNeverReportsConnected() {
        KaasDevice device = scan(new StandInVehicle(RABBIT_NAME, "00:11:22:33:44:01", KaasDevice.Type.Rabbit));

        TestSubscriber<KaasBleConnection> connection = device
                .establishConnection(config(Single.just(AuthenticationState.AUTHENTICATION_FAILED))).test();

        // AUTHENTICATION_FAILED surfaces as a BleAuthenticationException within 5 seconds, and the
        // device is left not connected.
        connection.awaitDone(5, TimeUnit.SECONDS).assertError(BleAuthenticationException.class);
        assertTrue(!device.getConnectionState().isConnected());
    }

    /**
     * Static and overwritten by each scan call, so it refers to the client of the latest scan
     * only.
     */
    private static StandInRxBleClient lastClient;

    private static KaasDevice scan(StandInVehicle vehicle) {
        StandInRxBleClient rxBleClient = new StandInRxBleClient();
        lastClient = rxBleClient;
        rxBleClient.addVehicle(vehicle);
        return StandInConnections.client(rxBleClient).scanKaasDevice(vehicle.getName())
                .timeout(5, TimeUnit.SECONDS).blockingGet().getKaasDevice();
    }

    private static KaasDeviceConfig config(Single<AuthenticationState> authentication) {
        return new KaasDeviceConfig.Builder(StandInConnections.authentication(authentication), 244).build();
    }

    /**
     * Polls up to 100 times with 50 ms pauses, about 5 seconds, then checks the condition once
     * more so that a timeout fails the test.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
