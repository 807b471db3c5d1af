package com.solraria.kaas.library.exception;

/**
 * Thrown when a KAAS job is called before KAAS#init.
 */
public class NotInitializedException extends RuntimeException {
    public NotInitializedException() {
        super("KaaS SDK is not initialized, call KAAS#init() first");
    }
}
