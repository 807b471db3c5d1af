package com.solraria.kaas.core.repository.data.b;

import com.solraria.kaas.core.repository.net.RestApi;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Description: EcuCommandClientSource factory
 *
 */
@Singleton
public class EcuCommandClientFactory {
    private final RestApi restApi;

    @Inject
    public EcuCommandClientFactory(
            final RestApi restApi) {
        this.restApi = restApi;
    }

    /**
     * Builds a new client on every call, all sharing the one injected RestApi.
     */
    public final EcuCommandClientSource createEcuCommandClient() {
        return new com.solraria.kaas.core.repository.data.b.EcuCommandPrivate(restApi);
    }
}
