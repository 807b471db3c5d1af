package com.solraria.kaas.core.repository.data.b;

import com.solraria.kaas.core.repository.internal.injection.component.RemoteClientDeviceRepository;
import com.solraria.kaas.core.repository.net.RestApi;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Holds the api for the client device store; there is no local client device data.
 */
@Singleton
public class ClientDeviceDataStoreFactory {
    private final RestApi api;

    @Inject
    public ClientDeviceDataStoreFactory(RestApi api) {
        this.api = api;
    }

    /**
     * Gets the client device store
     *
     * @return {@link ClientDeviceDataSource}
     */
    public ClientDeviceDataSource getStore() {
        return new RemoteClientDeviceRepository(api);
    }
}
