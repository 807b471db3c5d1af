/*
 * Dagger factory that holds a cache provider and an api provider, which are handed in through
 * create(). Each get() pulls one instance from each provider and constructs a fresh
 * EcuMessageDataStoreFactory.
 */
package com.solraria.kaas.core.repository.data.b;

import com.solraria.kaas.core.repository.cache.EcuMessageCache;
import com.solraria.kaas.core.repository.net.RestApi;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Supplies EcuMessageDataStoreFactory, built from a EcuMessageCache and a RestApi.
 */
public final class EncodedMessageFactory implements Factory<EcuMessageDataStoreFactory> {
    private final Provider<EcuMessageCache> cacheProvider;
    private final Provider<RestApi> apiProvider;

    private EncodedMessageFactory(Provider<EcuMessageCache> cacheProvider, Provider<RestApi> apiProvider) {
        this.cacheProvider = cacheProvider;
        this.apiProvider = apiProvider;
    }

    @Override
    public EcuMessageDataStoreFactory get() {
        // The cache is requested before the api. Nothing is memoized here, so repeated get() calls
        // build separate store factories.
        return new EcuMessageDataStoreFactory(cacheProvider.get(), apiProvider.get());
    }

    public static EncodedMessageFactory create(Provider<EcuMessageCache> cacheProvider, Provider<RestApi> apiProvider) {
        return new EncodedMessageFactory(cacheProvider, apiProvider);
    }
}
