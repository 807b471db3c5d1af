/*
 * Dagger factory holding a VirtualKeyCache provider and a RestApi provider, which are wired
 * through create(). Every get() draws one instance from each provider and builds a new
 * VirtualKeyDataStoreFactory.
 */
package com.solraria.kaas.core.repository.data.b;

import com.solraria.kaas.core.repository.cache.VirtualKeyCache;
import com.solraria.kaas.core.repository.net.RestApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VirtualKeyRepositoryHolderFactory implements Factory<VirtualKeyDataStoreFactory> {
    private final Provider<VirtualKeyCache> cacheProvider;
    private final Provider<RestApi> apiProvider;

    private VirtualKeyRepositoryHolderFactory(Provider<VirtualKeyCache> cacheProvider, Provider<RestApi> apiProvider) {
        this.cacheProvider = cacheProvider;
        this.apiProvider = apiProvider;
    }

    @Override
    public VirtualKeyDataStoreFactory get() {
        // No result is kept between calls, so sharing depends only on how the two providers are
        // scoped.
        return new VirtualKeyDataStoreFactory(cacheProvider.get(), apiProvider.get());
    }

    public static VirtualKeyRepositoryHolderFactory create(Provider<VirtualKeyCache> cacheProvider, Provider<RestApi> apiProvider) {
        return new VirtualKeyRepositoryHolderFactory(cacheProvider, apiProvider);
    }
}
