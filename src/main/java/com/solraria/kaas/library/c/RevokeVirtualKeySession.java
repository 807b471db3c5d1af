/*
 * Revokes a virtual key through the repository while the SDK session is open. The key is removed
 * locally only when the revocation succeeds. The request's id serves both as the JSON revocation
 * request and as the key to remove. Repository errors pass through the Single unchanged.
 */
package com.solraria.kaas.library.c;

import com.solraria.kaas.core.repository.VirtualKeyRepository;
import com.solraria.kaas.core.repository.net.request.RevokeVirtualKeyJsonRequest;
import com.solraria.kaas.library.KaasSession;
import com.solraria.kaas.library.request.UseCase;
import com.solraria.kaas.library.exception.SessionClosedException;
import com.solraria.kaas.library.external.RevokeVirtualKeyRequest;
import com.solraria.kaas.library.external.RevokeVirtualKeyResult;

import io.reactivex.Single;

import javax.inject.Inject;

public class RevokeVirtualKeySession extends UseCase<RevokeVirtualKeyResult, RevokeVirtualKeyRequest> {

    private final com.solraria.kaas.library.a.SessionManager sessionManager;
    private final VirtualKeyRepository virtualKeyRepository;
    private final com.solraria.kaas.library.a.VirtualKeyRemover keyRemover;

    @Inject
    public RevokeVirtualKeySession(com.solraria.kaas.library.d.TaskExecutor executor,
                                   KaasSession session,
                                   com.solraria.kaas.library.a.SessionManager sessionManager,
                                   VirtualKeyRepository virtualKeyRepository,
                                   CloseSession closeSession,
                                   com.solraria.kaas.library.a.VirtualKeyRemover keyRemover) {
        // Passes CloseSession to the UseCase base constructor, unlike the two-argument base call
        // the other use cases here make.
        super(executor, session, closeSession);
        this.sessionManager = sessionManager;
        this.virtualKeyRepository = virtualKeyRepository;
        this.keyRemover = keyRemover;
    }

    @Override
    public final com.solraria.kaas.library.Callable execute(RevokeVirtualKeyRequest revokeKeyRequest) {
        return super.execute(revokeKeyRequest);
    }

    @Override
    protected final Single<RevokeVirtualKeyResult> createSingle(RevokeVirtualKeyRequest revokeKeyRequest) {
        // The check runs when the Single is created, so a closed session gives
        // SessionClosedException with no repository call.
        if (!sessionManager.isInState(com.solraria.kaas.library.a.SessionManager.State.SESSION_OPEN)) {
            return Single.error(
                    new SessionClosedException("SDK session is closed, call KAAS#openSession() first")
            );
        }

        final RevokeVirtualKeyJsonRequest revocationRequest = new RevokeVirtualKeyJsonRequest
                .Builder(revokeKeyRequest.getId())
                .build();
        // Captured before the asynchronous call so the mapping lambda removes the same key that
        // was sent for revocation.
        final String keyId = revokeKeyRequest.getId();

        return virtualKeyRepository.revokeVirtualKey(revocationRequest)
                .map(revokeVirtualKeyResult -> {
                    // For example, SUCCESSFUL removes keyId and maps to OK. Any other value leaves
                    // the local keys untouched and maps to REVOCATION_FAILED.
                    switch (revokeVirtualKeyResult) {
                        case SUCCESSFUL:
                            keyRemover.removeKey(keyId);
                            return RevokeVirtualKeyResult.OK;
                        default:
                            return RevokeVirtualKeyResult.REVOCATION_FAILED;
                    }
                });
    }

    @Override
    public final com.solraria.kaas.library.Callable observe(RevokeVirtualKeyRequest revokeKeyRequest) {
        return super.observe(revokeKeyRequest);
    }

    @Override
    protected final String getName() {
        return "RevokeVirtualKey";
    }
}
