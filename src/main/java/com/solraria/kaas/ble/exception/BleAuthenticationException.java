package com.solraria.kaas.ble.exception;

/**
 * The authentication controller reported a failed authentication.
 */
public class BleAuthenticationException extends BleException {

    public BleAuthenticationException(String message) {
        super(message);
    }
}
