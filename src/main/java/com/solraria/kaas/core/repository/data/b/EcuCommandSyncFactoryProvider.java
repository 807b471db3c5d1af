/*
 * Dagger Factory that builds an EcuCommandDataStoreFactory from Providers of RestApi,
 * EcuCommandCache and EcuCommandPrivateDataMapper. Instances come only from the static create
 * method; get resolves the three providers in that order, as Java evaluates arguments left to
 * right, and passes the values to the new factory's constructor.
 */
package com.solraria.kaas.core.repository.data.b;

import com.solraria.kaas.core.repository.cache.EcuCommandCache;
import com.solraria.kaas.core.repository.mapper.EcuCommandPrivateDataMapper;
import com.solraria.kaas.core.repository.net.RestApi;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Description: EcuCommandPrivate factory provider implementation
 *
 */
public final class EcuCommandSyncFactoryProvider implements Factory<EcuCommandDataStoreFactory> {
    private final Provider<RestApi> restApiProvider;
    private final Provider<EcuCommandCache> cacheProvider;
    private final Provider<EcuCommandPrivateDataMapper> mapperProvider;

    /**
     * Private, so create is the only way in; the providers are stored unresolved until get runs.
     */
    private EcuCommandSyncFactoryProvider(
            final Provider<RestApi> restApiProvider,
            final Provider<EcuCommandCache> cacheProvider,
            final Provider<EcuCommandPrivateDataMapper> mapperProvider) {
        this.restApiProvider = restApiProvider;
        this.cacheProvider = cacheProvider;
        this.mapperProvider = mapperProvider;
    }

    public static EcuCommandSyncFactoryProvider create(
            final Provider<RestApi> restApiProvider,
            final Provider<EcuCommandCache> cacheProvider,
            final Provider<EcuCommandPrivateDataMapper> mapperProvider) {
        return new EcuCommandSyncFactoryProvider(restApiProvider, cacheProvider, mapperProvider);
    }

    /**
     * Every call builds a new EcuCommandDataStoreFactory. Any single-instance behaviour has to come
     * from whoever holds on to this provider's result.
     */
    @Override
    public final EcuCommandDataStoreFactory get() {
        return new EcuCommandDataStoreFactory(restApiProvider.get(), cacheProvider.get(),
                mapperProvider.get());
    }

}
