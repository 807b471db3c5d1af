package com.solraria.kaas.library.exception;

/**
 * A virtual key is missing or not usable.
 */
public class VirtualKeyException extends RuntimeException {
    public VirtualKeyException(String message) {
        super(message);
    }
}
