/*
 * Dagger factory that builds a new RtcSyncDataStoreFactory around a RestApi each time get() is
 * called.
 */
package com.solraria.kaas.core.repository.data.b;

import com.solraria.kaas.core.repository.net.RestApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApiHolderFactory implements Factory<RtcSyncDataStoreFactory> {
    private final Provider<RestApi> apiProvider;

    private ApiHolderFactory(Provider<RestApi> apiProvider) {
        this.apiProvider = apiProvider;
    }

    @Override
    public RtcSyncDataStoreFactory get() {
        // The api comes from the provider on every call, so whether instances are shared depends
        // only on that provider's scoping.
        return new RtcSyncDataStoreFactory(apiProvider.get());
    }

    public static ApiHolderFactory create(Provider<RestApi> apiProvider) {
        return new ApiHolderFactory(apiProvider);
    }
}
