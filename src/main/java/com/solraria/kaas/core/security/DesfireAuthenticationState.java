/*
 * Immutable pair of a Desfire authentication status and error, made only through build(). The
 * nested enums turn integer codes into constants, and each falls back to a catch-all value for
 * codes not in its table instead of throwing.
 */
package com.solraria.kaas.core.security;

/**
 * State of a Desfire authentication: its status and its error.
 */
public final class DesfireAuthenticationState {

    private final AuthenticationStatus authenticationStatus;

    private final AuthenticationError authenticationError;

    /**
     * Private, so build() is the only way in; neither argument is checked for null.
     */
    private DesfireAuthenticationState(AuthenticationStatus authenticationStatus,
                                       AuthenticationError authenticationError) {
        this.authenticationStatus = authenticationStatus;
        this.authenticationError = authenticationError;
    }

    public static DesfireAuthenticationState build(AuthenticationStatus authenticationStatus,
                                                   AuthenticationError authenticationError) {
        return new DesfireAuthenticationState(authenticationStatus, authenticationError);
    }

    public final AuthenticationStatus getAuthenticationStatus() {
        return authenticationStatus;
    }

    public final AuthenticationError getAuthenticationError() {
        return authenticationError;
    }

    public enum AuthenticationStatus {
        ONGOING(0), COMPLETED(1), FAILED(2), CLOSED(3), UNKNOWN(99);

        private final int value;

        AuthenticationStatus(int value) {
            this.value = value;
        }

        /**
         * Unknown values give UNKNOWN.
         */
        public static AuthenticationStatus valueOf(int value) {
            // Linear scan of the five constants: valueOf(2) returns FAILED, while valueOf(5)
            // matches nothing and returns UNKNOWN. This int overload sits beside the enum's
            // built-in valueOf(String), which still throws on unknown names.
            for (AuthenticationStatus status : values()) {
                if (status.value == value) {
                    return status;
                }
            }
            return UNKNOWN;
        }
    }

    public enum AuthenticationError {
        NO_ERROR(0x00), DATA_TO_BIG(0x0A), WRONG_RA_RECEIVED(0x0B), INVALID_FUNCTION_CODE(0x0C),
        MBEDTLS_ERROR(0x0D), AUTHENTICATION_ALREADY_ONGOING(0x0E), UNKNOWN_ERROR(0x63);

        private final int value;

        AuthenticationError(int value) {
            this.value = value;
        }

        /**
         * Unknown values give UNKNOWN_ERROR.
         */
        public static AuthenticationError valueOf(int value) {
            // Same scan: valueOf(0x0C) returns INVALID_FUNCTION_CODE, 0x63 (99) maps to
            // UNKNOWN_ERROR directly, and any unmatched code such as 0x01 returns it too.
            for (AuthenticationError error : values()) {
                if (error.value == value) {
                    return error;
                }
            }
            return UNKNOWN_ERROR;
        }
    }
}
