/*
 * Supplies the connection queue executor. Each get() builds a new single-thread executor, so tasks
 * handed to one instance run one at a time in submission order. The module's static provider is
 * called directly and its result is null-checked. The stateless factory is shared through a lazily
 * loaded holder.
 */
package com.solraria.kaas.ble;

import java.util.concurrent.ExecutorService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class ClientComponent_ClientModule_ProvideConnectionQueueExecutorServiceFactory implements Factory<ExecutorService> {
  @Override
  public ExecutorService get() {
    return provideConnectionQueueExecutorService();
  }

  public static ClientComponent_ClientModule_ProvideConnectionQueueExecutorServiceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ExecutorService provideConnectionQueueExecutorService() {
    return Preconditions.checkNotNullFromProvides(ClientComponent.ClientModule.provideConnectionQueueExecutorService());
  }

  private static final class InstanceHolder {
    private static final ClientComponent_ClientModule_ProvideConnectionQueueExecutorServiceFactory INSTANCE = new ClientComponent_ClientModule_ProvideConnectionQueueExecutorServiceFactory();
  }
}
