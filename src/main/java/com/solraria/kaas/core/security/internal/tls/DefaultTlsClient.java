/*
 * Drives a client-side TLS session on top of a TlsEngine and carries its ciphered traffic over a
 * CommandChannel. Attaching to a channel, through handshake or open, first clears the previous
 * channel's subscriptions. It then wires three streams on one shared single-thread scheduler:
 * containers read from the channel are decoded by the engine, data the engine pushes out is
 * written to the channel, and engine state changes are logged. A handshake closes any current
 * session, runs the engine handshake under a timeout, and retries per the stored policy through
 * RetryHandler.
 */
package com.solraria.kaas.core.security.internal.tls;

import com.solraria.kaas.core.security.CipheredDataContainer;
import com.solraria.kaas.core.security.channel.CommandChannel;
import com.solraria.kaas.core.security.core.EncodeResult;
import com.solraria.kaas.core.security.core.HandshakeResult;
import com.solraria.kaas.core.security.core.TlsEngine;
import com.solraria.kaas.core.security.core.TlsSessionInfo;
import com.solraria.kaas.logging.Plop;

import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * Default implementation of {@link TlsClient}.
 */
public final class DefaultTlsClient implements TlsClient {
    private final TlsEngine core;
    private final Scheduler scheduler;
    /**
     * Holds the three channel subscriptions; it is cleared rather than disposed, so a later
     * handshake or open can add new ones to it.
     */
    private CompositeDisposable subscriptions;
    /**
     * Applies to each attempt separately, because the timeout sits inside the chain that retryWhen
     * resubscribes to.
     */
    private int handshakeTimeout = 5;
    private TimeUnit handshakeTimeoutUnit = TimeUnit.SECONDS;
    /**
     * Zero by default, so the first failed attempt ends the handshake.
     */
    private int maxRetries = 0;
    private int retryDelay = 0;
    private TimeUnit retryDelayUnit = TimeUnit.MILLISECONDS;

    @Inject
    public DefaultTlsClient(TlsEngine core) {
        this.core = core;
        this.scheduler = Schedulers.single();
        this.subscriptions = new CompositeDisposable();
    }

    @Override
    public final void setHandshakeTimeout(int timeout, TimeUnit timeUnit) {

        // Only the value is checked; zero or negative is rejected and the previous timeout stays
        // in place.
        if (timeout <= 0) {
            throw new IllegalArgumentException("TLS handshake timeout value invalid");
        }

        this.handshakeTimeout = timeout;
        this.handshakeTimeoutUnit = timeUnit;
    }

    @Override
    public final void setRetryPolicy(int maxRetries, int delay, TimeUnit unit) {
        // Zero is allowed and means a failed attempt is not retried.
        if (maxRetries < 0) {
            throw new IllegalArgumentException("TLS handshake retry number invalid, min 0.");
        }

        this.maxRetries = maxRetries;
        this.retryDelay = delay;
        this.retryDelayUnit = unit;
    }

    @Override
    public final Single<HandshakeResult> handshake(byte[] clientPrivateKey, byte[] serverPublicKey, final CommandChannel dataContainerSender) {
        // The channel streams are wired before the attempt is built, so incoming containers and
        // engine output have a path while the handshake runs.
        this.subscribeTo(dataContainerSender);

        // Every subscription, including each retry, first closes the engine session, so each
        // attempt starts without a session.
        final Single<HandshakeResult> attempt = this.core
            .closeSession()
            .flatMap(ignore -> this.core.handshake(clientPrivateKey, serverPublicKey))
            .timeout(this.handshakeTimeout, this.handshakeTimeoutUnit)
            .map(result -> {
                if (result.isSuccessful()) {
                    return result;
                } else {
                    throw new TlsHandshakeException(result);
                }
            });

        // The policy is copied now, so setRetryPolicy calls made while this handshake runs do not
        // affect it; each call also gets a fresh RetryHandler.
        final int retries = this.maxRetries;
        final int delay = this.retryDelay;
        final TimeUnit timeUnit = this.retryDelayUnit;
        return attempt.retryWhen(new RetryHandler(this, delay, timeUnit, retries))
            .onErrorResumeNext(throwable -> {
                if (throwable instanceof TlsHandshakeException) {
                    return Single.just(((TlsHandshakeException) throwable).result);
                } else {
                    return Single.error((Throwable) throwable);
                }
            });
    }

    @Override
    public final void open(final CommandChannel containerReceiver) {
        this.subscribeTo(containerReceiver);
    }

    @Override
    public final void close() {
        // The close outcome is only logged, and the subscriptions are cleared without waiting for
        // it.
        this.core.closeSession()
            .subscribe((b) -> Plop.i("TLS session closed"), (e) -> Plop.e(e, "TLS session cannot be closed!"));
        this.subscriptions.clear();
    }

    @Override
    public final Single<EncodeResult> encodeCommand(byte[] payload) {
        return this.core.encode(payload);
    }

    @Override
    public final Flowable<byte[]> receivedData() {
        return this.core.receivedData();
    }

    @Override
    public final Single<TlsSessionInfo> observeState() {
        return this.core.currentStatus();
    }

    /**
     * Rebinds the client to one channel: streams tied to a previous channel are disposed before
     * the new ones are added.
     */
    private void subscribeTo(final CommandChannel containerReceiver) {
        //Clears previous connection observers
        this.subscriptions.clear();

        final Disposable receiver = containerReceiver.read()  //Listening for raw TLS packages
            .subscribeOn(this.scheduler) //Receiving data on a single thread - to preserve order
            .observeOn(this.scheduler)
            .map(CipheredDataContainer::getData) //Extracting encoded data (TLS packages)
            .flatMap(data -> this.core.decode(data).toFlowable()) //Decoding and passing encoded data streams on
            .subscribe(
                decodedData -> Plop.i("TLS data received with result %s", decodedData.toString()),
                error -> Plop.e(error, "TLS data failed to be received!")
            );

        final Disposable sender = this.core.outgoingData()     //Listening to pushed encoded data
            .observeOn(this.scheduler)  //Handled on single thread - to preserve order
            .flatMap(data -> containerReceiver.write(data).toFlowable())    //Sends the encoded data
            .subscribe(
                response -> Plop.i("TLS data sent with result %s", response.getState()),
                error -> Plop.e(error, "TLS data failed to be sent!")
            );

        final Disposable stateMonitor = this.core.stateChanges()
            .observeOn(this.scheduler)
            .subscribe(
                (state) -> Plop.d("TLS state changed to %s", state.toString()),
                (error) -> Plop.e(error, "TLS state failed!")
            );

        this.subscriptions.addAll(receiver, sender, stateMonitor);
    }

    /**
     * Carries an unsuccessful HandshakeResult through the retry chain. As an inner class it needs
     * a DefaultTlsClient instance to be created, and the no-argument form leaves result null.
     */
    final class TlsHandshakeException extends RuntimeException {
        HandshakeResult result;

        public TlsHandshakeException() {
        }

        public TlsHandshakeException(HandshakeResult result) {
            this.result = result;
        }
    }
}
