/*
 * Dagger factory for the VehicleDataController named "RabbitVehicleDataController". get() obtains
 * a RabbitVehicleDataController from its provider and passes it through
 * rabbitVehicleDataController().
 */
package com.solraria.kaas.library.internal.d.a;

import com.solraria.kaas.library.internal.vehicledata.RabbitVehicleDataController;
import com.solraria.kaas.library.internal.vehicledata.VehicleDataController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RabbitVehicleDataControllerFactory implements Factory<VehicleDataController> {
    private final AppModule module;
    private final Provider<RabbitVehicleDataController> controllerProvider;

    private RabbitVehicleDataControllerFactory(AppModule module, Provider<RabbitVehicleDataController> controllerProvider) {
        this.module = module;
        this.controllerProvider = controllerProvider;
    }

    public static RabbitVehicleDataControllerFactory create(AppModule module, Provider<RabbitVehicleDataController> controllerProvider) {
        return new RabbitVehicleDataControllerFactory(module, controllerProvider);
    }

    @Override
    public final VehicleDataController get() {
        // The controller comes back as the same object, only viewed as VehicleDataController, and
        // the null check still applies.
        return Preconditions.checkNotNullFromProvides(this.module.rabbitVehicleDataController(this.controllerProvider.get()));
    }
}
