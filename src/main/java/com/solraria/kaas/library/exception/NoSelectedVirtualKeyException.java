package com.solraria.kaas.library.exception;

/**
 * No virtual key is selected.
 */
public class NoSelectedVirtualKeyException extends VirtualKeyException {
    public NoSelectedVirtualKeyException(String message) {
        super(message);
    }
}
