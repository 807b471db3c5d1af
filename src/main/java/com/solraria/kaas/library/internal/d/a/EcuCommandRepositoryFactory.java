/*
 * Dagger factory for EcuCommandRepository. get() takes a RepositoryFactory from its provider, asks
 * the module's ecuCommandRepository() for the repository, and throws if the result is null.
 */
package com.solraria.kaas.library.internal.d.a;

import com.solraria.kaas.core.repository.EcuCommandRepository;
import com.solraria.kaas.core.repository.RepositoryFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EcuCommandRepositoryFactory implements Factory<EcuCommandRepository> {
    private final AppModule module;
    private final Provider<RepositoryFactory> repositoryFactoryProvider;

    private EcuCommandRepositoryFactory(AppModule module, Provider<RepositoryFactory> repositoryFactoryProvider) {
        this.module = module;
        this.repositoryFactoryProvider = repositoryFactoryProvider;
    }

    public static EcuCommandRepositoryFactory create(AppModule module, Provider<RepositoryFactory> repositoryFactoryProvider) {
        return new EcuCommandRepositoryFactory(module, repositoryFactoryProvider);
    }

    @Override
    public final EcuCommandRepository get() {
        // The provider is called first, so any setup it performs on the RepositoryFactory is done
        // before the module asks it for the repository.
        return Preconditions.checkNotNullFromProvides(this.module.ecuCommandRepository(this.repositoryFactoryProvider.get()));
    }
}
