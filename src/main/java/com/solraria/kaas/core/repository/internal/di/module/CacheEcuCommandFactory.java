/*
 * Supplies EcuCommandCache for the dependency graph. get() takes an EcuCommandCacheImpl from the
 * provider, passes it through RepositoryModule.cacheEcuCommand, and returns the result after a
 * non-null check.
 */
package com.solraria.kaas.core.repository.internal.di.module;

import com.solraria.kaas.core.repository.cache.EcuCommandCache;
import com.solraria.kaas.core.repository.cache.EcuCommandCacheImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CacheEcuCommandFactory
    implements Factory<EcuCommandCache> {
  private final RepositoryModule module;

  private final Provider<EcuCommandCacheImpl> provider;

  private CacheEcuCommandFactory(RepositoryModule module, Provider<EcuCommandCacheImpl> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static CacheEcuCommandFactory create(RepositoryModule module,
      Provider<EcuCommandCacheImpl> provider) {
    return new CacheEcuCommandFactory(module, provider);
  }

  @Override
  public final EcuCommandCache get() {
    // Every get() asks the provider again and then calls the module method again; this factory
    // keeps no instance between calls.
    EcuCommandCache proxyResult = module.cacheEcuCommand(provider.get());
    // If the module method returned null, this throws NullPointerException instead of passing null
    // on.
    return Preconditions.checkNotNullFromProvides(proxyResult);
  }
}
