/*
 * Dagger factory that passes each get call on to SecurityModule.provideEncodedCommand and returns
 * its CommandEncoder, keeping no result between calls.
 */
package com.solraria.kaas.core.security.internal.di.module;

import com.solraria.kaas.core.security.service.encoding.CommandEncoder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideEncodedCommandFactory implements Factory {
    private final SecurityModule module;

    private ProvideEncodedCommandFactory(SecurityModule module) {
        this.module = module;
    }

    public static ProvideEncodedCommandFactory create(SecurityModule module) {
        return new ProvideEncodedCommandFactory(module);
    }

    @Override
    public final Object get() {
        // A null from the module throws a NullPointerException here, and any exception raised
        // while the module builds the encoder passes straight through.
        return (CommandEncoder) Preconditions.checkNotNullFromProvides(
                this.module.provideEncodedCommand());
    }
}
