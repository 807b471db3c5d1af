/*
 * Gives ReadVehicleData an injectable constructor and a static way to build its call parameters;
 * the subclass adds no behaviour of its own. The injector supplies both named
 * VehicleDataController instances, and they are passed on with everything else in the same order.
 */
package com.solraria.kaas.library.usecase;

import com.solraria.kaas.ble.KaasBleClient;
import com.solraria.kaas.library.KaasSession;
import com.solraria.kaas.library.c.ReadVehicleData;
import com.solraria.kaas.library.d.TaskExecutor;
import com.solraria.kaas.library.external.SynthesisRequest;
import com.solraria.kaas.library.internal.SelectedVirtualKeyProvider;
import com.solraria.kaas.library.internal.vehicledata.VehicleDataController;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * {@link ReadVehicleData} under the name KAAS injects it by.
 */
public class ReadRawVehicleDataUseCase extends ReadVehicleData {

    @Inject
    public ReadRawVehicleDataUseCase(
            TaskExecutor taskExecutor,
            KaasSession kaasSession,
            KaasBleClient bleClient,
            SelectedVirtualKeyProvider selectedVirtualKeyProvider,
            @Named("RabbitVehicleDataController") VehicleDataController rabbitVehicleDataController,
            @Named("MouseVehicleDataController") VehicleDataController mouseVehicleDataController) {
        // The order must match the parent constructor, Rabbit controller before Mouse controller;
        // both have the same type, so swapping the two named arguments would still compile.
        super(taskExecutor, kaasSession, bleClient, selectedVirtualKeyProvider, rabbitVehicleDataController, mouseVehicleDataController);
    }

    /**
     * Makes the {@link ReadVehicleData.Params} of a call.
     */
    public static final class Params {
        private Params() {
        }

        public static ReadVehicleData.Params forRequest(SynthesisRequest request) {
            return ReadVehicleData.Params.of(request);
        }
    }
}
