/*
 * Scans for Bluetooth LE devices through RxBleClient, keeps only those whose advertised name fits
 * a recognised pattern, and turns each hit into a KaasScanResult that carries a KaasDevice from
 * the provider. getTypeFromName classifies names by regex and is used by both the filter
 * predicates and the mapping function. A single-device scan stores its first match in
 * latestScanResults, and onDeviceConnectionChanged records which names have connected. Once a name
 * is in both, a later single-device scan replays the stored result instead of starting a radio
 * scan. Client Bluetooth state is translated from RxBleClient.State into this library's State.
 */
package com.solraria.kaas.ble;

import com.solraria.kaas.ble.KaasDevice.Type;
import com.solraria.kaas.ble.exception.KaaSBleAndroidNTooOftenScanException;
import com.solraria.kaas.ble.internal.KaasDeviceProvider;
import com.solraria.kaas.ble.internal.scan.KaasScanResult;
import com.solraria.kaas.logging.Plop;
import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.RxBleDevice;
import com.polidea.rxandroidble2.exceptions.BleScanException;
import com.polidea.rxandroidble2.scan.ScanFilter;
import com.polidea.rxandroidble2.scan.ScanResult;
import com.polidea.rxandroidble2.scan.ScanSettings;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class KaasBleClientImpl extends KaasBleClient {

  private final KaasDeviceProvider kaasDeviceProvider;
  private final RxBleClient rxBleClient;

  /**
   * Keyed by bluetooth name. scanKaasDevice writes an entry on success and
   * getScanBleDeviceWithCaching removes it when replaying; the map is synchronized per call, not
   * across a containsKey/get pair.
   */
  private final Map<String, ScanResult> latestScanResults = Collections.synchronizedMap(new HashMap<>());
  /**
   * Names are only added, on a CONNECTED transition, so once a device has connected its name stays
   * here for the lifetime of the client.
   */
  private final List<String> latestConnectedDevices = new ArrayList<>();

  @Inject KaasBleClientImpl(KaasDeviceProvider kaasDeviceProvider, RxBleClient rxBleClient) {
    this.kaasDeviceProvider = kaasDeviceProvider;
    this.rxBleClient = rxBleClient;
  }

  /**
   * The name must be non-null; the filter predicates reject null names before calling this. For
   * example, "ACCM" followed by 16 lowercase letters or digits (20 characters) gives Rabbit, and
   * "RCK" followed by 15 letters or digits (18 characters) gives RemoteCloudKeyGenTwo. The first
   * pattern accepts lowercase hex only, so an uppercase-hex name falls through to Other.
   */
  public static Type getTypeFromName(String name) {
    if (name.matches("^[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}") || name.matches("ACCM[a-z0-9]{16}")) {
      return Type.Rabbit;
    }

    if (name.matches("RCK[a-zA-Z0-9]{15}")) {
      return Type.RemoteCloudKeyGenTwo;
    }

    return Type.Other;
  }

  /**
   * The null-name throw only fires when this mapping runs without one of the filters below, since
   * both of them drop results that have no name.
   */
  public static Function<ScanResult, KaasScanResult> toKaasScanResult(KaasDeviceProvider kaasDeviceProvider) {
    return scanResult -> {
      final String name = scanResult.getBleDevice().getName();
      final String macAddress = scanResult.getBleDevice().getMacAddress();

      if (Utils.isNull(name)) {
        throw new IllegalArgumentException("Filter function provided a null device name");
      }

      final Type type = getTypeFromName(name);

      final KaasDevice kaasDevice = kaasDeviceProvider.getKaasDevice(name, macAddress);
      final int rssi = scanResult.getRssi();

      return new KaasScanResult(kaasDevice, rssi, type);
    };
  }

  /**
   * The match is exact apart from letter case, so a name that only contains deviceName as a prefix
   * or substring is rejected.
   */
  public static Predicate<ScanResult> filterDeviceName(String deviceName) {
    return scanResult -> {
      final String name = scanResult.getBleDevice().getName();
      return Utils.nonNull(name) && name.equalsIgnoreCase(deviceName);
    };
  }

  /**
   * A result passes when its name's type equals one of the requested types. Type.Other never
   * passes, even if it is requested, and an empty deviceTypes array rejects everything.
   */
  public static Predicate<ScanResult> filterKaasDevices(KaasDevice.Type... deviceTypes) {
    return scanResult -> {
      final String name = scanResult.getBleDevice().getName();
      if (Utils.isNull(name)) {
        return false;
      }

      for (KaasDevice.Type deviceType : deviceTypes) {
        final Type type = getTypeFromName(name);

        if (type.equals(Type.Rabbit) && Type.Rabbit.equals(deviceType)){
          return true;
        }

        if (type.equals(Type.RemoteCloudKeyGenTwo) && Type.RemoteCloudKeyGenTwo.equals(deviceType)){
          return true;
        }
      }

      return false;
    };
  }

  /**
   * The ScanFilter is empty, so every advertisement reaches the app and the name filtering happens
   * in-process. DROP discards results that arrive faster than the subscriber requests them. The
   * scan runs until the subscriber cancels, and it neither reads nor fills the cache.
   */
  @Override
  public Flowable<KaasScanResult> scanKaasDevices(Type... deviceTypes) {
    ScanSettings scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
            .build();

    ScanFilter scanFilter = new ScanFilter.Builder().build();

    return rxBleClient.scanBleDevices(scanSettings, scanFilter)
        .toFlowable(BackpressureStrategy.DROP)
        .observeOn(Schedulers.computation())
        .filter(filterKaasDevices(deviceTypes))
        .map(toKaasScanResult(kaasDeviceProvider));
  }

  @Override
  public Single<KaasScanResult> scanKaasDevice(String bluetoothName) {

    Plop.d("Scanning device %s...", bluetoothName);

    ScanSettings scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
            .build();

    ScanFilter scanFilter = new ScanFilter.Builder().build();

    // firstOrError stops the scan at the first matching name, or fails with NoSuchElementException
    // if the source completes first. doOnSuccess stores the raw ScanResult before mapping. A
    // replayed cached result also passes through doOnSuccess, so it is stored again, and later
    // calls keep replaying it for as long as the name matches.
    return getScanBleDeviceWithCaching(bluetoothName, scanSettings, scanFilter)
        .observeOn(Schedulers.computation())
        .filter(filterDeviceName(bluetoothName))
        .firstOrError()
        .doOnSuccess(scanResult -> latestScanResults.put(bluetoothName, scanResult))
        .map(toKaasScanResult(kaasDeviceProvider))
        .onErrorResumeNext(t -> {
            // Only the throttling reason is converted into KaaSBleAndroidNTooOftenScanException.
            // Every other error, BleScanException or not, is logged and re-emitted unchanged.
            if (t instanceof BleScanException) {
                // Reason code of the undocumented scan throttling
                if (((BleScanException) t).getReason() == BleScanException.UNDOCUMENTED_SCAN_THROTTLE) {
                    Plop.e("Scan In error with KaaSBleAndroidNTooOftenScanException ");
                    return Single.error(new KaaSBleAndroidNTooOftenScanException(t));
                } else {
                    Plop.e("Scan In error with this BleScanException " + t.getClass().getSimpleName());
                }
            }
            Plop.e("KaasBleClient " + t.getClass().getSimpleName());
            return Single.error(t);
        });
  }

  /**
   * If the device was scanned and connected before, its cached scan result is consumed and
   * returned again, rebuilt around the RxBleDevice instance held by the client.
   * Otherwise a new scan is started.
   *
   * @param bluetoothName device name used as cache key
   * @param scanSettings Setting of the Ble Scan
   * @param scanFilter Filter of the ble scan
   * @return the scan results.
   */
  public Observable<ScanResult> getScanBleDeviceWithCaching(
          String bluetoothName,
          ScanSettings scanSettings,
          ScanFilter scanFilter) {
    // Both conditions are required: a stored scan result, and a CONNECTED event for that name seen
    // earlier by onDeviceConnectionChanged.
    if (latestScanResults.containsKey(bluetoothName)
            && latestConnectedDevices.contains(bluetoothName)) {
      Plop.e("Scan using the ScanResult in Ram cache");
      ScanResult latestScan = latestScanResults.get(bluetoothName);
      // get can still return null if the entry was removed between the two calls; that case falls
      // back to a live scan.
      if (latestScan != null) {
        // The result is rebuilt around the client's RxBleDevice for the same MAC address, while
        // rssi, timestamp, callback type, scan record and connectable flag are copied from the
        // stored result.
        RxBleDevice bleDevice = rxBleClient.getBleDevice(latestScan.getBleDevice().getMacAddress());
        ScanResult newScanResultWithSameBleDevice = new ScanResult(bleDevice,
                latestScan.getRssi(),
                latestScan.getTimestampNanos(),
                latestScan.getCallbackType(),
                latestScan.getScanRecord(),
                latestScan.isConnectable());
        // The entry is removed here, but scanKaasDevice puts the replayed result back on success.
        latestScanResults.remove(bluetoothName);
        return Observable.just(newScanResultWithSameBleDevice);
      } else {
        return rxBleClient.scanBleDevices(scanSettings, scanFilter);
      }
    } else {
      return rxBleClient.scanBleDevices(scanSettings, scanFilter);
    }
  }

  /* GETTER FUNCTIONS */
  @Override
  public KaasDevice getKaasDevice(String bluetoothName) {
    // No MAC address is supplied, so the provider is queried by name alone.
    return kaasDeviceProvider.getKaasDevice(bluetoothName, null);
  }

  @Override
  public Flowable<State> observeStateChanges() {
    // startWith emits the current state first, so a subscriber immediately learns the present
    // state before any change arrives.
    return rxBleClient.observeStateChanges()
        .startWith(rxBleClient.getState())
        .toFlowable(BackpressureStrategy.DROP)
        .map(KaasBleClientImpl::stateMapper);
  }

  @Override
  public State getState() {
    return stateMapper(rxBleClient.getState());
  }

  /**
   * @param state is RxBleClient.State
   * @return KaaSBleClient.State associated
   */
  public static State stateMapper(RxBleClient.State state) {
    // READY and any value without its own case map to READY.
    switch (state) {
      case BLUETOOTH_NOT_AVAILABLE:
        return State.BLUETOOTH_NOT_AVAILABLE;
      case LOCATION_PERMISSION_NOT_GRANTED:
        return State.LOCATION_PERMISSION_NOT_GRANTED;
      case BLUETOOTH_NOT_ENABLED:
        return State.BLUETOOTH_NOT_ENABLED;
      case LOCATION_SERVICES_NOT_ENABLED:
        return State.LOCATION_SERVICES_NOT_ENABLED;
      case READY:
      default:
        return State.READY;
    }
  }

  @Override
  public void onDeviceConnectionChanged(RxBleDevice device, RxBleConnection.RxBleConnectionState rxBleConnectionState) {
    // The contains check keeps the list free of duplicates. States other than CONNECTED are
    // ignored, so a disconnect does not remove the name.
    if (!latestConnectedDevices.contains(device.getName())) {
      if (rxBleConnectionState == RxBleConnection.RxBleConnectionState.CONNECTED) {
        latestConnectedDevices.add(device.getName());
      }
    }
  }
}
