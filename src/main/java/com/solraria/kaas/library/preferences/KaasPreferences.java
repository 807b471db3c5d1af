package com.solraria.kaas.library.preferences;

/**
 * The library's session preferences, read by their keys. Implemented by
 * {@link com.solraria.kaas.library.a.SessionStore}.
 */
public interface KaasPreferences {

    boolean getBoolean(Key key);

    String getString(Key key, String def);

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
