/*
 * Lets the graph resolve EcuMessageCache without knowing the implementation type. The module
 * method receives the implementation, and its result is null-checked before being handed out.
 */
package com.solraria.kaas.core.repository.internal.di.module;

import com.solraria.kaas.core.repository.cache.EcuMessageCache;
import com.solraria.kaas.core.repository.cache.EcuMessageCacheImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies EcuMessageCache by passing the EcuMessageCacheImpl from the provider through the
 * module.
 */
public final class CacheSharedDeviceFactory
    implements Factory<EcuMessageCache> {
  private final RepositoryModule module;

  private final Provider<EcuMessageCacheImpl> provider;

  private CacheSharedDeviceFactory(RepositoryModule module,
      Provider<EcuMessageCacheImpl> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static CacheSharedDeviceFactory create(RepositoryModule module,
      Provider<EcuMessageCacheImpl> provider) {
    return new CacheSharedDeviceFactory(module, provider);
  }

  @Override
  public final EcuMessageCache get() {
    // Neither the provider result nor the module's return value is stored, so repeated get() calls
    // repeat both steps.
    EcuMessageCache proxyResult = module.cacheEcuMessage(provider.get());
    // A null result is turned into a NullPointerException by Dagger's precondition check.
    return Preconditions.checkNotNullFromProvides(proxyResult);
  }
}
