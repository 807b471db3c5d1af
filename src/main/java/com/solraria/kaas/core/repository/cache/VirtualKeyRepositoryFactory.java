package com.solraria.kaas.core.repository.cache;

import com.solraria.kaas.core.repository.cache.database.RepositoryDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() builds a fresh repository and fetches the database from the provider at call time.
 * Nothing is held between calls.
 */
public final class VirtualKeyRepositoryFactory
    implements Factory<com.solraria.kaas.core.repository.cache.VirtualKeyRepository> {
  private final Provider<RepositoryDatabase> databaseProvider;

  private VirtualKeyRepositoryFactory(Provider<RepositoryDatabase> databaseProvider) {this.databaseProvider = databaseProvider;}

  @Override
  public VirtualKeyRepository get() {
    return new VirtualKeyRepository(databaseProvider.get());
  }

  public static VirtualKeyRepositoryFactory create(Provider<RepositoryDatabase> databaseProvider) {
    return new VirtualKeyRepositoryFactory(databaseProvider);
  }
}
