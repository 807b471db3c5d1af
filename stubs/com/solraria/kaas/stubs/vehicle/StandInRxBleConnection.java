/*
 * Stand-in for RxAndroidBle's RxBleConnection to a StandInVehicle (replaces a real GATT link):
 * MTU and connection-priority requests, service discovery, characteristic writes (at most
 * MTU - 3 bytes each, as GATT allows) handed to the vehicle, and the vehicle's notifications.
 * Members the project never calls throw.
 */
package com.solraria.kaas.stubs.vehicle;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.polidea.rxandroidble2.ConnectionParameters;
import com.polidea.rxandroidble2.NotificationSetupMode;
import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.RxBleCustomOperation;
import com.polidea.rxandroidble2.RxBleDeviceServices;
import com.polidea.rxandroidble2.internal.Priority;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Calls complete on the subscribing thread with no GATT exchange and no operation queue.
 */
public class StandInRxBleConnection implements RxBleConnection {

    private final StandInVehicle vehicle;
    private final Map<UUID, Subject<byte[]>> notifications = new ConcurrentHashMap<>();
    private volatile int mtu = GATT_MTU_MINIMUM;
    private volatile Throwable closedWith;

    StandInRxBleConnection(StandInVehicle vehicle) {
        this.vehicle = vehicle;
    }

    private Subject<byte[]> notification(UUID characteristic) {
        return notifications.computeIfAbsent(characteristic, uuid -> PublishSubject.<byte[]>create().toSerialized());
    }

    /**
     * Sends one notification of the vehicle to the phone.
     */
    void notify(UUID characteristic, byte[] value) {
        notification(characteristic).onNext(value);
    }

    /**
     * The link is gone: notifications end with the error RxAndroidBle gives.
     */
    void close(Throwable error) {
        closedWith = error;
        for (Subject<byte[]> subject : notifications.values()) {
            subject.onError(error);
        }
    }

    @Override
    public Single<Integer> requestMtu(int mtu) {
        return Single.fromCallable(() -> {
            // Grants the request itself, capped only at GATT_MTU_MAXIMUM, without negotiating with
            // the vehicle; a value below GATT_MTU_MINIMUM is kept as asked, where a real
            // peripheral takes part in the negotiation.
            this.mtu = Math.min(mtu, GATT_MTU_MAXIMUM);
            return this.mtu;
        });
    }

    @Override
    public int getMtu() {
        return mtu;
    }

    @Override
    public Completable requestConnectionPriority(int connectionPriority, long delay, TimeUnit timeUnit) {
        // Only waits the delay; the requested priority is ignored.
        return Completable.timer(delay, timeUnit);
    }

