package com.solraria.kaas.core.repository.internal.di.module;

import com.solraria.kaas.core.repository.cache.SharedDeviceCache;
import com.solraria.kaas.core.repository.cache.SharedDeviceCacheImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies SharedDeviceCache by passing the SharedDeviceCacheImpl from the provider through the
 * module.
 */
public final class CacheSharedDeviceFactory
    implements Factory<SharedDeviceCache> {
  private final RepositoryModule module;

  private final Provider<SharedDeviceCacheImpl> provider;

  private CacheSharedDeviceFactory(RepositoryModule module,
      Provider<SharedDeviceCacheImpl> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static CacheSharedDeviceFactory create(RepositoryModule module,
      Provider<SharedDeviceCacheImpl> provider) {
    return new CacheSharedDeviceFactory(module, provider);
  }

  @Override
  public final SharedDeviceCache get() {
    // This class does not cache, so each get() asks the provider for an implementation and calls
    // the module again.
    SharedDeviceCache proxyResult = module.cacheSharedDevice(provider.get());
    return Preconditions.checkNotNullFromProvides(proxyResult);
  }
}
