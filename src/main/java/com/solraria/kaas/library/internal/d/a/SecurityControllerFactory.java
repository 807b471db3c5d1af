/*
 * Dagger factory for SecurityController. get() takes a SecurityFactory.Config from its provider
 * and passes it to securityController(), which obtains the controller from
 * SecurityFactory.INSTANCE.
 */
package com.solraria.kaas.library.internal.d.a;

import com.solraria.kaas.core.security.SecurityController;
import com.solraria.kaas.core.security.SecurityFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SecurityControllerFactory implements Factory<SecurityController> {
    private final AppModule module;
    private final Provider<SecurityFactory.Config> configProvider;

    private SecurityControllerFactory(AppModule module, Provider<SecurityFactory.Config> configProvider) {
        this.module = module;
        this.configProvider = configProvider;
    }

    public static SecurityControllerFactory create(AppModule module, Provider<SecurityFactory.Config> configProvider) {
        return new SecurityControllerFactory(module, configProvider);
    }

    @Override
    public final SecurityController get() {
        // The config is fetched first, so each call can hand SecurityFactory a new Config object.
        return Preconditions.checkNotNullFromProvides(this.module.securityController(this.configProvider.get()));
    }
}
