package com.solraria.kaas.core.repository.exception;

/**
 * The backend answered with a 4xx or 5xx status and an error body.
 */
public class ApiException extends Exception {

    private final Integer code;

    public ApiException(Integer code, String message) {
        super(message);
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
