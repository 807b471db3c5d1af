package com.solraria.kaas.core.security;

import com.solraria.kaas.core.VirtualKeyPrivate;
import com.solraria.kaas.core.security.internal.vault.VaultContract;

import io.reactivex.Flowable;
import io.reactivex.Single;

/**
 * SecurityFactory hands out a single shared instance of this interface.
 */
public interface SecurityController {
    /**
     * Initializes the security provider.
     *
     * @param forceInit true to force the initialization, false to use default behaviour
     * @return a Single status for initialization
     */
    Single<InitResult> initProvider(final boolean forceInit);

    /**
     * @return current vault state
     */
    Single<VaultContract.Status> checkVaultState();

    /**
     * The result says why a session could not open; INVALID_KEY means a new PE2DK must come from
     * the server.
     */
    Single<SessionResult> openSession(TlsCommunication tlsCommunication, VirtualKeyPrivate virtualKey, boolean forceRefresh);

    void closeSession();

    /**
     * @param isHardwareBacked true for the hardware-backed key, false for the software-backed one
     * @return the base64 string representation of the PE2DK shared key
     */
    Single<String> getPublicKey(final boolean isHardwareBacked);

    /**
     * Verifies the data signature using an ECDSA public key.
     *
     * @param dataToVerify array of bytes to be verified.
     * @param signature    array of bytes containing the signature.
     * @param publicKey    public key array of bytes.
     * @return true if verified; false otherwise.
     */
    Single<Boolean> verifyData(byte[] dataToVerify, byte[] signature, byte[] publicKey);

    /**
     * Sign data using an ECDSA keyPair
     *
     * @param isHardwareBacked true to sign with the hardware-backed key, false for the software-backed one
     * @param dataToHash   To be hashed and signed
     * @return a signed hashed token
     */
    Single<byte[]> signData(boolean isHardwareBacked, byte[] dataToHash);

    /**
     * Sends unencrypted data through TLS and waits for the result.
     *
     * @param dataToSend data to transmit
     * @return a single containing a reactive {@link OperationResult}
     */
    Single<OperationResult> tlsWriteData(byte[] dataToSend);

    /**
     * One-shot read of the state; tlsStateChanged() is the stream form.
     */
    Single<TlsState> getTlsState();

    Flowable<TlsState> tlsStateChanged();

    Flowable<UnencryptedData> tlsDataReceived();

    /**
     * Updates the TLS communication object in order to retrieve the new characteristics in case
     * they changed
     *
     * @param tlsCommunication {@link TlsCommunication} containing the new TLS communication characteristics
     * @param virtualKey       {@link VirtualKeyPrivate} containing other important information
     */
    void updateTlsCommunication(TlsCommunication tlsCommunication, VirtualKeyPrivate virtualKey);


    /**
     * An SE Desfire authentication.
     *
     * @param desfireCommunication {@link DesfireCommunication} containing desfire authentication info
     * @param virtualKey           {@link VirtualKeyPrivate} that holds information needed in the authentication
     * @param encodedChallenge     bytes that represent the authentication challenge
     */
    Single<DesfireAuthenticationState> startDesfireAuthentication(DesfireCommunication desfireCommunication,
                                                                  VirtualKeyPrivate virtualKey, byte[] encodedChallenge);

    /**
     * Resets the Desfire flow internal state and ensures that the communication
     * and CGX objects are set to null.
     */
    void resetDesfireAuthentication();

    Flowable<UnencryptedData> desfireDataReceived(VirtualKeyPrivate virtualKey);

    Flowable<DesfireAuthenticationState> desfireAuthenticationStateChanged();

    /**
     * Wipe all encryption data out (normally for cleaning)
     */
    void reset();

    /**
     * @param durationSeconds the duration in second with which the authentication keys are kept in the RAM
     */
    void setKeyStoreDurationDelayForTest(final int durationSeconds);

    /**
     * Only PREFERENCE_KEY_ALIAS has the integrity-check flag, and DATABASE_KEY_ALIAS has the
     * larger length, 256 against 128.
     */
    enum LocalKeyAlias {
        DATABASE_KEY_ALIAS(256, false),
        PREFERENCE_KEY_ALIAS(128, true);

        /**
         * These fields are never reassigned after construction, so the values are fixed per
         * constant.
         */
        private int length;
        // The SHA HMAC key to be use for data integrity check
        private boolean isIntegrityCheck;

        LocalKeyAlias(int length, boolean isIntegrityCheck) {
            this.length = length;
            this.isIntegrityCheck = isIntegrityCheck;
        }

        public final int length() {
            return length;
        }

        public final boolean isIntegrityCheck() {
            return isIntegrityCheck;
        }
    }

    /**
     * Any value but SUCCESSFUL means initialization did not succeed; each of the others names the
     * device precondition that was unmet.
     */
    enum InitResult {
        // This status means we have nothing to worry about.
        SUCCESSFUL,
        // The following means that the App has no permissions set which are needed by the keystore to work.
        REQUIRES_FINGERPRINT_PERMISSION,
        // The following means that the phone has no lock screen security method setup, therefore the keystore can't be used.
        NO_SECURE_LOCK_SCREEN,
        // Means phone does not have fingerprints enrolled.
        NO_ENROLLED_FINGERPRINTS,
        // Means device does not have a hardware protected keystore.
        ERROR_NOT_HARDWARE_BACKED;

        /**
         * Enum constants are singletons, so equals here behaves like ==; every other constant
         * counts as failure.
         */
        public final boolean isSuccessful() {
            return this.equals(SUCCESSFUL);
        }
    }

    /**
     * ERROR_UNKNOWN covers every failure not matched by the other two, so treat it as the default
     * failure.
     */
    enum SessionResult {
        // This status means we have nothing to worry about.
        SUCCESSFUL,
        // The following means that the PE2DK can't be used and a new one from server must be issued.
        INVALID_KEY,
        // The following means that the TLS session has encountered an alert message.
        TLS_ALERT,
        // The following means that something else occurred.
        // Contract with PE2DK wasn't maintained, e.g. parcels didn't reach their destination.
        ERROR_UNKNOWN;

        public final boolean isSuccessful() {
            return this.equals(SUCCESSFUL);
        }
    }

    /**
     * Returned by tlsWriteData(); only SUCCESSFUL reports a completed write.
     */
    enum OperationResult {
        // This status means we have nothing to worry about. Operation was successful.
        SUCCESSFUL,
        // This status means that the TLS session is closed (aborted) and data cannot be sent
        TLS_SESSION_CLOSED,
        // This status means that something else occurred.
        // Contract with PE2DK wasn't maintained, e.g. parcels didn't reach their destination.
        ERROR_UNKNOWN;

        public final boolean isSuccessful() {
            return this.equals(SUCCESSFUL);
        }
    }
}
