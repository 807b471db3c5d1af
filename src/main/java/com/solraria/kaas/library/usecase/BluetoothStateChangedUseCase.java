/*
 * Exposes BluetoothStateRequest as an injectable class, passing its four dependencies straight to
 * the superclass, and adds observe, which wraps the given params in a Flowable callable of
 * BluetoothState values.
 */
package com.solraria.kaas.library.usecase;

import com.solraria.kaas.ble.KaasBleClient;
import com.solraria.kaas.library.Callable;
import com.solraria.kaas.library.KaasSession;
import com.solraria.kaas.library.a.SessionStore;
import com.solraria.kaas.library.d.TaskExecutor;
import com.solraria.kaas.library.external.BluetoothState;
import com.solraria.kaas.library.request.BluetoothStateRequest;

import io.reactivex.Flowable;

import javax.inject.Inject;

/**
 * {@link BluetoothStateRequest} under the name KAAS injects it by.
 */
public class BluetoothStateChangedUseCase extends BluetoothStateRequest {

    @Inject
    public BluetoothStateChangedUseCase(
            TaskExecutor executor,
            KaasSession kaasSession,
            SessionStore sessionState,
            KaasBleClient bleClient) {
        super(executor, kaasSession, sessionState, bleClient);
    }

    /**
     * Observes the Bluetooth state as KAAS calls it.
     */
    public Callable<BluetoothState, Flowable<BluetoothState>> observe(Object params) {
        // params is passed as is to the inherited flowableCallable; nothing here checks or
        // converts it.
        return flowableCallable(params);
    }
}
