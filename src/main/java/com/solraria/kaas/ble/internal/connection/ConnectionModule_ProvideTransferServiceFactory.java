/*
 * Dagger factory that binds TransferService to TransferServiceImpl: get() takes an implementation
 * from its provider, returns it through ConnectionModule.provideTransferService and rejects null.
 */
package com.solraria.kaas.ble.internal.connection;

import com.solraria.kaas.ble.internal.connection.rabbit.TransferService;
import com.solraria.kaas.ble.internal.connection.rabbit.transfer.TransferServiceImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class ConnectionModule_ProvideTransferServiceFactory implements Factory<TransferService> {
  private final ConnectionModule module;

  private final Provider<TransferServiceImpl> transferServiceImplProvider;

  public ConnectionModule_ProvideTransferServiceFactory(ConnectionModule module, Provider<TransferServiceImpl> transferServiceImplProvider) {
    this.module = module;
    this.transferServiceImplProvider = transferServiceImplProvider;
  }

  @Override
  public TransferService get() {
    // Each call asks the provider again, and the TransferServiceImpl it returns brings its own
    // SegProtocol, queue and operations provider.
    return provideTransferService(module, transferServiceImplProvider.get());
  }

  public static ConnectionModule_ProvideTransferServiceFactory create(ConnectionModule module, Provider<TransferServiceImpl> transferServiceImplProvider) {
    return new ConnectionModule_ProvideTransferServiceFactory(module, transferServiceImplProvider);
  }

  public static TransferService provideTransferService(ConnectionModule instance, TransferServiceImpl transferServiceImpl) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null;
    // otherwise the same object passes through.
    return Preconditions.checkNotNullFromProvides(instance.provideTransferService(transferServiceImpl));
  }
}
