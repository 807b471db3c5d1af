package com.solraria.kaas.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.solraria.kaas.library.external.BleConnectionState;
import com.solraria.kaas.library.external.BluetoothState;
import com.solraria.kaas.library.external.Command;
import com.solraria.kaas.library.external.CommandResult;
import com.solraria.kaas.library.external.ConnectionResult;
import com.solraria.kaas.library.external.CreateVirtualKeyRequest;
import com.solraria.kaas.library.external.DataItem;
import com.solraria.kaas.library.external.Item;
import com.solraria.kaas.library.external.OpenSessionResult;
import com.solraria.kaas.library.external.ScanResult;
import com.solraria.kaas.library.external.SelectVirtualKeyRequest;
import com.solraria.kaas.library.external.SessionResponse;
import com.solraria.kaas.library.external.SynthesisChangedOptions;
import com.solraria.kaas.library.external.SynthesisChangedRequest;
import com.solraria.kaas.library.external.SynthesisRequest;
import com.solraria.kaas.library.external.SynthesisResponse;
import com.solraria.kaas.library.external.VehicleDataResponse;
import com.solraria.kaas.library.external.VirtualKey;
import com.solraria.kaas.stubs.StandIns;
import com.solraria.kaas.stubs.vehicle.StandInVehicle;

import io.reactivex.subscribers.TestSubscriber;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The vehicle jobs of KaasIntf, from KAAS.init against the backend and vehicle stand-ins, with a
 * session open and a key of the vehicle selected.
 */
@RunWith(RobolectricTestRunner.class)
public class KaasVehicleJobsTest {

    /**
     * Started anew for each test and stopped in tearDown, only after the library has been cleared.
     */
    private StandIns standIns;
    private StandInVehicle vehicle;

    @Before
    public void setUp() throws Throwable {
        Application app = RuntimeEnvironment.getApplication();
        standIns = StandIns.start(app);
        vehicle = standIns.vehicle;
        KAAS.shared.init(new KAAS.Config(app).allowRooted().allowRunOnSimulator().allowDebugMode());
        String request = KAAS.shared.getSessionRequestToken().sync().getToken();
        assertEquals(OpenSessionResult.SUCCESSFUL, KAAS.shared.openSession(
                new SessionResponse(standIns.backend.issueSessionResponseToken(request))).sync());
        VirtualKey key = KAAS.shared.createVirtualKey(new CreateVirtualKeyRequest(null, StandIns.SHARED_DEVICE_ID,
                DateTime.now(), DateTime.now().plusDays(1), 10, "LOCK", true)).sync();
        // Selecting it makes this the key that scan, connect, commands and data reads in the tests
        // below act on.
        KAAS.shared.selectVirtualKey(new SelectVirtualKeyRequest(key.getId())).sync();
    }

    @After
    public void tearDown() throws Throwable {
        // Null in tests that never connect; cancelling ends the connection before the session it
        // depends on is closed.
        if (connection != null) {
            connection.cancel();
        }
        // KAAS.shared is one instance for the whole process, so the session is closed and its
        // state cleared here to give the next test's setUp a fresh library.
        KAAS.shared.closeSession().sync();
        KAAS.shared.clear();
        standIns.stop();
    }

    /** The connection lasts while its subscription does. */
    private TestSubscriber<ConnectionResult> connection;

    /**
     * Connects with the argument 10 and blocks until the first value arrives, which must be
     * SUCCESSFUL with no error or completion. The subscriber is kept in the field so the
     * connection stays up for the rest of the test.
     */
    private void connect() {
        connection = KAAS.shared.connect(10).rx().test();
        connection.awaitCount(1);
        connection.assertValuesOnly(ConnectionResult.SUCCESSFUL);
    }

    @Test
    public void bluetoothStateFollowsTheAdapter() {
        TestSubscriber<BluetoothState> states = KAAS.shared.bluetoothStateChanged().rx().test();
        states.awaitCount(1);
        // the first state is given before the adapter's changes are subscribed to, on another thread
        waitUntil(standIns.bluetooth::isStateObserved, 5000);
        // Switching off and back on must add BLUETOOTH_NOT_ENABLED and then READY after the
        // initial READY, three values in all.
        standIns.bluetooth.setBluetoothEnabled(false);
        standIns.bluetooth.setBluetoothEnabled(true);
        states.awaitCount(3);
        states.assertValuesOnly(BluetoothState.READY, BluetoothState.BLUETOOTH_NOT_ENABLED, BluetoothState.READY);
    }

