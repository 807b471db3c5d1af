/*
 * Supplies the list of allowed throwables held by RepositoryModule.
 */
package com.solraria.kaas.core.repository.internal.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

public final class ThrowablesFactory implements Factory<List<Throwable>> {
  private final RepositoryModule module;

  private ThrowablesFactory(RepositoryModule module) {
    this.module = module;
  }

  public static ThrowablesFactory create(RepositoryModule module) {
    return new ThrowablesFactory(module);
  }

  @Override
  public final List<Throwable> get() {
    // Every call returns the same fixed-size list built in the module's constructor. All callers
    // share it, and it cannot grow or shrink.
    List<Throwable> proxyResult = module.throwables();
    return Preconditions.checkNotNullFromProvides(proxyResult);
  }
}
