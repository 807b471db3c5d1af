/*
 * Dagger factory for RepositoryFactory. get() takes a config from its provider and hands it to the
 * module's repositoryFactory(), which initialises and returns the shared instance.
 */
package com.solraria.kaas.library.internal.d.a;

import com.solraria.kaas.core.repository.RepositoryFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryFactoryProvider implements Factory<RepositoryFactory> {
    private final AppModule module;
    private final Provider<RepositoryFactory.Config> configProvider;

    private RepositoryFactoryProvider(AppModule module, Provider<RepositoryFactory.Config> configProvider) {
        this.module = module;
        this.configProvider = configProvider;
    }

    public static RepositoryFactoryProvider create(AppModule module, Provider<RepositoryFactory.Config> configProvider) {
        return new RepositoryFactoryProvider(module, configProvider);
    }

    @Override
    public final RepositoryFactory get() {
        // Each get() runs init on RepositoryFactory.INSTANCE again with whatever config the
        // provider yields, then returns that same INSTANCE.
        return Preconditions.checkNotNullFromProvides(this.module.repositoryFactory(this.configProvider.get()));
    }
}
