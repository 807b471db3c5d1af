/*
 * Implements VaultContract over RSA key pairs in the Android Keystore, which subclasses supply
 * through getKeyPair and read back through unwrapKeys. encrypt wraps both parts of a VaultKeys
 * with the chosen pair's public key into one length-prefixed blob, and decrypt hands that blob
 * back to the subclass. One lazily made RSA cipher is shared by all calls and locked while in use.
 * clearKeys deletes the Keystore entry of each AuthType.
 */
package com.solraria.kaas.core.security.internal.vault;

import com.solraria.kaas.core.security.Utils;
import com.solraria.kaas.core.security.e.c.AuthType;
import com.solraria.kaas.core.security.e.c.LocalKey;
import com.solraria.kaas.core.security.exception.CorruptedKeystoreException;
import com.solraria.kaas.core.security.exception.SecurityException;
import com.solraria.kaas.logging.Plop;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyStore;

import javax.crypto.Cipher;

/**
 * {@link VaultContract} over the Android Keystore RSA key pairs that a subclass creates and
 * unwraps with.
 */
public abstract class BaseVault implements VaultContract {

    private Cipher cipher;

    abstract VaultKeys unwrapKeys(byte[] encodedKeys, boolean isOsAuthentication) throws CorruptedKeystoreException;

    abstract KeyPair getKeyPair(AuthType id);

    abstract KeyPair loadOrCreateKeyPair(AuthType authentication);

    /**
     * Synchronized so two threads cannot both create the cipher; callers still lock on the
     * returned object while using it, since init and doFinal on a shared Cipher must not
     * interleave.
     */
    final synchronized Cipher getCipher() {
        if (cipher == null) {
            try {
                cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            } catch (GeneralSecurityException e) {
                throw new SecurityException("Could not instantiate cipher");
            }
        }
        return cipher;
    }

    /**
     * Same blob as {@link VaultKeys#extractTail(byte[])} reads: [len A][len B][A][B].
     */
    @Override
    public final LocalKey encrypt(LocalKey data, boolean useAuthentication) {
        // Any LocalKey other than VaultKeys makes this cast throw ClassCastException.
        final VaultKeys keys = (VaultKeys) data;
        final KeyPair keyPair = getKeyPair(useAuthentication ? AuthType.OS_AUTHENTICATION : AuthType.NO_AUTHENTICATION);
        try {
            final byte[] first;
            final byte[] second;
            synchronized (getCipher()) {
                getCipher().init(Cipher.ENCRYPT_MODE, keyPair.getPublic());
                first = getCipher().doFinal(keys.getFirst());
                second = getCipher().doFinal(keys.getSecond());
            }
            // Layout is [2-byte length of first][2-byte length of second][first][second]; for
            // example two 256-byte parts give 4 + 256 + 256 = 516 bytes.
            final byte[] blob = new byte[4 + first.length + second.length];
            System.arraycopy(Utils.intToByteArray(first.length, 2), 0, blob, 0, 2);
            System.arraycopy(Utils.intToByteArray(second.length, 2), 0, blob, 2, 2);
            System.arraycopy(first, 0, blob, 4, first.length);
            System.arraycopy(second, 0, blob, 4 + first.length, second.length);
            keys.setKeyBytes(blob);
            return keys;
        } catch (GeneralSecurityException e) {
            throw new SecurityException(e);
        }
    }

    @Override
    public final LocalKey decrypt(LocalKey data, boolean useAuthentication) {
        return unwrapKeys(data.getKeyBytes(), useAuthentication);
    }

    @Override
    public final void clearKeys() {
        try {
            final KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(LOAD_PARAMETER);
            for (AuthType authType : AuthType.values()) {
                if (keyStore.containsAlias(authType.getTag())) {
                    keyStore.deleteEntry(authType.getTag());
                }
            }
        } catch (GeneralSecurityException | IOException e) {
            // Any Keystore error ends the loop and is only logged, so clearKeys never throws for
            // these failures.
            Plop.e(e, "Could not reset the Vault");
        }
    }
}
