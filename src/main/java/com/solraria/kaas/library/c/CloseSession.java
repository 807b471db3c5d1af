/*
 * Closes the vehicle connection through DisconnectVehicle and then clears local state: cached
 * virtual keys, ECU messages and commands, security state and the session manager. Only after that
 * does it notify the session listener. The same Single serves the use case path and the
 * unauthorized-response path, since listener simply delegates to createSingle.
 */
package com.solraria.kaas.library.c;

import com.solraria.kaas.core.repository.EcuCommandRepository;
import com.solraria.kaas.core.repository.EcuMessageRepository;
import com.solraria.kaas.core.repository.VirtualKeyRepository;
import com.solraria.kaas.core.security.SecurityController;
import com.solraria.kaas.library.KaasSession;
import com.solraria.kaas.library.request.UseCase;
import com.solraria.kaas.library.request.UnauthorizedListener;
import com.solraria.kaas.library.usecase.SessionState;

import io.reactivex.Single;

import javax.inject.Inject;

public class CloseSession extends UseCase<Boolean, Object>
        implements UnauthorizedListener, SynchronizeSelectedVirtualKey, SessionState {

    private final VirtualKeyRepository virtualKeyRepository;
    private final SecurityController securityController;
    private final com.solraria.kaas.library.a.SessionManager sessionManager;
    private final com.solraria.kaas.library.a.SessionListener listener;
    private final EcuMessageRepository ecuMessageRepository;
    private final EcuCommandRepository ecuCommandRepository;
    private final DisconnectVehicle sessionCloser;

    @Inject
    public CloseSession(com.solraria.kaas.library.d.TaskExecutor executor,
                        KaasSession session,
                        SecurityController securityController,
                        VirtualKeyRepository virtualKeyRepository,
                        com.solraria.kaas.library.a.SessionManager sessionManager,
                        com.solraria.kaas.library.a.SessionListener listener,
                        EcuMessageRepository ecuMessageRepository,
                        EcuCommandRepository ecuCommandRepository,
                        DisconnectVehicle sessionCloser) {
        super(executor, session);
        this.securityController = securityController;
        this.virtualKeyRepository = virtualKeyRepository;
        this.sessionManager = sessionManager;
        this.listener = listener;
        this.ecuMessageRepository = ecuMessageRepository;
        this.ecuCommandRepository = ecuCommandRepository;
        this.sessionCloser = sessionCloser;
    }

    /**
     * Emits true once every clearing step returns. The DisconnectVehicle result is ignored, and an
     * error from it is replaced by true, so only an exception thrown by one of the clearing steps
     * can make this Single fail.
     */
    @Override
    protected final Single<Boolean> createSingle(Object ignored) {
        // Local data is cleared even if closing the session fails
        return sessionCloser
                .createSingle(null)
                .onErrorResumeNext(Single.just(true))
                .flatMap(success -> {
                    // The repositories are evicted first, then security is reset and the session
                    // manager cleared. The listener is called last, so it sees the state already
                    // emptied.
                    virtualKeyRepository.evictAll();
                    ecuMessageRepository.evictAll();
                    ecuCommandRepository.evictAll();
                    securityController.reset();
                    sessionManager.clear();
                    listener.onSessionClosed();
                    return Single.just(true);
                });
    }

    /**
     * Closes the session when the backend answers unauthorized.
     */
    @Override
    public final Single<Boolean> listener(Object o) {
        // The argument is passed through to createSingle, which ignores it.
        return createSingle(o);
    }

    @Override
    protected final String getName() {
        return "CloseSession";
    }
}
