/*
 * Dagger factory that returns the SerialNumberStore from SecurityModule.provideSerialNumber,
 * calling the module again on each get.
 */
package com.solraria.kaas.core.security.internal.di.module;

import com.solraria.kaas.core.security.service.encoding.SerialNumberStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideSerialNumberFactory implements Factory {
    private final SecurityModule module;

    private ProvideSerialNumberFactory(SecurityModule module) {
        this.module = module;
    }

    public static ProvideSerialNumberFactory create(SecurityModule module) {
        return new ProvideSerialNumberFactory(module);
    }

    @Override
    public final Object get() {
        // The module builds the store from the Context it was given, and a null result fails here.
        return Preconditions.checkNotNullFromProvides(this.module.provideSerialNumber());
    }
}
