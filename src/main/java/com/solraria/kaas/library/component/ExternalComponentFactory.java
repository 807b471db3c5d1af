package com.solraria.kaas.library.component;

import com.e.e.b.a.VirtualKeyMapper;

import dagger.internal.Factory;

/**
 * Used to provide {@link VirtualKeyMapper} instances using Dagger.
 */

public final class ExternalComponentFactory implements Factory<VirtualKeyMapper> {


    public static ExternalComponentFactory getInstance() {

        // Holder class loading creates this factory once, on first use.
        return Holder.INSTANCE;
    }

    @Override
    public VirtualKeyMapper get() {
        // Every call returns a new mapper.
        return new VirtualKeyMapper();
    }

    static final class Holder {
        private static final ExternalComponentFactory INSTANCE = new ExternalComponentFactory();
    }
}
