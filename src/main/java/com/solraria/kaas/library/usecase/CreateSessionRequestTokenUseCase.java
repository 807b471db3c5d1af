/*
 * Makes CreateSessionRequestTokenSession injectable, handing it the executor, session, a
 * CloseSession and a RequestTokenSession in that order; no behaviour is added.
 */
package com.solraria.kaas.library.usecase;

import com.solraria.kaas.library.KaasSession;
import com.solraria.kaas.library.c.CloseSession;
import com.solraria.kaas.library.c.CreateSessionRequestTokenSession;
import com.solraria.kaas.library.c.RequestTokenSession;
import com.solraria.kaas.library.d.TaskExecutor;

import javax.inject.Inject;

/**
 * {@link CreateSessionRequestTokenSession} under the name KAAS injects it by.
 */
public class CreateSessionRequestTokenUseCase extends CreateSessionRequestTokenSession {

    @Inject
    public CreateSessionRequestTokenUseCase(
            TaskExecutor executor,
            KaasSession kaasSession,
            CloseSession closeSession,
            RequestTokenSession requestTokenSession) {
        // All four arguments are passed on unchanged, and this class keeps no reference to them.
        super(executor, kaasSession, closeSession, requestTokenSession);
    }
}
