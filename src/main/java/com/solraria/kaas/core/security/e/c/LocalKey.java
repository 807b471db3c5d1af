package com.solraria.kaas.core.security.e.c;

/**
 * Protect a bunch of bytes against third parties.
 * The bytes are wrapped by {@link com.solraria.kaas.core.security.internal.vault.VaultContract#encrypt(LocalKey, boolean)}
 * and given back by {@link com.solraria.kaas.core.security.internal.vault.VaultContract#decrypt(LocalKey, boolean)}.
 *
 * @see com.solraria.kaas.core.security.internal.vault.VaultContract#encrypt(LocalKey, boolean)
 * @see com.solraria.kaas.core.security.internal.vault.VaultContract#decrypt(LocalKey, boolean)
 */
public abstract class LocalKey {
    /**
     * Holder for the bytes to be protected.
     */
    protected byte[] keyBytes;

    /**
     * Return the bytes to protect within the localKey.
     *
     * @return bytes to be protected with {@link com.solraria.kaas.core.security.internal.vault.VaultContract#encrypt(LocalKey, boolean)}.
     */
    public final byte[] getKeyBytes() {
        return keyBytes;
    }

    /**
     * To set the bytes to be protected when calling {@link com.solraria.kaas.core.security.internal.vault.VaultContract#encrypt(LocalKey, boolean)}.
     *
     * @param localKeyBytes the bytes to be protected when calling {@link com.solraria.kaas.core.security.internal.vault.VaultContract#encrypt(LocalKey, boolean)}
     */
    public final void setKeyBytes(byte[] localKeyBytes) {
        keyBytes = localKeyBytes;
    }
}
