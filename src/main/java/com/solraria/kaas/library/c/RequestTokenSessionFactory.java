/*
 * Dagger factory for RequestTokenSession that builds the GetSessionToken implementation. get
 * builds it from four providers and newInstance from values the caller already holds.
 */
package com.solraria.kaas.library.c;

import com.solraria.kaas.core.security.SecurityController;
import com.solraria.kaas.library.KaasSession;
import com.solraria.kaas.library.push.PushController;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory. Each get() builds a new GetSessionToken from the current provider values.
 */
public final class RequestTokenSessionFactory implements Factory<RequestTokenSession> {
    private Provider<PushController> pushController;

    private Provider<KaasSession> session;

    private Provider<com.solraria.kaas.library.d.TaskExecutor> executor;

    private Provider<SecurityController> securityController;

    private RequestTokenSessionFactory(
        Provider<PushController> pushController,
        Provider<KaasSession> session,
        Provider<com.solraria.kaas.library.d.TaskExecutor> executor,
        Provider<SecurityController> securityController) {
        this.pushController = pushController;
        this.session = session;
        this.executor = executor;
        this.securityController = securityController;
    }

    /**
     * Stores the providers without resolving any of them, in the order push controller, session,
     * executor, security controller.
     */
    public static RequestTokenSessionFactory create(
        Provider<PushController> pushController,
        Provider<KaasSession> session,
        Provider<com.solraria.kaas.library.d.TaskExecutor> executor,
        Provider<SecurityController> securityController) {
        return new RequestTokenSessionFactory(
                pushController,
                session,
                executor,
                securityController);
    }

    /**
     * Parameters come in constructor order (executor, session, push controller, security
     * controller), which is not the order create uses.
     */
    public static RequestTokenSession newInstance(com.solraria.kaas.library.d.TaskExecutor executor, KaasSession session,
                                                  PushController pushController,
                                                  SecurityController securityController) {
        return new GetSessionToken(executor, session, pushController, securityController);
    }

    @Override
    public final RequestTokenSession get() {
        // Resolves every provider on each call, so each instance gets whatever the providers
        // return at that moment.
        return new GetSessionToken(
                executor.get(),
                session.get(),
                pushController.get(),
                securityController.get());
    }
}
