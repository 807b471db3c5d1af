/*
 * Dagger factory for the VehicleDataController named "MouseVehicleDataController". get() obtains
 * an UnsupportedSynthesizer from controllerProvider and passes it through
 * mouseVehicleDataController(), which returns it as the interface type.
 */
package com.solraria.kaas.library.internal.d.a;

import com.solraria.kaas.library.internal.a.UnsupportedSynthesizer;
import com.solraria.kaas.library.internal.vehicledata.VehicleDataController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MouseVehicleDataControllerFactory implements Factory<VehicleDataController> {
    private final AppModule module;
    /**
     * Typed to the concrete class; the step to VehicleDataController happens in the module method,
     * not here.
     */
    private final Provider<UnsupportedSynthesizer> controllerProvider;

    private MouseVehicleDataControllerFactory(AppModule module, Provider<UnsupportedSynthesizer> controllerProvider) {
        this.module = module;
        this.controllerProvider = controllerProvider;
    }

    public static MouseVehicleDataControllerFactory create(AppModule module, Provider<UnsupportedSynthesizer> controllerProvider) {
        return new MouseVehicleDataControllerFactory(module, controllerProvider);
    }

    @Override
    public final VehicleDataController get() {
        return Preconditions.checkNotNullFromProvides(this.module.mouseVehicleDataController(this.controllerProvider.get()));
    }
}
