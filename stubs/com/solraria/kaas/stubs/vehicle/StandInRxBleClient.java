/*
 * Stand-in for the platform Bluetooth stack as RxAndroidBle's RxBleClient sees it (replaces
 * RxBleClient.create(context), which needs a real adapter). Hand it to the SDK through
 * ClientComponent.ClientModule.rxBleClientOverride. It reports the adapter state (tests turn the
 * adapter off and on), scans the StandInVehicle objects added to it, and hands out one
 * StandInRxBleDevice per MAC address. Members the project never calls throw.
 */
package com.solraria.kaas.stubs.vehicle;

import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.RxBleDevice;
import com.polidea.rxandroidble2.RxBleScanResult;
import com.polidea.rxandroidble2.exceptions.BleScanException;
import com.polidea.rxandroidble2.scan.BackgroundScanner;
import com.polidea.rxandroidble2.scan.IsConnectable;
import com.polidea.rxandroidble2.scan.ScanCallbackType;
import com.polidea.rxandroidble2.scan.ScanFilter;
import com.polidea.rxandroidble2.scan.ScanResult;
import com.polidea.rxandroidble2.scan.ScanSettings;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class StandInRxBleClient extends RxBleClient {

    /** Interval between two advertisements of a vehicle during a scan. */
    private static final long ADVERTISING_INTERVAL_MS = 100;

    private final BehaviorSubject<State> state = BehaviorSubject.createDefault(State.READY);
    private final List<StandInVehicle> vehicles = new CopyOnWriteArrayList<>();
    private final Map<String, StandInRxBleDevice> devices = new ConcurrentHashMap<>();
    private volatile boolean scanThrottled;

    public StandInVehicle addVehicle(StandInVehicle vehicle) {
        vehicles.add(vehicle);
        return vehicle;
    }

    /** Whether anything watches the adapter state now (a state change before that is missed). */
    public boolean isStateObserved() {
        return state.hasObservers();
    }

    /**
     * Turns the adapter off (BLUETOOTH_NOT_ENABLED, open connections drop) or on (READY).
     */
    public void setBluetoothEnabled(boolean enabled) {
        state.onNext(enabled ? State.READY : State.BLUETOOTH_NOT_ENABLED);
        if (!enabled) {
            for (StandInRxBleDevice device : devices.values()) {
                device.adapterDisabled();
            }
        }
    }

    /**
     * While set, scans fail as Android N+ fails a sixth scan within 30 s.
     */
    public void setScanThrottled(boolean throttled) {
        scanThrottled = throttled;
    }

    @Override
    public RxBleDevice getBleDevice(String macAddress) {
        return devices.computeIfAbsent(macAddress, mac -> {
            for (StandInVehicle vehicle : vehicles) {
                if (vehicle.getMacAddress().equals(mac)) {
                    return new StandInRxBleDevice(this, vehicle);
                }
            }
            throw new IllegalArgumentException("No device with address " + mac);
        });
    }

    @Override
    public Observable<ScanResult> scanBleDevices(ScanSettings scanSettings, ScanFilter... scanFilters) {
        return Observable.defer(() -> {
            if (scanThrottled) {
                return Observable.error(new BleScanException(BleScanException.UNDOCUMENTED_SCAN_THROTTLE));
            }
            if (state.getValue() != State.READY) {
                return Observable.error(new BleScanException(BleScanException.BLUETOOTH_DISABLED));
            }
            Observable<ScanResult> advertisements = Observable.interval(0, ADVERTISING_INTERVAL_MS, TimeUnit.MILLISECONDS)
                    .concatMapIterable(tick -> {
                        List<ScanResult> results = new ArrayList<>();
                        for (StandInVehicle vehicle : vehicles) {
                            if (vehicle.isAdvertising()) {
                                results.add(new ScanResult(getBleDevice(vehicle.getMacAddress()), vehicle.getRssi(),
                                        System.nanoTime(), ScanCallbackType.CALLBACK_TYPE_ALL_MATCHES, null,
                                        IsConnectable.CONNECTABLE));
                            }
                        }
                        return results;
                    });
            // The scan ends with an error when the adapter is turned off.
            Observable<ScanResult> adapterOff = state.filter(current -> current != State.READY)
                    .take(1)
                    .flatMap(current -> Observable.error(new BleScanException(BleScanException.BLUETOOTH_DISABLED)));
            return advertisements.mergeWith(adapterOff);
        });
    }

    @Override
    public Observable<State> observeStateChanges() {
        return state.skip(1).distinctUntilChanged();
    }

    @Override
    public State getState() {
        return state.getValue();
    }

    @Override
    public Set<RxBleDevice> getBondedDevices() {
        throw new UnsupportedOperationException("not used by the project");
    }

    @Override
    public Set<RxBleDevice> getConnectedPeripherals() {
        throw new UnsupportedOperationException("not used by the project");
    }

    @Override
    public Observable<RxBleScanResult> scanBleDevices(UUID... filterServiceUUIDs) {
        throw new UnsupportedOperationException("not used by the project");
    }

    @Override
    public BackgroundScanner getBackgroundScanner() {
        throw new UnsupportedOperationException("not used by the project");
    }

    @Override
    public boolean isScanRuntimePermissionGranted() {
        return true;
    }

    @Override
    public boolean isConnectRuntimePermissionGranted() {
        return true;
    }

    @Override
    public String[] getRecommendedScanRuntimePermissions() {
        return new String[0];
    }

    @Override
    public String[] getRecommendedConnectRuntimePermissions() {
        return new String[0];
    }
}
