/*
 * Makes DiscoverVehicleData injectable: the two vehicle data controllers are both typed
 * VehicleDataController and told apart by their @Named qualifiers, then passed with the other
 * dependencies to the superclass.
 */
package com.solraria.kaas.library.usecase;

import com.solraria.kaas.ble.KaasBleClient;
import com.solraria.kaas.library.KaasSession;
import com.solraria.kaas.library.a.SessionStore;
import com.solraria.kaas.library.d.TaskExecutor;
import com.solraria.kaas.library.internal.SelectedVirtualKeyProvider;
import com.solraria.kaas.library.internal.vehicledata.VehicleDataController;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * {@link DiscoverVehicleData} under the name KAAS injects it by.
 */
public class DiscoverVehicleDataUseCase extends DiscoverVehicleData {

    @Inject
    public DiscoverVehicleDataUseCase(
            TaskExecutor taskExecutor,
            KaasSession kaasSession,
            SessionStore sessionStore,
            KaasBleClient bleClient,
            SelectedVirtualKeyProvider virtualKeyProvider,
            @Named("RabbitVehicleDataController") VehicleDataController rabbitDataController,
            @Named("MouseVehicleDataController") VehicleDataController mouseDataController) {
        // The Rabbit controller must stay before the Mouse one; swapping them would still compile,
        // since both have the same type.
        super(taskExecutor, kaasSession, sessionStore, bleClient, virtualKeyProvider, rabbitDataController, mouseDataController);
    }
}
