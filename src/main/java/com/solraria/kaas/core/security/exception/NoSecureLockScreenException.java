package com.solraria.kaas.core.security.exception;

/**
 * The device has no secure lock screen, so a key that needs user authentication can't be made.
 */
public class NoSecureLockScreenException extends SecurityException {

    public NoSecureLockScreenException(String message) {
        super(message);
    }
}
