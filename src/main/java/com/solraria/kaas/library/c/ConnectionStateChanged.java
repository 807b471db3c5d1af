/*
 * Streams the BLE connection state of the device tied to the selected virtual key, converted to
 * the SDK's public BleConnectionState enum. The stored session flag is checked first. Then the
 * selected key's Bluetooth name either finds a device the client already knows or starts a scan
 * for one. The stream always begins with the device's current state and then follows each later
 * change.
 */
package com.solraria.kaas.library.c;

import com.solraria.kaas.ble.KaasBleClient;
import com.solraria.kaas.ble.KaasDevice;
import com.solraria.kaas.ble.internal.scan.KaasScanResult;
import com.solraria.kaas.library.request.UseCase;
import com.solraria.kaas.library.KaasSession;
import com.solraria.kaas.library.d.TaskExecutor;
import com.solraria.kaas.library.exception.SessionClosedException;
import com.solraria.kaas.library.external.BleConnectionState;
import com.solraria.kaas.library.internal.SelectedVirtualKeyProvider;
import com.solraria.kaas.library.preferences.KaasPreferences;

import io.reactivex.Flowable;

import javax.inject.Inject;

/**
 * UseCase to check KaaS connection state changes.
 */
public class ConnectionStateChanged extends
    UseCase<BleConnectionState, Object> {

  /**
   * The preferences store; only the SESSION_OPEN flag is read here.
   */
  private final KaasPreferences sessionState;

  private final SelectedVirtualKeyProvider selectedVirtualKeyProvider;

  private final KaasBleClient bleClient;

  @Inject
  public ConnectionStateChanged(
      final TaskExecutor taskExecutor,
      final KaasSession kaasSession,
      final KaasPreferences sessionState,
      final SelectedVirtualKeyProvider selectedVirtualKeyProvider,
      final KaasBleClient bleClient) {
    super(taskExecutor, kaasSession);
    this.sessionState = sessionState;
    this.selectedVirtualKeyProvider = selectedVirtualKeyProvider;
    this.bleClient = bleClient;
  }

  @Override
  protected final Flowable<BleConnectionState> createFlowable(final Object params) {
    // This check runs when the Flowable is built, not on each subscription, so a stream that
    // already exists does not notice a session closed later.
    if (!sessionState.getBoolean(KaasPreferences.Key.SESSION_OPEN)) {
      return Flowable.error(new SessionClosedException("SDK session is closed, call KAAS#openSession() first"));
    }
    // The final map converts by constant name, so each internal state needs a BleConnectionState
    // constant with the same name; otherwise valueOf throws IllegalArgumentException and the
    // stream errors.
    return selectedVirtualKeyProvider.getSelectedVirtualKey()
        .toFlowable()
        .flatMap(selectedVirtualKey -> {
          KaasDevice device = bleClient.getKaasDevice(selectedVirtualKey.getBluetoothName());
          // A null device means the client has not seen this name yet. The scanned device then
          // stands in for it, so both branches yield the same kind of stream.
          if (device == null) {
            return bleClient.scanKaasDevice(selectedVirtualKey.getBluetoothName())
                .toFlowable()
                .map(KaasScanResult::getKaasDevice)
                .flatMap(kaasDevice -> kaasDevice.observeConnectionStateChanges()
                    .startWith(kaasDevice.getConnectionState()));
          }
          // startWith puts the current state ahead of the change events, so a subscriber learns
          // the state without waiting for a change.
          return device.observeConnectionStateChanges()
              .startWith(device.getConnectionState());
        })
        .map(connectionState -> BleConnectionState.valueOf(connectionState.name()));
  }

  @Override
  protected final String getName() {
    return "ConnectionStateChanged";
  }


}
