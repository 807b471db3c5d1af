/*
 * Makes ConnectionState injectable by passing its five dependencies, in order, to the superclass
 * constructor; it adds no behaviour.
 */
package com.solraria.kaas.library.usecase;

import com.solraria.kaas.ble.KaasBleClient;
import com.solraria.kaas.library.KaasSession;
import com.solraria.kaas.library.a.SessionStore;
import com.solraria.kaas.library.d.TaskExecutor;
import com.solraria.kaas.library.internal.SelectedVirtualKeyProvider;

import javax.inject.Inject;

/**
 * {@link ConnectionState} under the name KAAS injects it by.
 */
public class ConnectionStateUseCase extends ConnectionState {

    @Inject
    public ConnectionStateUseCase(
            TaskExecutor taskExecutor,
            KaasSession kaasSession,
            SessionStore sessionStore,
            SelectedVirtualKeyProvider virtualKeyProvider,
            KaasBleClient bleClient) {
        // Unlike ConnectionStateChangedUseCase, this passes a SessionStore rather than
        // KaasPreferences as the third argument.
        super(taskExecutor, kaasSession, sessionStore, virtualKeyProvider, bleClient);
    }
}
