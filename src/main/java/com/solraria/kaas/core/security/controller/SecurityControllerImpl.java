/*
 * Implements the security controller by combining local key material, a TLS session client, the
 * crypto core and a DESFire authenticator. The constructor fills the fields through
 * SecurityInjector and then sets the handshake timeout and retry policy. Key material from
 * KeyMaterialSource feeds signing, TLS handshakes and DESFire authentication. Once a session
 * opens, decrypted TLS data is forwarded into a PublishProcessor, and CryptoCore status streams
 * are translated into public state types. Overlapping DESFire authentications share one
 * key-material fetch, whose result is cached for a configurable time.
 */
package com.solraria.kaas.core.security.controller;

import android.content.Context;
import android.util.Base64;

import com.solraria.kaas.core.VirtualKeyPrivate;
import com.solraria.kaas.core.security.DesfireAuthenticationState;
import com.solraria.kaas.core.security.DesfireCommunication;
import com.solraria.kaas.core.security.DesfireWriteDataRequest;
import com.solraria.kaas.core.security.DesfireWriteDataResponse;
import com.solraria.kaas.core.security.TlsCommunication;
import com.solraria.kaas.core.security.TlsState;
import com.solraria.kaas.core.security.UnencryptedData;
import com.solraria.kaas.core.security.Utils;
import com.solraria.kaas.core.security.channel.PrefixedCommandChannel;
import com.solraria.kaas.core.security.common.KeyMaterial;
import com.solraria.kaas.core.security.common.di.SecurityInjector;
import com.solraria.kaas.core.security.desfire.session.DesfireAuthenticator;
import com.solraria.kaas.core.security.controller.storage.DeviceStore;
import com.solraria.kaas.core.security.internal.tls.TlsClient;
import com.solraria.kaas.core.security.internal.vault.VaultContract;
import com.solraria.kaas.core.security.core.CoreStatus;
import com.solraria.kaas.core.security.core.CryptoCore;
import com.solraria.kaas.core.security.core.SecurityPreferences;
import com.solraria.kaas.core.security.core.TlsSessionInfo;
import com.solraria.kaas.logging.Plop;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.Schedulers;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * This class uses {@link DesfireAuthenticator} to perform DESFire authentication and
 * {@link TlsClient} to perform TLS communication.
 */
