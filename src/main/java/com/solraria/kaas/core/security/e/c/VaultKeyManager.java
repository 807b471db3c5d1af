/*
 * Wraps and unwraps the key material of VaultKeys with an RSA key pair from the Android keystore,
 * and can delete those keystore entries. encrypt hands a VaultKeys to wrap. wrap picks an AuthType
 * from the authRequired flag and gets the pair from the subclass's findKeyPair. It then sets up
 * one cached RSA cipher with the public key and encrypts the two byte arrays of the VaultKeys one
 * by one into a single length-prefixed blob. decrypt passes that stored blob to the subclass's
 * unwrap. Class and method names for the cipher calls are decoded from stringTable and called
 * through reflection, and any checked exception is rethrown unchecked by sneakyThrow.
 */
package com.solraria.kaas.core.security.e.c;

import com.solraria.kaas.core.security.Utils;
import com.solraria.kaas.core.security.exception.CorruptedKeystoreException;
import com.solraria.kaas.core.security.exception.SecurityException;
import com.solraria.kaas.core.security.internal.vault.VaultContract;
import com.solraria.kaas.core.security.internal.vault.VaultKeys;
import com.solraria.kaas.logging.Plop;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * The Manager of wrapKey/unwrapKey handling of the fallback mechanism for Android crypto Keystore.
 **/
public abstract class VaultKeyManager implements VaultContract {
    // Encoded table from which class and method names are decoded at runtime.
    private static byte[] stringTable = {};
    public static final int MARKER;
    /**
     * Created by getCipher on first use and handed out on every later call, so each call of wrap
     * on this instance sets up and uses the same Cipher object.
     */
    private Cipher cachedCipher;

    static {
        MARKER = 193;
    }

    /**
     * Only VaultKeys is accepted: any other LocalKey, or null (instanceof is false for null),
     * raises UnsupportedOperationException. The object is changed in place, its key bytes replaced
     * by the wrapped blob, and the same object is returned.
     */
    @Override
    public final LocalKey encrypt(LocalKey localKey, boolean authRequired) {
        if (localKey instanceof VaultKeys) {
            VaultKeys key = (VaultKeys) localKey;
            byte[] wrappedBytes = wrap(key, authRequired);
            localKey.setKeyBytes(wrappedBytes);
        } else {
            throw new UnsupportedOperationException("Unknown implementation of LocalKey");
        }
        return localKey;
    }

    /**
     * Unlike encrypt, this leaves the given object untouched and returns the VaultKeys that the
     * subclass's unwrap builds from the stored blob.
     */
    @Override
    public final LocalKey decrypt(LocalKey localKey, boolean authRequired) throws CorruptedKeystoreException {
        if (localKey instanceof VaultKeys) {
            byte[] wrappedBytes = localKey.getKeyBytes();
            return unwrap(wrappedBytes, authRequired);
        } else {
            throw new UnsupportedOperationException("Unknown implementation of LocalKey");
        }
    }

    /**
     * Reset the AndroidKeyStore Vault.
     */
    @Override
    public final void clearKeys() {
        KeyStore keyStore;
        try {
            // If the keystore cannot be opened or loaded, the error is logged and nothing is
            // deleted.
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(LOAD_PARAMETER);
        } catch (CertificateException | NoSuchAlgorithmException | KeyStoreException | IOException e) {
            Plop.e(e, "Could not instantiate %s to reset Vault", "AndroidKeyStore");
            return;
        }

        // Each AuthType's tag is used as a keystore alias, so both vault entries are removed where
        // present. A failure on one alias is logged and does not stop the other.
        for (AuthType authType : Arrays.asList(AuthType.NO_AUTHENTICATION, AuthType.OS_AUTHENTICATION)) {
            try {
                if (keyStore.containsAlias(authType.getTag())) {
                    keyStore.deleteEntry(authType.getTag());
                }
            } catch (KeyStoreException e) {
                Plop.e("Exception while trying to reset the Keystore when deleting %s", authType.toString());
            }
        }
    }

