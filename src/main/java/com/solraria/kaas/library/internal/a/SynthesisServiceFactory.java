/*
 * Dagger factory with one shared instance; each get call builds a new BleSynthesisService,
 * returned typed as RabbitVehicleDataController.
 */
package com.solraria.kaas.library.internal.a;

import com.solraria.kaas.library.internal.vehicledata.RabbitVehicleDataController;

import dagger.internal.Factory;

/**
 * Used to provide {@link SynthesisService} instances using Dagger.
 */

public final class SynthesisServiceFactory implements Factory<RabbitVehicleDataController> {


    /**
     * @return The singleton factory instance.
     */
    public static SynthesisServiceFactory getInstance() {

        return Holder.INSTANCE;
    }

    @Override
    public RabbitVehicleDataController get() {
        return new BleSynthesisService();
    }

    /**
     * The JVM creates INSTANCE when this holder is first used, at the first getInstance call, and
     * only once.
     */
    static final class Holder {
        private static final SynthesisServiceFactory INSTANCE = new SynthesisServiceFactory();
    }
}
