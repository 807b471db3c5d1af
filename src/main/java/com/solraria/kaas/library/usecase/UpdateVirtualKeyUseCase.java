/*
 * Exposes UpdateVirtualKey to the injector through a constructor that forwards its six
 * dependencies to the parent in unchanged order; the subclass adds no behaviour.
 */
package com.solraria.kaas.library.usecase;

import com.solraria.kaas.core.repository.VirtualKeyRepository;
import com.solraria.kaas.library.KaasSession;
import com.solraria.kaas.library.a.SessionStore;
import com.solraria.kaas.library.c.CloseSession;
import com.solraria.kaas.library.d.TaskExecutor;

import com.e.e.b.a.VirtualKeyMapper;

import javax.inject.Inject;

/**
 * {@link UpdateVirtualKey} under the name KAAS injects it by.
 */
public class UpdateVirtualKeyUseCase extends UpdateVirtualKey {

    @Inject
    public UpdateVirtualKeyUseCase(
            TaskExecutor taskExecutor,
            KaasSession kaasSession,
            SessionStore sessionStore,
            VirtualKeyMapper virtualKeyMapper,
            VirtualKeyRepository virtualKeyRepository,
            CloseSession sessionState) {
        // The CloseSession instance, named sessionState here, is handed over as the parent's last
        // argument.
        super(taskExecutor, kaasSession, sessionStore, virtualKeyMapper, virtualKeyRepository, sessionState);
    }
}
