/*
 * Makes ConnectionStateChanged injectable by passing its five dependencies, in order, to the
 * superclass constructor; it adds no behaviour.
 */
package com.solraria.kaas.library.usecase;

import com.solraria.kaas.ble.KaasBleClient;
import com.solraria.kaas.library.KaasSession;
import com.solraria.kaas.library.c.ConnectionStateChanged;
import com.solraria.kaas.library.d.TaskExecutor;
import com.solraria.kaas.library.internal.SelectedVirtualKeyProvider;
import com.solraria.kaas.library.preferences.KaasPreferences;

import javax.inject.Inject;

/**
 * {@link ConnectionStateChanged} under the name KAAS injects it by.
 */
public class ConnectionStateChangedUseCase extends ConnectionStateChanged {

    @Inject
    public ConnectionStateChangedUseCase(
            TaskExecutor taskExecutor,
            KaasSession kaasSession,
            KaasPreferences sessionState,
            SelectedVirtualKeyProvider selectedVirtualKeyProvider,
            KaasBleClient bleClient) {
        // Order matters: the KaasPreferences argument sits between the KaasSession and the
        // SelectedVirtualKeyProvider, as the superclass constructor takes them.
        super(taskExecutor, kaasSession, sessionState, selectedVirtualKeyProvider, bleClient);
    }
}
