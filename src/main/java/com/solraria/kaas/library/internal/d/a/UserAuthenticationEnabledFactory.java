/*
 * Dagger factory for the user-authentication flag. get() boxes the module's value on each call,
 * while the static create() reads it once and returns the plain boolean.
 */
package com.solraria.kaas.library.internal.d.a;

import dagger.internal.Factory;

public final class UserAuthenticationEnabledFactory implements Factory<Boolean> {
    private AppModule module;

    public UserAuthenticationEnabledFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public final Boolean get() {
        return this.module.userAuthenticationEnabled();
    }

    public static boolean create(AppModule module) {
        return module.userAuthenticationEnabled();
    }
}
