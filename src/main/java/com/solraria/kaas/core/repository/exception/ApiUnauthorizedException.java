/*
 * Carries an error message and an optional Integer code for a rejected request.
 */
package com.solraria.kaas.core.repository.exception;

/**
 * The backend refused the request's credentials (HTTP 401 or 412).
 */
public class ApiUnauthorizedException extends Exception {

    /**
     * Null when built with the message-only constructor, so unboxing getCode() to int then throws
     * NullPointerException.
     */
    private final Integer code;

    public ApiUnauthorizedException(Integer code, String message) {
        super(message);
        this.code = code;
    }

    public ApiUnauthorizedException(String message) {
        this(null, message);
    }

    public Integer getCode() {
        return code;
    }
}
