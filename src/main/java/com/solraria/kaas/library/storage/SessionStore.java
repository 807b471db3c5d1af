package com.solraria.kaas.library.storage;

/**
 * The session store, by key. Implemented by {@link com.solraria.kaas.library.a.SessionStore}.
 */
public interface SessionStore {

    boolean isEnabled(Key key);

    void enable(Key key);

    void putString(Key key, String value);

    /**
     * The keys, named as those of the store.
     */
    enum Key {
        SESSION_OPEN,
        BASE_URL,
        SELECTED_VIRTUAL_KEY_ID,
        MIDDLEWARE_PUBLIC
    }
}
