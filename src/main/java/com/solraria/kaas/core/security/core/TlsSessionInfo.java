package com.solraria.kaas.core.security.core;

import java.util.Objects;

/**
 * TLS information.
 */
public final class TlsSessionInfo {

    /** Tls session state */
    private final SessionState state;
    /** Alert level */
    private final AlertLevel level;
    /** Alert description */
    private final AlertDescription description;

    /**
     * New instance.
     * @param state The state of the session.
     * @param level The alert level of the session.
     * @param description The alert description of the session.
     */
    private TlsSessionInfo(
            final SessionState state,
            final AlertLevel level,
            final AlertDescription description) {
        this.state = state;
        this.level = level;
        this.description = description;
    }

    /**
     * Return the tls session state.
     * @return State.
     */
    public SessionState getState() {
        return this.state;
    }

    /**
     * Return description information.
     * @return Description.
     */
    public AlertDescription getDescription() {
        return this.description;
    }

    /**
     * Return level information.
     * @return Level.
     */
    public AlertLevel getLevel() {
        return this.level;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        // All three fields take part in equality, which is what lets a distinctUntilChanged stream
        // drop an info identical to the previous one.
        final TlsSessionInfo other = (TlsSessionInfo) o;

        return (this.state.equals(other.state)) &&
                (this.level.equals(other.level)) &&
                (this.description.equals(other.description));
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, keeping the two consistent.
        return Objects.hash(this.state, this.level, this.description);
    }

    @Override
    public String toString() {
        String message = String.format("TLS session state : %s", this.state.toString());
        // Alert level and description are printed only for a CLOSED session, e.g. "TLS session
        // state : Closed - Alert level: Fatal - Alert description: Handshake failure"; for other
        // states they are left out even when set.
        if (SessionState.CLOSED.equals(this.state)) {
            message = String.format(
                    "%s - Alert level: %s - Alert description: %s",
                    message,
                    this.level.toString(),
                    this.description.toString());
        }
        return message;
    }

    /**
     * TLS information factory method.
     * @param state The state of ssl session.
     * @param level The alert level of ssl session.
     * @param description The alert description of ssl session.
     * @return TlsSessionInfo with specified parameter.
     */
    public static TlsSessionInfo of(
            SessionState state,
            AlertLevel level,
            AlertDescription description) {
        // Values are stored as given; equals and toString dereference them, so callers must pass
        // non-null values.
        return new TlsSessionInfo(state, level, description);
    }

    /** Tls session state */
    public enum SessionState {
        /** Tls session is open */
        OPEN(1),
        /** Tls handshake is on going */
        HANDSHAKE_ON_GOING(2),
        /** Tls session is closed */
        CLOSED(3);

        /** Session code. */
        private Integer code;

        /**
         * Creates a new instance of {@code SessionState}.
         * @param code The session code associated with this instance.
         */
        SessionState(final Integer code) {
            this.code = code;
        }

        /**
         * Create an instance of {@code SessionState}.
         * @param code The session code associated with this instance.
         * @return The instance of {@code SessionState} associated with the specified code.
         */
        public static SessionState fromCode(final int code) {
            // Any code other than 1, 2 or 3 falls back to CLOSED rather than failing, so
            // fromCode(0) returns CLOSED.
            SessionState state = CLOSED;
            for (final SessionState element: SessionState.values()) {
                // The field is an Integer but the parameter is an int, so == unboxes and compares
                // numerically; an Integer parameter here would compare references instead.
                if (element.code == code) {
                    state = element;
                    break;
                }
            }
            return state;
        }

        /**
         * Return the session code.
         * @return Code.
         */
        public int getCode() {
            return this.code;
        }

        @Override
        public String toString() {
            String message = "Unknown";

            // Codes are distinct, so fromCode(this.code) always returns this same constant and the
            // switch only names it.
            switch (fromCode(this.code)) {
                case OPEN:
                    message = "Open";
                    break;
                case HANDSHAKE_ON_GOING:
                    message = "Handshake on going";
                    break;
                case CLOSED:
                    message = "Closed";
                    break;
            }
            return message;
        }
    }

    /** Alert level */
    public enum AlertLevel {
        /** Warning level. */
        WARNING(1),
        /** Fatal level. */
        FATAL(2),
        /** No level. */
        NO_LEVEL(-1);

        /** Alert level code. */
        private Integer code;

        /**
         * Create an instance of {@code AlertLevel}.
         * @param code The code associated with this instance.
         */
        AlertLevel(final Integer code) {
            this.code = code;
        }

        /**
         * Create an instance of {@code AlertLevel}.
         * @param code The level code associated with this instance.
         * @return The instance of {@code AlertLevel} associated with the specified code.
         */
        public static AlertLevel fromCode(final int code) {
            // Unmatched codes map to NO_LEVEL, so fromCode(3) returns NO_LEVEL.
            AlertLevel newState = NO_LEVEL;
            for (final AlertLevel element: AlertLevel.values()) {
                // Numeric comparison, since the int parameter forces the Integer field to unbox.
                if (element.code == code) {
                    newState = element;
                    break;
                }
            }
            return newState;
        }

