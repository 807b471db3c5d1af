/*
 * Makes VehicleDataChanged injectable and adds Params.forRequest, which builds call parameters
 * from a SynthesisChangedRequest. The constructor takes both named VehicleDataController instances
 * plus the preferences, BLE client and key provider, and forwards them all to the parent
 * unchanged.
 */
package com.solraria.kaas.library.usecase;

import com.solraria.kaas.ble.KaasBleClient;
import com.solraria.kaas.library.KaasSession;
import com.solraria.kaas.library.c.VehicleDataChanged;
import com.solraria.kaas.library.d.TaskExecutor;
import com.solraria.kaas.library.external.SynthesisChangedRequest;
import com.solraria.kaas.library.internal.SelectedVirtualKeyProvider;
import com.solraria.kaas.library.internal.vehicledata.VehicleDataController;
import com.solraria.kaas.library.preferences.KaasPreferences;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * {@link VehicleDataChanged} under the name KAAS injects it by.
 */
public class VehicleDataChangedUseCase extends VehicleDataChanged {

    @Inject
    public VehicleDataChangedUseCase(
            TaskExecutor taskExecutor,
            KaasSession kaasSession,
            KaasPreferences sessionState,
            KaasBleClient bleClient,
            SelectedVirtualKeyProvider selectedVirtualKeyProvider,
            @Named("RabbitVehicleDataController") VehicleDataController rabbitVehicleDataController,
            @Named("MouseVehicleDataController") VehicleDataController mouseVehicleDataController) {
        // Unlike ReadRawVehicleDataUseCase, this parent also takes KaasPreferences, placed third;
        // the two controllers stay last, Rabbit before Mouse, and swapping them would still
        // compile because they share one type.
        super(taskExecutor, kaasSession, sessionState, bleClient, selectedVirtualKeyProvider, rabbitVehicleDataController, mouseVehicleDataController);
    }

    /**
     * Makes the {@link VehicleDataChanged.Params} of a call.
     */
    public static final class Params {
        private Params() {
        }

        public static VehicleDataChanged.Params forRequest(SynthesisChangedRequest request) {
            return VehicleDataChanged.Params.of(request);
        }
    }
}
