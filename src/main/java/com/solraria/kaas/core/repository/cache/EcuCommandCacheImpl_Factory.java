/*
 * Builds EcuCommandCacheImpl instances for Dagger from a RepositoryDatabase provider.
 */
package com.solraria.kaas.core.repository.cache;

import com.solraria.kaas.core.repository.cache.database.RepositoryDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EcuCommandCacheImpl_Factory implements Factory<EcuCommandCacheImpl> {
  private final Provider<RepositoryDatabase> databaseProvider;

  private EcuCommandCacheImpl_Factory(Provider<RepositoryDatabase> databaseProvider) {this.databaseProvider = databaseProvider;}

  @Override
  public EcuCommandCacheImpl get() {
    // Keeps no instance: every call fetches the database from the provider again and returns a new
    // cache over its command DAO.
    return new EcuCommandCacheImpl(databaseProvider.get());
  }

  public static EcuCommandCacheImpl_Factory create(Provider<RepositoryDatabase> databaseProvider) {
    return new EcuCommandCacheImpl_Factory(databaseProvider);
  }
}
