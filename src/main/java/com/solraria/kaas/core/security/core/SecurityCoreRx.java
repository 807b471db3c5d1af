package com.solraria.kaas.core.security.core;

import com.solraria.kaas.core.security.internal.ByteArrayPair;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.internal.schedulers.RxThreadFactory;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executors;

/**
 * Reactive wrapper around {@link JniSecurityCore}.
 */
public final class SecurityCoreRx {

    /** JNI interface. */
    private final JniSecurityCore core;

    /** Observable kept to send raw data. */
    private Flowable<byte[]> rawData;

    /** Observable kept to emit responses. */
    private Flowable<byte[]> responses;

    /** Observable kept to emit events. */
    private Flowable<byte[]> events;

    /** Observable kept to emit TLS session information. */
    private Flowable<TlsSessionInfo> sessionInfo;

    /** Observable kept to interpret DESfire notifications. */
    private Flowable<DesfireStatus> desfireStatus;

    /** Scheduler used by JNI interface/calls to avoid blocking the current thread. */
    private final Scheduler jniScheduler;

    /** Scheduler used to process command/event/ssl session information and mainly all method call native from TLS context. */
    private final Scheduler tlsScheduler;

    /** Scheduler used to process command/desfire status and mainly all method call native from DESfire context. */
    private final Scheduler desfireScheduler;

    /**
     * Creates a new instance of {@see SecurityCoreRx}.
     */
    public SecurityCoreRx() {
        // Each context gets its own single-thread executor, so calls sent to one scheduler run one
        // at a time in submission order, while TLS and DESfire work can run in parallel.
        this.core = new JniSecurityCore();
        this.jniScheduler = Schedulers.from(Executors.newSingleThreadExecutor(new RxThreadFactory("kaas-jni")));
        this.tlsScheduler = Schedulers.from(Executors.newSingleThreadExecutor(new RxThreadFactory("kaas-jni-tls")));
        this.desfireScheduler = Schedulers.from(Executors.newSingleThreadExecutor(new RxThreadFactory("kaas-jni-desfire")));
        // Streams are built lazily on first request and cleared again once their last subscriber
        // cancels.
        this.rawData = null;
        this.responses = null;
        this.events = null;
        this.sessionInfo = null;
        this.desfireStatus = null;
    }

    /**
     * Generate a new ECDH key pair and returns it in a new
     * {@link ByteArrayPair} instance via a {@link Single} instance.
     * @return A {@link Single} that emit a new {@link ByteArrayPair}
     */
    public Single<ByteArrayPair> getEccKeypair() {
        return Single.fromCallable(this.core::generateEccKey).subscribeOn(this.jniScheduler);
    }

    /**
     * Compute the shared secret.
     * @param privateKey The private key.
     * @param publicKey The public key.
     * @return A {@link Single} that emit a derived shared secret key.
     */
    public Single<byte[]> deriveSharedSecret(byte[] privateKey, byte[] publicKey) {
        // The native call runs on jniScheduler at each subscription, not when this method is
        // called, so every subscriber triggers a new derivation.
        return Single.<byte[]>create(emitter -> {
            final byte[] sharedSecret = this.core.deriveSharedSecret(privateKey, publicKey);
            // A result that arrives after disposal is discarded instead of delivered.
            if (!emitter.isDisposed()) {
                emitter.onSuccess(sharedSecret);
            }
        }).subscribeOn(this.jniScheduler);
    }

    /**
     * Process the specified command.
     * @param protectedComKey Communication key protection key.
     * @param inBuffer Data to be processed
     * @param outBuffer Output buffer of processed data.
     * @return A {@link Single} that returns a {@link ErrorCode} after the command is processed.
     */
    public Single<ErrorCode> processCommand(
            byte[] protectedComKey, byte[] inBuffer, byte[] outBuffer) {
        return Single.<ErrorCode>create(emitter -> {
            // Only the returned int is mapped to an ErrorCode; outBuffer is passed
            // straight to the native call.
            int result = core.processCommand(protectedComKey, inBuffer, outBuffer);
            if (!emitter.isDisposed()) {
                emitter.onSuccess(ErrorCode.of(result));
            }
        }).subscribeOn(this.jniScheduler);
    }

