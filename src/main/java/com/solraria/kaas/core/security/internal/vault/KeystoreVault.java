/*
 * Keeps the vault's own RSA key pairs in the Android keystore, one per AuthType, and uses their
 * private keys to unwrap the stored internal keys. A key pair is created the first time it is
 * requested, so setOsAuthentication, checkState and unwrapKeys can each generate keys. checkState
 * and unwrapKeys run their cipher steps under a lock on the getCipher result. They reach the
 * cipher through reflective calls whose class and method names decodeName builds from the
 * encodedNames table. Failures escape through sneakyThrow, so checked exceptions leave those
 * methods unchanged and undeclared.
 */
package com.solraria.kaas.core.security.internal.vault;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;

import com.solraria.kaas.core.security.Utils;
import com.solraria.kaas.core.security.e.c.AuthType;
import com.solraria.kaas.core.security.exception.CorruptedKeystoreException;
import com.solraria.kaas.core.security.exception.NoSecureLockScreenException;
import com.solraria.kaas.core.security.exception.SecurityException;
import com.solraria.kaas.logging.Plop;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.inject.Singleton;
import javax.security.auth.x500.X500Principal;

/**
 * Uses the Android {@link KeyStore} to protect the sensitive data.
 */
@Singleton
public final class KeystoreVault extends BaseVault {
    public static final int VERSION = 177;
    private final Context context;
    /**
     * Selects which key pair checkState tests and whether it requests the OS-authentication pair
     * at all; it is false until setOsAuthentication is called.
     */
    private boolean osAuthEnabled;

    /*
        Encoded name table used by decodeName
     */
    private static byte[] encodedNames = {25, 90, -65, 38, 15, 5, 21, 1, 31, -11, 33, -64, 63, 25, 17, 1, 14, 5, -55, 31, 48, 17, 2, 7, 23, 3, 19, 5, -7, 25, 21, -31, 45, 15, -3, 21};


    /**
     * Initializing the keystore the application context is needed.
     *
     * @param context Context is needed to create the keystore key-pairs.
     */
    public KeystoreVault(Context context) {
        super();

        this.context = context;
    }

    @Override
    public final void setOsAuthentication(boolean osAuthentication) {
        // The OS-authentication pair is created only while the option is on; the no-authentication
        // pair is ensured in either case, after it.
        this.osAuthEnabled = osAuthentication;
        if (osAuthentication) {
            this.loadOrCreateKeyPair(AuthType.OS_AUTHENTICATION);
        }
        this.loadOrCreateKeyPair(AuthType.NO_AUTHENTICATION);
    }

