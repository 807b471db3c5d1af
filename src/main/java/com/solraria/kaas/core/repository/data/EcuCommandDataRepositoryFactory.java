/*
 * Builds EcuCommandDataRepository instances for Dagger, asking its provider for a store factory
 * each time. Construction goes only through create, since the constructor is private.
 */
package com.solraria.kaas.core.repository.data;

import com.solraria.kaas.core.repository.data.b.EcuCommandDataStoreFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EcuCommandDataRepositoryFactory implements Factory {
  private final Provider<EcuCommandDataStoreFactory> ecuCommandDataStoreFactoryProvider;

  private EcuCommandDataRepositoryFactory(
      Provider<EcuCommandDataStoreFactory> ecuCommandDataStoreFactoryProvider) {
    this.ecuCommandDataStoreFactoryProvider = ecuCommandDataStoreFactoryProvider;
  }

  @Override
  public final Object get() {
    // A new repository on every call; this class keeps no instance between calls.
    return new EcuCommandDataRepository(ecuCommandDataStoreFactoryProvider.get());
  }

  public static EcuCommandDataRepositoryFactory create(
      Provider<EcuCommandDataStoreFactory> ecuCommandDataStoreFactoryProvider) {
    return new EcuCommandDataRepositoryFactory(ecuCommandDataStoreFactoryProvider);
  }
}
