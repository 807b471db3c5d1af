package com.solraria.kaas.core.repository.exception;

/**
 * No virtual key matches the lookup.
 */
public class VirtualKeyNotFoundException extends Exception {

    public VirtualKeyNotFoundException(String message) {
        super(message);
    }
}
