/*
 * Dagger factory with one shared instance held in a nested holder class; nothing is cached, so
 * each get call returns a new UnsupportedSynthesizer.
 */
package com.solraria.kaas.library.internal.a;

import dagger.internal.Factory;

/**
 * Used to provide {@link SynthesisService} instances using Dagger.
 */

public final class UnsupportedSynthesizerFactory implements Factory<UnsupportedSynthesizer> {


    public static UnsupportedSynthesizerFactory getInstance() {

        return Holder.INSTANCE;
    }

    @Override
    public UnsupportedSynthesizer get() {
        return new UnsupportedSynthesizer();
    }

    static final class Holder {
        private static final UnsupportedSynthesizerFactory INSTANCE = new UnsupportedSynthesizerFactory();
    }
}
