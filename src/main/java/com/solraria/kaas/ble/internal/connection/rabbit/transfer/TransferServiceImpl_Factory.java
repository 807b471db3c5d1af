/*
 * Dagger factory for TransferServiceImpl: it holds providers for the three dependencies and, on
 * each get(), takes one of each and calls the constructor, so each call builds a new service
 * object.
 */
package com.solraria.kaas.ble.internal.connection.rabbit.transfer;

import com.solraria.kaas.ble.internal.connection.rabbit.transfer.operations.OperationsProvider;
import com.solraria.kaas.ble.internal.connection.rabbit.transfer.serialization.TransferOperationQueue;
import com.solraria.kaas.ble.internal.connection.rabbit.transfer.sprot.SegProtocol;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class TransferServiceImpl_Factory implements Factory<TransferServiceImpl> {
  private final Provider<SegProtocol> segProtocolProvider;

  private final Provider<TransferOperationQueue> transferOperationQueueProvider;

  // Despite its name, this is a Provider of OperationsProvider; call get() on it to obtain one.
  private final Provider<OperationsProvider> operationsProvider;

  public TransferServiceImpl_Factory(Provider<SegProtocol> segProtocolProvider,
      Provider<TransferOperationQueue> transferOperationQueueProvider,
      Provider<OperationsProvider> operationsProvider) {
    this.segProtocolProvider = segProtocolProvider;
    this.transferOperationQueueProvider = transferOperationQueueProvider;
    this.operationsProvider = operationsProvider;
  }

  @Override
  public TransferServiceImpl get() {
    // Dependencies are fetched in constructor order on every call; whether two services share a
    // SegProtocol or a queue depends on those providers.
    return newInstance(segProtocolProvider.get(), transferOperationQueueProvider.get(), operationsProvider.get());
  }

  public static TransferServiceImpl_Factory create(Provider<SegProtocol> segProtocolProvider,
      Provider<TransferOperationQueue> transferOperationQueueProvider,
      Provider<OperationsProvider> operationsProvider) {
    return new TransferServiceImpl_Factory(segProtocolProvider, transferOperationQueueProvider, operationsProvider);
  }

  // Builds directly from instances the caller already holds, without using the providers.
  public static TransferServiceImpl newInstance(SegProtocol segProtocol,
      TransferOperationQueue transferOperationQueue, OperationsProvider operationsProvider) {
    return new TransferServiceImpl(segProtocol, transferOperationQueue, operationsProvider);
  }
}
