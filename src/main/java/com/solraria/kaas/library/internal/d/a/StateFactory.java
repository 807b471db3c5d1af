package com.solraria.kaas.library.internal.d.a;

import dagger.internal.Factory;

public final class StateFactory implements Factory<Boolean> {
    private AppModule module;

    public StateFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public final Boolean get() {
        return this.module.getState();
    }

    /**
     * Reads the user-authentication flag straight from the given module as a primitive.
     */
    public static boolean create(AppModule module) {
        return module.getState();
    }
}
