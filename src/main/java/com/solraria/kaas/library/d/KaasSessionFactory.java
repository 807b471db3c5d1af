package com.solraria.kaas.library.d;

import com.solraria.kaas.library.KaasSession;

import dagger.internal.Factory;

/**
 * Used to provide {@link KaasSession} instances using Dagger.
 */

public final class KaasSessionFactory implements Factory<KaasSession> {
    /**
     * Returns the singleton factory instance.
     */
    public static KaasSessionFactory getInstance() {
        // Holder class loading gives one lazily created factory.
        return SessionFactoryHolder.INSTANCE;
    }

    @Override
    public KaasSession get() {
        // Every call returns a fresh session, so no instance is shared.
        return new KaasSession();
    }

    static final class SessionFactoryHolder {
        private static final KaasSessionFactory INSTANCE = new KaasSessionFactory();
    }
}
