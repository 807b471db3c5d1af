/*
 * Dagger factory for KaasSession. get() takes a session from its provider and runs it through the
 * module's kaasSession(), then applies the null check.
 */
package com.solraria.kaas.library.internal.d.a;

import com.solraria.kaas.library.KaasSession;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class KaasSessionFactory implements Factory<KaasSession> {
    private final AppModule module;
    private final Provider<KaasSession> kaasSessionProvider;

    private KaasSessionFactory(AppModule module, Provider<KaasSession> kaasSessionProvider) {
        this.module = module;
        this.kaasSessionProvider = kaasSessionProvider;
    }

    public static KaasSessionFactory create(AppModule module, Provider<KaasSession> kaasSessionProvider) {
        return new KaasSessionFactory(module, kaasSessionProvider);
    }

    @Override
    public final KaasSession get() {
        // The module returns its argument unchanged, so a null from the provider is caught here.
        return Preconditions.checkNotNullFromProvides(this.module.kaasSession(this.kaasSessionProvider.get()));
    }
}
