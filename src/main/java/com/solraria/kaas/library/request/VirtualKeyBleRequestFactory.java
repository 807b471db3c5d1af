/*
 * Supplies DisconnectVehicle instances from the same five dependencies the scan request uses:
 * selected key provider, session, session store, BLE client and task executor. get() delegates to
 * the static newInstance, so the constructor call lives only there and a change to
 * DisconnectVehicle's constructor needs one update.
 */
package com.solraria.kaas.library.request;

import com.solraria.kaas.ble.KaasBleClient;
import com.solraria.kaas.library.KaasSession;
import com.solraria.kaas.library.c.DisconnectVehicle;
import com.solraria.kaas.library.d.TaskExecutor;
import com.solraria.kaas.library.internal.SelectedVirtualKeyProvider;
import com.solraria.kaas.library.a.SessionStore;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() returns a new DisconnectVehicle and pulls each dependency from its provider again.
 */
public final class VirtualKeyBleRequestFactory implements Factory<DisconnectVehicle> {
  private Provider<SelectedVirtualKeyProvider> selectedVirtualKeyProvider;

  private Provider<KaasSession> kaasSessionProvider;

  private Provider<KaasBleClient> bleClientProvider;

  private Provider<TaskExecutor> taskExecutorProvider;

  private Provider<SessionStore> sessionStateProvider;

  private VirtualKeyBleRequestFactory(
    Provider<SelectedVirtualKeyProvider> selectedVirtualKeyProvider,
    Provider<KaasSession> kaasSessionProvider,
    Provider<KaasBleClient> bleClientProvider,
    Provider<TaskExecutor> taskExecutorProvider,
    Provider<SessionStore> sessionStateProvider) {
    this.selectedVirtualKeyProvider = selectedVirtualKeyProvider;
    this.kaasSessionProvider = kaasSessionProvider;
    this.bleClientProvider = bleClientProvider;
    this.taskExecutorProvider = taskExecutorProvider;
    this.sessionStateProvider = sessionStateProvider;
  }

  public static VirtualKeyBleRequestFactory create(
    Provider<SelectedVirtualKeyProvider> selectedVirtualKeyProvider,
    Provider<KaasSession> kaasSessionProvider,
    Provider<KaasBleClient> bleClientProvider,
    Provider<TaskExecutor> taskExecutorProvider,
    Provider<SessionStore> sessionStateProvider) {
    // Stores the providers without calling them, so nothing is resolved until get() runs.
    return new VirtualKeyBleRequestFactory(
        selectedVirtualKeyProvider,
        kaasSessionProvider,
        bleClientProvider,
        taskExecutorProvider,
        sessionStateProvider);
  }

  @Override
  public final DisconnectVehicle get() {
    // Arguments are resolved in newInstance's parameter order, which differs from the field order
    // above. A reordering of the constructor must be matched here and in newInstance.
    return newInstance(
        taskExecutorProvider.get(),
        kaasSessionProvider.get(),
        sessionStateProvider.get(),
        bleClientProvider.get(),
        selectedVirtualKeyProvider.get());
  }

  /**
   * Usable without a factory when the dependencies are already at hand. It passes them through in
   * the order the DisconnectVehicle constructor takes.
   */
  public static DisconnectVehicle newInstance(
      TaskExecutor executor,
      KaasSession kaasSession,
      SessionStore sessionFlags,
      KaasBleClient bleClient,
      SelectedVirtualKeyProvider virtualKeyProvider) {
    return new DisconnectVehicle(
        executor,
        kaasSession,
        sessionFlags,
        bleClient,
        virtualKeyProvider);
  }
}
