package com.solraria.kaas.core.repository.data.b;

import com.solraria.kaas.core.repository.net.RestApi;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * For dependency injection
 */
public final class SharedDeviceFactory implements Factory<ClientDeviceDataStoreFactory> {
    private final Provider<RestApi> apiProvider;

    private SharedDeviceFactory(Provider<RestApi> apiProvider) {
        this.apiProvider = apiProvider;
    }

    @Override
    public ClientDeviceDataStoreFactory get() {
        // Builds a new ClientDeviceDataStoreFactory from the api alone, taking the api from the provider on
        // every get().
        return new ClientDeviceDataStoreFactory(apiProvider.get());
    }

    public static SharedDeviceFactory create(Provider<RestApi> apiProvider) {
        return new SharedDeviceFactory(apiProvider);
    }
}
