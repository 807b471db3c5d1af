package com.solraria.kaas.core.security.internal.di.module;

import com.solraria.kaas.core.security.core.SecurityCoreRx;
import com.solraria.kaas.core.security.service.command.SecureCommand;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideSecureCommandFactory implements Factory {
    private final SecurityModule module;
    private final Provider<SecurityCoreRx> provider;

    private ProvideSecureCommandFactory(SecurityModule module,
            Provider<SecurityCoreRx> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static ProvideSecureCommandFactory create(SecurityModule module,
            Provider<SecurityCoreRx> provider) {
        return new ProvideSecureCommandFactory(module, provider);
    }

    @Override
    public final Object get() {
        // The SecurityCoreRx is fetched from the provider on every call, so its sharing depends on
        // that provider. A null SecureCommand fails here.
        return Preconditions.checkNotNullFromProvides(
                this.module.provideSecureCommand(this.provider.get()));
    }
}
