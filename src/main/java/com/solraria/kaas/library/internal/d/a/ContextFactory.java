/*
 * Dagger factory that exposes the module's Application as the Context binding; get() has no
 * dependencies and defers to context().
 */
package com.solraria.kaas.library.internal.d.a;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextFactory implements Factory<Context> {
    private final AppModule module;

    private ContextFactory(AppModule module) {
        this.module = module;
    }

    public static ContextFactory create(AppModule module) {
        return new ContextFactory(module);
    }

    @Override
    public final Context get() {
        // A null Application given to the module shows up here as a NullPointerException.
        return Preconditions.checkNotNullFromProvides(this.module.context());
    }
}
