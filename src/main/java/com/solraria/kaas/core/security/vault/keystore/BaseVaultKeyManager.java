package com.solraria.kaas.core.security.vault.keystore;

import com.solraria.kaas.core.security.Utils;
import com.solraria.kaas.core.security.e.c.AuthType;
import com.solraria.kaas.core.security.e.c.LocalKey;
import com.solraria.kaas.core.security.exception.CorruptedKeystoreException;
import com.solraria.kaas.core.security.exception.SecurityException;
import com.solraria.kaas.core.security.internal.vault.VaultContract;
import com.solraria.kaas.core.security.internal.vault.VaultKeys;
import com.solraria.kaas.logging.Plop;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

/**
 * Vault over two Android Keystore RSA key pairs: wraps key material with the public key of the
 * chosen pair (see {@link #encrypt(LocalKey, boolean)}), the subclass unwraps it with the private
 * key.
 */
public abstract class BaseVaultKeyManager implements VaultContract {

    static final KeyStore.LoadStoreParameter keyStoreLoadParameter = LOAD_PARAMETER;

    private Cipher cachedCipher;

    public abstract void setUserAuthenticated(boolean authenticated);

    public abstract VaultContract.Status validate();

    abstract VaultKeys unwrap(byte[] data, boolean userAuthentication) throws CorruptedKeystoreException;

    abstract KeyPair getOrCreateKeyPair(AuthType identifier);

    abstract KeyPair loadKeyPair(AuthType identifier);

    /**
     * The one RSA/ECB/PKCS1Padding cipher of this vault, shared by all its operations.
     */
    final synchronized Cipher getCipher() {
        if (cachedCipher == null) {
            try {
                cachedCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
                Plop.e(e);
                throw new SecurityException("Could not instantiate cipher");
            }
        }
        return cachedCipher;
    }

    @Override
    public final void setOsAuthentication(boolean osAuthentication) {
        setUserAuthenticated(osAuthentication);
    }

    @Override
    public final Status checkState() {
        return validate();
    }

    /**
     * Wraps both keys of a {@link VaultKeys} with the public key of the chosen vault pair.
     * The result is [2 bytes length of the first part][2 bytes length of the second part]
     * [first part][second part], set as the key bytes of the given keys, which are returned.
     */
    @Override
    public final LocalKey encrypt(LocalKey data, boolean useAuthentication) {
        if (!(data instanceof VaultKeys)) {
            throw new UnsupportedOperationException("Unknown implementation of LocalKey");
        }
        final VaultKeys keys = (VaultKeys) data;
        final AuthType authType = useAuthentication ? AuthType.OS_AUTHENTICATION : AuthType.NO_AUTHENTICATION;
        final KeyPair keyPair = loadKeyPair(authType);
        if (keyPair == null) {
            throw new SecurityException("Could not use Vault Key");
        }
        try {
            final byte[] first;
            final byte[] second;
            synchronized (getCipher()) {
                final Cipher cipher = getCipher();
                cipher.init(Cipher.ENCRYPT_MODE, keyPair.getPublic());
                first = cipher.doFinal(keys.getFirst());
                second = cipher.doFinal(keys.getSecond());
            }
            final byte[] blob = new byte[4 + first.length + second.length];
            System.arraycopy(Utils.intToByteArray(first.length, 2), 0, blob, 0, 2);
            System.arraycopy(Utils.intToByteArray(second.length, 2), 0, blob, 2, 2);
            System.arraycopy(first, 0, blob, 4, first.length);
            System.arraycopy(second, 0, blob, 4 + first.length, second.length);
            keys.setKeyBytes(blob);
            return keys;
        } catch (GeneralSecurityException e) {
            Plop.e(e, "Error while trying to wrap the KeyPair for `%s`", authType.getTag());
            throw new SecurityException(e);
        }
    }

    @Override
    public final LocalKey decrypt(LocalKey data, boolean useAuthentication) {
        return unwrap(data.getKeyBytes(), useAuthentication);
    }

    /**
     * Deletes both vault key pairs from the Keystore.
     */
    @Override
    public final void clearKeys() {
        final KeyStore keyStore;
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(keyStoreLoadParameter);
        } catch (GeneralSecurityException | IOException e) {
            Plop.e(e, "Could not instantiate %s to reset Vault", "AndroidKeyStore");
            return;
        }
        for (AuthType authType : AuthType.values()) {
            try {
                if (keyStore.containsAlias(authType.getTag())) {
                    keyStore.deleteEntry(authType.getTag());
                }
            } catch (GeneralSecurityException e) {
                Plop.e("Exception while trying to reset the Keystore when deleting %s", authType.toString());
            }
        }
    }
}
