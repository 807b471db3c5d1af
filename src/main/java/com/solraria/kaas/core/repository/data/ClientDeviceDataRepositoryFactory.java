/*
 * Builds ClientDeviceDataRepository instances for Dagger from a provider of the store factory. The
 * static create is the only way to obtain this class because its constructor is private.
 */
package com.solraria.kaas.core.repository.data;

import com.solraria.kaas.core.repository.data.b.ClientDeviceDataStoreFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ClientDeviceDataRepositoryFactory implements Factory {
  private final Provider<ClientDeviceDataStoreFactory> clientDeviceDataStoreFactoryProvider;

  private ClientDeviceDataRepositoryFactory(
      Provider<ClientDeviceDataStoreFactory> clientDeviceDataStoreFactoryProvider) {
    this.clientDeviceDataStoreFactoryProvider = clientDeviceDataStoreFactoryProvider;
  }

  @Override
  public final Object get() {
    // Each call constructs a new repository with a freshly requested store factory. Nothing here
    // caches the result, so one-instance scoping has to come from whoever calls get.
    return new ClientDeviceDataRepository(clientDeviceDataStoreFactoryProvider.get());
  }

  public static ClientDeviceDataRepositoryFactory create(
      Provider<ClientDeviceDataStoreFactory> clientDeviceDataStoreFactoryProvider) {
    return new ClientDeviceDataRepositoryFactory(clientDeviceDataStoreFactoryProvider);
  }
}
