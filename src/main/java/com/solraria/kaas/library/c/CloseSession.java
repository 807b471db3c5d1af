package com.solraria.kaas.library.c;

import com.solraria.kaas.core.repository.EcuCommandRepository;
import com.solraria.kaas.core.repository.EcuMessageRepository;
import com.solraria.kaas.core.repository.VirtualKeyRepository;
import com.solraria.kaas.core.security.SecurityController;
import com.solraria.kaas.library.request.UseCase;
import com.solraria.kaas.library.KaasSession;

import io.reactivex.Single;

import javax.inject.Inject;

/**
 * Ends the SDK session and wipes all locally held session data. The input is ignored.
 */
public class CloseSession extends UseCase<Boolean, Object> {

    private final VirtualKeyRepository virtualKeyRepository;
    private final SecurityController securityController;
    private final com.solraria.kaas.library.a.SessionStore sessionManager;
    private final com.solraria.kaas.library.a.CredentialStore listener;
    private final EcuMessageRepository ecuMessageRepository;
    private final EcuCommandRepository ecuCommandRepository;
    private final DisconnectVehicle sessionCloser;

    @Inject
    public CloseSession(com.solraria.kaas.library.d.TaskExecutor executor,
                        KaasSession KaasSession,
                        SecurityController securityController,
                        VirtualKeyRepository virtualKeyRepository,
                        com.solraria.kaas.library.a.SessionStore sessionManager,
                        com.solraria.kaas.library.a.CredentialStore listener,
                        EcuMessageRepository ecuMessageRepository,
                        EcuCommandRepository ecuCommandRepository,
                        DisconnectVehicle sessionCloser) {
        super(executor, KaasSession);
        this.securityController = securityController;
        this.virtualKeyRepository = virtualKeyRepository;
        this.sessionManager = sessionManager;
        this.listener = listener;
        this.ecuMessageRepository = ecuMessageRepository;
        this.ecuCommandRepository = ecuCommandRepository;
        this.sessionCloser = sessionCloser;
    }

    /**
     * Emits true even when sessionCloser fails. It errors only if one of the clearing steps
     * throws.
     */
    @Override
    protected final Single<Boolean> createSingle(Object ignored) {
        // Local data is cleared even if closing the session fails
        return sessionCloser
                .createSingle(null)
                .onErrorResumeNext(Single.just(true))
                .flatMap(success -> {
                    // All repositories and security state are cleared before the session state.
                    // The listener is notified last, after every clear has run.
                    virtualKeyRepository.evictAll();
                    ecuMessageRepository.evictAll();
                    ecuCommandRepository.evictAll();
                    securityController.reset();
                    sessionManager.clear();
                    listener.clear();
                    return Single.just(true);
                });
    }

    @Override
    protected final String getName() {
        return "CloseSession";
    }
}