        /**
         * Return the level code.
         * @return Level.
         */
        public int getCode() {
            return this.code;
        }

        @Override
        public String toString() {
            String message = "Unknown";

            switch (fromCode(this.code)) {
                case WARNING:
                    message = "Warning";
                    break;
                case FATAL:
                    message = "Fatal";
                    break;
                case NO_LEVEL:
                    message = "No level";
                    break;
            }

            return message;
        }
    }

    /** Alert description */
    public enum AlertDescription {
        /**
         * fromCode returns the first constant whose code matches, so each code must stay unique or
         * a later duplicate could never be looked up.
         */
        CLOSE_NOTIFY(0),
        UNEXPECTED_MESSAGE(10),
        BAD_RECORD_MAC(20),
        DECRYPTION_FAILED(21),
        RECORD_OVERFLOW(22),
        DECOMPRESSION_FAILURE(30),
        HANDSHAKE_FAILURE(40),
        NO_CERTIFICATE(41),
        BAD_CERTIFICATE(42),
        UNSUPPORTED_CERTIFICATE(43),
        CERTIFICATE_REVOKED(44),
        CERTIFICATE_EXPIRED(45),
        CERTIFICATE_UNKNOWN(46),
        ILLEGAL_PARAMETER(47),
        UNKNOWN_CA(48),
        ACCESS_DENIED(49),
        DECODE_ERROR(50),
        DECRYPT_ERROR(51),
        EXPORT_RESTRICTION(60),
        PROTOCOL_VERSION(70),
        INSUFFICIENT_SECURITY(71),
        INTERNAL_ERROR(80),
        USER_CANCELLED(90),
        NO_RENEGOTIATION(100),
        /**
         * -1 differs from every code above and is what fromCode returns for an unmatched value,
         * e.g. fromCode(5).
         */
        NO_DESCRIPTION(-1);

        /** Alert description code. */
        private Integer code;

        /**
         * Create an instance of {@code AlertDescription}.
         * @param code The alert description code associated with this instance.
         */
        AlertDescription(final Integer code) {
            this.code = code;
        }

        /**
         * Create an instance of {@code AlertDescription} with a specific code.
         * @param code The alert description code associated with this instance.
         * @return The instance of {@code AlertDescription} associated with the specified code.
         */
        public static AlertDescription fromCode(final int code) {
            AlertDescription newState = NO_DESCRIPTION;
            // Linear scan over all constants on every call, including each toString.
            for (final AlertDescription element: AlertDescription.values()) {
                if (element.code == code) {
                    newState = element;
                    break;
                }
            }
            return newState;
        }

        /**
         * Return the description code.
         * @return Description code.
         */
        public int getCode() {
            return this.code;
        }

        @Override
        public String toString() {
            String message = "Unknown";

            switch (fromCode(this.code)) {
                case CLOSE_NOTIFY:
                    message = "Close notify";
                    break;
                case UNEXPECTED_MESSAGE:
                    message = "Unexpected message";
                    break;
                case BAD_RECORD_MAC:
                    message = "Bad record mac";
                    break;
                case DECRYPTION_FAILED:
                    message = "Decryption failed";
                    break;
                case RECORD_OVERFLOW:
                    message = "Record overflow";
                    break;
                case DECOMPRESSION_FAILURE:
                    message = "Decompression failure";
                    break;
                case HANDSHAKE_FAILURE:
                    message = "Handshake failure";
                    break;
                case NO_CERTIFICATE:
                    message = "No certificate";
                    break;
                case BAD_CERTIFICATE:
                    message = "Bad certificate";
                    break;
                case UNSUPPORTED_CERTIFICATE:
                    message = "Unsupported certificate";
                    break;
                case CERTIFICATE_REVOKED:
                    message = "Certificate revoked";
                    break;
                case CERTIFICATE_EXPIRED:
                    message = "Certificate expired";
                    break;
                case CERTIFICATE_UNKNOWN:
                    message = "Certificate unknown";
                    break;
                case ILLEGAL_PARAMETER:
                    message = "Illegal parameter";
                    break;
                case UNKNOWN_CA:
                    message = "Unknown ca";
                    break;
                case ACCESS_DENIED:
                    message = "Access denied";
                    break;
                case DECODE_ERROR:
                    message = "Decode error";
                    break;
                case DECRYPT_ERROR:
                    message = "Decrypt error";
                    break;
                case EXPORT_RESTRICTION:
                    message = "Export restriction";
                    break;
                case PROTOCOL_VERSION:
                    message = "Protocol version";
                    break;
                case INSUFFICIENT_SECURITY:
                    message = "Insufficient security";
                    break;
                case INTERNAL_ERROR:
                    message = "Internal error";
                    break;
                case USER_CANCELLED:
                    message = "User cancelled";
                    break;
                case NO_RENEGOTIATION:
                    message = "No renegotiation";
                    break;
                case NO_DESCRIPTION:
                    message = "No description";
                    break;
            }
            return message;
        }
    }
}
