package com.solraria.kaas.core.security.exception;

/**
 * Unchecked failure of the security layer (Keystore, vault or cipher).
 */
public class SecurityException extends RuntimeException {

    public SecurityException(String message) {
        super(message);
    }

    public SecurityException(Throwable cause) {
        super(cause);
    }

    public SecurityException(String message, Throwable cause) {
        super(message, cause);
    }
}
