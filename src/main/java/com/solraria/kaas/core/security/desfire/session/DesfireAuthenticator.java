package com.solraria.kaas.core.security.desfire.session;

import com.solraria.kaas.core.security.DesfireAuthenticationState;
import com.solraria.kaas.core.security.DesfireCommunication;

import io.reactivex.Single;

/**
 * Contract of the Desfire authentication.
 */
public interface DesfireAuthenticator {

    /**
     * Starts the authentication and relays the Desfire data over the given communication.
     *
     * @param devicePublicKey the vehicle's shared device public key
     * @param privateKey the client's private key
     * @param data data to encode
     * @param desfireCommunication desfire communication interface
     *
     * @return {@link DesfireAuthenticationState} containing authentication error and authentication
     * status
     */
    Single<DesfireAuthenticationState> authenticate(
            byte[] devicePublicKey,
            byte[] privateKey,
            byte[] data,
            DesfireCommunication desfireCommunication);

    /**
     * Closes the Desfire session and releases the subscriptions.
     */
    void close();

}
