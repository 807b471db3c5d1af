/*
 * Keeps two RSA key pairs in the Android Keystore, one usable only after recent OS user
 * authentication and one without that requirement, and uses them through the shared cipher from
 * the base class to recover a pair of Vault keys from a byte array. setUserAuthenticated records
 * the caller's authentication state and makes sure the needed pairs exist through
 * getOrCreateKeyPair, which combines containsKey, generateKey and loadKeyPair. validate and unwrap
 * load a pair, lock on the object getCipher returns, and prepare that cipher with the private key
 * before any use. The method names for those cipher calls are built at runtime from the byte table
 * by decode and invoked through reflection. Every throwable leaving validate or unwrap goes
 * through sneakyThrow, so checked exceptions escape without being declared.
 */
package com.solraria.kaas.core.security.vault.keystore;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.security.keystore.UserNotAuthenticatedException;

import com.solraria.kaas.core.security.Utils;
import com.solraria.kaas.core.security.e.c.AuthType;
import com.solraria.kaas.core.security.exception.CorruptedKeystoreException;
import com.solraria.kaas.core.security.exception.NoSecureLockScreenException;
import com.solraria.kaas.core.security.internal.vault.VaultContract;
import com.solraria.kaas.core.security.internal.vault.VaultKeys;
import com.solraria.kaas.logging.Plop;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableEntryException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.inject.Singleton;

/**
 * Keeps the Vault RSA key pairs in the Android Keystore and uses them to unwrap the Vault keys.
 */
@Singleton
public final class VaultKeyManager extends BaseVaultKeyManager {

    public static final int DEFAULT_VALIDITY_SECONDS = 96;

    /**
     * Used only when generateKey creates the OS_AUTHENTICATION pair, as the number of seconds a
     * user authentication keeps that key usable; pairs already in the Keystore keep the window
     * they were created with.
     */
    private final int validitySeconds;

    /**
     * Written only by setUserAuthenticated and read by validate to choose which pair to test;
     * unwrap ignores it and takes its own flag.
     */
    private boolean userAuthenticated;

    /**
     * The value is fixed for the life of the instance and affects only key pairs generated after
     * construction.
     */
    public VaultKeyManager(int validitySeconds) {
        this.validitySeconds = validitySeconds;
    }

    /**
     * The flag is stored before any key work, so it is already updated if creation throws. Passing
     * false does not delete an existing OS_AUTHENTICATION pair; it only skips creating it.
     * Failures from getOrCreateKeyPair propagate unchanged.
     */
    @Override
    public final void setUserAuthenticated(boolean authenticated) {
        userAuthenticated = authenticated;
        if (authenticated) {
            // Make sure the user authentication key pair is present
            getOrCreateKeyPair(AuthType.OS_AUTHENTICATION);
        }
        // Make sure the key pair without user authentication is present
        getOrCreateKeyPair(AuthType.NO_AUTHENTICATION);
    }

