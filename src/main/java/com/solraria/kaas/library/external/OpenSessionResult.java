package com.solraria.kaas.library.external;

/**
 * The result of opening a session.
 */
public enum OpenSessionResult {
    /**
     * An unknown error occurred while opening the session.
     */
    UNKNOWN_ERROR,
    /**
     * The session could not be opened because the vehicle responded with an invalid session
     * response token.
     */
    INVALID_SESSION_RESPONSE_TOKEN,
    /**
     * The session could not be opened because access to the requested system was denied.
     */
    ACCESS_DENIED,
    /**
     * The session was successfully opened.
     */
    SUCCESSFUL,
    /**
     * The session could not be opened because the vehicle responded with an invalid signature.
     */
    INVALID_SIGNATURE,
    /**
     * The session could not be opened because it is already open.
     */
    ALREADY_OPEN;

    /**
     * Returns true if the corresponding session request was successful.
     *
     * @return True if the corresponding session request was successful.
     */
    public boolean isSuccessful() {
        // Only SUCCESSFUL returns true. ALREADY_OPEN and every error value return false, so an
        // already open session is reported as unsuccessful.
        return this.equals(SUCCESSFUL);
    }
}
