/*
 * Provides RepositoryDatabase by calling RepositoryModule.database() and null-checking the result.
 */
package com.solraria.kaas.core.repository.internal.di.module;

import com.solraria.kaas.core.repository.cache.database.RepositoryDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DatabaseFactory
    implements Factory<RepositoryDatabase> {
  private final RepositoryModule module;

  private DatabaseFactory(RepositoryModule module) {
    this.module = module;
  }

  public static DatabaseFactory create(RepositoryModule module) {
    return new DatabaseFactory(module);
  }

  @Override
  public final RepositoryDatabase get() {
    // database() builds a new Room database and re-registers it on each call, and this get() adds
    // no caching. Two calls on this factory therefore give two separate database objects.
    RepositoryDatabase proxyResult = module.database();
    return Preconditions.checkNotNullFromProvides(proxyResult);
  }
}
