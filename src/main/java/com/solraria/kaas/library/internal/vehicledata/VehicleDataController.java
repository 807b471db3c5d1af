/*
 * Gives SynthesisService calls the names used for vehicle data: each default method forwards its
 * arguments unchanged to one inherited SynthesisService method and returns its result, so
 * implementations only provide those methods.
 */
package com.solraria.kaas.library.internal.vehicledata;

import com.solraria.kaas.ble.KaasBleConnection;
import com.solraria.kaas.library.external.Item;
import com.solraria.kaas.library.external.SynthesisChangedRequest;
import com.solraria.kaas.library.external.SynthesisRequest;
import com.solraria.kaas.library.external.SynthesisResponse;
import com.solraria.kaas.library.internal.a.SynthesisService;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

/**
 * The {@link SynthesisService} as the use cases call it: vehicle data is read and observed.
 */
public interface VehicleDataController extends SynthesisService {

    default Single<List<Item>> readVehicleData(KaasBleConnection connection) {
        // The overload without a request returns the discovered item list rather than a synthesis
        // response.
        return discoverItems(connection);
    }

    default Single<SynthesisResponse> readVehicleData(KaasBleConnection connection, SynthesisRequest request) {
        return requestSynthesis(connection, request);
    }

    default Flowable<SynthesisResponse> observeVehicleData(KaasBleConnection connection, SynthesisChangedRequest options) {
        // Unlike the two reads, this returns a Flowable that can emit many responses.
        return subscribeSynthesis(connection, options);
    }
}
