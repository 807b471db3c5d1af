package com.solraria.kaas.library.a;

/**
 * Told when the session is closed. Implemented by {@link CredentialStore}, which then forgets the
 * credentials.
 */
public interface SessionListener {

    void onSessionClosed();
}
