package com.solraria.kaas.core.security.internal.tls;

import com.solraria.kaas.core.security.channel.CommandChannel;
import com.solraria.kaas.core.security.core.EncodeResult;
import com.solraria.kaas.core.security.core.HandshakeResult;
import com.solraria.kaas.core.security.core.TlsSessionInfo;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.concurrent.TimeUnit;

/**
 * Client side of a TLS session whose ciphered containers travel over a CommandChannel; both
 * handshake and open attach the client to the given channel.
 */
public interface TlsClient {
    /**
     * Establishes a TLS connection with the specified client credentials.
     *
     * @param clientPrivateKey The client's private key.
     * @param serverPublicKey The vehicle's public key.
     * @param dataContainerSender The channel used to send and receive ciphered data containers.
     * @return The handshake result as {@link HandshakeResult}.
     */
    Single<HandshakeResult> handshake(byte[] clientPrivateKey, byte[] serverPublicKey, CommandChannel dataContainerSender);

    /**
     * Closes the current TLS session.
     */
    void close();

    /**
     * Encodes the specified payload with the current TLS session.
     *
     * @param payload The payload to encode.
     * @return The encoding result.
     */
    Single<EncodeResult> encodeCommand(byte[] payload);

    /**
     * Emits data received in the TLS session; the default implementation passes the engine's
     * stream through unchanged, so subscribers see the engine's own threading and errors.
     */
    Flowable<byte[]> receivedData();

    /**
     * Returns the TLS state.
     *
     * @return A single emitting the TLS state.
     */
    Single<TlsSessionInfo> observeState();

    /**
     * Sets TLS Handshake timeout (default: 5 seconds).
     *
     * @param timeout Timeout value, must be greater than 0.
     */
    void setHandshakeTimeout(int timeout, TimeUnit timeUnit);

    /**
     * Client should call this method in order to be able to send and receive ciphered data
     * containers through the given {@link CommandChannel}.
     *
     * @param containerReceiver The channel used to send and receive ciphered data containers.
     */
    void open(CommandChannel containerReceiver);

    /**
     * Sets retry policy of handshake operation.
     *
     * @param maxRetries     the number of maximum retry count
     * @param delay          the delay value
     * @param delayTimeUnits the delay time units
     */
    void setRetryPolicy(int maxRetries, int delay, TimeUnit delayTimeUnits);
}