    /**
     * Return an observable that emits raw data to be sent as soon as subscribed.
     * @return {@link Flowable} that emits a byte array of raw data to send.
     */
    public Flowable<byte[]> getRawData() {
        if (this.rawData == null) {
            // share() runs this lambda, and so registers the native callback, only for the first
            // subscriber. DROP discards values that arrive without downstream demand. doOnCancel
            // sits before share(), so it fires when the last subscriber leaves; clearing the field
            // makes the next call build a new stream and register the callback again.
            this.rawData = Flowable.<byte[]>create((emitter) -> {
                if (!emitter.isCancelled()) {
                    this.core.setIoOutputListener(emitter::onNext);
                }
            }, BackpressureStrategy.DROP).subscribeOn(this.tlsScheduler).doOnCancel(()-> this.rawData = null).share();
        }
        return this.rawData;
    }

    /**
     * Return an observable that emits response data as soon as subscribed.
     * @return {@link Flowable} that emits a byte array of the response after it has been received.
     */
    public Flowable<byte[]> getResponses() {
        if (this.responses == null) {
            // Responses are set up on desfireScheduler, unlike raw data and events, which use
            // tlsScheduler.
            this.responses = Flowable.<byte[]>create((emitter) -> {
                if (!emitter.isCancelled()) {
                    this.core.setDesfireDataListener(emitter::onNext);
                }
            }, BackpressureStrategy.DROP).subscribeOn(this.desfireScheduler).doOnCancel(() -> this.responses = null).share();
        }
        return this.responses;
    }

    /**
     * Return an observable that emits event data as soon as subscribed.
     * @return {@link Flowable} that emits a byte array of the event after it has been received.
     */
    public Flowable<byte[]> getEvents() {
        if (this.events == null) {
            // Same lazy shared pattern as raw data, on tlsScheduler.
            this.events = Flowable.<byte[]>create((emitter) -> {
                if (!emitter.isCancelled()) {
                    this.core.setDataListener(emitter::onNext);
                }
            }, BackpressureStrategy.DROP).subscribeOn(this.tlsScheduler).doOnCancel(()-> this.events = null).share();
        }
        return this.events;
    }

    /**
     * Process and parse the specified message.
     * @param message Message to be processed as byte array.
     * @return A {@link Single} that returns a {@link DataStatus} after the message has been processed.
     */
    public Single<DataStatus> parseMessage(byte[] message) {
        return Single.<DataStatus>create(emitter -> {
            int result = SecurityCoreRx.this.core.ioInput(message);
            if (!emitter.isDisposed()) {
                emitter.onSuccess(DataStatus.of(result));
            }
        }).subscribeOn(this.tlsScheduler);
    }

    /**
     * Process and parse the specified command.
     * @param command Command to be processed as byte array
     * @return A {@link Single} that returns a {@link DataStatus} after the command is processed.
     */
    public Single<DataStatus> parseCommand(byte[] command) {
        return Single.<DataStatus>create(emitter -> {
            int result = core.desfireIoInput(command);
            if (!emitter.isDisposed()) {
                emitter.onSuccess(DataStatus.of(result));
            }
        }).subscribeOn(this.desfireScheduler);
    }

    /**
     * Return the last TLS session state received.
     * @return The last session state received as a {@link Single}
     */
    public Single<TlsSessionInfo> getSessionInfo() {
        return Single.just(this.core.getSessionStatus());
    }

    /**
     * Observe changes in the session state via an {@link Flowable} instance which emits {@link TlsSessionInfo} instances.
     * Only values that differ from the previous one are emitted.
     * @return The Flowable instance which emits the state session.
     */
    public Flowable<TlsSessionInfo> observeSessionInfo() {
        if (this.sessionInfo == null) {
            // LATEST keeps only the newest info while downstream is busy, and distinctUntilChanged
            // uses TlsSessionInfo.equals, so an info equal in state, level and description to the
            // previous one is not emitted.
            this.sessionInfo = Flowable
                   .<TlsSessionInfo>create((emitter) -> {
                        core.setSessionListener((sessionInfo) -> {
                            // Cancellation is checked on every value, not only when the callback
                            // is registered.
                            if (!emitter.isCancelled()) {
                                emitter.onNext(sessionInfo);
                            }
                        });
                    }, BackpressureStrategy.LATEST)
                    .distinctUntilChanged()
                    .subscribeOn(this.tlsScheduler)
                    .doOnCancel(() -> this.sessionInfo = null)
                    .share();
        }
        return this.sessionInfo;
    }

