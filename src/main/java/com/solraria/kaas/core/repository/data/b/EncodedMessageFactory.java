package com.solraria.kaas.core.repository.data.b;

import com.solraria.kaas.core.repository.cache.DataCache;
import com.solraria.kaas.core.repository.net.RestApi;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Supplies CachedApiRepository, built from a DataCache and a RestApi.
 */
public final class EncodedMessageFactory implements Factory<CachedApiRepository> {
    private final Provider<DataCache> cacheProvider;
    private final Provider<RestApi> apiProvider;

    private EncodedMessageFactory(Provider<DataCache> cacheProvider, Provider<RestApi> apiProvider) {
        this.cacheProvider = cacheProvider;
        this.apiProvider = apiProvider;
    }

    @Override
    public CachedApiRepository get() {
        // Arguments go cache first, then api. Both are taken from their providers on every get().
        return new CachedApiRepository(cacheProvider.get(), apiProvider.get());
    }

    public static EncodedMessageFactory create(Provider<DataCache> cacheProvider, Provider<RestApi> apiProvider) {
        return new EncodedMessageFactory(cacheProvider, apiProvider);
    }
}
