package com.solraria.kaas.library.c;

import com.solraria.kaas.library.external.SessionRequest;

import io.reactivex.Single;

/**
 * Makes a session request token. Implemented by {@link GetSessionToken}.
 */
public interface RequestTokenSession {

    Single<SessionRequest> requestToken(Boolean generateOfflineKeys);
}
