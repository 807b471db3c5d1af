/*
 * Makes ScanVehicleRequest injectable and adds two conveniences: Params.withTimeout builds the
 * scan parameters, and execute takes them and hands them to the inherited singleCallable.
 */
package com.solraria.kaas.library.usecase;

import com.solraria.kaas.ble.KaasBleClient;
import com.solraria.kaas.library.Callable;
import com.solraria.kaas.library.KaasSession;
import com.solraria.kaas.library.a.SessionStore;
import com.solraria.kaas.library.d.TaskExecutor;
import com.solraria.kaas.library.external.ScanResult;
import com.solraria.kaas.library.internal.SelectedVirtualKeyProvider;
import com.solraria.kaas.library.request.ScanVehicleRequest;

import io.reactivex.Single;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * {@link ScanVehicleRequest} under the name KAAS injects it by.
 */
public class ScanVehicleUseCase extends ScanVehicleRequest {

    @Inject
    public ScanVehicleUseCase(
            TaskExecutor executor,
            KaasSession kaasSession,
            SessionStore sessionFlags,
            KaasBleClient bleClient,
            SelectedVirtualKeyProvider selectedVirtualKeyProvider) {
        super(executor, kaasSession, sessionFlags, bleClient, selectedVirtualKeyProvider);
    }

    /**
     * Runs the scan as KAAS calls it.
     */
    public Callable<ScanResult, Single<ScanResult>> execute(ScanVehicleRequest.ScanVehicleParams params) {
        // The returned Callable is typed to produce a Single of ScanResult; this method does
        // nothing beyond delegating to the parent.
        return singleCallable(params);
    }

    /**
     * Makes the {@link ScanVehicleRequest.ScanVehicleParams} of a call.
     */
    public static final class Params {
        private Params() {
        }

        /**
         * Timeout and unit travel together to ScanVehicleParams.of, so withTimeout(10,
         * TimeUnit.SECONDS) and withTimeout(10000, TimeUnit.MILLISECONDS) describe the same span
         * in different units.
         */
        public static ScanVehicleRequest.ScanVehicleParams withTimeout(long timeout, TimeUnit timeUnit) {
            return ScanVehicleRequest.ScanVehicleParams.of(timeout, timeUnit);
        }
    }
}