    /**
     * Return an RSA Cipher.
     *
     * @return the cipher.
     */
    final Cipher getCipher() {
        try {
            // After the first successful creation, the same cipher is returned with no new lookup.
            if (cachedCipher != null) {
                return cachedCipher;
            }

            try {
                Cipher cipher;
                try {
                    // The class and a static method are found by names decoded from stringTable,
                    // and the method is called with the transformation string; its result is cast
                    // to Cipher.
                    Object[] factoryArgs = {"RSA/ECB/PKCS1Padding"};
                    byte classLength = stringTable[4];
                    byte classOffset = (byte) (classLength - 2);
                    Object[] className = new Object[1];
                    decodeString(classLength, classOffset, classOffset, className);
                    Class<?> cipherClass = Class.forName((String) className[0]);
                    byte methodLength = stringTable[33];
                    byte methodOffset = (byte) -stringTable[42];
                    byte methodSeed = (byte) (stringTable[24] - 1);
                    Object[] methodName = new Object[1];
                    decodeString(methodLength, methodOffset, methodSeed, methodName);
                    cipher = (Cipher) cipherClass.getMethod((String) methodName[0], String.class).invoke(null, factoryArgs);
                } catch (Throwable e) {
                    // Reflection wraps what the target throws, so rethrowing the cause lets
                    // NoSuchAlgorithmException or NoSuchPaddingException reach the catch below and
                    // come out as SecurityException.
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                cachedCipher = cipher;
                return cipher;
            } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
                Plop.e(e);
                throw new SecurityException("Could not instantiate cipher");
            }
        } catch (Throwable undeclared) {
            // Any other throwable, checked ones included, leaves unchanged even though the method
            // declares none.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Subclasses create a new key pair for the given AuthType.
     */
    abstract KeyPair generateKeyPair(AuthType authType);

    /**
     * Must return the stored pair for the AuthType, or null; wrap treats null as an error.
     */
    abstract KeyPair findKeyPair(AuthType authType);

    /**
     * Receives the blob laid out by wrap and must parse that same header and part order.
     */
    abstract VaultKeys unwrap(byte[] bytes, boolean authRequired) throws CorruptedKeystoreException;

    /**
     * Fallback mechanism for the Android Keystore:
     * Use RSA/ECB/PKCS1Padding Cipher with a dedicated Keystore entry to encode the localKey bytes.
     * Return value is: [2 bytes length of the first encoded part]+[2 bytes length of the second encoded part]+[first encoded part]+[second encoded part]
     *
     * @param localKey     the localkey to wrap
     * @param authRequired {@code true} if OS authentication is required
     * @return the encoded bytes
     */
    private byte[] wrap(VaultKeys localKey, boolean authRequired) {
        try {
            Class<?> byteArrayClass = byte[].class;
            AuthType authType;
            // The flag only decides which key pair findKeyPair is asked for.
            if (authRequired) {
                authType = AuthType.OS_AUTHENTICATION;
            } else {
                authType = AuthType.NO_AUTHENTICATION;
            }

            try {
                KeyPair keyPair = findKeyPair(authType);
                if (keyPair == null) {
                    throw new SecurityException("Could not use Vault Key");
                }

                Cipher cipher = getCipher();
                PublicKey publicKey = keyPair.getPublic();
                try {
                    // A method taking (int, Key) is called on the cached cipher with 1 and the
                    // public key; in javax.crypto.Cipher, 1 is the value of ENCRYPT_MODE. Setting
                    // the cipher up again here means every wrap uses the pair it just looked up.
                    Object[] initArgs = new Object[2];
                    initArgs[1] = publicKey;
                    initArgs[0] = 1;
                    byte classLength = stringTable[4];
                    byte classOffset = (byte) (classLength - 2);
                    Object[] className = new Object[1];
                    decodeString(classLength, classOffset, classOffset, className);
                    Class<?> cipherClass = Class.forName((String) className[0]);
                    byte methodLength = (byte) (stringTable[17] - 1);
                    byte methodSeed = stringTable[26];
                    Object[] methodName = new Object[1];
                    decodeString(methodLength, methodLength, methodSeed, methodName);
                    cipherClass.getMethod((String) methodName[0], int.class, Key.class).invoke(cipher, initArgs);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }

                cipher = getCipher();
                // The first array is encrypted in one call. With PKCS#1 v1.5 padding the input can
                // be at most the modulus size minus 11 bytes, for example 245 bytes for a 2048-bit
                // key; longer input fails with IllegalBlockSizeException, which the cause rethrow
                // sends to the catch below.
                byte[] privateBytes = localKey.getFirst();
                byte[] wrappedPrivatekey;
                try {
                    Object[] processArgs = {privateBytes};
                    byte classLength = stringTable[4];
                    byte classOffset = (byte) (classLength - 2);
                    Object[] className = new Object[1];
                    decodeString(classLength, classOffset, classOffset, className);
                    Class<?> cipherClass = Class.forName((String) className[0]);
                    byte methodLength = (byte) -stringTable[42];
                    byte methodOffset = (byte) (stringTable[20] + 1);
                    Object[] methodName = new Object[1];
                    decodeString(methodLength, methodOffset, (short) 19, methodName);
                    wrappedPrivatekey = (byte[]) cipherClass.getMethod((String) methodName[0], byteArrayClass).invoke(cipher, processArgs);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }

                cipher = getCipher();
                // The second array is encrypted in its own call, so each part is a separate RSA
                // block and unwrap must decrypt them separately.
                byte[] publicBytes = localKey.getSecond();
                byte[] wrappedSearchableKey;
                try {
                    Object[] processArgs = {publicBytes};
                    byte classLength = stringTable[4];
                    byte classOffset = (byte) (classLength - 2);
                    Object[] className = new Object[1];
                    decodeString(classLength, classOffset, classOffset, className);
                    Class<?> cipherClass = Class.forName((String) className[0]);
                    byte methodLength = (byte) -stringTable[42];
                    byte methodOffset = (byte) (stringTable[20] + 1);
                    Object[] methodName = new Object[1];
                    decodeString(methodLength, methodOffset, (short) 19, methodName);
                    wrappedSearchableKey = (byte[]) cipherClass.getMethod((String) methodName[0], byteArrayClass).invoke(cipher, processArgs);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }

                // Layout: 2-byte length of part one, 2-byte length of part two, then both parts.
                // For two 256-byte parts the blob is 516 bytes, and part two starts at 4 + 256 =
                // 260.
                byte[] encodedBlob = new byte[4 + wrappedPrivatekey.length + wrappedSearchableKey.length];

                byte[] privateSizeBytes = Utils.intToByteArray(wrappedPrivatekey.length, 2);
                byte[] searchableKeySizeBytes = Utils.intToByteArray(wrappedSearchableKey.length, 2);

                System.arraycopy(privateSizeBytes, 0, encodedBlob, 0, 2);
                System.arraycopy(searchableKeySizeBytes, 0, encodedBlob, 2, 2);
                System.arraycopy(wrappedPrivatekey, 0, encodedBlob, 4, wrappedPrivatekey.length);
                System.arraycopy(wrappedSearchableKey, 0, encodedBlob, 4 + wrappedPrivatekey.length, wrappedSearchableKey.length);

                return encodedBlob;
            } catch (IllegalBlockSizeException | InvalidKeyException | BadPaddingException e) {
                // Crypto failures are logged with the alias tag of the chosen AuthType and
                // rethrown as SecurityException.
                Plop.e(e, "Error while trying to wrap the KeyPair for `%s`", authType.getTag());
                throw new SecurityException(e);
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Decodes a string from {@link #stringTable} and stores it in {@code out[0]}.
     */
    private static void decodeString(short length, short offset, short seed, Object[] out) {
        // Produces length + 4 bytes. The first byte is 119 - seed, and each later byte adds the
        // next table entry minus 10 to the running value. For example, seed 100 gives 19 first,
        // and a following table entry 12 gives 19 + 12 - 10 = 21; the bytes are taken starting at
        // offset + 4.
        int size = length + 4;
        int value = offset + 4;
        int delta = 119 - seed;
        byte[] table = stringTable;
        byte[] decoded = new byte[size];
        decoding:
        {
            int count;
            int position;
            if (table == null) {
                count = 0;
                position = value;
            } else {
                position = value;
                value = delta;
                decoded[0] = (byte) value;
                count = 1;
                if (count == size) {
                    break decoding;
                }
                delta = table[position];
            }
            while (true) {
                value = value + delta - 10;
                position++;
                decoded[count++] = (byte) value;
                if (count == size) {
                    break;
                }
                delta = table[position];
            }
        }
        // The two-argument String constructor uses 0 as every char's high byte, so each byte
        // becomes one char from 0 to 255 with no charset decoding.
        out[0] = new String(decoded, 0);
    }

    /**
     * The cast to T is erased at run time, so the throwable passes through unchanged while the
     * compiler sees a RuntimeException return; callers can then write throw sneakyThrow(e).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
