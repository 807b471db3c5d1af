package com.solraria.kaas.core.security.exception;

/**
 * The user has not been authenticated recently enough to use the OS-authentication vault key.
 */
public class UserNotAuthenticatedException extends SecurityException {

    public UserNotAuthenticatedException(String message, Throwable cause) {
        super(message, cause);
    }
}
