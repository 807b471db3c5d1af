/*
 * Makes DisconnectVehicle injectable by passing its five dependencies to the superclass
 * constructor in order; no behaviour is added.
 */
package com.solraria.kaas.library.usecase;

import com.solraria.kaas.ble.KaasBleClient;
import com.solraria.kaas.library.KaasSession;
import com.solraria.kaas.library.a.SessionStore;
import com.solraria.kaas.library.c.DisconnectVehicle;
import com.solraria.kaas.library.d.TaskExecutor;
import com.solraria.kaas.library.internal.SelectedVirtualKeyProvider;

import javax.inject.Inject;

/**
 * {@link DisconnectVehicle} under the name KAAS injects it by.
 */
public class DisconnectVehicleUseCase extends DisconnectVehicle {

    @Inject
    public DisconnectVehicleUseCase(
            TaskExecutor taskExecutor,
            KaasSession session,
            SessionStore sessionStore,
            KaasBleClient bleClient,
            SelectedVirtualKeyProvider selectedVirtualKeyProvider) {
        // Here the KaasBleClient precedes the SelectedVirtualKeyProvider, the reverse of the
        // connection-state use cases, so the order must follow DisconnectVehicle's constructor.
        super(taskExecutor, session, sessionStore, bleClient, selectedVirtualKeyProvider);
    }
}
