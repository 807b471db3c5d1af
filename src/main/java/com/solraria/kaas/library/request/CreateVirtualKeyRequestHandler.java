/*
 * Builds a create-virtual-key JSON request from the caller's request object, sends it through the
 * repository and converts the repository's answer with the mapper. Because this request is built
 * with an UnauthorizedListener, an ApiUnauthorizedException from the repository makes the base
 * class call that listener and then fail with SessionClosedException.
 */
package com.solraria.kaas.library.request;

import com.solraria.kaas.core.repository.VirtualKeyRepository;
import com.solraria.kaas.core.repository.net.request.CreateVirtualKeyJsonRequest;
import com.solraria.kaas.library.Callable;
import com.solraria.kaas.library.KaasSession;
import com.solraria.kaas.library.exception.SessionClosedException;
import com.solraria.kaas.library.d.TaskExecutor;
import com.solraria.kaas.library.external.CreateVirtualKeyRequest;
import com.solraria.kaas.library.external.VirtualKey;
import com.solraria.kaas.library.session.SessionFlags;
import com.e.e.b.a.VirtualKeyMapper;

import io.reactivex.Single;

import javax.inject.Inject;

/**
 * Creates a virtual key through the repository and emits it converted by the mapper.
 */
public class CreateVirtualKeyRequestHandler extends SessionRequest<VirtualKey, CreateVirtualKeyRequest> {

    private final VirtualKeyMapper virtualKeyMapper;
    private final VirtualKeyRepository virtualKeyRepository;
    private final SessionFlags sessionState;

    @Inject
    public CreateVirtualKeyRequestHandler(TaskExecutor executor, KaasSession session, SessionFlags sessionState,
        VirtualKeyMapper virtualKeyMapper, VirtualKeyRepository virtualKeyRepository,
        UnauthorizedListener unauthorizedListener) {
        super(executor, session, unauthorizedListener);
        this.sessionState = sessionState;
        this.virtualKeyMapper = virtualKeyMapper;
        this.virtualKeyRepository = virtualKeyRepository;
    }

    /**
     * Delegates unchanged to the base, which calls createSingle immediately. The session check and
     * request building below therefore run when the callable is created, not when it is executed.
     */
    @Override
    public Callable<VirtualKey, Single<VirtualKey>> singleCallable(CreateVirtualKeyRequest createVirtualKeyRequest) {
        return super.singleCallable(createVirtualKeyRequest);
    }

    @Override
    protected Single<VirtualKey> createSingle(CreateVirtualKeyRequest createVirtualKeyRequest) {
        // When the session is closed the request object is never read, so a null request only
        // fails once a session is open.
        if (!sessionState.isSet(SessionFlags.Flag.SESSION_OPEN)) {
            return Single.error(new SessionClosedException("SDK session is closed, call KAAS#openSession() first"));
        }

        // The seven values are passed to the Builder by position, so their order here must match
        // the Builder's constructor parameters.
        final CreateVirtualKeyJsonRequest jsonRequest = new CreateVirtualKeyJsonRequest.Builder(createVirtualKeyRequest.getId(),
            createVirtualKeyRequest.getSharedDeviceId(), createVirtualKeyRequest.getValidityStartDate(),
            createVirtualKeyRequest.getValidityEndDate(), createVirtualKeyRequest.getAccessDeviceNumberOfActionsAllowed(),
            createVirtualKeyRequest.getAccessDeviceActionsAllowed(), createVirtualKeyRequest.getFlagAccessDevicePublicKeyOnline())
            .build();
        return virtualKeyRepository.createVirtualKey(jsonRequest).map(virtualKeyMapper::toVirtualKey);
    }

    @Override
    protected String tag() {
        return "CreateVirtualKey";
    }
}