    @Test
    public void scanFindsTheSelectedKeysVehicleOnlyWhileItAdvertises() throws Throwable {
        // The same key's vehicle is seen while it advertises; once advertising stops, a second,
        // shorter scan must report NOT_VISIBLE.
        assertEquals(ScanResult.VISIBLE, KAAS.shared.scan(3).sync());
        vehicle.setAdvertising(false);
        assertEquals(ScanResult.NOT_VISIBLE, KAAS.shared.scan(1).sync());
    }

    @Test
    public void connectAuthenticatesThenDisconnectEnds() throws Throwable {
        // Subscribed before connecting so the CONNECTING state is not missed.
        TestSubscriber<BleConnectionState> states = KAAS.shared.connectionStateChanged().rx().test();
        assertFalse(KAAS.shared.isConnected().sync());
        connection = KAAS.shared.connect().rx().test();
        connection.awaitCount(1);
        connection.assertValuesOnly(ConnectionResult.SUCCESSFUL);
        assertTrue(KAAS.shared.isConnected().sync());
        assertTrue(vehicle.isConnected());
        assertTrue(KAAS.shared.disconnect().sync());
        assertFalse(KAAS.shared.isConnected().sync());
        // Other states may appear in between, so only two things are checked: CONNECTING comes
        // before CONNECTED, and DISCONNECTED is the last state. The full list is the failure
        // message.
        states.awaitCount(3);
        List<BleConnectionState> seen = states.values();
        assertTrue(seen.toString(), seen.indexOf(BleConnectionState.CONNECTING) < seen.indexOf(BleConnectionState.CONNECTED));
        assertEquals(BleConnectionState.DISCONNECTED, seen.get(seen.size() - 1));
    }

    @Test
    public void connectWithAutoReconnectSucceeds() {
        // Same as the plain connect, with the auto-reconnect flag set to true; the first result
        // must still be SUCCESSFUL.
        connection = KAAS.shared.connect(10, true).rx().test();
        connection.awaitCount(1);
        connection.assertValuesOnly(ConnectionResult.SUCCESSFUL);
    }

    @Test
    public void connectSyncsTheVehicleClockThroughTheBackendWhenNeeded() {
        // With the vehicle reporting that its clock needs syncing, connecting must run the sync
        // through the backend. Afterwards the vehicle's status is SYNC_SYNCHRONISED and its clock
        // has been set.
        vehicle.setSyncStatus(StandInVehicle.SYNC_NEEDED);
        connect();
        assertEquals(StandInVehicle.SYNC_SYNCHRONISED, vehicle.getSyncStatus());
        assertNotNull(vehicle.getClockMillis());
    }

    @Test
    public void commandsReachTheVehicleAndReturnItsAnswer() throws Throwable {
        // Any exception counts here; the test only needs sending without a connection to fail
        // rather than return a result.
        try {
            KAAS.shared.sendCommand(Command.LOCK).sync();
            fail("a command while not connected");
        } catch (Exception expected) {
        }
        connect();
        assertEquals(CommandResult.SUCCESSFUL, KAAS.shared.sendCommand(Command.LOCK).sync());
        // The second argument 5 is passed through; the result must still be SUCCESSFUL.
        assertEquals(CommandResult.SUCCESSFUL, KAAS.shared.sendCommand(Command.UNLOCK, 5).sync());
        vehicle.refuseCommand(Command.UNLOCK.getValue(), CommandResult.ACCESS_DENIED.getCode());
        assertEquals(CommandResult.ACCESS_DENIED, KAAS.shared.sendCommand(Command.UNLOCK).sync());
        List<byte[]> received = vehicle.getReceivedCommands();
        // The refused command still reached the vehicle, so three were received. The first byte of
        // each is the command's value.
        assertEquals(3, received.size());
        assertEquals(Command.LOCK.getValue(), received.get(0)[0]);
        assertEquals(Command.UNLOCK.getValue(), received.get(1)[0]);
    }

