/*
 * Dagger factory for SecurityFactory.Config; get() calls the module's securityConfig(), which
 * needs nothing injected.
 */
package com.solraria.kaas.library.internal.d.a;

import com.solraria.kaas.core.security.SecurityFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SecurityConfigFactory implements Factory<SecurityFactory.Config> {
    private final AppModule module;

    private SecurityConfigFactory(AppModule module) {
        this.module = module;
    }

    public static SecurityConfigFactory create(AppModule module) {
        return new SecurityConfigFactory(module);
    }

    @Override
    public final SecurityFactory.Config get() {
        // Each call builds a new Config with the 5-second TLS handshake timeout.
        return Preconditions.checkNotNullFromProvides(this.module.securityConfig());
    }
}
