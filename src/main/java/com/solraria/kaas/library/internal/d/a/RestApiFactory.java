/*
 * Dagger factory for RestApi. get() takes a RepositoryFactory from its provider, lets the module's
 * restApi() read the API from it, and throws on null.
 */
package com.solraria.kaas.library.internal.d.a;

import com.solraria.kaas.core.repository.RepositoryFactory;
import com.solraria.kaas.core.repository.net.RestApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RestApiFactory implements Factory<RestApi> {
    private final AppModule module;
    private final Provider<RepositoryFactory> repositoryFactoryProvider;

    private RestApiFactory(AppModule module, Provider<RepositoryFactory> repositoryFactoryProvider) {
        this.module = module;
        this.repositoryFactoryProvider = repositoryFactoryProvider;
    }

    public static RestApiFactory create(AppModule module, Provider<RepositoryFactory> repositoryFactoryProvider) {
        return new RestApiFactory(module, repositoryFactoryProvider);
    }

    @Override
    public final RestApi get() {
        // The RepositoryFactory is fetched before restApi() runs, so the module only reads from it
        // and never sets it up.
        return Preconditions.checkNotNullFromProvides(this.module.restApi(this.repositoryFactoryProvider.get()));
    }
}
