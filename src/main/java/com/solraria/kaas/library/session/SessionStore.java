package com.solraria.kaas.library.session;

/**
 * The session state, read by state. Implemented by {@link com.solraria.kaas.library.a.SessionStore}.
 */
public interface SessionStore {

    boolean hasState(State state);

    enum State {
        SESSION_OPEN
    }
}
