package com.solraria.kaas.core.security.internal.vault;

import com.solraria.kaas.core.security.e.c.LocalKey;
import com.solraria.kaas.core.security.exception.CorruptedKeystoreException;

import java.security.KeyStore;

/**
 * Key-vault contract defining the keystore API contract.
 */
public interface VaultContract {
    /**
     * Passed to KeyStore.load; a null parameter loads the store with no extra parameters.
     */
    KeyStore.LoadStoreParameter LOAD_PARAMETER = null;

    /**
     * Executes an encryption procedure based on the provided data.
     *
     * @param data The storable persistence data that will be encrypted.
     * @return Returns an encoded {@link LocalKey} implementation.
     * @throws CorruptedKeystoreException In case of a corrupted keystore container.
     */
    LocalKey encrypt(LocalKey data, boolean useAuthentication) throws CorruptedKeystoreException;

    /**
     * Executes a decryption procedure on the provided data.
     *
     * @param data The storable persistence data.
     * @return Returns a decrypted {@link LocalKey} implementation.
     */
    LocalKey decrypt(LocalKey data, boolean useAuthentication);

    /**
     * This setter is used to set os authentication or no authentication.
     *
     * @param osAuthentication store will use os-authentication for cryptographic encryption
     */
    void setOsAuthentication(boolean osAuthentication);

    /**
     * Key-vault implementation has a state which should be checked for consistency.
     *
     * @return The status based on the current state of the key-value store.
     */
    Status checkState();

    /**
     * Clears the encrypted keys.
     */
    void clearKeys();


    /**
     * As state of the key-vault the objects recognize two cases:
     * <ul>
     *     <li><b>valid</b>: The key-pair can be used</li>
     *     <li><b>corrupted</b>: The key-pair is missing or cannot be used</li>
     * </ul>
     */
    enum Status {
        /**
         * KeystoreVault returns CORRUPTED when neither key-pair exists or the checked key throws
         * InvalidKeyException, and VALID otherwise.
         */
        VALID, CORRUPTED
    }
}
