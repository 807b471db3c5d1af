package com.solraria.kaas.core.repository.cache;

import com.solraria.kaas.core.repository.cache.database.RepositoryDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * get() creates a new query object on every call, taking the database from the provider each time.
 */
public final class VirtualKeyQueryFactory implements Factory<VirtualKeyQuery> {
  private final Provider<RepositoryDatabase> databaseProvider;

  private VirtualKeyQueryFactory(Provider<RepositoryDatabase> databaseProvider) {this.databaseProvider = databaseProvider;}

  @Override
  public VirtualKeyQuery get() {
    return new VirtualKeyQuery(databaseProvider.get());
  }

  public static VirtualKeyQueryFactory create(Provider<RepositoryDatabase> databaseProvider) {
    return new VirtualKeyQueryFactory(databaseProvider);
  }
}
