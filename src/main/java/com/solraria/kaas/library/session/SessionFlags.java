package com.solraria.kaas.library.session;

/**
 * The session flags, read by flag. Implemented by {@link com.solraria.kaas.library.a.SessionStore}.
 */
public interface SessionFlags {

    boolean isSet(Flag flag);

    enum Flag {
        SESSION_OPEN
    }
}
