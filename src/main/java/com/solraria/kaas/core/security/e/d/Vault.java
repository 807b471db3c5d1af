package com.solraria.kaas.core.security.e.d;

/**
 * The vault whose secrets {@link VaultResetHelper} moves to the secure storage.
 */
public interface Vault {

    enum Field {
        PRIMARY,
        SECONDARY
    }

    /**
     * @return the stored secret, empty when none
     */
    String readString(Field field);

    void resetVault();
}
