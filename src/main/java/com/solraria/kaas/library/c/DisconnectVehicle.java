/*
 * Use case that drops the BLE link for the currently selected virtual key. It refuses to run
 * unless the session-open flag is set, then fetches the selected key, passes it through
 * BleConnectionGuard for this BLE client, and disconnects the matching device if the client knows
 * one.
 */
package com.solraria.kaas.library.c;

import com.solraria.kaas.ble.KaasBleClient;
import com.solraria.kaas.ble.KaasDevice;
import com.solraria.kaas.core.VirtualKeyPrivate;
import com.solraria.kaas.library.request.UseCase;
import com.solraria.kaas.library.KaasSession;
import com.solraria.kaas.library.exception.SessionClosedException;
import com.solraria.kaas.library.d.TaskExecutor;
import com.solraria.kaas.library.internal.SelectedVirtualKeyProvider;
import com.solraria.kaas.library.connection.BleConnectionGuard;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import javax.inject.Inject;

public class DisconnectVehicle extends UseCase<Boolean, Object> {
  private final com.solraria.kaas.library.a.SessionStore sessionStore;
  private final KaasBleClient bleClient;
  private final SelectedVirtualKeyProvider selectedVirtualKeyProvider;

  @Inject
  public DisconnectVehicle(TaskExecutor taskExecutor, KaasSession session,
                    com.solraria.kaas.library.a.SessionStore sessionStore,
                    KaasBleClient bleClient,
                    SelectedVirtualKeyProvider selectedVirtualKeyProvider) {
    super(taskExecutor, session);
    this.selectedVirtualKeyProvider = selectedVirtualKeyProvider;
    this.sessionStore = sessionStore;
    this.bleClient = bleClient;
  }

  @Override
  protected final String getName() {
    return "DisconnectVehicle";
  }

  @Override
  public final Single<Boolean> createSingle(Object o) {
    // The flag is read when the Single is built, not when it is subscribed, so a session closed in
    // between is not seen here.
    if (!sessionStore.getFlag(com.solraria.kaas.library.a.SessionStore.Key.SESSION_OPEN)) {
      return Single.error(new SessionClosedException("SDK session is closed, call KAAS#openSession() first"));
    }
    return selectedVirtualKeyProvider.getSelectedVirtualKey().flatMap(BleConnectionGuard.forClient(bleClient))
        .flatMap((Function<VirtualKeyPrivate, SingleSource<Boolean>>) vk -> {
      // The device is looked up by the key's Bluetooth name; when none is found nothing is
      // disconnected and the result is still true, so true does not show that a link existed.
      KaasDevice dev = bleClient.getKaasDevice(vk.getBluetoothName());
      if (dev != null) {
        dev.disconnect();
      }
      return Single.just(true);
    });
  }
}
