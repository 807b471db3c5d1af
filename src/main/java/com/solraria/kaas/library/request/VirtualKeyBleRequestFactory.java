package com.solraria.kaas.library.request;

import com.solraria.kaas.ble.KaasBleClient;
import com.solraria.kaas.library.KaasSession;
import com.solraria.kaas.library.d.TaskExecutor;
import com.solraria.kaas.library.internal.SelectedVirtualKeyProvider;
import com.solraria.kaas.library.session.SessionFlags;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() returns a new VirtualKeyBleRequest and pulls each dependency from its provider again.
 */
public final class VirtualKeyBleRequestFactory implements Factory<VirtualKeyBleRequest> {
  private Provider<SelectedVirtualKeyProvider> selectedVirtualKeyProvider;

  private Provider<KaasSession> kaasSessionProvider;

  private Provider<KaasBleClient> bleClientProvider;

  private Provider<TaskExecutor> taskExecutorProvider;

  private Provider<SessionFlags> sessionStateProvider;

  @Override
  public final VirtualKeyBleRequest get() {
    // Arguments follow newInstance's order: executor, session, flags, BLE client, key provider.
    // sessionStateProvider supplies the flags.
    return newInstance(
        taskExecutorProvider.get(),
        kaasSessionProvider.get(),
        sessionStateProvider.get(),
        bleClientProvider.get(),
        selectedVirtualKeyProvider.get());
  }

  public static VirtualKeyBleRequest newInstance(
      TaskExecutor executor,
      KaasSession kaasSession,
      SessionFlags sessionFlags,
      KaasBleClient bleClient,
      SelectedVirtualKeyProvider virtualKeyProvider) {
    return new VirtualKeyBleRequest(executor, kaasSession, sessionFlags, bleClient, virtualKeyProvider);
  }
}
