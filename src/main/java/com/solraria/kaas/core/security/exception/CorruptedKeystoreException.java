package com.solraria.kaas.core.security.exception;

/**
 * The vault keys in the Keystore are missing or can no longer be used.
 */
public class CorruptedKeystoreException extends SecurityException {

    public CorruptedKeystoreException(String message) {
        super(message);
    }

    public CorruptedKeystoreException(String message, Throwable cause) {
        super(message, cause);
    }
}