    /**
     * This method check if the current Vault is accessible and usable
     *
     * @return {@link VaultContract.Status} the state of the Vault, Valid or Corrupted
     */
    @Override
    public final VaultContract.Status validate() {
        // Anything thrown below, including causes rethrown from the reflective calls, reaches
        // sneakyThrow and leaves unchanged and undeclared.
        try {
            final KeyPair osAuthKeyPair;
            final KeyPair noAuthKeyPair;

            try {
                osAuthKeyPair = loadKeyPair(AuthType.OS_AUTHENTICATION);
                noAuthKeyPair = loadKeyPair(AuthType.NO_AUTHENTICATION);

                // There is no Vault at all
                if (osAuthKeyPair == null && noAuthKeyPair == null) {
                    // If only one pair exists, validation continues and the branch for the missing
                    // pair is skipped. For example, with userAuthenticated true, no OS pair and a
                    // no-auth pair present, neither branch runs and VALID is returned without
                    // touching the cipher.
                    return VaultContract.Status.CORRUPTED;
                }

                // unwrap locks on the same getCipher result. When that is one shared instance, one
                // thread's preparation and use of it cannot interleave with another's.
                synchronized (getCipher()) {
                    // If the user is not authenticated, the Cipher can only work with the NO_AUTHENTICATION key
                    if (!userAuthenticated && noAuthKeyPair != null) {
                        final Cipher cipher = getCipher();
                        final PrivateKey privateKey = noAuthKeyPair.getPrivate();
                        // Builds a class name and a method name from the table through decode,
                        // then invokes the method that takes (int, Key) on the cipher. Any
                        // throwable with a cause is unwrapped one level. This turns the
                        // InvocationTargetException from invoke back into the real failure, so an
                        // InvalidKeyException can reach the catch below. A throwable without a
                        // cause, such as a missing class, is rethrown as is.
                        try {
                            // The array order must match the parameter types passed to getMethod:
                            // index 0 is the int 2 and index 1 is the private key.
                            final Object[] arguments = new Object[2];
                            arguments[1] = privateKey;
                            arguments[0] = 2;
                            final byte classNameLength = (byte) -table[4];
                            final byte classNameOffset = (byte) -table[24];
                            final Object[] className = new Object[1];
                            decode(classNameLength, classNameOffset, (byte) (classNameOffset & 0xe), className);
                            final Class<?> cipherClass = Class.forName((String) className[0]);
                            final byte methodNameLength = (byte) (table[7] + 1);
                            final byte methodNameSeed = (byte) -table[5];
                            final Object[] methodName = new Object[1];
                            decode(methodNameLength, (byte) (methodNameLength | 0x1a), methodNameSeed, methodName);
                            cipherClass.getMethod((String) methodName[0], int.class, Key.class).invoke(cipher, arguments);
                        } catch (final Throwable cause) {
                            if (cause.getCause() != null) {
                                throw cause.getCause();
                            }

                            throw cause;
                        }
                    }

                    // Performs the same preparation as the branch above with the OS-authenticated
                    // private key. For a given flag value at most one of the two branches runs.
                    if (userAuthenticated && osAuthKeyPair != null) {
                        final Cipher cipher = getCipher();
                        final PrivateKey privateKey = osAuthKeyPair.getPrivate();
                        try {
                            final Object[] arguments = new Object[2];
                            arguments[1] = privateKey;
                            arguments[0] = 2;
                            final byte classNameLength = (byte) -table[4];
                            final byte classNameOffset = (byte) -table[24];
                            final Object[] className = new Object[1];
                            decode(classNameLength, classNameOffset, (byte) (classNameOffset & 0xe), className);
                            final Class<?> cipherClass = Class.forName((String) className[0]);
                            final byte methodNameLength = (byte) (table[7] + 1);
                            final byte methodNameSeed = (byte) -table[5];
                            final Object[] methodName = new Object[1];
                            decode(methodNameLength, (byte) (methodNameLength | 0x1a), methodNameSeed, methodName);
                            cipherClass.getMethod((String) methodName[0], int.class, Key.class).invoke(cipher, arguments);
                        } catch (final Throwable cause) {
                            if (cause.getCause() != null) {
                                throw cause.getCause();
                            }

                            throw cause;
                        }
                    }

                    // VALID means the pair chosen by the flag was accepted by the cipher, or was
                    // absent while the other pair exists.
                    return VaultContract.Status.VALID;
                }
            } catch (final InvalidKeyException e) {
                Plop.e(e, "Error encrypted keys are not longer valid, vault state %s", VaultContract.Status.CORRUPTED);
                return VaultContract.Status.CORRUPTED;
            }
        } catch (final Throwable throwable) {
            // sneakyThrow never returns. Its RuntimeException return type only lets this line be
            // written as a throw statement.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Expects data to start with a two-byte length, converted by Utils.byteArrayToInt, and then,
     * from offset 4, that many bytes of the first ciphertext. The second input comes from
     * VaultKeys.extractTail. The pair is chosen by the userAuthentication argument, not by the
     * userAuthenticated field.
     */
    @Override
    final VaultKeys unwrap(final byte[] data, final boolean userAuthentication) throws CorruptedKeystoreException {
        try {
            final KeyPair keyPair;
            final AuthType keyName = userAuthentication ? AuthType.OS_AUTHENTICATION : AuthType.NO_AUTHENTICATION;

            try {
                keyPair = loadKeyPair(keyName);

                if (keyPair == null) {
                    // A missing pair is reported before the cipher is locked or touched.
                    throw new com.solraria.kaas.core.security.exception.SecurityException("Could not use Vault Key");
                }

                // Preparing the cipher and both later uses stay in one synchronized block, so
                // another holder of the lock cannot re-prepare the cipher between them.
                synchronized (getCipher()) {
                    final Cipher cipher = getCipher();
                    final PrivateKey privateKey = keyPair.getPrivate();
                    // Performs the same reflective preparation as in validate, with the int 2 and
                    // the chosen private key, unwrapping any cause in the same way.
                    try {
                        final Object[] arguments = new Object[2];
                        arguments[1] = privateKey;
                        arguments[0] = 2;
                        final byte classNameLength = (byte) -table[4];
                        final byte classNameOffset = (byte) -table[24];
                        final Object[] className = new Object[1];
                        decode(classNameLength, classNameOffset, (byte) (classNameOffset & 0xe), className);
                        final Class<?> cipherClass = Class.forName((String) className[0]);
                        final byte methodNameLength = (byte) (table[7] + 1);
                        final byte methodNameSeed = (byte) -table[5];
                        final Object[] methodName = new Object[1];
                        decode(methodNameLength, (byte) (methodNameLength | 0x1a), methodNameSeed, methodName);
                        cipherClass.getMethod((String) methodName[0], int.class, Key.class).invoke(cipher, arguments);
                    } catch (final Throwable cause) {
                        if (cause.getCause() != null) {
                            throw cause.getCause();
                        }

                        throw cause;
                    }
                    // Fewer than two bytes in data throws ArrayIndexOutOfBoundsException here.
                    // That is not a GeneralSecurityException, so it passes the inner catches and
                    // leaves through sneakyThrow.
                    final int encryptedDataLength = Utils.byteArrayToInt(new byte[]{data[0], data[1]});

                    final byte[] encryptedData = new byte[encryptedDataLength];
                    // Copying starts at offset 4, so bytes 2 and 3 are skipped. If the length read
                    // is 256, bytes 4 to 259 are copied, and data shorter than 260 bytes makes
                    // arraycopy throw IndexOutOfBoundsException.
                    System.arraycopy(data, 4, encryptedData, 0, encryptedDataLength);

                    final byte[] tailBytes = VaultKeys.extractTail(data);

                    final byte[] firstKey;
                    final byte[] secondKey;

                    // Runs a second reflective call on the prepared cipher: a method taking a
                    // byte[] and returning a byte[], first on encryptedData and then, below, on
                    // tailBytes.
                    final Cipher firstCipher = getCipher();
                    try {
                        final Object[] arguments = {encryptedData};
                        final byte classNameLength = (byte) -table[4];
                        final byte classNameOffset = (byte) -table[24];
                        final Object[] className = new Object[1];
                        decode(classNameLength, classNameOffset, (byte) (classNameOffset & 0xe), className);
                        final Class<?> cipherClass = Class.forName((String) className[0]);
                        // The length comes from table[34] and the offset is 3 less. This differs
                        // from the preparation call, so decode yields a different method name.
                        final byte methodNameLength = table[34];
                        final byte methodNameOffset = (byte) (methodNameLength - 3);
                        final Object[] methodName = new Object[1];
                        decode(methodNameLength, methodNameOffset, methodNameOffset, methodName);
                        firstKey = (byte[]) cipherClass.getMethod((String) methodName[0], byte[].class).invoke(firstCipher, arguments);
                    } catch (final Throwable cause) {
                        if (cause.getCause() != null) {
                            throw cause.getCause();
                        }

                        throw cause;
                    }
                    final Cipher secondCipher = getCipher();
                    try {
                        final Object[] arguments = {tailBytes};
                        final byte classNameLength = (byte) -table[4];
                        final byte classNameOffset = (byte) -table[24];
                        final Object[] className = new Object[1];
                        decode(classNameLength, classNameOffset, (byte) (classNameOffset & 0xe), className);
                        final Class<?> cipherClass = Class.forName((String) className[0]);
                        final byte methodNameLength = table[34];
                        final byte methodNameOffset = (byte) (methodNameLength - 3);
                        final Object[] methodName = new Object[1];
                        decode(methodNameLength, methodNameOffset, methodNameOffset, methodName);
                        secondKey = (byte[]) cipherClass.getMethod((String) methodName[0], byte[].class).invoke(secondCipher, arguments);
                    } catch (final Throwable cause) {
                        if (cause.getCause() != null) {
                            throw cause.getCause();
                        }

                        throw cause;
                    }

                    // The order of the arguments matters: the result from encryptedData comes
                    // first and the result from tailBytes second.
                    return new VaultKeys(firstKey, secondKey);
                }
            } catch (final UserNotAuthenticatedException e) {
                // Convert to the SDK exception to inform upper layer
                throw new com.solraria.kaas.core.security.exception.UserNotAuthenticatedException(e.getMessage(), e);
            } catch (final IllegalBlockSizeException | BadPaddingException e) {
                // A missing user authentication is reported as the cause of these exceptions
                if (e.getCause() instanceof UserNotAuthenticatedException) {
                    throw new com.solraria.kaas.core.security.exception.UserNotAuthenticatedException("User has not been authenticated recently enough", e);
                }
                // Block or padding errors not caused by missing authentication mean the input
                // cannot be processed with this pair.
                throw new CorruptedKeystoreException("Impossible to extract Vault key", e);
            } catch (final KeyPermanentlyInvalidatedException e) {
                // The key is gone for good (e.g. the device lock changed); authenticating again
                // cannot bring it back.
                throw new CorruptedKeystoreException("Vault key permanently invalidated", e);
            } catch (final GeneralSecurityException e) {
                // Any other security failure, such as a plain InvalidKeyException from the
                // preparation call, is logged and reported as the same user-not-authenticated
                // exception as a real authentication lapse.
                Plop.e(e, "Error when trying to unwrap KeyPair `%s`", keyName.getTag());
                throw new com.solraria.kaas.core.security.exception.UserNotAuthenticatedException("Error when trying to unwrap KeyPair", e);
            }
        } catch (final Throwable throwable) {
            // Non-security failures, such as array bounds errors, also leave here unchanged.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The key is generated when the alias is missing, and also when containsKey hits a Keystore
     * error, since that returns false. If loading still gives null, because the entry is
     * unrecoverable or has no certificate, the key is generated once more under the same alias,
     * replacing the entry, and reloaded. A second null ends in CorruptedKeystoreException, so
     * callers never receive null.
     */
    @Override
    final KeyPair getOrCreateKeyPair(final AuthType identifier) {
        // If no key, generate a new one
        if (!containsKey(identifier)) {
            generateKey(identifier, validitySeconds);
        }

        // Try to retrieve the key
        KeyPair keyPair = loadKeyPair(identifier);

        // The stored KeyPair could not be read, generate it again
        if (keyPair == null) {
            Plop.w("Force re-generation of KeyPair `%s`", identifier.getTag());
            generateKey(identifier, validitySeconds);
            keyPair = loadKeyPair(identifier);
        }

        if (keyPair == null) {
            throw new CorruptedKeystoreException("Impossible to recover KeyPair");
        } else {
            return keyPair;
        }
    }

    @Override
    final KeyPair loadKeyPair(final AuthType identifier) {
        try {
            final KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(keyStoreLoadParameter);

            // The null argument means no password is given for the entry.
            final PrivateKey privateKey = (PrivateKey) keyStore.getKey(identifier.getTag(), null);

            final Certificate certificate = keyStore.getCertificate(identifier.getTag());

            if (certificate == null) {
                Plop.e("Cannot extract certificate from Keystore");

                return null;
            }

            // The public key comes from the stored certificate.
            final PublicKey publicKey = certificate.getPublicKey();

            return new KeyPair(publicKey, privateKey);
        } catch (final IOException | CertificateException | NoSuchAlgorithmException | KeyStoreException e) {
            Plop.e(e, "Cannot get the Vault KeyPair `%s`", identifier.getTag());
            throw new com.solraria.kaas.core.security.exception.SecurityException(e);
        } catch (final UnrecoverableEntryException e) {
            Plop.w("Keypair %s is unrecoverable", identifier);
            return null;
        }
    }

    /**
     * A missing alias and a failure to reach the Keystore both return false, and
     * getOrCreateKeyPair treats them alike.
     */
    private static boolean containsKey(final AuthType identifier) {
        try {
            final KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(keyStoreLoadParameter);

            return keyStore.containsAlias(identifier.getTag());
        } catch (final KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException e) {
            Plop.e(e, "Cannot check if KeyPair `%s` is already present in the Keystore", identifier.getTag());
            return false;
        }
    }

    /**
     * Creates a 2048-bit RSA pair under the identifier's tag with PKCS#1 encryption padding and
     * permission to encrypt, decrypt, sign and verify. Generating under an existing alias replaces
     * it.
     */
    private static void generateKey(final AuthType identifier, final int validitySeconds) {
        try {
            // Load the Keystore
            final KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(keyStoreLoadParameter);

            // (Re)create the key
            final KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");

            final KeyGenParameterSpec.Builder keySpecBuilder = new KeyGenParameterSpec.Builder(identifier.getTag(), (KeyProperties.PURPOSE_DECRYPT | KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY))
                    .setKeySize(2048)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1);

            // Only the OS_AUTHENTICATION pair needs user authentication and is limited to
            // validitySeconds after it.
            if (AuthType.isSame(AuthType.OS_AUTHENTICATION, identifier)) {
                keySpecBuilder.setUserAuthenticationRequired(true);

                // Authentication validity
                keySpecBuilder.setUserAuthenticationValidityDurationSeconds(validitySeconds);
            }

            // setInvalidatedByBiometricEnrollment exists only from API 24, hence the version
            // guard. With false, enrolling new biometrics does not invalidate the key.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                keySpecBuilder.setInvalidatedByBiometricEnrollment(false);
            }

            generator.initialize(keySpecBuilder.build());

            final KeyPair keyPair = generator.generateKeyPair();

            // Check if the KeyPair is stored inside a secure hardware
            final KeyInfo keyInfo = KeyFactory.getInstance(keyPair.getPrivate().getAlgorithm(), "AndroidKeyStore").getKeySpec(keyPair.getPrivate(), KeyInfo.class);
            // The result is only logged. A key outside secure hardware is still kept and used.
            if (keyInfo.isInsideSecureHardware()) {
                Plop.i("Vault key `%s` created and located in a Secure Hardware", identifier.getTag());
            } else {
                Plop.w("Vault key `%s` created but is not located in a Secure Hardware", identifier.getTag());
            }
        } catch (final InvalidAlgorithmParameterException e) {
            Plop.w("Phone is not protected but requires offline security");
            // Only the exception message is passed on, not the original exception.
            throw new NoSecureLockScreenException(e.getMessage());
        } catch (final IOException | CertificateException | NoSuchAlgorithmException | NoSuchProviderException | KeyStoreException | InvalidKeySpecException e) {
            Plop.e(e, "Error when trying to generate Vault KeyPair `%s`", identifier.getTag());
            throw new com.solraria.kaas.core.security.exception.SecurityException(e);
        }
    }


    /**
     * Source bytes for decode. validate and unwrap also read lengths and offsets from fixed
     * indexes here, so changing any entry can change both the numbers derived from it and the
     * names decoded from it.
     */
    private static byte[] table = new byte[]{95, 41, 107, 60, -15, -5, -21, -1, -31, 11, -33, 64, -63, -25, -17, -1, -14, -5, 55, -31, -48, -17, -2, -7, -23, -3, -19, -5, 7, -25, -21, 31, -45, -15, 3, -21};

    // Builds a string from the table and stores it in out[0]
    private static void decode(short length, int offset, byte seed, Object[] out) {
        // The first output byte is seed + 100, truncated to a byte when stored.
        int value = seed + 100;
        // Reading starts at index 30 - offset and moves forward one entry for each further output
        // byte.
        int position = 30 - offset;
        byte[] source = table;
        // The output is always four bytes longer than length. For example, length 5 gives 9 bytes
        // and reads 8 table entries.
        int size = length + 4;
        byte[] decoded = new byte[size];
        int lastIndex = size - 1;
        int index;
        if (source == null) {
            index = 0;
            int nextPosition = position;
            nextPosition++;
            value = position - value - 10;
            position = nextPosition;
        } else {
            index = 0;
        }
        while (true) {
            // Each stored value is truncated to its low 8 bits.
            decoded[index] = (byte) value;
            if (index == lastIndex) {
                // The String(byte[], int) constructor with high byte 0 maps each byte to a char
                // from 0 to 255, so a negative byte becomes a char from 128 upward.
                out[0] = new String(decoded, 0);
                return;
            }
            index++;
            // The entries read run from index 30 - offset to 30 - offset + length + 2, and all of
            // them must lie within the 36-entry table. For example, offset 0 with length 5 would
            // reach index 37 and throw ArrayIndexOutOfBoundsException.
            byte step = source[position];
            position++;
            // Each next output byte is the previous value minus the table entry just read minus
            // 10.
            value = value - step - 10;
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown unchanged
        // whatever its type.
        throw (T) thrown;
    }
}
