package com.solraria.kaas.core.security.core;

import com.solraria.kaas.core.security.internal.ByteArrayPair;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.processors.PublishProcessor;

/**
 * Reactive access to the one {@link JniSecurityCore}: keys, signatures, and the streams its
 * callbacks feed, which {@link TlsEngine} and {@link DesfireCommandService} share.
 */
public final class CryptoCore {

    final JniSecurityCore core;

    final PublishProcessor<byte[]> ioOutput = PublishProcessor.create();

    final PublishProcessor<byte[]> dataReceived = PublishProcessor.create();

    final PublishProcessor<byte[]> desfireIoOutput = PublishProcessor.create();

    private final BehaviorProcessor<TlsSessionInfo> tlsStatus = BehaviorProcessor.create();

    private final BehaviorProcessor<DesfireStatus> desfireStatus = BehaviorProcessor.create();

    public CryptoCore() {
        core = new JniSecurityCore();
        core.setIoOutputListener(ioOutput::onNext);
        core.setDataListener(dataReceived::onNext);
        core.setDesfireIoOutputListener(desfireIoOutput::onNext);
        core.setSessionListener(tlsStatus::onNext);
        core.setAuthenticationListener(desfireStatus::onNext);
    }

    /**
     * @return the private key (first) and the public key as NUL-terminated PEM text (second)
     */
    public Single<ByteArrayPair> generateKeyPair() {
        return Single.fromCallable(core::generateEccKey);
    }

    public Single<byte[]> sign(byte[] privateKey, byte[] data) {
        return Single.fromCallable(() -> core.signData(data, privateKey));
    }

    /**
     * Code 0 means the signature is valid.
     */
    public Single<CoreStatus> verify(byte[] message, byte[] signature, byte[] publicKey) {
        return Single.fromCallable(() -> CoreStatus.of(core.verifySignature(message, signature, publicKey)));
    }

    public Single<TlsSessionInfo> getTlsStatus() {
        return Single.fromCallable(core::getSessionStatus);
    }

    public Flowable<TlsSessionInfo> tlsStatusChanged() {
        return tlsStatus.onBackpressureLatest();
    }

    public Flowable<DesfireStatus> desfireStatusChanged() {
        return desfireStatus.onBackpressureLatest();
    }
}
