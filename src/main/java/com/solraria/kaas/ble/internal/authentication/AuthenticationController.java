package com.solraria.kaas.ble.internal.authentication;

import com.solraria.kaas.ble.KaasBleConnection;

import io.reactivex.Single;

/**
 * Authenticates a fresh connection before the device reports CONNECTED, and releases what it set
 * up when the connection ends.
 */
public interface AuthenticationController {

    enum AuthenticationState {
        SUCCESSFUL,
        AUTHENTICATION_FAILED,
        ERROR_UNKNOWN;

        public boolean isSuccessful() {
            return this == SUCCESSFUL;
        }
    }

    Single<AuthenticationState> authenticate(KaasBleConnection connection);

    void revoke();
}
