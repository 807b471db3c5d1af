/*
 * Makes CloseSession injectable: the constructor takes its nine dependencies and passes them in
 * the same order to the CloseSession constructor, adding no behaviour of its own.
 */
package com.solraria.kaas.library.usecase;

import com.solraria.kaas.core.repository.EcuCommandRepository;
import com.solraria.kaas.core.repository.EcuMessageRepository;
import com.solraria.kaas.core.repository.VirtualKeyRepository;
import com.solraria.kaas.core.security.SecurityController;
import com.solraria.kaas.library.KaasSession;
import com.solraria.kaas.library.a.CredentialStore;
import com.solraria.kaas.library.a.SessionStore;
import com.solraria.kaas.library.c.CloseSession;
import com.solraria.kaas.library.c.DisconnectVehicle;
import com.solraria.kaas.library.d.TaskExecutor;

import javax.inject.Inject;

/**
 * {@link CloseSession} under the name KAAS injects it by.
 */
public class CloseSessionUseCase extends CloseSession {

    /**
     * Dagger builds this class through this constructor, supplying each dependency from the
     * component.
     */
    @Inject
    public CloseSessionUseCase(
            TaskExecutor executor,
            KaasSession kaasSession,
            SecurityController securityController,
            VirtualKeyRepository virtualKeyRepository,
            SessionStore sessionManager,
            CredentialStore listener,
            EcuMessageRepository ecuMessageRepository,
            EcuCommandRepository ecuCommandRepository,
            DisconnectVehicle sessionCloser) {
        // The order of arguments must match the CloseSession constructor; the CredentialStore
        // arrives as listener, the SessionStore as sessionManager and the DisconnectVehicle as
        // sessionCloser.
        super(executor, kaasSession, securityController, virtualKeyRepository, sessionManager, listener, ecuMessageRepository, ecuCommandRepository, sessionCloser);
    }
}
