package com.solraria.kaas.library.a;

/**
 * The session state as the use cases that end or need a session see it. Implemented by
 * {@link SessionStore}.
 */
public interface SessionManager {

    boolean isInState(State state);

    void clear();

    enum State {
        SESSION_OPEN
    }
}
