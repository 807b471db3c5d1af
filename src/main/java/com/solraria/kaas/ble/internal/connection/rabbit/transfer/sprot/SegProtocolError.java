/*
 * Turns a segment header code into the outcome of a request, and only NO_ERROR counts as success.
 */
package com.solraria.kaas.ble.internal.connection.rabbit.transfer.sprot;

/**
 * Outcome of a request as the device reports it in the response code.
 */
public enum SegProtocolError {
    NO_ERROR,
    BAD_REQUEST,
    NOT_FOUND,
    METHOD_NOT_ALLOWED,
    INTERNAL_ERROR;

    public boolean isSuccessful() {
        return this == NO_ERROR;
    }

    static SegProtocolError fromCode(SegCode code) {
        switch (code) {
            case NO_ERROR:
            // A notification carries no error of its own, so it maps to NO_ERROR. GET and POST
            // fall through to default and read as INTERNAL_ERROR.
            case NOTIFY:
                return NO_ERROR;
            case BAD_REQUEST:
                return BAD_REQUEST;
            case NOT_FOUND:
                return NOT_FOUND;
            case METHOD_NOT_ALLOWED:
                return METHOD_NOT_ALLOWED;
            default:
                return INTERNAL_ERROR;
        }
    }
}
