/*
 * get() runs in a fixed order: fetch the implementation from the provider, pass it to the module's
 * binding method, then reject a null result.
 */
package com.solraria.kaas.core.repository.internal.di.module;

import com.solraria.kaas.core.repository.cache.VirtualKeyCache;
import com.solraria.kaas.core.repository.cache.VirtualKeyCacheImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Binds VirtualKeyCache to VirtualKeyCacheImpl through the module.
 */
public final class CacheIdFactory
    implements Factory<VirtualKeyCache> {
  private final RepositoryModule module;

  /**
   * Gives the implementation argument for the module method and is asked again on every get()
   * call.
   */
  private final Provider<VirtualKeyCacheImpl> provider;

  private CacheIdFactory(RepositoryModule module, Provider<VirtualKeyCacheImpl> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static CacheIdFactory create(RepositoryModule module,
      Provider<VirtualKeyCacheImpl> provider) {
    // The constructor is private, so this static method is the only way to build the factory.
    return new CacheIdFactory(module, provider);
  }

  @Override
  public final VirtualKeyCache get() {
    VirtualKeyCache proxyResult = module.cacheVirtualKey(provider.get());
    // A null from cacheVirtualKey ends here in a NullPointerException rather than reaching the
    // caller.
    return Preconditions.checkNotNullFromProvides(proxyResult);
  }
}
