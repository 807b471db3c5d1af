package com.solraria.kaas.library.internal.d.a;

import com.solraria.kaas.core.repository.RepositoryFactory;
import com.solraria.kaas.core.repository.VirtualKeyRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for VirtualKeyRepository. get() takes a RepositoryFactory from its provider,
 * passes it to virtualKeyRepository() on the module, and throws if the module returns null.
 */
public final class VirtualKeyRepositoryFactory implements Factory<VirtualKeyRepository> {
    private final AppModule module;
    private final Provider<RepositoryFactory> repositoryFactoryProvider;

    private VirtualKeyRepositoryFactory(AppModule module, Provider<RepositoryFactory> repositoryFactoryProvider) {
        this.module = module;
        this.repositoryFactoryProvider = repositoryFactoryProvider;
    }

    public static VirtualKeyRepositoryFactory create(AppModule module, Provider<RepositoryFactory> repositoryFactoryProvider) {
        return new VirtualKeyRepositoryFactory(module, repositoryFactoryProvider);
    }

    @Override
    public final VirtualKeyRepository get() {
        // The provider is called before the module method, so the repository is read from whatever
        // RepositoryFactory the provider yields at that moment.
        return Preconditions.checkNotNullFromProvides(this.module.virtualKeyRepository(this.repositoryFactoryProvider.get()));
    }
}
