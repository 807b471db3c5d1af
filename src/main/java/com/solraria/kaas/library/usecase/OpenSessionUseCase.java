/*
 * Makes OpenSession injectable, passing its seven dependencies, Android Context included, to the
 * superclass, and adds a nested helper whose forToken builds an OpenSession.OpenSessionParams from
 * a session response token.
 */
package com.solraria.kaas.library.usecase;

import android.content.Context;

import com.solraria.kaas.core.repository.net.RestApi;
import com.solraria.kaas.core.security.SecurityController;
import com.solraria.kaas.library.KaasSession;
import com.solraria.kaas.library.a.CredentialStore;
import com.solraria.kaas.library.a.SessionStore;
import com.solraria.kaas.library.d.TaskExecutor;

import javax.inject.Inject;

/**
 * {@link OpenSession} under the name KAAS injects it by.
 */
public class OpenSessionUseCase extends OpenSession {

    @Inject
    public OpenSessionUseCase(
            TaskExecutor taskExecutor,
            KaasSession kaasSession,
            SecurityController securityController,
            SessionStore sessionStore,
            CredentialStore credentialStore,
            RestApi restApi,
            Context context) {
        super(taskExecutor, kaasSession, securityController, sessionStore, credentialStore, restApi, context);
    }

    /**
     * Makes the {@link OpenSession.OpenSessionParams} of a call.
     */
    public static final class OpenSessionParams {
        /**
         * The private constructor leaves the helper with static methods only.
         */
        private OpenSessionParams() {
        }

        public static OpenSession.OpenSessionParams forToken(String sessionResponseToken) {
            // The token string goes to OpenSession.OpenSessionParams.create unchanged; nothing
            // here parses or checks it.
            return OpenSession.OpenSessionParams.create(sessionResponseToken);
        }
    }
}
