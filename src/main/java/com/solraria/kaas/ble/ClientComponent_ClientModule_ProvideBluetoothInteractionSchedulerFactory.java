/*
 * Builds the Bluetooth interaction scheduler. get() asks the given provider for an executor and
 * wraps it with Schedulers.from, so work on the scheduler runs on that executor's thread. Whether
 * repeated calls share one executor depends only on the provider passed in.
 */
package com.solraria.kaas.ble;

import io.reactivex.Scheduler;

import java.util.concurrent.ExecutorService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class ClientComponent_ClientModule_ProvideBluetoothInteractionSchedulerFactory implements Factory<Scheduler> {
  private final Provider<ExecutorService> executorServiceProvider;

  public ClientComponent_ClientModule_ProvideBluetoothInteractionSchedulerFactory(Provider<ExecutorService> executorServiceProvider) {
    this.executorServiceProvider = executorServiceProvider;
  }

  @Override
  public Scheduler get() {
    return provideBluetoothInteractionScheduler(executorServiceProvider.get());
  }

  public static ClientComponent_ClientModule_ProvideBluetoothInteractionSchedulerFactory create(Provider<ExecutorService> executorServiceProvider) {
    // Unlike the stateless executor factories, each create() makes a new factory bound to the
    // given provider.
    return new ClientComponent_ClientModule_ProvideBluetoothInteractionSchedulerFactory(executorServiceProvider);
  }

  public static Scheduler provideBluetoothInteractionScheduler(ExecutorService executorService) {
    return Preconditions.checkNotNullFromProvides(ClientComponent.ClientModule.provideBluetoothInteractionScheduler(executorService));
  }
}
