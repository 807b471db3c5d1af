package com.solraria.kaas.library.preferences;

/**
 * The library's credentials, read by their keys. Implemented by
 * {@link com.solraria.kaas.library.a.CredentialStore}.
 */
public interface SensitivePreferences {

    String getString(Key key, String def);

    /**
     * The keys, named as the store's credentials.
     */
    enum Key {
        API_KEY,
        SECRET_KEY
    }
}
