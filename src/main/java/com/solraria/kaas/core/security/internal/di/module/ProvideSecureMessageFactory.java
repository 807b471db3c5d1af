/*
 * Dagger factory for SecureMessage that takes its SecurityCoreRx dependency from an injected
 * provider and passes it to SecurityModule.provideSecureMessage. Both the core and the message are
 * requested anew on each get call, so sharing either one depends on the provider and on whatever
 * wraps this factory.
 */
package com.solraria.kaas.core.security.internal.di.module;

import com.solraria.kaas.core.security.core.SecurityCoreRx;
import com.solraria.kaas.core.security.service.message.SecureMessage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideSecureMessageFactory implements Factory {
    private final SecurityModule module;
    /**
     * Supplies the SecurityCoreRx argument, usually the factory built for provideCommand.
     */
    private final Provider<SecurityCoreRx> provider;

    private ProvideSecureMessageFactory(SecurityModule module,
            Provider<SecurityCoreRx> provider) {
        this.module = module;
        this.provider = provider;
    }

    /**
     * Only entry point, because the constructor is private.
     */
    public static ProvideSecureMessageFactory create(SecurityModule module,
            Provider<SecurityCoreRx> provider) {
        return new ProvideSecureMessageFactory(module, provider);
    }

    @Override
    public final Object get() {
        // The SecurityCoreRx is taken from the provider on each call. A null SecureMessage from the
        // module fails here with a NullPointerException.
        return Preconditions.checkNotNullFromProvides(
                this.module.provideSecureMessage(this.provider.get()));
    }
}
