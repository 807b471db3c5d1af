package com.solraria.kaas.core.security.controller.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the sealed key material, Base64 text, one entry per {@link KeyType}.
 */
public final class KeyMaterialStore {

    public enum KeyType {
        SOFTWARE,
        HARDWARE
    }

    private final SharedPreferences preferences;

    public KeyMaterialStore(Context context) {
        this.preferences = context.getSharedPreferences("kaas_key_material", Context.MODE_PRIVATE);
    }

    /**
     * @return the stored text, empty when none is stored for this type
     */
    public String load(KeyType keyType) {
        return preferences.getString(keyType.name(), "");
    }

    public void save(KeyType keyType, String keyMaterial) {
        preferences.edit().putString(keyType.name(), keyMaterial).apply();
    }

    public void clear() {
        preferences.edit().clear().apply();
    }
}
