/*
 * Dagger factory for RtcSyncRepository. get() takes a RepositoryFactory from its provider, passes
 * it to rtcSyncRepository() on the module, and rejects a null result.
 */
package com.solraria.kaas.library.internal.d.a;

import com.solraria.kaas.core.repository.RepositoryFactory;
import com.solraria.kaas.core.repository.RtcSyncRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RtcSyncRepositoryFactory implements Factory<RtcSyncRepository> {
    private final AppModule module;
    private final Provider<RepositoryFactory> repositoryFactoryProvider;

    private RtcSyncRepositoryFactory(AppModule module, Provider<RepositoryFactory> repositoryFactoryProvider) {
        this.module = module;
        this.repositoryFactoryProvider = repositoryFactoryProvider;
    }

    public static RtcSyncRepositoryFactory create(AppModule module, Provider<RepositoryFactory> repositoryFactoryProvider) {
        return new RtcSyncRepositoryFactory(module, repositoryFactoryProvider);
    }

    @Override
    public final RtcSyncRepository get() {
        // The provider is called on each get(); this class keeps no repository or factory between
        // calls.
        return Preconditions.checkNotNullFromProvides(this.module.rtcSyncRepository(this.repositoryFactoryProvider.get()));
    }
}
