package com.solraria.kaas.library.storage;

/**
 * The credential store, by key. Implemented by {@link com.solraria.kaas.library.a.CredentialStore}.
 */
public interface CredentialStore {

    void putString(Key key, String value);

    /**
     * The keys, named as the store's credentials.
     */
    enum Key {
        API_KEY,
        SECRET_KEY
    }
}