    @Override
    public Single<RxBleDeviceServices> discoverServices() {
        return Single.fromCallable(() -> {
            List<BluetoothGattService> services = new ArrayList<>();
            for (UUID uuid : vehicle.getServiceUuids()) {
                // These services carry no characteristics, unlike the ones the platform discovers.
                services.add(new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY));
            }
            return new RxBleDeviceServices(services);
        });
    }

    @Override
    public Observable<Observable<byte[]>> setupNotification(UUID characteristicUuid) {
        return Observable.defer(() -> {
            if (closedWith != null) {
                return Observable.error(closedWith);
            }
            // Completes after the subscriber holds the inner stream, as a written CCCD does.
            return Observable.just((Observable<byte[]>) notification(characteristicUuid).hide())
                    .doOnComplete(() -> vehicle.notificationsEnabled(this, characteristicUuid));
        });
    }

    @Override
    public Single<byte[]> writeCharacteristic(UUID characteristicUuid, byte[] data) {
        return Single.fromCallable(() -> {
            if (closedWith != null) {
                throw closedWith instanceof Exception ? (Exception) closedWith : new IllegalStateException(closedWith);
            }
            if (data.length > mtu - GATT_WRITE_MTU_OVERHEAD) {
                throw new IllegalArgumentException("Write of " + data.length + " bytes exceeds MTU " + mtu);
            }
            vehicle.received(this, characteristicUuid, data.clone());
            return data;
        });
    }

    @Override
    public Single<RxBleDeviceServices> discoverServices(long timeout, TimeUnit timeUnit) {
        throw new UnsupportedOperationException("not used by the project");
    }

    @Override
    public Observable<Observable<byte[]>> setupNotification(BluetoothGattCharacteristic characteristic) {
        throw new UnsupportedOperationException("not used by the project");
    }

    @Override
    public Observable<Observable<byte[]>> setupNotification(UUID characteristicUuid, NotificationSetupMode setupMode) {
        throw new UnsupportedOperationException("not used by the project");
    }

    @Override
    public Observable<Observable<byte[]>> setupNotification(BluetoothGattCharacteristic characteristic, NotificationSetupMode setupMode) {
        throw new UnsupportedOperationException("not used by the project");
    }

    @Override
    public Observable<Observable<byte[]>> setupIndication(UUID characteristicUuid) {
        throw new UnsupportedOperationException("not used by the project");
    }

    @Override
    public Observable<Observable<byte[]>> setupIndication(BluetoothGattCharacteristic characteristic) {
        throw new UnsupportedOperationException("not used by the project");
    }

    @Override
    public Observable<Observable<byte[]>> setupIndication(UUID characteristicUuid, NotificationSetupMode setupMode) {
        throw new UnsupportedOperationException("not used by the project");
    }

    @Override
    public Observable<Observable<byte[]>> setupIndication(BluetoothGattCharacteristic characteristic, NotificationSetupMode setupMode) {
        throw new UnsupportedOperationException("not used by the project");
    }

    @Override
    public Single<BluetoothGattCharacteristic> getCharacteristic(UUID characteristicUuid) {
        throw new UnsupportedOperationException("not used by the project");
    }

    @Override
    public Single<byte[]> readCharacteristic(UUID characteristicUuid) {
        throw new UnsupportedOperationException("not used by the project");
    }

    @Override
    public Single<byte[]> readCharacteristic(BluetoothGattCharacteristic characteristic) {
        throw new UnsupportedOperationException("not used by the project");
    }

    @Override
    public Single<byte[]> writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] data) {
        throw new UnsupportedOperationException("not used by the project");
    }

    @Override
    public LongWriteOperationBuilder createNewLongWriteBuilder() {
        throw new UnsupportedOperationException("not used by the project");
    }

    @Override
    public Single<byte[]> readDescriptor(UUID serviceUuid, UUID characteristicUuid, UUID descriptorUuid) {
        throw new UnsupportedOperationException("not used by the project");
    }

    @Override
    public Single<byte[]> readDescriptor(BluetoothGattDescriptor descriptor) {
        throw new UnsupportedOperationException("not used by the project");
    }

    @Override
    public Completable writeDescriptor(UUID serviceUuid, UUID characteristicUuid, UUID descriptorUuid, byte[] data) {
        throw new UnsupportedOperationException("not used by the project");
    }

    @Override
    public Completable writeDescriptor(BluetoothGattDescriptor descriptor, byte[] data) {
        throw new UnsupportedOperationException("not used by the project");
    }

    @Override
    public Observable<ConnectionParameters> observeConnectionParametersUpdates() {
        throw new UnsupportedOperationException("not used by the project");
    }

    @Override
    public Single<Integer> readRssi() {
        throw new UnsupportedOperationException("not used by the project");
    }

    @Override
    public <T> Observable<T> queue(RxBleCustomOperation<T> operation) {
        throw new UnsupportedOperationException("not used by the project");
    }

    @Override
    public <T> Observable<T> queue(RxBleCustomOperation<T> operation, Priority priority) {
        throw new UnsupportedOperationException("not used by the project");
    }
}
