/*
 * Writes vault secrets into the injected SharedPreferences under a StorageKey's name, so PRIMARY
 * and SECONDARY each hold one string, replaced on every write.
 */
package com.solraria.kaas.core.security.e.d;

import android.content.SharedPreferences;

/**
 * Stores the vault secrets in the given shared preferences.
 */
public class SecureStorage {

    public enum StorageKey {
        PRIMARY,
        SECONDARY
    }

    private final SharedPreferences preferences;

    public SecureStorage(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public final void putValue(StorageKey key, String value) {
        preferences.edit().putString(key.name(), value).apply();
    }
}
