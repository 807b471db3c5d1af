/*
 * Supplies the Bluetooth interaction executor by calling the module's static provider and passing
 * the result through Dagger's null check, which throws if the result is null. The factory keeps no
 * state, so create() always returns the one instance held in a lazily loaded holder class. Each
 * get() builds a new single-thread executor.
 */
package com.solraria.kaas.ble;

import java.util.concurrent.ExecutorService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class ClientComponent_ClientModule_ProvideBluetoothInteractionExecutorServiceFactory implements Factory<ExecutorService> {
  @Override
  public ExecutorService get() {
    return provideBluetoothInteractionExecutorService();
  }

  public static ClientComponent_ClientModule_ProvideBluetoothInteractionExecutorServiceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ExecutorService provideBluetoothInteractionExecutorService() {
    return Preconditions.checkNotNullFromProvides(ClientComponent.ClientModule.provideBluetoothInteractionExecutorService());
  }

  private static final class InstanceHolder {
    private static final ClientComponent_ClientModule_ProvideBluetoothInteractionExecutorServiceFactory INSTANCE = new ClientComponent_ClientModule_ProvideBluetoothInteractionExecutorServiceFactory();
  }
}
