/*
 * Dagger factory for EcuMessageRepository. get() takes a RepositoryFactory from its provider,
 * passes it to ecuMessageRepository() on the module, and throws if the result is null.
 */
package com.solraria.kaas.library.internal.d.a;

import com.solraria.kaas.core.repository.EcuMessageRepository;
import com.solraria.kaas.core.repository.RepositoryFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EcuMessageRepositoryFactory implements Factory<EcuMessageRepository> {
    private final AppModule module;
    /**
     * Read anew on each get(); the factory stores the provider, never the RepositoryFactory
     * itself.
     */
    private final Provider<RepositoryFactory> repositoryFactoryProvider;

    private EcuMessageRepositoryFactory(AppModule module, Provider<RepositoryFactory> repositoryFactoryProvider) {
        this.module = module;
        this.repositoryFactoryProvider = repositoryFactoryProvider;
    }

    public static EcuMessageRepositoryFactory create(AppModule module, Provider<RepositoryFactory> repositoryFactoryProvider) {
        return new EcuMessageRepositoryFactory(module, repositoryFactoryProvider);
    }

    @Override
    public final EcuMessageRepository get() {
        return Preconditions.checkNotNullFromProvides(this.module.ecuMessageRepository(this.repositoryFactoryProvider.get()));
    }
}
