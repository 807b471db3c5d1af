/*
 * Dagger factory for ClientDeviceRepository. get() first pulls a RepositoryFactory from its
 * provider, then passes it to the module's clientDeviceRepository(), and rejects a null result.
 */
package com.solraria.kaas.library.internal.d.a;

import com.solraria.kaas.core.repository.ClientDeviceRepository;
import com.solraria.kaas.core.repository.RepositoryFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ClientDeviceRepositoryFactory implements Factory<ClientDeviceRepository> {
    private final AppModule module;
    /**
     * Only called inside get(), so creating this factory neither builds nor initialises a
     * RepositoryFactory.
     */
    private final Provider<RepositoryFactory> repositoryFactoryProvider;

    private ClientDeviceRepositoryFactory(AppModule module, Provider<RepositoryFactory> repositoryFactoryProvider) {
        this.module = module;
        this.repositoryFactoryProvider = repositoryFactoryProvider;
    }

    public static ClientDeviceRepositoryFactory create(AppModule module, Provider<RepositoryFactory> repositoryFactoryProvider) {
        return new ClientDeviceRepositoryFactory(module, repositoryFactoryProvider);
    }

    @Override
    public final ClientDeviceRepository get() {
        return Preconditions.checkNotNullFromProvides(this.module.clientDeviceRepository(this.repositoryFactoryProvider.get()));
    }
}
