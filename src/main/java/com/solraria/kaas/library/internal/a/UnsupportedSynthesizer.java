/*
 * Answers every vehicle-data request with an immediate UnsupportedOperationException, delivered
 * through the returned Single or Flowable rather than thrown at call time, so callers handle it in
 * their error path. Connections and requests, including null ones, are never read.
 */
package com.solraria.kaas.library.internal.a;

import com.solraria.kaas.ble.KaasBleConnection;
import com.solraria.kaas.library.external.Item;
import com.solraria.kaas.library.external.SynthesisChangedRequest;
import com.solraria.kaas.library.external.SynthesisRequest;
import com.solraria.kaas.library.external.SynthesisResponse;

import com.solraria.kaas.library.internal.vehicledata.MouseVehicleDataController;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

import javax.inject.Inject;

/**
 * An implementation of {@link SynthesisService} that supports no operation.
 */
public final class UnsupportedSynthesizer implements MouseVehicleDataController {

    @Inject
    public UnsupportedSynthesizer() {

    }

    @Override
    public Single<SynthesisResponse> requestSynthesis(KaasBleConnection connection, SynthesisRequest request) {
        return Single.error(new UnsupportedOperationException("Not implemented"));
    }

    @Override
    public Single<List<Item>> discoverItems(KaasBleConnection connection) {
        return Single.error(new UnsupportedOperationException("Not implemented"));
    }

    @Override
    public Flowable<SynthesisResponse> subscribeSynthesis(KaasBleConnection connection, SynthesisChangedRequest options) {
        // Flowable.error fails at subscription with no items emitted, matching the
        // Single-returning methods for subscribers of continuous data.
        return Flowable.error(new UnsupportedOperationException("Not implemented"));
    }
}
