/*
 * Makes GetVirtualKeys injectable: ten dependencies, from the executor to the BLE client, are
 * passed to the superclass constructor in the order it takes them, and no behaviour is added.
 */
package com.solraria.kaas.library.usecase;

import com.solraria.kaas.ble.KaasBleClient;
import com.solraria.kaas.core.repository.EcuMessageRepository;
import com.solraria.kaas.core.repository.VirtualKeyRepository;
import com.solraria.kaas.core.security.SecurityController;
import com.solraria.kaas.library.KaasSession;
import com.solraria.kaas.library.c.CloseSession;
import com.solraria.kaas.library.c.GetVirtualKeys;
import com.solraria.kaas.library.d.TaskExecutor;
import com.solraria.kaas.library.internal.SelectedVirtualKeyProvider;
import com.solraria.kaas.library.preferences.KaasPreferences;

import com.e.e.b.a.VirtualKeyMapper;

import javax.inject.Inject;

/**
 * {@link GetVirtualKeys} under the name KAAS injects it by.
 */
public class GetVirtualKeysUseCase extends GetVirtualKeys {

    /**
     * Session state comes in as KaasPreferences, not SessionStore, and the EcuMessageRepository is
     * the core repository type, not the synchronization interface of the same name.
     */
    @Inject
    public GetVirtualKeysUseCase(
            TaskExecutor taskExecutor,
            KaasSession kaasSession,
            SecurityController securityController,
            KaasPreferences sessionState,
            VirtualKeyMapper virtualKeyMapper,
            VirtualKeyRepository virtualKeyRepository,
            EcuMessageRepository ecuMessageRepository,
            CloseSession closeSession,
            SelectedVirtualKeyProvider selectedVirtualKeyProvider,
            KaasBleClient bleClient) {
        // Each argument has a distinct type, so a wrong order fails to compile rather than passing
        // the wrong object.
        super(taskExecutor, kaasSession, securityController, sessionState, virtualKeyMapper, virtualKeyRepository, ecuMessageRepository, closeSession, selectedVirtualKeyProvider, bleClient);
    }
}
