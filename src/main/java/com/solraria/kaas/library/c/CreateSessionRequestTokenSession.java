/*
 * Chains two use cases inside one Single. CloseSession's createSingle runs first and its result is
 * ignored, and the token request starts only after it emits. CloseSession replaces its own
 * disconnect errors with true, so a failed disconnect does not stop the token request.
 */
package com.solraria.kaas.library.c;

import com.solraria.kaas.library.request.UseCase;
import com.solraria.kaas.library.KaasSession;
import com.solraria.kaas.library.external.SessionRequest;

import io.reactivex.Single;

import javax.inject.Inject;

/**
 * Closes the current session, then requests a new token. The input is passed on as
 * generateOfflineKeys.
 */
public class CreateSessionRequestTokenSession extends UseCase<SessionRequest, Boolean> {

    private final CloseSession closeSession;
    private final RequestTokenSession requestTokenSession;

    @Inject
    public CreateSessionRequestTokenSession(com.solraria.kaas.library.d.TaskExecutor executor,
                                            KaasSession session,
                                            CloseSession closeSession,
                                            RequestTokenSession requestTokenSession) {
        super(executor, session);
        this.closeSession = closeSession;
        this.requestTokenSession = requestTokenSession;
    }

    @Override
    public final com.solraria.kaas.library.Callable execute(Boolean generateOfflineKeys) {
        return super.execute(generateOfflineKeys);
    }

    /**
     * Calls closeSession.createSingle directly rather than its execute, so the close runs as part
     * of this Single and not as a separate use case execution.
     */
    @Override
    protected final Single<SessionRequest> createSingle(Boolean generateOfflineKeys) {
        return closeSession.createSingle(null)
                .flatMap(success -> {
                    // An error from requestToken ends this Single with that error, and by then the
                    // local state has already been cleared.
                    return requestTokenSession.requestToken(generateOfflineKeys);
                });
    }

    @Override
    public final com.solraria.kaas.library.Callable observe(Boolean generateOfflineKeys) {
        return super.observe(generateOfflineKeys);
    }

    @Override
    protected final String getName() {
        return "CreateSessionRequestToken";
    }
}
