/*
 * Makes CreateVirtualKeyRequestHandler injectable and adds an execute overload typed to
 * CreateVirtualKeyRequest, which wraps the request in a single-value callable resolving to the
 * created VirtualKey.
 */
package com.solraria.kaas.library.usecase;

import com.solraria.kaas.core.repository.VirtualKeyRepository;
import com.solraria.kaas.library.Callable;
import com.solraria.kaas.library.KaasSession;
import com.solraria.kaas.library.a.SessionStore;
import com.solraria.kaas.library.c.CloseSession;
import com.solraria.kaas.library.d.TaskExecutor;
import com.solraria.kaas.library.external.CreateVirtualKeyRequest;
import com.solraria.kaas.library.external.VirtualKey;
import com.solraria.kaas.library.request.CreateVirtualKeyRequestHandler;

import com.e.e.b.a.VirtualKeyMapper;

import io.reactivex.Single;

import javax.inject.Inject;

/**
 * {@link CreateVirtualKeyRequestHandler} under the name KAAS injects it by.
 */
public class CreateVirtualKeyUseCase extends CreateVirtualKeyRequestHandler {

    @Inject
    public CreateVirtualKeyUseCase(
            TaskExecutor executor,
            KaasSession session,
            SessionStore sessionState,
            VirtualKeyMapper virtualKeyMapper,
            VirtualKeyRepository virtualKeyRepository,
            CloseSession closeSession) {
        // Six dependencies pass through in the superclass's order, with the VirtualKeyMapper
        // before the repository and the CloseSession last.
        super(executor, session, sessionState, virtualKeyMapper, virtualKeyRepository, closeSession);
    }

    /**
     * Creates the key as KAAS calls it.
     */
    public Callable<VirtualKey, Single<VirtualKey>> execute(CreateVirtualKeyRequest request) {
        // The request is passed unchanged to the inherited singleCallable, and its Callable is
        // returned.
        return singleCallable(request);
    }
}
