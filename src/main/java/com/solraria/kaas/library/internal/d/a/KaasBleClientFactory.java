/*
 * Dagger factory that returns the module's KaasBleClient through kaasBleClient(), with a null
 * check on the result.
 */
package com.solraria.kaas.library.internal.d.a;

import com.solraria.kaas.ble.KaasBleClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class KaasBleClientFactory implements Factory<KaasBleClient> {
    private final AppModule module;

    private KaasBleClientFactory(AppModule module) {
        this.module = module;
    }

    public static KaasBleClientFactory create(AppModule module) {
        return new KaasBleClientFactory(module);
    }

    @Override
    public final KaasBleClient get() {
        // Each call invokes kaasBleClient() again; any reuse of one client depends on caching
        // outside this class.
        return Preconditions.checkNotNullFromProvides(this.module.kaasBleClient());
    }
}
