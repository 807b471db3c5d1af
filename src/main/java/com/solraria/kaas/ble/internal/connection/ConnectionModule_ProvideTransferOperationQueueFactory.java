/*
 * Dagger factory that binds TransferOperationQueue to TransferOperationQueueImpl: get() takes an
 * implementation from its provider and passes it through the module's binding method with a null
 * check.
 */
package com.solraria.kaas.ble.internal.connection;

import com.solraria.kaas.ble.internal.connection.rabbit.transfer.serialization.TransferOperationQueue;
import com.solraria.kaas.ble.internal.connection.rabbit.transfer.serialization.TransferOperationQueueImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class ConnectionModule_ProvideTransferOperationQueueFactory implements Factory<TransferOperationQueue> {
  private final ConnectionModule module;

  private final Provider<TransferOperationQueueImpl> transferOperationQueueImplProvider;

  public ConnectionModule_ProvideTransferOperationQueueFactory(ConnectionModule module, Provider<TransferOperationQueueImpl> transferOperationQueueImplProvider) {
    this.module = module;
    this.transferOperationQueueImplProvider = transferOperationQueueImplProvider;
  }

  @Override
  public TransferOperationQueue get() {
    // The provider is asked on every call. TransferServiceImpl sends every request through the
    // queue it was given, so any ordering among requests holds only between callers that share one
    // queue instance.
    return provideTransferOperationQueue(module, transferOperationQueueImplProvider.get());
  }

  public static ConnectionModule_ProvideTransferOperationQueueFactory create(ConnectionModule module, Provider<TransferOperationQueueImpl> transferOperationQueueImplProvider) {
    // Only stores its arguments; the queue is obtained later, in get().
    return new ConnectionModule_ProvideTransferOperationQueueFactory(module, transferOperationQueueImplProvider);
  }

  public static TransferOperationQueue provideTransferOperationQueue(ConnectionModule instance, TransferOperationQueueImpl transferOperationQueueImpl) {
    // Throws a NullPointerException if provideTransferOperationQueue returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideTransferOperationQueue(transferOperationQueueImpl));
  }
}
