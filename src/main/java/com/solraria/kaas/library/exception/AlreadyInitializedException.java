package com.solraria.kaas.library.exception;

/**
 * Thrown when KAAS#init is called a second time.
 */
public class AlreadyInitializedException extends RuntimeException {
    public AlreadyInitializedException() {
        super("KaaS SDK is already initialized");
    }
}
