/*
 * Builds VirtualKeyDataRepository instances for Dagger from providers for the store factory and
 * both mappers. The static create is the only way to build it because the constructor is private,
 * and its parameter order matches the repository constructor. get asks all three providers at that
 * moment, so the repository receives whichever instances they hand out then. This class caches
 * nothing itself.
 */
package com.solraria.kaas.core.repository.data;

import com.solraria.kaas.core.repository.data.b.VirtualKeyDataStoreFactory;
import com.solraria.kaas.core.repository.entity.mapper.VirtualKeyEntityDataMapper;
import com.solraria.kaas.core.repository.entity.mapper.VirtualKeyPrivateDataMapper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VirtualKeyDataRepositoryFactory implements Factory {
  /**
   * Supplies the factory that yields both the cloud and local stores.
   */
  private final Provider<VirtualKeyDataStoreFactory> virtualKeyDataStoreFactoryProvider;

  /**
   * Supplies the entity-to-private mapper.
   */
  private final Provider<VirtualKeyEntityDataMapper> virtualKeyEntityDataMapperProvider;

  /**
   * Supplies the private-to-entity mapper used for batch updates.
   */
  private final Provider<VirtualKeyPrivateDataMapper> virtualKeyPrivateDataMapperProvider;

  private VirtualKeyDataRepositoryFactory(
      Provider<VirtualKeyDataStoreFactory> virtualKeyDataStoreFactoryProvider,
      Provider<VirtualKeyEntityDataMapper> virtualKeyEntityDataMapperProvider,
      Provider<VirtualKeyPrivateDataMapper> virtualKeyPrivateDataMapperProvider) {
    this.virtualKeyDataStoreFactoryProvider = virtualKeyDataStoreFactoryProvider;
    this.virtualKeyEntityDataMapperProvider = virtualKeyEntityDataMapperProvider;
    this.virtualKeyPrivateDataMapperProvider = virtualKeyPrivateDataMapperProvider;
  }

  @Override
  public final Object get() {
    // Arguments follow the injected constructor's order: store factory, entity mapper, then
    // private mapper. A new repository is built on every call.
    return new VirtualKeyDataRepository(virtualKeyDataStoreFactoryProvider.get(), virtualKeyEntityDataMapperProvider.get(), virtualKeyPrivateDataMapperProvider.get());
  }

  public static VirtualKeyDataRepositoryFactory create(
      Provider<VirtualKeyDataStoreFactory> virtualKeyDataStoreFactoryProvider,
      Provider<VirtualKeyEntityDataMapper> virtualKeyEntityDataMapperProvider,
      Provider<VirtualKeyPrivateDataMapper> virtualKeyPrivateDataMapperProvider) {
    // Passes the providers straight through; none is resolved until get runs.
    return new VirtualKeyDataRepositoryFactory(
        virtualKeyDataStoreFactoryProvider,
        virtualKeyEntityDataMapperProvider,
        virtualKeyPrivateDataMapperProvider);
  }
}
