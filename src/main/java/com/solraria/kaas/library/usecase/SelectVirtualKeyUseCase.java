/*
 * Exposes SelectVirtualKey to the injector; the constructor forwards its six dependencies,
 * including the VirtualKeyMapper and the DisconnectVehicle use case, to the parent in unchanged
 * order, and the class adds nothing else.
 */
package com.solraria.kaas.library.usecase;

import com.solraria.kaas.core.repository.VirtualKeyRepository;
import com.solraria.kaas.library.KaasSession;
import com.solraria.kaas.library.a.SessionStore;
import com.solraria.kaas.library.c.DisconnectVehicle;
import com.solraria.kaas.library.c.SelectVirtualKey;
import com.solraria.kaas.library.d.TaskExecutor;

import com.e.e.b.a.VirtualKeyMapper;

import javax.inject.Inject;

/**
 * {@link SelectVirtualKey} under the name KAAS injects it by.
 */
public class SelectVirtualKeyUseCase extends SelectVirtualKey {

    @Inject
    public SelectVirtualKeyUseCase(
            TaskExecutor taskExecutor,
            KaasSession kaasSession,
            SessionStore sessionStore,
            VirtualKeyMapper virtualKeyMapper,
            VirtualKeyRepository virtualKeyRepository,
            DisconnectVehicle disconnectVehicle) {
        // Argument order must follow the parent's constructor, since no parameter is matched by
        // name.
        super(taskExecutor, kaasSession, sessionStore, virtualKeyMapper, virtualKeyRepository, disconnectVehicle);
    }
}
