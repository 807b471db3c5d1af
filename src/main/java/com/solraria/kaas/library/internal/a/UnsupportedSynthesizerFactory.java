package com.solraria.kaas.library.internal.a;

import com.solraria.kaas.library.internal.vehicledata.MouseVehicleDataController;

import dagger.internal.Factory;

/**
 * Used to provide {@link MouseVehicleDataController} instances using Dagger.
 */

public final class UnsupportedSynthesizerFactory implements Factory<MouseVehicleDataController> {


    public static UnsupportedSynthesizerFactory getInstance() {

        return Holder.INSTANCE;
    }

    @Override
    public MouseVehicleDataController get() {
        // Each call returns a new service whose operations all fail with
        // UnsupportedOperationException.
        return new MouseVehicleDataController();
    }

    static final class Holder {
        private static final UnsupportedSynthesizerFactory INSTANCE = new UnsupportedSynthesizerFactory();
    }
}
