package com.solraria.kaas.core.security.core;

import io.reactivex.Flowable;
import io.reactivex.Single;

/**
 * The TLS session of the {@link JniSecurityCore}: records to send come out of
 * {@link #outgoingData()}, received records go in through {@link #decode(byte[])}, and the
 * application data they carry comes out of {@link #receivedData()}.
 */
public final class TlsEngine {

    private final CryptoCore cryptoCore;

    public TlsEngine(CryptoCore cryptoCore) {
        this.cryptoCore = cryptoCore;
    }

    public Single<Boolean> closeSession() {
        return Single.fromCallable(() -> {
            cryptoCore.core.closeSession();
            return true;
        });
    }

    /**
     * @param clientPrivateKey  the client's ECC private key
     * @param serverPublicKey   the vehicle's public key
     */
    public Single<HandshakeResult> handshake(byte[] clientPrivateKey, byte[] serverPublicKey) {
        return Single.create(emitter -> cryptoCore.core.openSession(serverPublicKey, clientPrivateKey,
                status -> emitter.onSuccess(new HandshakeResult(CoreStatus.of(status),
                        cryptoCore.core.getSessionStatus().getState() == TlsSessionInfo.SessionState.OPEN))));
    }

    public Single<EncodeResult> encode(byte[] payload) {
        return Single.fromCallable(() -> new EncodeResult(DataStatus.of(cryptoCore.core.writeData(payload))));
    }

    public Single<DataStatus> decode(byte[] data) {
        return Single.fromCallable(() -> DataStatus.of(cryptoCore.core.ioInput(data)));
    }

    public Flowable<byte[]> receivedData() {
        return cryptoCore.dataReceived.onBackpressureBuffer();
    }

    public Flowable<byte[]> outgoingData() {
        return cryptoCore.ioOutput.onBackpressureBuffer();
    }

    public Single<TlsSessionInfo> currentStatus() {
        return cryptoCore.getTlsStatus();
    }

    public Flowable<TlsSessionInfo> stateChanges() {
        return cryptoCore.tlsStatusChanged();
    }
}
