/*
 * Builds EcuMessageDataRepository instances for Dagger from two providers, one for the store
 * factory and one for the entity mapper. The static create takes the providers in the order the
 * repository constructor expects them, and the private constructor makes create the only entry
 * point. get resolves both providers at build time, so each repository receives whatever instances
 * they hand out then.
 */
package com.solraria.kaas.core.repository.data;

import com.solraria.kaas.core.repository.data.b.EcuMessageDataStoreFactory;
import com.solraria.kaas.core.repository.entity.mapper.EcuMessageEntityDataMapper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EcuMessageDataRepositoryFactory implements Factory {
  private final Provider<EcuMessageDataStoreFactory> ecuMessageDataStoreFactoryProvider;

  private final Provider<EcuMessageEntityDataMapper> ecuMessageEntityDataMapperProvider;

  private EcuMessageDataRepositoryFactory(
      Provider<EcuMessageDataStoreFactory> ecuMessageDataStoreFactoryProvider,
      Provider<EcuMessageEntityDataMapper> ecuMessageEntityDataMapperProvider) {
    this.ecuMessageDataStoreFactoryProvider = ecuMessageDataStoreFactoryProvider;
    this.ecuMessageEntityDataMapperProvider = ecuMessageEntityDataMapperProvider;
  }

  @Override
  public final Object get() {
    // Each call yields a separate repository; no instance is cached here.
    return new EcuMessageDataRepository(ecuMessageDataStoreFactoryProvider.get(), ecuMessageEntityDataMapperProvider.get());
  }

  public static EcuMessageDataRepositoryFactory create(
      Provider<EcuMessageDataStoreFactory> ecuMessageDataStoreFactoryProvider,
      Provider<EcuMessageEntityDataMapper> ecuMessageEntityDataMapperProvider) {
    return new EcuMessageDataRepositoryFactory(
        ecuMessageDataStoreFactoryProvider,
        ecuMessageEntityDataMapperProvider);
  }
}
