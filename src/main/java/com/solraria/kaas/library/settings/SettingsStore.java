/*
 * Maps each settings key to a SessionStore key and reads its value through SessionStore.getValue,
 * passing the caller's default along.
 */
package com.solraria.kaas.library.settings;

import com.solraria.kaas.library.a.SessionStore;

/**
 * The library settings, read from the values the session stores.
 */
public final class SettingsStore {

    public enum Keys {
        BASE_URL(SessionStore.Key.BASE_URL);

        private final SessionStore.Key key;

        Keys(SessionStore.Key key) {
            this.key = key;
        }
    }

    private final SessionStore sessionStore;

    public SettingsStore(SessionStore sessionStore) {
        this.sessionStore = sessionStore;
    }

    public final String getString(Keys key, String def) {
        // key.key is the SessionStore.Key given to the enum constant, so BASE_URL reads the
        // session's BASE_URL value.
        return sessionStore.getValue(key.key, def);
    }
}
