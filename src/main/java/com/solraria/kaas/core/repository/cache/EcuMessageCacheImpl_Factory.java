/*
 * Supplies EcuMessageCacheImpl instances to Dagger, taking the database from a Provider passed
 * once to create.
 */
package com.solraria.kaas.core.repository.cache;

import com.solraria.kaas.core.repository.cache.database.RepositoryDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EcuMessageCacheImpl_Factory implements Factory<EcuMessageCacheImpl> {
  private final Provider<RepositoryDatabase> databaseProvider;

  private EcuMessageCacheImpl_Factory(Provider<RepositoryDatabase> databaseProvider) {this.databaseProvider = databaseProvider;}

  @Override
  public EcuMessageCacheImpl get() {
    // Each get() asks the provider again and wraps the result in a fresh cache; nothing is cached
    // here.
    return new EcuMessageCacheImpl(databaseProvider.get());
  }

  public static EcuMessageCacheImpl_Factory create(Provider<RepositoryDatabase> databaseProvider) {
    return new EcuMessageCacheImpl_Factory(databaseProvider);
  }
}
