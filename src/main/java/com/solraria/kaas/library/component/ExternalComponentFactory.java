package com.solraria.kaas.library.component;

import com.external.component.base.impl.ExternalComponent;

import dagger.internal.Factory;

/**
 * Used to provide {@link ExternalComponent} instances using Dagger.
 */

public final class ExternalComponentFactory implements Factory<ExternalComponent> {


    public static ExternalComponentFactory getInstance() {

        // Holder class loading creates this factory once, on first use.
        return Holder.INSTANCE;
    }

    @Override
    public ExternalComponent get() {
        // Every call returns a new component.
        return new ExternalComponent();
    }

    static final class Holder {
        private static final ExternalComponentFactory INSTANCE = new ExternalComponentFactory();
    }
}
