/*
 * Sends an update for a virtual key to the repository and maps the response with the injected
 * mapper. The caller's request is converted into a JSON request built from its id or, when the id
 * is null, from its integrator id. Both forms carry the same version, validity dates, action
 * limits and public-key flag. When the session-open flag is off, it fails with
 * SessionClosedException before anything is built.
 */
package com.solraria.kaas.library.usecase;

import com.solraria.kaas.core.repository.VirtualKeyRepository;
import com.solraria.kaas.core.repository.net.request.UpdateVirtualKeyJsonRequest;
import com.solraria.kaas.library.KaasSession;
import com.solraria.kaas.library.request.UseCase;
import com.solraria.kaas.library.Callable;
import com.solraria.kaas.library.exception.SessionClosedException;
import com.solraria.kaas.library.d.TaskExecutor;
import com.solraria.kaas.library.external.UpdateVirtualKeyRequest;
import com.solraria.kaas.library.storage.SessionStore;
import com.e.e.b.a.VirtualKeyMapper;

import io.reactivex.Single;

import javax.inject.Inject;

/**
 * Updates a virtual key by the provided {@link UpdateVirtualKeyRequest},
 * identified by its id or, when there is none, by its integrator id.
 */
public class UpdateVirtualKey extends UseCase {
    private final SessionStore sessionStore;
    private final VirtualKeyMapper virtualKeyMapper;
    private final VirtualKeyRepository virtualKeyRepository;

    @Inject
    public UpdateVirtualKey(TaskExecutor taskExecutor,
                            KaasSession kaasSession,
                            SessionStore sessionStore,
                            VirtualKeyMapper virtualKeyMapper,
                            VirtualKeyRepository virtualKeyRepository,
                            SessionState sessionState) {

        // Of the use cases in this package, this is the only one that passes a third, SessionState
        // argument to the superclass constructor.
        super(taskExecutor, kaasSession, sessionState);
        this.sessionStore = sessionStore;
        this.virtualKeyMapper = virtualKeyMapper;
        this.virtualKeyRepository = virtualKeyRepository;
    }

    /**
     * This override only makes the method final and delegates to the superclass.
     */
    @Override
    public final Callable execute(Object updateVirtualKeyRequest) {

        return super.execute(updateVirtualKeyRequest);
    }

    @Override
    protected final Single createSingle(Object o) {
        // The cast assumes the argument is an UpdateVirtualKeyRequest. Any other type throws
        // ClassCastException when the Single is built.
        UpdateVirtualKeyRequest updateVirtualKeyRequest = (UpdateVirtualKeyRequest) o;
        // The flag is read when the Single is created, so a closed session returns an error Single
        // before the request is inspected.
        if (!sessionStore.isEnabled(SessionStore.Key.SESSION_OPEN)) {
            return Single.error(new SessionClosedException("SDK session is closed, call KAAS#openSession() first"));
        }

        // The id takes precedence: if it is present, the integrator id is ignored even when it is
        // also set.
        boolean updateRequestWithId = updateVirtualKeyRequest.getId() != null;

        UpdateVirtualKeyJsonRequest updateVirtualKeyJsonRequest;

        if (updateRequestWithId) {
            // Both branches pass the same six fields in the same order, and only the first
            // argument differs. A change to one field list has to be made in the other branch as
            // well.
            updateVirtualKeyJsonRequest = new UpdateVirtualKeyJsonRequest.Builder(updateVirtualKeyRequest.getId(),
                    updateVirtualKeyRequest.getVersion(),
                    updateVirtualKeyRequest.getValidityStartDate(),
                    updateVirtualKeyRequest.getValidityEndDate(),
                    updateVirtualKeyRequest.getAccessDeviceNumberOfActionsAllowed(),
                    updateVirtualKeyRequest.getAccessDeviceActionsAllowed(),
                    updateVirtualKeyRequest.getFlagAccessDevicePublicKeyOnline())
                    .build();
        } else {
            // This uses the same builder constructor as the id branch, with the integrator id in
            // the first position.
            updateVirtualKeyJsonRequest = new UpdateVirtualKeyJsonRequest.Builder(updateVirtualKeyRequest.getIntegratorId(),
                    updateVirtualKeyRequest.getVersion(),
                    updateVirtualKeyRequest.getValidityStartDate(),
                    updateVirtualKeyRequest.getValidityEndDate(),
                    updateVirtualKeyRequest.getAccessDeviceNumberOfActionsAllowed(),
                    updateVirtualKeyRequest.getAccessDeviceActionsAllowed(),
                    updateVirtualKeyRequest.getFlagAccessDevicePublicKeyOnline())
                    .build();
        }

        // The repository call and the mapping run only when the returned Single is subscribed. The
        // mapper turns the repository response into the value that is emitted to the caller.
        return virtualKeyRepository.updateVirtualKey(updateVirtualKeyJsonRequest).map(updateVirtualKeyResponse -> {
            return virtualKeyMapper.map(updateVirtualKeyResponse);
        });
    }

    /**
     * This override only makes the method final and delegates to the superclass.
     */
    @Override
    public final Callable observe(Object updateVirtualKeyRequest) {
        return super.observe(updateVirtualKeyRequest);
    }

    @Override
    protected final String getOperationName() {
        return "UpdateVirtualKey";
    }
}