    /**
     * Observe changes of the {@link DesfireStatus}. Only values that differ from the previous one are emitted.
     * @return {@link Flowable} that emits the desfire status.
     */
    public Flowable<DesfireStatus> observeDesfireStatus () {
        if (this.desfireStatus == null) {
            // Same pattern as session info, on desfireScheduler; repeats are judged by
            // DesfireStatus.equals.
            this.desfireStatus = Flowable
                    .<DesfireStatus>create((emitter) -> {
                        core.setAuthenticationListener((status) -> {
                            if (!emitter.isCancelled()) {
                                emitter.onNext(status);
                            }
                        });
                    }, BackpressureStrategy.LATEST)
                    .distinctUntilChanged()
                    .subscribeOn(this.desfireScheduler)
                    .doOnCancel(() -> this.desfireStatus = null)
                    .share();
        }
        return this.desfireStatus;
    }

    /**
     * Create a {@link CoreStatus} for the specified data.
     * @param publicKey Public key.
     * @param command ECU command to transmit.
     * @return A {@link Single} instance which emits the ECU command.
     */
    public Single<CoreStatus> transmit(byte[] publicKey, byte[] command) {
        return Single.<CoreStatus>create(emitter -> {
            // The Single completes when the native status callback fires, not when transmit
            // returns; if the callback never fires, nothing is emitted.
            core.openSession(publicKey, command, (status) -> {
                // After the first onSuccess the emitter reports disposed, so any further callback
                // is ignored.
                if (!emitter.isDisposed()) {
                    emitter.onSuccess(CoreStatus.of(status));
                }
            });
        }).subscribeOn(tlsScheduler);
    }

    /**
     * Create the DESfire command to be transmitted to secure element.
     * @param platformKey Platform key.
     * @param library Data to transmit.
     * @param command Command received by secure element.
     * @return The DESfire status (authentication status and error code).
     */
    public Single<DesfireStatus> transmitDesfire (byte[] platformKey,
                                                  byte[] library,
                                                  byte[] command) {
        return Single.<DesfireStatus>create(emitter -> {
            // Unknown raw codes become AUTHENTICATION_UNKNOWN and UNKNOWN_ERROR rather than an
            // error signal.
            core.desfireAuthenticate(platformKey, library, command, (authStatus, error) -> {
                if (!emitter.isDisposed()) {
                    emitter.onSuccess(DesfireStatus.of(
                            DesfireStatus.AuthStatus.fromCode(authStatus),
                            DesfireStatus.DesfireError.fromCode(error)));
                }
            });
        }).subscribeOn(desfireScheduler);
    }

    /**
     * Return the error code generated from interact with underlying native library.
     * @param buffer Message to be processed to retrieve error code.
     * @return A {@link Single} instance which emits an {@link ErrorCode} after the message has been received.
     */
    public Single<ErrorCode> getErrorCode(byte[] buffer) {
        return Single.<ErrorCode>create(emitter -> {
            // Any nonzero code yields an ErrorCode whose isOk() is false.
            final int code = SecurityCoreRx.this.core.writeData(buffer);
            if (!emitter.isDisposed()) {
                emitter.onSuccess(ErrorCode.of(code));
            }
        }).subscribeOn(this.tlsScheduler);
    }

    /**
     * Start the native session on the TLS scheduler.
     * @return A {@link Single} instance.
     */
    public Single<Boolean> start() {
        return Single.<Boolean>create(emitter -> {
            // Runs on tlsScheduler, so start queues behind pending TLS work but not behind DESfire
            // work.
            this.core.start();
            if (!emitter.isDisposed()) {
                emitter.onSuccess(true);
            }
        }).subscribeOn(this.tlsScheduler);
    }

    /**
     * Stop the native session on the DESfire scheduler.
     * @return A {@link Single} instance.
     */
    public Single<Boolean> stop() {
        return Single.<Boolean>create(emitter -> {
            // Runs on desfireScheduler, so stop waits for DESfire work already queued but not for
            // TLS work.
            this.core.stop();
            if (!emitter.isDisposed()) {
                emitter.onSuccess(true);
            }
        }).subscribeOn(this.desfireScheduler);
    }

}
