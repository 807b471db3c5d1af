/*
 * Dagger factory that binds SecurityService by pulling a SecurityServiceImpl from a provider and
 * handing it to SecurityModule.provideSecurity, which returns it unchanged. get works through the
 * stored provider. The static proxy takes a ready module and service for callers that already hold
 * both. Both paths apply the same non-null check.
 */
package com.solraria.kaas.core.security.internal.di.module;

import com.solraria.kaas.core.security.service.SecurityService;
import com.solraria.kaas.core.security.service.SecurityServiceImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideSecurityFactory implements Factory {
    private SecurityModule module;
    private Provider<SecurityServiceImpl> provider;

    public ProvideSecurityFactory(SecurityModule module, Provider<SecurityServiceImpl> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static ProvideSecurityFactory create(SecurityModule module, Provider<SecurityServiceImpl> provider) {
        return new ProvideSecurityFactory(module, provider);
    }

    /**
     * Skips the provider and the stored fields, so it can be called without a factory instance.
     */
    public static SecurityService proxyProvideSecurity(SecurityModule instance,
            SecurityServiceImpl service) {
        return Preconditions.checkNotNullFromProvides(instance.provideSecurity(service));
    }

    @Override
    public final Object get() {
        // A new provider.get call is made on every get, so the instance returned follows that
        // provider's scoping.
        return Preconditions.checkNotNullFromProvides(module.provideSecurity(this.provider.get()));
    }
}
