package com.solraria.kaas.core.security.core;

import java.util.Objects;

/**
 * DESFire information.
 */
public final class DesfireStatus {

    /** AuthStatus */
    private final AuthStatus authStatus;
    /** DESfire error */
    private final DesfireError error;

    /**
     * DESFire information.
     * @param authStatus AuthStatus
     * @param error DESFire error
     */
    private DesfireStatus(final AuthStatus authStatus, final DesfireError error) {
        // Both values are stored as given, without null checks.
        this.authStatus = authStatus;
        this.error = error;
    }

    /**
     * Return the DESfire authentication status.
     * @return AuthStatus.
     */
    public AuthStatus getAuthStatus() {
        return this.authStatus;
    }

    /**
     * Return the DESfire error.
     * @return error.
     */
    public DesfireError getError() {
        return this.error;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final DesfireStatus other = (DesfireStatus) o;

        // A change in either the auth status or the error makes a new value, so
        // observeDesfireStatus emits it.
        return (this.authStatus.equals(other.authStatus)) &&
                (this.error.equals(other.error));
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.authStatus, this.error);
    }

    @Override
    public String toString() {
        // Dereferences both fields, so neither may be null, e.g. "Desfire status : Authentication
        // completed - Error : No error.".
        return String.format("Desfire status : %s - Error : %s", this.authStatus.toString(), this.error.toString());
    }

    /**
     * DESfire status factory method.
     * @param authStatus The {@link AuthStatus} of the authentication.
     * @param error The DESfire {@link DesfireError} if any.
     * @return DesfireStatus with the specified parameters.
     */
    public static DesfireStatus of(
            AuthStatus authStatus,
            DesfireError error) {
        // equals and toString dereference both arguments, so callers must pass non-null values.
        return new DesfireStatus(authStatus, error);
    }

    /** Authentication status */
    public enum AuthStatus {
        /** Authentication ongoing. */
        AUTHENTICATION_ONGOING(0),
        /** Authentication completed. */
        AUTHENTICATION_COMPLETED(1),
        /** Authentication failed. */
        AUTHENTICATION_FAILED(2),
        /** Authentication closed. */
        AUTHENTICATION_CLOSED(3),
        /** Authentication status unknown. */
        AUTHENTICATION_UNKNOWN(99);

        /** Desfire status code. */
        private Integer code;

        /**
         * Create an instance of {@code AuthStatus}.
         * @param code The DESfire authentication state code.
         */
        AuthStatus(final Integer code) {
            this.code = code;
        }

        /**
         * Create an instance of {@code AuthStatus}.
         * @param code The DESfire authentication state code.
         * @return The intance of {@code AuthStatus} with the specified code
         */
        public static AuthStatus fromCode(final int code) {
            // Unmatched codes, e.g. 4, map to AUTHENTICATION_UNKNOWN, the same constant code 99
            // yields.
            AuthStatus newState = AUTHENTICATION_UNKNOWN;
            for (final AuthStatus element: AuthStatus.values()) {
                // Numeric comparison, since the int parameter forces the Integer field to unbox.
                if (element.code == code) {
                    newState = element;
                    break;
                }
            }
            return newState;
        }

        /**
         * Return authentication code.
         * @return The code of the authentication status.
         */
        public int getCode() {
            return this.code;
        }

        @Override
        public String toString() {
            String message = "Authentication status unknown";
            switch (fromCode(this.code)) {
                case AUTHENTICATION_ONGOING:
                    message = "Authentication on-going";
                    break;
                case AUTHENTICATION_COMPLETED:
                    message = "Authentication completed";
                    break;
                case AUTHENTICATION_FAILED:
                    message = "Authentication failed";
                    break;
                case AUTHENTICATION_CLOSED:
                    message = "Authentication closed";
                    break;
                case AUTHENTICATION_UNKNOWN:
                    message = "Authentication status unknown";
                    break;
            }
            return message;
        }
    }

    /** DESFire Error */
    public enum DesfireError {
        /** No error. */
        NO_ERROR(0x00),
        /** Data received is too big. */
        DATA_TO_BIG(0x0A),
        /** Received Ra is not the expected one. */
        WRONG_RA_RECEIVED(0x0B),
        /** Function code is invalid. */
        INVALID_FUNCTION_CODE(0x0C),
        /** mbedtls error */
        MBEDTLS_ERROR(0x0D),
        /** Authentication already ongoing. */
        AUTHENTICATION_ALREADY_ONGOING(0x0E),
        /** Unknown error. */
        UNKNOWN_ERROR(0x63);

        /**
         * Raw error code matched by fromCode; values must stay unique for the lookup to find each
         * constant.
         */
        private Integer code;

        /**
         * Create an instance of {@code DesfireError}.
         * @param code The code associated with this intance.
         */
        DesfireError(final Integer code) {
            this.code = code;
        }

        /**
         * Create an instance of {@code DesfireError}.
         * @param code The DESfire error.
         * @return The intance of {@code DesfireError} with the specified code
         */
        public static DesfireError fromCode(final int code) {
            // Unmatched codes map to UNKNOWN_ERROR rather than failing.
            DesfireError newState = UNKNOWN_ERROR;
            for (final DesfireError element: DesfireError.values()) {
                if (element.code == code) {
                    newState = element;
                    break;
                }
            }
            return newState;
        }

        /**
         * Return the DESFire error code.
         * @return The DESFire error code.
         */
        public int getCode() {
            return this.code;
        }

        @Override
        public String toString() {
            String message = "Unknown";

            // UNKNOWN_ERROR has no case here, so it prints the initial "Unknown".
            switch (fromCode(this.code)) {
                case NO_ERROR:
                    message = "No error.";
                    break;
                case DATA_TO_BIG:
                    message = "Data received is to big.";
                    break;
                case WRONG_RA_RECEIVED:
                    message = "Ra (random generated by SDK) is not that one expected.";
                    break;
                case INVALID_FUNCTION_CODE:
                    message = "Function code is invalid.";
                    break;
                case MBEDTLS_ERROR:
                    message = "One of mbedtls function throw an error.";
                    break;
                case AUTHENTICATION_ALREADY_ONGOING:
                    message = "Authentication already ongoing.";
                    break;
            }
            return message;
        }
    }

}