public final class SecurityControllerImpl
        extends BaseSecurityController {

    @Inject
    KeyMaterialSource keyMaterialSource;

    @Inject
    TlsClient sessionManager;

    @Inject
    CryptoCore cryptoCore;

    @Inject
    DeviceStore deviceStore;

    @Inject
    DesfireAuthenticator desfireAuthenticator;

    /**
     * Hot stream handed out by tlsDataReceived. It is fed from the session manager's receivedData
     * after the first successful openSession, and subscribers only see items emitted after they
     * subscribe.
     */
    private PublishProcessor<UnencryptedData> tlsDataProcessor = PublishProcessor.create();

    private PublishProcessor<UnencryptedData> desfireDataProcessor = PublishProcessor.create();

    /**
     * Non-null while received TLS data is being forwarded. openSession subscribes only when this
     * is null, and closeSession disposes it and sets it back to null.
     */
    private Disposable tlsSubscription;

    private Disposable keyMaterialSubscription;

    /**
     * Shared key-material stream for DESFire authentications in progress. It is set by the first
     * startDesfireAuthentication and set back to null when the cached value is cleared.
     */
    private Flowable<KeyMaterial> keyMaterialFlow;

    /**
     * Key material from the last fetch, reused so that a following startDesfireAuthentication
     * skips the keystore. It is cleared after keyMaterialDelay, or when an authentication finishes
     * with it.
     */
    private KeyMaterial cachedKeyMaterial;

    /**
     * Single-thread scheduler on which the key-material fetch is subscribed.
     */
    private Scheduler keyMaterialScheduler = Schedulers.single();

    /**
     * Whether channels add the slot-id prefix. openSession records it so that
     * updateTlsCommunication builds its channel the same way.
     */
    private boolean encodedMessage = true;

    /**
     * How long cachedKeyMaterial is kept after a fetch, in keyMaterialDelayUnit. The constructor
     * overwrites both this value and the unit.
     */
    private Integer keyMaterialDelay = 0;

    private TimeUnit keyMaterialDelayUnit = TimeUnit.SECONDS;

    public SecurityControllerImpl(Context context, int sessionTimeout,
                                  TimeUnit timeoutUnit, int initialConnectionRetries,
                                  int initialConnectionRetryDelay,
                                  TimeUnit retryDelayUnit, int keyMaterialDelaySeconds,
                                  TimeUnit keyMaterialDelayUnit) {
        super(context);
        // Injection has to come first, because the calls below use the injected deviceStore and
        // sessionManager.
        SecurityInjector
                .getComponent()
                .inject(this);

        deviceStore.initialize();

        sessionManager.setHandshakeTimeout(sessionTimeout, timeoutUnit);
        sessionManager.setRetryPolicy(initialConnectionRetries,
                initialConnectionRetryDelay, retryDelayUnit);
        this.keyMaterialDelay = keyMaterialDelaySeconds;
        this.keyMaterialDelayUnit = keyMaterialDelayUnit;
    }

    @Override
    public final Single<InitResult> initProvider(boolean isHardwareBacked) {
        // Initializes the source, then fetches the hardware-type pair with getKeyMaterial(false),
        // which generates and stores a pair on first use.
        return keyMaterialSource.initialize(isHardwareBacked)
                .flatMap(v -> keyMaterialSource.getKeyMaterial(false))
                .map(k -> k == null
                        ? InitResult.ERROR_NOT_HARDWARE_BACKED
                        : InitResult.SUCCESSFUL);
    }

    @Override
    public final Single<byte[]> signData(boolean hardwareBacked, byte[] payload) {
        // The flag is inverted because getKeyMaterial takes isSoftwareBacked. For example,
        // signData(true, payload) signs with the hardware-type private key.
        return Single.just(hardwareBacked)
                .flatMap(
                        hb -> keyMaterialSource.getKeyMaterial(!hb)
                )
                .map(KeyMaterial::getPrivateKey)
                .flatMap(k -> cryptoCore.sign(k, payload));
    }

    @Override
    public final Single<Boolean> verifyData(byte[] message, byte[] signature,
                                            byte[] rawPublicKey) {
        return cryptoCore.verify(message, signature, rawPublicKey)
                .map(verificationStatus -> {
                    // Only CoreStatus.OK counts as verified. ERROR, INVALID_KEY and any other code
                    // all yield false.
                    switch (verificationStatus.getCode()) {
                        case CoreStatus.OK:
                            return true;

                        case CoreStatus.ERROR:
                            return false;

                        case CoreStatus.INVALID_KEY:
                            return false;

                        default:
                            return false;
                    }
                });
    }

    @Override
    public final Flowable<TlsState> tlsStateChanged() {
        // valueOf maps each status code into the matching public enum. getTlsState performs the
        // same translation on a one-shot status.
        return cryptoCore.tlsStatusChanged()
                .map(info -> TlsState.build(
                        TlsState.SessionState.valueOf(info
                                .getState()
                                .getCode()
                        ),
                        TlsState.AlertLevel.valueOf(info
                                .getLevel()
                                .getCode()
                        ),
                        TlsState.AlertDescription.valueOf(info
                                .getDescription()
                                .getCode()
                        )
                ));
    }

    @Override
    public final Flowable<DesfireAuthenticationState> desfireAuthenticationStateChanged() {
        return cryptoCore.desfireStatusChanged()
                .map(info -> DesfireAuthenticationState.build(
                        DesfireAuthenticationState.AuthenticationStatus.valueOf(info
                                .getAuthStatus()
                                .getCode()
                        ),
                        DesfireAuthenticationState.AuthenticationError.valueOf(info
                                .getError()
                                .getCode()
                        )
                ));
    }

    @Override
    public final Single<TlsState> getTlsState() {
        return cryptoCore.getTlsStatus()
                .map(info -> TlsState.build(
                        TlsState.SessionState.valueOf(info
                                .getState()
                                .getCode()
                        ),
                        TlsState.AlertLevel.valueOf(info
                                .getLevel()
                                .getCode()
                        ),
                        TlsState.AlertDescription.valueOf(info
                                .getDescription()
                                .getCode()
                        )
                ));
    }

    @Override
    public final Single<OperationResult> tlsWriteData(byte[] payload) {
        // The payload is written only when the observed state is OPEN. Otherwise the result is
        // TLS_SESSION_CLOSED and encodeCommand is never called. An unsuccessful encodeCommand
        // result maps to ERROR_UNKNOWN.
        return sessionManager.observeState()
                .flatMap(
                        state -> {
                            if (state.getState() == TlsSessionInfo.SessionState.OPEN) {
                                return sessionManager.encodeCommand(payload)
                                        .map(
                                                result -> {
                                                    if (result.isSuccessful())
                                                        return OperationResult.SUCCESSFUL;
                                                    return OperationResult.ERROR_UNKNOWN;
                                                }
                                        );
                            }
                            return Single.just(OperationResult.TLS_SESSION_CLOSED);
                        }
                );
    }

    @Override
    public final Flowable<UnencryptedData> tlsDataReceived() {
        return tlsDataProcessor;
    }

    @Override
    public final Flowable<UnencryptedData> desfireDataReceived(VirtualKeyPrivate virtualKey) {
        // Every virtual key gets the same processor, and the argument is not used.
        return desfireDataProcessor;
    }


    @Override
    public final void reset() {
        // Clears the stored key material and vault, then marks the provider as not initialized and
        // sets user, device and key authorization to UNAUTHORIZED in SecurityPreferences.
        keyMaterialSource.reset();
        SecurityPreferences.setInitialized(context, false);
        SecurityPreferences.setUserAuthorization(context, "UNAUTHORIZED");
        SecurityPreferences.setDeviceAuthorization(context, "UNAUTHORIZED");
        SecurityPreferences.setKeyAuthorization(context, "UNAUTHORIZED");
    }

    @Override
    public final Single<SessionResult> openSession(TlsCommunication communication,
                                                   VirtualKeyPrivate vkp, boolean isEncodedMessage) {
        encodedMessage = isEncodedMessage;
        // When the virtual key has no shared device public key, the handshake receives null
        // instead of decoded bytes.
        byte[] clientDevicePublicKey = (vkp.getSharedDevicePublicKey() != null) ?
                Base64.decode(vkp.getSharedDevicePublicKey(), Base64.DEFAULT) : null;

        // The hardware-type pair is used when the key flags its client device public key as
        // online, and the software-type pair otherwise. The channel's prefix byte is the key's
        // slot id, or 0x00 when none is set.
        return keyMaterialSource.getKeyMaterial(!vkp.isFlagClientDevicePublicKeyOnline())
                .flatMap(
                        keyMaterial -> sessionManager.handshake(
                                keyMaterial.getPrivateKey(),
                                clientDevicePublicKey,
                                new PrefixedCommandChannel(communication,
                                        isEncodedMessage, Utils.isNull(vkp.getSlotId()) ? 0x00 :
                                        vkp.getSlotId().byteValue())
                        ))
                .doOnSuccess(
                        result -> {
                            // Forwarding starts only on the first open session, and later
                            // successful handshakes reuse that subscription until closeSession
                            // disposes it. An error from receivedData terminates tlsDataProcessor,
                            // which then emits nothing more.
                            if (result.isSessionOpen() && tlsSubscription == null) {
                                tlsSubscription = sessionManager.receivedData()
                                        .map(UnencryptedData::new).
                                                subscribe(tlsDataProcessor::onNext,
                                                        tlsDataProcessor::onError);
                            }
                        })
                .map(result -> {
                    // Example: a result code of CoreStatus.TLS_ALERT yields
                    // SessionResult.TLS_ALERT. Any code other than OK, INVALID_KEY or TLS_ALERT
                    // becomes ERROR_UNKNOWN.
                    switch (result.getResultCode()) {
                        case CoreStatus.OK:
                            return SessionResult.SUCCESSFUL;

                        case CoreStatus.INVALID_KEY:
                            return SessionResult.INVALID_KEY;

                        case CoreStatus.TLS_ALERT:
                            return SessionResult.TLS_ALERT;

                        default:
                            return SessionResult.ERROR_UNKNOWN;
                    }
                });
    }

    @Override
    public final void updateTlsCommunication(TlsCommunication communication,
                                             VirtualKeyPrivate vkp) {
        // Reopens the session manager over a new transport. It reuses the prefix flag recorded by
        // the last openSession and the key's current slot id.
        sessionManager.open(
                new PrefixedCommandChannel(
                        communication, encodedMessage,
                        Utils.isNull(vkp.getSlotId()) ? 0x00 : vkp.getSlotId().byteValue()));
    }

    @Override
    public final Single<DesfireAuthenticationState> startDesfireAuthentication(
            DesfireCommunication communication, VirtualKeyPrivate virtualKey,
            byte[] virtualCardFlags) {
        // The serial number is cast to int and encoded as four bytes for the write request. The
        // resulting Single is handed to authenticateDesfire, which subscribes to it together with
        // the authenticator.
        final int serial = (int) virtualKey.getSerialNumber();
        final byte[] encoded = Utils.intToByteArray(serial, 4);
        final Single<DesfireWriteDataResponse> write = communication.writeData(
                DesfireWriteDataRequest.build(encoded[0], encoded[1], encoded[2], encoded[3])
        );

        // Reuses key material fetched by an earlier call. When this authentication terminates,
        // successfully or with an error, the cache and the shared flow are cleared, so the next
        // call fetches again.
        if (cachedKeyMaterial != null) {

            return Single.just(cachedKeyMaterial)
                    .flatMap(
                            km -> authenticateDesfire(
                                    communication, virtualKey, virtualCardFlags, write, km
                            ).doOnTerminate(
                                    () -> {
                                        cachedKeyMaterial = null;
                                        keyMaterialFlow = null;
                                    }
                            )
                    );
        }
        // Only the first caller builds the flow. Calls made before it is cleared share the same
        // fetch through share().
        if (keyMaterialFlow == null) {

            // Wraps the one-shot getKeyMaterial Single in a Flowable so it can be shared. The
            // fetch starts on keyMaterialScheduler when the first subscriber connects, and the
            // emitter never completes. tryOnError passes a fetch error on without raising it if
            // the emitter is already cancelled.
            keyMaterialFlow = Flowable.<KeyMaterial>create(
                    emitter -> keyMaterialSource.getKeyMaterial(
                            !virtualKey.isFlagClientDevicePublicKeyOnline())
                            .doOnSuccess(
                                    s -> {
                                        if (!emitter.isCancelled()) {
                                            emitter.onNext(s);
                                        }
                                    }
                            )
                            .subscribe(
                                    s -> Plop.i("KeyMaterial retrieved"),
                                    e -> {
                                        Plop.e(e, "Error retrieving keyMaterial");
                                        emitter.tryOnError(e);
                                    }
                            ),
                    BackpressureStrategy.LATEST
            )
                    .share()
                    .subscribeOn(keyMaterialScheduler);

            // This subscription connects to the shared flow, which starts the fetch. It stores the
            // result in cachedKeyMaterial and, after keyMaterialDelay, clears both the cache and
            // the flow. Example: with a delay of 5 seconds, a second call within those 5 seconds
            // takes the cached path above.
            keyMaterialSubscription = keyMaterialFlow
                    .map(
                            k -> {
                                cachedKeyMaterial = k;
                                return k;
                            }
                    )
                    .delay(keyMaterialDelay, keyMaterialDelayUnit)
                    .doOnNext(
                            k -> {
                                cachedKeyMaterial = null;
                                keyMaterialFlow = null;
                            }
                    )
                    .subscribe(
                            k -> Plop.d("keyMaterial deleted"),
                            e -> Plop.e("Error deleting keyMaterial")
                    );
        }

        // Connect to the Keystore keyMaterialFlow and remove it when read
        return keyMaterialFlow
                .firstOrError()
                .flatMap(
                        km -> authenticateDesfire(
                                communication, virtualKey, virtualCardFlags, write, km
                        ).doOnSuccess(
                                r -> {
                                    // A successful authentication clears the cache and the flow
                                    // right away, so the next call fetches fresh key material.
                                    // After an error, they stay in place until the delayed clear
                                    // runs.
                                    cachedKeyMaterial = null;
                                    keyMaterialFlow = null;
                                }
                        )
                );

    }

    private Single<DesfireAuthenticationState> authenticateDesfire(
            DesfireCommunication communication, VirtualKeyPrivate virtualKey,
            byte[] virtualCardFlags, Single<DesfireWriteDataResponse> write,
            KeyMaterial clientCredentials) {
        // Runs the serial-number write and the authenticator together and emits only the
        // authenticator's state. The write response is discarded, but an error from either source
        // fails the result.
        return Single.zip(
                write,
                desfireAuthenticator.authenticate(
                        Base64.decode(virtualKey.getSharedDevicePublicKey()
                                .getBytes(), Base64.DEFAULT),
                        clientCredentials.getPrivateKey(),
                        virtualCardFlags,
                        communication
                ),
                (response, state) -> state
        );
    }

    @Override
    public final void setKeyStoreDurationDelayForTest(int seconds) {
        // Forwards the value to the key source, which then delays each later load of stored key
        // material by that many seconds.
        keyMaterialSource.setKeyStoreDurationDelay(seconds);
    }

    @Override
    public final void resetDesfireAuthentication() {
        desfireAuthenticator.close();
    }

    @Override
    public final void closeSession() {
        // Disposing stops forwarding into tlsDataProcessor without terminating it. Setting the
        // field to null lets the next openSession subscribe again.
        if (tlsSubscription != null) {
            tlsSubscription.dispose();
            tlsSubscription = null;
        }
        sessionManager.close();
    }

    @Override
    public final Single<String> getPublicKey(boolean isHardwareBacked) {
        return keyMaterialSource.getKeyMaterial(!isHardwareBacked)
                .map(KeyMaterial::getPublicKey)
                .map(
                        keyBytes -> {
                            // Reduces a PEM public key to its bare Base64 body by removing the
                            // header line, then the footer with its trailing newline and NUL, then
                            // every remaining newline. Example: "-----BEGIN PUBLIC
                            // KEY-----\nAB\nCD\n-----END PUBLIC KEY-----\n\0" becomes "ABCD".
                            return new String(keyBytes, StandardCharsets.UTF_8)
                                    .replace("-----BEGIN PUBLIC KEY-----\n",
                                            "")
                                    .replace("\n-----END PUBLIC KEY-----\n\0", "")
                                    .replace("\n", "");
                        }
                );

    }

    /**
     * Checks the state of the underlying key material's vault.
     *
     * @return A single that emits the vault state.
     */
    @Override
    public final Single<VaultContract.Status> checkVaultState() {
        return keyMaterialSource.getVaultState();
    }
}
