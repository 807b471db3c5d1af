package com.solraria.kaas.library.request;

import com.solraria.kaas.core.repository.VirtualKeyRepository;
import com.solraria.kaas.core.repository.net.request.CreateVirtualKeyJsonRequest;
import com.solraria.kaas.library.Callable;
import com.solraria.kaas.library.KaasSession;
import com.solraria.kaas.library.c.CloseSession;
import com.solraria.kaas.library.exception.SessionClosedException;
import com.solraria.kaas.library.d.TaskExecutor;
import com.solraria.kaas.library.external.CreateVirtualKeyRequest;
import com.solraria.kaas.library.external.VirtualKey;
import com.solraria.kaas.library.a.SessionStore;
import com.e.e.b.a.VirtualKeyMapper;

import io.reactivex.Single;

import javax.inject.Inject;

/**
 * Creates a virtual key through the repository and emits it converted by the mapper.
 */
public class CreateVirtualKeyRequestHandler extends UseCase<VirtualKey, CreateVirtualKeyRequest> {

    private final VirtualKeyMapper virtualKeyMapper;
    private final VirtualKeyRepository virtualKeyRepository;
    private final SessionStore sessionState;

    @Inject
    public CreateVirtualKeyRequestHandler(TaskExecutor executor, KaasSession session, SessionStore sessionState,
        VirtualKeyMapper virtualKeyMapper, VirtualKeyRepository virtualKeyRepository,
        CloseSession synHandler) {
        // With this listener, an ApiUnauthorizedException runs it in UseCase and then
        // surfaces as SessionClosedException.
        super(executor, session, synHandler);
        this.sessionState = sessionState;
        this.virtualKeyMapper = virtualKeyMapper;
        this.virtualKeyRepository = virtualKeyRepository;
    }

    @Override
    public Callable<VirtualKey, Single<VirtualKey>> execute(CreateVirtualKeyRequest createVirtualKeyRequest) {
        return super.execute(createVirtualKeyRequest);
    }

    @Override
    protected Single<VirtualKey> createSingle(CreateVirtualKeyRequest createVirtualKeyRequest) {
        if (!sessionState.getFlag(SessionStore.Key.SESSION_OPEN)) {
            return Single.error(new SessionClosedException("SDK session is closed, call KAAS#openSession() first"));
        }

        // Builder arguments are positional: id, shared device, validity start and end, allowed
        // action count, allowed actions, public-key-online flag. Reordering them silently swaps
        // values of the same type.
        final CreateVirtualKeyJsonRequest jsonRequest = new CreateVirtualKeyJsonRequest.Builder(createVirtualKeyRequest.getId(),
            createVirtualKeyRequest.getSharedDeviceId(), createVirtualKeyRequest.getValidityStartDate(),
            createVirtualKeyRequest.getValidityEndDate(), createVirtualKeyRequest.getAccessDeviceNumberOfActionsAllowed(),
            createVirtualKeyRequest.getAccessDeviceActionsAllowed(), createVirtualKeyRequest.getFlagAccessDevicePublicKeyOnline())
            .build();
        // Repository errors are not handled here; UseCase's unauthorized and logging
        // handling applies to them.
        return virtualKeyRepository.createVirtualKey(jsonRequest).map(virtualKeyMapper::map);
    }

    @Override
    protected String getName() {
        return "CreateVirtualKey";
    }
}
