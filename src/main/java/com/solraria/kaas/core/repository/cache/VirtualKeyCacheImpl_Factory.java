/*
 * Supplies VirtualKeyCacheImpl objects to Dagger from a RepositoryDatabase provider; the
 * constructor is private, so outside code obtains a factory only through create.
 */
package com.solraria.kaas.core.repository.cache;

import com.solraria.kaas.core.repository.cache.database.RepositoryDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VirtualKeyCacheImpl_Factory
    implements Factory<com.solraria.kaas.core.repository.cache.VirtualKeyCacheImpl> {
  private final Provider<RepositoryDatabase> databaseProvider;

  private VirtualKeyCacheImpl_Factory(Provider<RepositoryDatabase> databaseProvider) {this.databaseProvider = databaseProvider;}

  @Override
  public VirtualKeyCacheImpl get() {
    // Each call yields a new cache over whatever database the provider returns at that moment.
    return new VirtualKeyCacheImpl(databaseProvider.get());
  }

  public static VirtualKeyCacheImpl_Factory create(Provider<RepositoryDatabase> databaseProvider) {
    return new VirtualKeyCacheImpl_Factory(databaseProvider);
  }
}
