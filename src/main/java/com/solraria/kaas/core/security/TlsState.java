/*
 * Immutable snapshot of the TLS session that combines a session state with an alert level and
 * description, created through build(). Each nested enum pairs its constants with integer codes
 * and offers valueOf(int). That method scans the constants in order and falls back to a default
 * instead of throwing, so any integer yields a usable constant.
 */
package com.solraria.kaas.core.security;

/**
 * State of the TLS session with the vehicle: session state, and the last alert level and
 * description.
 */
public final class TlsState {

    private final SessionState sessionState;

    private final AlertLevel alertLevel;

    private final AlertDescription alertDescription;

    /**
     * Private, so build() is the only entry, and it checks no argument for null.
     */
    private TlsState(SessionState sessionState, AlertLevel alertLevel,
                     AlertDescription alertDescription) {
        this.sessionState = sessionState;
        this.alertLevel = alertLevel;
        this.alertDescription = alertDescription;
    }

    public static TlsState build(SessionState sessionState, AlertLevel alertLevel,
                                 AlertDescription alertDescription) {
        return new TlsState(sessionState, alertLevel, alertDescription);
    }

    public final SessionState getSessionState() {
        return sessionState;
    }

    public final AlertLevel getAlertLevel() {
        return alertLevel;
    }

    public final AlertDescription getAlertDescription() {
        return alertDescription;
    }

    public enum SessionState {
        OPEN(1), HANDSHAKE_ON_GOING(2), CLOSED(3);

        private final int value;

        SessionState(int value) {
            this.value = value;
        }

        /**
         * Unknown values give CLOSED.
         */
        public static SessionState valueOf(int value) {
            // valueOf(2) returns HANDSHAKE_ON_GOING, while 0 or any other unlisted code returns
            // CLOSED, so an unknown code reads as a closed session.
            for (SessionState state : values()) {
                if (state.value == value) {
                    return state;
                }
            }
            return CLOSED;
        }
    }

    public enum AlertLevel {
        WARNING(1), FATAL(2), NO_LEVEL(-1);

        private final int value;

        AlertLevel(int value) {
            this.value = value;
        }

        /**
         * Unknown values give NO_LEVEL.
         */
        public static AlertLevel valueOf(int value) {
            // NO_LEVEL owns the code -1, so valueOf(-1) finds it directly; 0 or 3 also end at
            // NO_LEVEL through the fallback.
            for (AlertLevel level : values()) {
                if (level.value == value) {
                    return level;
                }
            }
            return NO_LEVEL;
        }
    }

    /**
     * TLS AlertDescription codes.
     */
    public enum AlertDescription {
        CLOSE_NOTIFY(0), UNEXPECTED_MESSAGE(10), BAD_RECORD_MAC(20), DECRYPTION_FAILED(21),
        RECORD_OVERFLOW(22), DECOMPRESSION_FAILURE(30), HANDSHAKE_FAILURE(40), NO_CERTIFICATE(41),
        BAD_CERTIFICATE(42), UNSUPPORTED_CERTIFICATE(43), CERTIFICATE_REVOKED(44),
        CERTIFICATE_EXPIRED(45), CERTIFICATE_UNKNOWN(46), ILLEGAL_PARAMETER(47), UNKNOWN_CA(48),
        ACCESS_DENIED(49), DECODE_ERROR(50), DECRYPT_ERROR(51), EXPORT_RESTRICTION(60),
        PROTOCOL_VERSION(70), INSUFFICIENT_SECURITY(71), INTERNAL_ERROR(80), USER_CANCELLED(90),
        NO_RENEGOTIATION(100), NO_DESCRIPTION(-1);

        private final int value;

        AlertDescription(int value) {
            this.value = value;
        }

        /**
         * Unknown values give NO_DESCRIPTION.
         */
        public static AlertDescription valueOf(int value) {
            // valueOf(40) returns HANDSHAKE_FAILURE; an unlisted code such as 112 returns
            // NO_DESCRIPTION, which also owns -1.
            for (AlertDescription description : values()) {
                if (description.value == value) {
                    return description;
                }
            }
            return NO_DESCRIPTION;
        }
    }
}
