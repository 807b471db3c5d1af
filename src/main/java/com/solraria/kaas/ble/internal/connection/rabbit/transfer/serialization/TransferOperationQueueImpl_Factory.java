/*
 * Dagger factory that builds TransferOperationQueueImpl from two providers: an executor service
 * for the queue thread and a Bluetooth interaction scheduler. get() reads both providers each time
 * it is called and passes the values to newInstance, so every call constructs a new queue, which
 * wraps the executor it receives in its own scheduler. create() only stores the providers and
 * builds nothing.
 */
package com.solraria.kaas.ble.internal.connection.rabbit.transfer.serialization;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class TransferOperationQueueImpl_Factory implements Factory<TransferOperationQueueImpl> {
  private final Provider<ExecutorService> connectionQueueExecutorServiceProvider;

  private final Provider<Scheduler> bluetoothInteractionSchedulerProvider;

  public TransferOperationQueueImpl_Factory(
      Provider<ExecutorService> connectionQueueExecutorServiceProvider,
      Provider<Scheduler> bluetoothInteractionSchedulerProvider) {
    this.connectionQueueExecutorServiceProvider = connectionQueueExecutorServiceProvider;
    this.bluetoothInteractionSchedulerProvider = bluetoothInteractionSchedulerProvider;
  }

  @Override
  public TransferOperationQueueImpl get() {
    // Providers are read here rather than in the constructor, so their values are resolved only
    // when an instance is requested.
    return newInstance(connectionQueueExecutorServiceProvider.get(), bluetoothInteractionSchedulerProvider.get());
  }

  public static TransferOperationQueueImpl_Factory create(
      Provider<ExecutorService> connectionQueueExecutorServiceProvider,
      Provider<Scheduler> bluetoothInteractionSchedulerProvider) {
    return new TransferOperationQueueImpl_Factory(connectionQueueExecutorServiceProvider, bluetoothInteractionSchedulerProvider);
  }

  public static TransferOperationQueueImpl newInstance(ExecutorService connectionQueueExecutorService,
      Scheduler bluetoothInteractionScheduler) {
    return new TransferOperationQueueImpl(connectionQueueExecutorService, bluetoothInteractionScheduler);
  }
}
