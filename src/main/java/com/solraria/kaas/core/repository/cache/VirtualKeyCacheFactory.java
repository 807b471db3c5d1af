package com.solraria.kaas.core.repository.cache;

import com.solraria.kaas.core.repository.cache.database.RepositoryDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * get() never reuses an instance. Each call builds a new cache from whatever database the provider
 * returns at that moment.
 */
public final class VirtualKeyCacheFactory implements Factory<VirtualKeyCache> {
  private final Provider<RepositoryDatabase> databaseProvider;

  private VirtualKeyCacheFactory(Provider<RepositoryDatabase> databaseProvider) {this.databaseProvider = databaseProvider;}

  @Override
  public VirtualKeyCache get() {
    return new VirtualKeyCache(databaseProvider.get());
  }

  public static VirtualKeyCacheFactory create(Provider<RepositoryDatabase> databaseProvider) {
    return new VirtualKeyCacheFactory(databaseProvider);
  }
}
