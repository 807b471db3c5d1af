package com.solraria.kaas.library.c;

import com.solraria.kaas.library.request.UseCase;
import com.solraria.kaas.library.KaasSession;
import com.solraria.kaas.library.external.SessionRequest;

import io.reactivex.Single;

import javax.inject.Inject;

/**
 * Closes the current session, then requests a new token. The input is passed on as
 * registerOnConsole.
 */
public class CreateSessionRequestTokenSession extends UseCase<SessionRequest, Boolean> {

    private final CloseSession closeSession;
    private final RequestTokenSession callback;

    @Inject
    public CreateSessionRequestTokenSession(com.solraria.kaas.library.d.TaskExecutor executor,
                                            KaasSession KaasSession,
                                            CloseSession closeSession,
                                            RequestTokenSession callback) {
        super(executor, KaasSession);
        this.closeSession = closeSession;
        this.callback = callback;
    }

    @Override
    public final com.solraria.kaas.library.Callable execute(Boolean registerOnConsole) {
        return super.execute(registerOnConsole);
    }

    @Override
    protected final Single<SessionRequest> createSingle(Boolean registerOnConsole) {
        // The token is requested only after closeSession emits. Because CloseSession swallows
        // closer errors, only a failure while clearing local data stops the request. The close
        // result itself is ignored.
        return closeSession.createSingle(null)
                .flatMap(success -> {
                    return callback.requestToken(registerOnConsole);
                });
    }

    @Override
    public final com.solraria.kaas.library.Callable observe(Boolean registerOnConsole) {
        return super.observe(registerOnConsole);
    }

    @Override
    protected final String getName() {
        return "CreateSessionRequestToken";
    }
}
