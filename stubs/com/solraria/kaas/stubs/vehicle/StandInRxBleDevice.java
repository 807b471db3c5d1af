/*
 * Stand-in for RxAndroidBle's RxBleDevice of one StandInVehicle (replaces the platform GATT
 * client of a real peripheral): connection states as RxAndroidBle reports them and one GATT
 * connection at a time. Members the project never calls throw.
 */
package com.solraria.kaas.stubs.vehicle;

import android.bluetooth.BluetoothDevice;

import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.RxBleConnection.RxBleConnectionState;
import com.polidea.rxandroidble2.RxBleDevice;
import com.polidea.rxandroidble2.Timeout;
import com.polidea.rxandroidble2.exceptions.BleAlreadyConnectedException;
import com.polidea.rxandroidble2.exceptions.BleDisconnectedException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.subjects.BehaviorSubject;

public class StandInRxBleDevice implements RxBleDevice {

    private final StandInRxBleClient client;
    private final StandInVehicle vehicle;
    private final BehaviorSubject<RxBleConnectionState> connectionState =
            BehaviorSubject.createDefault(RxBleConnectionState.DISCONNECTED);

    private StandInRxBleConnection connection;
    private ObservableEmitter<RxBleConnection> connectionEmitter;

    StandInRxBleDevice(StandInRxBleClient client, StandInVehicle vehicle) {
        this.client = client;
        this.vehicle = vehicle;
    }

    @Override
    public Observable<RxBleConnectionState> observeConnectionStateChanges() {
        return connectionState.distinctUntilChanged();
    }

    /** Whether someone observes the connection state (tests wait for it before connecting). */
    public boolean isStateObserved() {
        return connectionState.hasObservers();
    }

    @Override
    public RxBleConnectionState getConnectionState() {
        return connectionState.getValue();
    }

    @Override
    public Observable<RxBleConnection> establishConnection(boolean autoConnect, Timeout operationTimeout) {
        // autoConnect and operationTimeout are ignored here: a vehicle that is not advertising
        // fails at once with BleDisconnectedException, whereas RxAndroidBle with autoConnect true
        // waits for the peripheral to come into range.
        return Observable.create(emitter -> {
            synchronized (this) {
                if (connection != null) {
                    emitter.onError(new BleAlreadyConnectedException(getMacAddress()));
                    return;
                }
                if (client.getState() != RxBleClient.State.READY || !vehicle.isAdvertising()) {
                    emitter.onError(new BleDisconnectedException(getMacAddress()));
                    return;
                }
                connectionState.onNext(RxBleConnectionState.CONNECTING);
                connection = new StandInRxBleConnection(vehicle);
                connectionEmitter = emitter;
                vehicle.connected(connection);
            }
            connectionState.onNext(RxBleConnectionState.CONNECTED);
            StandInRxBleConnection established = connection;
            emitter.setCancellable(() -> close(established, null));
            emitter.onNext(established);
        });
    }

    /**
     * The adapter was turned off: an open connection drops with the error RxAndroidBle gives.
     */
    void adapterDisabled() {
        StandInRxBleConnection open;
        synchronized (this) {
            open = connection;
        }
        if (open != null) {
            close(open, BleDisconnectedException.adapterDisabled(getMacAddress()));
        }
    }

    private void close(StandInRxBleConnection closing, Throwable error) {
        ObservableEmitter<RxBleConnection> emitter;
        synchronized (this) {
            if (connection != closing) {
                return;
            }
            connectionState.onNext(RxBleConnectionState.DISCONNECTING);
            connection = null;
            emitter = connectionEmitter;
            connectionEmitter = null;
        }
        vehicle.disconnected(closing);
        closing.close(new BleDisconnectedException(getMacAddress()));
        connectionState.onNext(RxBleConnectionState.DISCONNECTED);
        if (error != null && emitter != null) {
            emitter.tryOnError(error);
        }
    }

    @Override
    public String getName() {
        return vehicle.getName();
    }

    @Override
    public String getMacAddress() {
        return vehicle.getMacAddress();
    }

    @Override
    public Observable<RxBleConnection> establishConnection(boolean autoConnect) {
        // Throws in this stub, whereas RxAndroidBle returns an Observable that opens a GATT
        // connection.
        throw new UnsupportedOperationException("not used by the project");
    }

    @Override
    public BluetoothDevice getBluetoothDevice() {
        // Throws here, whereas RxAndroidBle returns the platform BluetoothDevice.
        throw new UnsupportedOperationException("not used by the project");
    }
}
