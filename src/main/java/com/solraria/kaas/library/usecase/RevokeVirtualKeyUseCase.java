/*
 * Exposes RevokeVirtualKeySession to the injector through a constructor that hands its six
 * dependencies, unchanged and in the same order, to the parent; the subclass has no other members.
 */
package com.solraria.kaas.library.usecase;

import com.solraria.kaas.core.repository.VirtualKeyRepository;
import com.solraria.kaas.library.KaasSession;
import com.solraria.kaas.library.a.SessionStore;
import com.solraria.kaas.library.a.VirtualKeyStore;
import com.solraria.kaas.library.c.CloseSession;
import com.solraria.kaas.library.c.RevokeVirtualKeySession;
import com.solraria.kaas.library.d.TaskExecutor;

import javax.inject.Inject;

/**
 * {@link RevokeVirtualKeySession} under the name KAAS injects it by.
 */
public class RevokeVirtualKeyUseCase extends RevokeVirtualKeySession {

    @Inject
    public RevokeVirtualKeyUseCase(
            TaskExecutor executor,
            KaasSession kaasSession,
            SessionStore sessionManager,
            VirtualKeyRepository virtualKeyRepository,
            CloseSession closeSession,
            VirtualKeyStore keyRemover) {
        // Arguments bind by position, not by name, so SessionStore and VirtualKeyStore reach the
        // parent only because of where they sit in this list.
        super(executor, kaasSession, sessionManager, virtualKeyRepository, closeSession, keyRemover);
    }
}
