/*
 * Dagger factory that returns the PushController the module was built with, via pushController().
 */
package com.solraria.kaas.library.internal.d.a;

import com.solraria.kaas.library.push.PushController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PushControllerFactory implements Factory<PushController> {
    private final AppModule module;

    private PushControllerFactory(AppModule module) {
        this.module = module;
    }

    public static PushControllerFactory create(AppModule module) {
        return new PushControllerFactory(module);
    }

    @Override
    public final PushController get() {
        // The module constructor does not check its arguments, so a null PushController fails here
        // rather than when the module is created.
        return Preconditions.checkNotNullFromProvides(this.module.pushController());
    }
}
