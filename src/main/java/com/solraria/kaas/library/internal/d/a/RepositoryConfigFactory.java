/*
 * Dagger factory for RepositoryFactory.Config. get() takes a CertificatePinner from its provider
 * and passes it to repositoryConfig(), which builds the config with that pinner attached.
 */
package com.solraria.kaas.library.internal.d.a;

import com.solraria.kaas.core.repository.CertificatePinner;
import com.solraria.kaas.core.repository.RepositoryFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryConfigFactory implements Factory<RepositoryFactory.Config> {
    private final AppModule module;
    private final Provider<CertificatePinner> certificatePinnerProvider;

    private RepositoryConfigFactory(AppModule module, Provider<CertificatePinner> certificatePinnerProvider) {
        this.module = module;
        this.certificatePinnerProvider = certificatePinnerProvider;
    }

    public static RepositoryConfigFactory create(AppModule module, Provider<CertificatePinner> certificatePinnerProvider) {
        return new RepositoryConfigFactory(module, certificatePinnerProvider);
    }

    @Override
    public final RepositoryFactory.Config get() {
        // Each get() builds a new Config through the module and asks the provider for the pinner
        // again.
        return Preconditions.checkNotNullFromProvides(this.module.repositoryConfig(this.certificatePinnerProvider.get()));
    }
}
