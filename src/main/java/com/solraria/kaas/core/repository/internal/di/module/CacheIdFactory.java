package com.solraria.kaas.core.repository.internal.di.module;

import com.solraria.kaas.core.repository.cache.IdCache;
import com.solraria.kaas.core.repository.cache.IdCacheImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Binds IdCache to IdCacheImpl through the module.
 */
public final class CacheIdFactory
    implements Factory<IdCache> {
  private final RepositoryModule module;

  private final Provider<IdCacheImpl> provider;

  private CacheIdFactory(RepositoryModule module, Provider<IdCacheImpl> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static CacheIdFactory create(RepositoryModule module,
      Provider<IdCacheImpl> provider) {
    return new CacheIdFactory(module, provider);
  }

  @Override
  public final IdCache get() {
    // This class does not cache. Each get() takes a fresh value from the provider, and a null
    // result throws.
    IdCache proxyResult = module.cacheId(provider.get());
    return Preconditions.checkNotNullFromProvides(proxyResult);
  }
}
