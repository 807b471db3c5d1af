package com.solraria.kaas.core.repository.exception;

/**
 * The backend could not be reached; repositories fall back to the local database on it.
 */
public class NetworkConnectionException extends Exception {

    public NetworkConnectionException(Throwable cause) {
        super(cause);
    }
}
