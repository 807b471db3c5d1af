/*
 * Dagger factory that hands out the SecurityCoreRx made by SecurityModule.provideCommand.
 * Instances come only from create, and each get call asks the module again. Any single-instance
 * behaviour therefore has to come from outside this factory.
 */
package com.solraria.kaas.core.security.internal.di.module;

import com.solraria.kaas.core.security.core.SecurityCoreRx;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideCommandFactory implements Factory {
    private final SecurityModule module;

    private ProvideCommandFactory(SecurityModule module) {
        this.module = module;
    }

    public static ProvideCommandFactory create(SecurityModule module) {
        return new ProvideCommandFactory(module);
    }

    @Override
    public final Object get() {
        // Throws a NullPointerException if the module hands back a null SecurityCoreRx.
        return Preconditions.checkNotNullFromProvides(this.module.provideCommand());
    }
}