    @Override
    public final VaultContract.Status checkState() {
        try {
            try {
                // getKeyPair creates a missing key-pair, so calling checkState can generate keys
                // as a side effect; the OS-authentication pair only while OS authentication is on.
                final KeyPair osAuthenticationPair = this.osAuthEnabled ? this.getKeyPair(AuthType.OS_AUTHENTICATION) : null;
                final KeyPair noAuthenticationPair = this.getKeyPair(AuthType.NO_AUTHENTICATION);

                // Both keypairs are null, so they are not existing
                if (noAuthenticationPair == null && osAuthenticationPair == null) {
                    return VaultContract.Status.CORRUPTED;
                }

                // unwrapKeys takes the same kind of lock, which keeps one thread's cipher init and
                // use from interleaving with another's whenever both receive the same object.
                synchronized (this.getCipher()) {
                    // Check NO_AUTHENTICATION key, if OS authentication is disabled
                    if (!this.osAuthEnabled && noAuthenticationPair != null) {
                        final Cipher cipher = this.getCipher();
                        final PrivateKey privateKey = noAuthenticationPair.getPrivate();
                        try {
                            // The target method takes an int and a Key and is given 2 and the
                            // private key of the pair under test.
                            final Object[] args = new Object[]{2, privateKey};
                            final byte classOffset = encodedNames[24];
                            final byte classLength = encodedNames[4];
                            final Object[] className = new Object[1];
                            decodeName(classOffset, (byte) (classOffset & 0xe), classLength, className);
                            final Class<?> targetClass = Class.forName((String) className[0]);
                            final byte methodOffset = (byte) (encodedNames[0] + 1);
                            final byte methodBase = encodedNames[5];
                            final Object[] methodName = new Object[1];
                            decodeName(methodOffset, methodBase, (byte) (methodBase - 5), methodName);
                            // An existing key that the keystore can no longer use surfaces as a
                            // failure of this call, which is how an unusable pair is told apart
                            // from a usable one.
                            targetClass.getMethod((String) methodName[0], int.class, Key.class).invoke(cipher, args);
                        } catch (Throwable e) {
                            final Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                    }
                    // Check OS_AUTHENTICATION key, if OS authentication is enabled
                    if (this.osAuthEnabled && osAuthenticationPair != null) {
                        final Cipher cipher = this.getCipher();
                        final PrivateKey privateKey = osAuthenticationPair.getPrivate();
                        try {
                            final Object[] args = new Object[]{2, privateKey};
                            final byte classOffset = encodedNames[24];
                            final byte classLength = encodedNames[4];
                            final Object[] className = new Object[1];
                            decodeName(classOffset, (byte) (classOffset & 0xe), classLength, className);
                            final Class<?> targetClass = Class.forName((String) className[0]);
                            final byte methodOffset = (byte) (encodedNames[0] + 1);
                            final byte methodBase = encodedNames[5];
                            final Object[] methodName = new Object[1];
                            decodeName(methodOffset, methodBase, (byte) (methodBase - 5), methodName);
                            targetClass.getMethod((String) methodName[0], int.class, Key.class).invoke(cipher, args);
                        } catch (Throwable e) {
                            final Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                    }
                }
            } catch (InvalidKeyException e) {
                // In case of a exception while init the cipher, the key-pair is not valid
                Plop.e(e, "Error encrypted keys are not longer valid, vault state %s", VaultContract.Status.CORRUPTED);
                return VaultContract.Status.CORRUPTED;
            }

            // The checked key-pairs are usable so the vault is at a valid state
            return VaultContract.Status.VALID;
        } catch (Throwable thrown) {
            // Anything other than InvalidKeyException, including checked exceptions from the
            // reflective calls, is rethrown unchanged instead of being mapped to a status.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    final VaultKeys unwrapKeys(byte[] encodedKeys, boolean isOsAuthentication) throws CorruptedKeystoreException {
        try {
            final AuthType id = isOsAuthentication ? AuthType.OS_AUTHENTICATION : AuthType.NO_AUTHENTICATION;
            final KeyPair vaultKeyPair = this.getKeyPair(id);

            if (vaultKeyPair == null) {
                throw new SecurityException("Could not use Vault Key");
            } else {
                try {
                    // The init and both single-argument calls below run under one lock, so no
                    // other locked user of the same cipher can reinitialize it between them.
                    synchronized (this.getCipher()) {
                        final Cipher cipher = this.getCipher();
                        final PrivateKey privateKey = vaultKeyPair.getPrivate();
                        try {
                            // Same reflective init as in checkState, here with the chosen pair's
                            // private key, done before the cipher processes the wrapped keys.
                            final Object[] args = new Object[]{2, privateKey};
                            final byte classOffset = encodedNames[24];
                            final byte classLength = encodedNames[4];
                            final Object[] className = new Object[1];
                            decodeName(classOffset, (byte) (classOffset & 0xe), classLength, className);
                            final Class<?> targetClass = Class.forName((String) className[0]);
                            final byte methodOffset = (byte) (encodedNames[0] + 1);
                            final byte methodBase = encodedNames[5];
                            final Object[] methodName = new Object[1];
                            decodeName(methodOffset, methodBase, (byte) (methodBase - 5), methodName);
                            targetClass.getMethod((String) methodName[0], int.class, Key.class).invoke(cipher, args);
                        } catch (Throwable e) {
                            final Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }

                        // A first-key length larger than the bytes after offset 4 makes arraycopy
                        // throw IndexOutOfBoundsException, which leaves the method unchanged.
                        final byte[] lengthBytes = new byte[2];
                        lengthBytes[0] = encodedKeys[0];
                        lengthBytes[1] = encodedKeys[1];
                        final int keyLength = Utils.byteArrayToInt(lengthBytes);

                        final byte[] unwrappedKey1 = new byte[keyLength];
                        System.arraycopy(encodedKeys, 4, unwrappedKey1, 0, keyLength);

                        // The second wrapped key is read from the end of the blob rather than
                        // right after the first, so any bytes between the two are skipped.
                        final byte[] tailBytes = VaultKeys.extractTail(encodedKeys);

                        final Cipher firstCipher = this.getCipher();
                        final byte[] firstKey;
                        try {
                            final Object[] args = {unwrappedKey1};
                            final byte classOffset = encodedNames[24];
                            final byte classLength = encodedNames[4];
                            final Object[] className = new Object[1];
                            decodeName(classOffset, (byte) (classOffset & 0xe), classLength, className);
                            final Class<?> targetClass = Class.forName((String) className[0]);
                            // This lookup decodes a different method name from other table
                            // entries; that method takes one byte array and its result is cast to
                            // a byte array.
                            final byte methodOffset = (byte) (encodedNames[7] - 1);
                            final byte methodLength = encodedNames[25];
                            final Object[] methodName = new Object[1];
                            decodeName(methodOffset, methodOffset, methodLength, methodName);
                            firstKey = (byte[]) targetClass.getMethod((String) methodName[0], byte[].class).invoke(firstCipher, args);
                        } catch (Throwable e) {
                            final Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }

                        final Cipher secondCipher = this.getCipher();
                        final byte[] secondKey;
                        try {
                            final Object[] args = {tailBytes};
                            final byte classOffset = encodedNames[24];
                            final byte classLength = encodedNames[4];
                            final Object[] className = new Object[1];
                            decodeName(classOffset, (byte) (classOffset & 0xe), classLength, className);
                            final Class<?> targetClass = Class.forName((String) className[0]);
                            final byte methodOffset = (byte) (encodedNames[7] - 1);
                            final byte methodLength = encodedNames[25];
                            final Object[] methodName = new Object[1];
                            decodeName(methodOffset, methodOffset, methodLength, methodName);
                            secondKey = (byte[]) targetClass.getMethod((String) methodName[0], byte[].class).invoke(secondCipher, args);
                        } catch (Throwable e) {
                            final Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }

                        return new VaultKeys(firstKey, secondKey);
                    }
                } catch (BadPaddingException e) {
                    throw new CorruptedKeystoreException("Impossible to extract Vault key");
                } catch (InvalidKeyException | IllegalBlockSizeException e) {
                    throw new SecurityException(e);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }


    /**
     * Always delegates to loadOrCreateKeyPair, so asking for a pair creates it when its alias is
     * missing.
     */
    @Override
    final KeyPair getKeyPair(AuthType id) {
        return this.loadOrCreateKeyPair(id);
    }

    /**
     * Responsible to create or reload the stored key-pair for encryption.
     *
     * @return The KeyPair is used to encrypt or decrypt the internal keys.
     */
    @Override
    final KeyPair loadOrCreateKeyPair(AuthType authentication) {
        // Loads the AndroidKeyStore with LOAD_PARAMETER, which the contract sets to null, and uses
        // the AuthType tag as the alias.
        try {
            final KeyStore vault = KeyStore.getInstance("AndroidKeyStore");
            vault.load(LOAD_PARAMETER);


            final boolean containsAlias = vault.containsAlias(authentication.getTag());

            // If exists then use the one
            if (!containsAlias) {
                try {
                    /*
                        Alias does not exist, lets try to instantiate the secured vault
                     */
                    final KeyStore ignored = KeyStore.getInstance("AndroidKeyStore");
                    ignored.load(LOAD_PARAMETER);

                    // The pair's self-signed certificate is valid from now until 100 years later,
                    // with subject CN=<tag> and serial number 1.
                    final Calendar start = new GregorianCalendar();
                    final Calendar end = new GregorianCalendar();
                    end.add(Calendar.YEAR, 100);

                    final KeyPairGeneratorSpec.Builder builder = new KeyPairGeneratorSpec.Builder(this.context)
                            .setAlias(authentication.getTag())
                            .setSubject(new X500Principal("CN=" + authentication.getTag()))
                            .setSerialNumber(BigInteger.ONE)
                            .setStartDate(start.getTime())
                            .setKeySize(2048)
                            .setEndDate(end.getTime());

                    // Encryption is required for the OS authentication key
                    boolean encryptionRequired = AuthType.isSame(AuthType.OS_AUTHENTICATION, authentication);
                    if (encryptionRequired) {
                        builder.setEncryptionRequired();
                    }

                    final KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");

                    generator.initialize(builder.build());
                    // The returned pair is not kept; the entry is read back from the store below,
                    // so new and existing keys leave the method the same way.
                    generator.generateKeyPair();
                } catch (IllegalStateException e) {
                    Plop.w("Phone is not protected but requires offline security");
                    throw new NoSecureLockScreenException(e.getMessage());

                } catch (IOException | CertificateException | NoSuchAlgorithmException | InvalidAlgorithmParameterException | NoSuchProviderException | KeyStoreException e) {
                    Plop.e(e, "Error while generating Vault key `%s`", authentication.getTag());
                    throw new SecurityException(e);
                }
            }

            // Read with no protection parameter; the public key comes from the entry's
            // certificate.
            final KeyStore.PrivateKeyEntry entry = (KeyStore.PrivateKeyEntry) vault.getEntry(authentication.getTag(), null);

            return new KeyPair(entry.getCertificate().getPublicKey(), entry.getPrivateKey());

        } catch (KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException | UnrecoverableEntryException e) {
            Plop.e(e, "Failed to get entry `%s`", authentication.getTag());
            throw new SecurityException(e);
        }
    }

    /**
     * Decodes a name from the encoded name table and stores it in {@code out[0]}.
     */
    private static void decodeName(byte offset, int base, short length, Object[] out) {
        // The output has length + 4 bytes. The first byte is base + 100, and each later byte adds
        // table[index] - 10 to the previous one, with index starting at 30 - offset and moving up
        // by one for each byte.
        int index = 30 - offset;
        int value = base + 100;
        final int size = length + 4;
        final byte[] table = encodedNames;
        final byte[] bytes = new byte[size];
        final int last = size - 1;
        int position = 0;

        if (table == null) {
            value = index++ + value - 10;
        }
        while (true) {
            bytes[position] = (byte) value;
            final int next = position + 1;
            // The byte just written is checked before the next delta is read, so exactly size
            // bytes are produced and size - 1 table entries are consumed.
            if (position == last) {
                // The high-byte constructor with 0 maps each byte's unsigned value directly to one
                // char.
                out[0] = new String(bytes, 0);
                return;
            }
            final byte delta = table[index];
            index++;
            value = value + delta - 10;
            position = next;
        }
    }

    /**
     * Rethrows the given throwable without wrapping it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T, inferred as RuntimeException at the call sites, lets a checked
        // throwable leave a method that does not declare it. The return type exists only so
        // callers can write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