    @Test
    public void vehicleDataIsDiscoveredAndRead() throws Throwable {
        // Values are set on the vehicle before connecting. They are then read three ways:
        // discovered as items, read by DataItem name, and read raw by item code.
        vehicle.setVehicleData(Item.ITEM_VEHICLESPEED.getValue(), 42.5f, null);
        vehicle.setVehicleData(Item.ITEM_ODOMETER.getValue(), 12345L, null);
        connect();
        List<Item> items = KAAS.shared.discoverVehicleData().sync();
        assertTrue(items.contains(Item.ITEM_VEHICLESPEED));
        assertTrue(items.contains(Item.ITEM_ODOMETER));

        VehicleDataResponse data = KAAS.shared.getVehicleData(DataItem.VEHICLE_SPEED, DataItem.ODOMETER).sync();
        // Values come back as a Number, so they are compared through floatValue or longValue, with
        // a small tolerance for the float.
        assertEquals(42.5f, ((Number) data.vehicleSpeed.getValue()).floatValue(), 0.001f);
        assertEquals(12345L, ((Number) data.odometer.getValue()).longValue());

        SynthesisRequest request = new SynthesisRequest();
        request.addItem(Item.ITEM_ODOMETER.getValue());
        SynthesisResponse raw = KAAS.shared.readRawVehicleData(request).sync();
        // Raw responses are keyed by Item, each with a list of entries; the first entry of
        // ITEM_ODOMETER holds the value.
        assertEquals(12345L, ((Number) raw.getSynthesisResponseItems().get(Item.ITEM_ODOMETER).get(0).getValue()).longValue());
    }

    @Test
    public void vehicleDataChangedEmitsWhenTheVehicleChangesAValue() {
        vehicle.setVehicleData(Item.ITEM_VEHICLESPEED.getValue(), 10f, null);
        connect();
        SynthesisChangedOptions onChange = new SynthesisChangedOptions();
        onChange.setOnChange(true);
        SynthesisChangedRequest request = new SynthesisChangedRequest();
        request.addItem(Item.ITEM_VEHICLESPEED, onChange);
        TestSubscriber<SynthesisResponse> changes = KAAS.shared.vehicleDataChanged(request).rx().test();
        // Waits until the vehicle holds the on-change subscription, so the change to 55 happens
        // after it and must be emitted.
        waitUntil(() -> vehicle.isSubscribed(Item.ITEM_VEHICLESPEED.getValue()), 10000);
        vehicle.setVehicleData(Item.ITEM_VEHICLESPEED.getValue(), 55f, null);
        changes.awaitCount(1);
        // Earlier values may arrive before the change, so only the last value is checked.
        SynthesisResponse last = changes.values().get(changes.values().size() - 1);
        assertEquals(55f, ((Number) last.getSynthesisResponseItems().get(Item.ITEM_VEHICLESPEED).get(0).getValue()).floatValue(), 0.001f);
    }

    @Test
    public void ecuMessagesFromTheBackendReachTheVehicleAndItsCommandsTheBackend() {
        // The backend holds an ECU message for the shared device. The vehicle has an ECU command
        // queued for the backend, and connecting must deliver each to the other side.
        standIns.backend.addEcuMessage(StandIns.SHARED_DEVICE_ID, new byte[]{0x11, 0x22});
        KAAS.shared.getVirtualKeys().rx().blockingFirst(); // fetches the pending ECU messages too
        vehicle.queueEcuCommand(new byte[]{0x33, 0x44});
        connect();
        assertEquals(1, vehicle.getEcuMessages().size());
        // The command travels on to the backend in the background after connect, so this waits up
        // to 20 seconds for it to arrive.
        waitUntil(() -> !standIns.backend.ecuCommands().isEmpty(), 20000);
        assertEquals(1, standIns.backend.ecuCommands().size());
        // The backend receives the command Base64-encoded under "encoded_message"; decoded, it
        // must be the exact bytes queued on the vehicle.
        assertArrayEquals(new byte[]{0x33, 0x44}, java.util.Base64.getDecoder().decode(
                standIns.backend.ecuCommands().get(0).get("encoded_message").getAsString()));
    }

    /** Waits, at most timeoutMillis, for what another thread does; the assertions after it tell. */
    private static void waitUntil(BooleanSupplier condition, long timeoutMillis) {
        // Spins with Thread.yield instead of sleeping, checking the condition before the deadline
        // on each round.
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.yield();
        }
    }
}
