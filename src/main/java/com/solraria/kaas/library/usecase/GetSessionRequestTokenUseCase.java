/*
 * Makes GetSessionToken injectable, passing the executor, session, PushController and
 * SecurityController to its constructor in that order; no behaviour is added.
 */
package com.solraria.kaas.library.usecase;

import com.solraria.kaas.core.security.SecurityController;
import com.solraria.kaas.library.KaasSession;
import com.solraria.kaas.library.c.GetSessionToken;
import com.solraria.kaas.library.d.TaskExecutor;
import com.solraria.kaas.library.push.PushController;

import javax.inject.Inject;

/**
 * {@link GetSessionToken} under the name KAAS injects it by.
 */
public class GetSessionRequestTokenUseCase extends GetSessionToken {

    @Inject
    public GetSessionRequestTokenUseCase(
            TaskExecutor taskExecutor,
            KaasSession session,
            PushController pushController,
            SecurityController securityController) {
        // The PushController is whichever one is bound; with NoPushController, isEnabled returns
        // false.
        super(taskExecutor, session, pushController, securityController);
    }
}
