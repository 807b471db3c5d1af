/*
 * Wraps the core's Desfire calls in RxJava types: received bytes go in through handleReceivedData,
 * bytes to send come out of dataToWrite, and authenticate turns the core's callback into one
 * status value. Each Single runs its core call only on subscription, not when the method is
 * called.
 */
package com.solraria.kaas.core.security.core;

import io.reactivex.Flowable;
import io.reactivex.Single;

/**
 * The Desfire authentication of the {@link JniSecurityCore}, with its own IO pair.
 */
public final class DesfireCommandService {

    private final CryptoCore cryptoCore;

    public DesfireCommandService(CryptoCore cryptoCore) {
        this.cryptoCore = cryptoCore;
    }

    public Single<DataStatus> handleReceivedData(byte[] data) {
        return Single.fromCallable(() -> DataStatus.of(cryptoCore.core.desfireIoInput(data)));
    }

    public Flowable<byte[]> dataToWrite() {
        // onBackpressureBuffer queues output bytes for a slow subscriber instead of failing with a
        // backpressure error.
        return cryptoCore.desfireIoOutput.onBackpressureBuffer();
    }

    public Flowable<DesfireStatus> authenticationState() {
        return cryptoCore.desfireStatusChanged();
    }

    public Single<DesfireStatus> authenticate(byte[] devicePublicKey, byte[] privateKey, byte[] data) {
        // The Single completes only once the core invokes the callback, with the result and status
        // codes merged into one DesfireStatus.
        return Single.create(emitter -> cryptoCore.core.desfireAuthenticate(devicePublicKey, privateKey, data,
                (result, status) -> emitter.onSuccess(DesfireStatus.of(
                        DesfireStatus.AuthStatus.fromCode(result),
                        DesfireStatus.DesfireError.fromCode(status)))));
    }

    public Single<Boolean> closeSession() {
        return Single.fromCallable(() -> {
            cryptoCore.core.desfireReset();
            return true;
        });
    }
}
