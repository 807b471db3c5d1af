package com.solraria.kaas.library.exception;

/**
 * No SDK session is open.
 */
public class SessionClosedException extends RuntimeException {
    public SessionClosedException(String message) {
        super(message);
    }
}
