/*
 * Provides one process-wide SecurityController built from a Config of TLS handshake, keyguard and
 * key-in-RAM settings. Either getter creates the controller on first call under double-checked
 * locking. It first applies the keyguard validity through KeyguardValidityHelper, then passes the
 * remaining settings to SecurityControllerImpl. Whichever getter runs first fixes the controller;
 * later calls return it and ignore their context or config.
 */
package com.solraria.kaas.core.security;

import android.content.Context;

import com.solraria.kaas.core.security.common.keyguard.KeyguardValidityHelper;
import com.solraria.kaas.core.security.controller.SecurityControllerImpl;

import java.util.concurrent.TimeUnit;

public enum SecurityFactory {
    INSTANCE;

    /**
     * volatile makes the instance written inside the lock visible to threads that read it in the
     * unsynchronized first check.
     */
    private volatile SecurityController securityController;

    /**
     * Uses default Config values; the context given on later calls is not used once the controller
     * exists.
     */
    public final SecurityController getSecurityController(final Context context) {
        if (securityController == null) {
            synchronized (this) {
                if (securityController == null) {
                    // Set the keyguard validity to the default value.
                    KeyguardValidityHelper.setKeyguardValidity(context, Config.DEFAULT_KEYGUARD_VALIDITY);
                    securityController = createController(new Config(context));
                }
            }
        }

        return securityController;
    }

    /**
     * Applies a caller-tuned Config only if no controller exists yet; otherwise the existing one
     * is returned unchanged.
     */
    public final SecurityController getSecurityController(final Config config) {
        if (securityController == null) {
            synchronized (this) {
                if (securityController == null) {
                    // Set the keyguard validity from the given config.
                    KeyguardValidityHelper.setKeyguardValidity(config.context, config.getKeyguardValidity());
                    securityController = createController(config);
                }
            }
        }

        return securityController;
    }

    private SecurityController createController(final Config config) {
        return createKeystoreController(config);
    }

    private SecurityController createKeystoreController(final Config config) {
        // Keyguard settings are not passed here; they take effect only through the earlier
        // setKeyguardValidity call.
        return new SecurityControllerImpl(config.context,
                config.tlsHandshakeTimeoutValue,
                config.tlsHandshakeTimeoutUnit,
                config.tlsHandshakeRetryNumber,
                config.tlsHandshakeRetryDelayValue,
                config.tlsHandshakeRetryDelayUnit,
                config.keyPairInRamDurationValue,
                config.keyPairInRamDurationUnit);
    }

    /**
     * Mutable settings holder whose setters return this for chaining; it must be fully set before
     * it is passed to getSecurityController, since the values are read once at creation.
     */
    public static class Config {

        private static final int DEFAULT_KEYGUARD_VALIDITY = 60;
        private final Context context;
        private int tlsHandshakeTimeoutValue;
        private TimeUnit tlsHandshakeTimeoutUnit;
        private int tlsHandshakeRetryNumber;
        private int tlsHandshakeRetryDelayValue;
        private TimeUnit tlsHandshakeRetryDelayUnit;
        private TimeUnit keyguardValidityUnit;
        private int keyguardValidity;
        private int keyPairInRamDurationValue;
        private TimeUnit keyPairInRamDurationUnit;

        /**
         * Defaults are a 5 second handshake timeout, no retries with a 0 ms delay, a 60 second
         * keyguard validity and a key-in-RAM duration of 0 seconds.
         */
        public Config(final Context context) {

            tlsHandshakeTimeoutValue = 5;
            tlsHandshakeTimeoutUnit = TimeUnit.SECONDS;
            tlsHandshakeRetryNumber = 0;
            tlsHandshakeRetryDelayValue = 0;
            tlsHandshakeRetryDelayUnit = TimeUnit.MILLISECONDS;
            keyguardValidityUnit = TimeUnit.SECONDS;
            keyguardValidity = DEFAULT_KEYGUARD_VALIDITY;
            keyPairInRamDurationValue = 0;
            keyPairInRamDurationUnit = TimeUnit.SECONDS;
            this.context = Utils.checkNotNull(context, "Context cannot be null");
        }

        public Config setTlsHandshakeTimeout(final int handshakeTimeoutValue, final TimeUnit handshakeTimeoutUnit) {
            // Zero or negative timeouts are rejected before any field changes.
            if (handshakeTimeoutValue <= 0) {
                throw new IllegalArgumentException("TLS handshake timeout value invalid");
            }
            tlsHandshakeTimeoutValue = handshakeTimeoutValue;
            tlsHandshakeTimeoutUnit = Utils.checkNotNull(handshakeTimeoutUnit, "Unit cannot be null");
            return this;
        }

        /**
         * @param keyguardValidity     the keyguard validity when the key generation needs user authentication
         * @param keyguardValidityUnit the unit of keyguard validity
         * @return this config
         */
        public Config setKeyguardValidity(final int keyguardValidity, final TimeUnit keyguardValidityUnit) {
            if (keyguardValidity <= 0) {
                throw new IllegalArgumentException("Keyguard validity value invalid");
            }
            this.keyguardValidityUnit = Utils.checkNotNull(keyguardValidityUnit, "Unit cannot be null");
            this.keyguardValidity = keyguardValidity;
            return this;
        }

        /**
         * Zero is allowed for both counts, meaning no retries and no wait; only negatives are
         * rejected.
         */
        public Config setTlsHandshakeRetryStrategy(int retryNumber, int retryDelay, TimeUnit unit) {
            if (retryNumber < 0) {
                throw new IllegalArgumentException("TLS handshake retry number value invalid, min 0.");
            }
            if (retryDelay < 0) {
                throw new IllegalArgumentException("TLS handshake retry delay value invalid, min 0.");
            }
            tlsHandshakeRetryDelayUnit = Utils.checkNotNull(unit, "Unit cannot be null");
            this.tlsHandshakeRetryNumber = retryNumber;
            this.tlsHandshakeRetryDelayValue = retryDelay;
            return this;
        }

        private int getKeyguardValidity() {
            // Converts to whole seconds, truncating: 2 MINUTES gives 120, while 500 MILLISECONDS
            // gives 0, so sub-second values reach KeyguardValidityHelper as 0.
            return (int) keyguardValidityUnit.toSeconds(keyguardValidity);
        }

        public Config setKeyPairInRamDuration(int keyPairInRamDurationValue, TimeUnit keyPairInRamDurationUnit) {
            // Unlike the constructor's default of 0, a value set here must be at least 1.
            if (keyPairInRamDurationValue <= 0) {
                throw new IllegalArgumentException("Material key in RAM value invalid");
            }
            this.keyPairInRamDurationValue = keyPairInRamDurationValue;
            this.keyPairInRamDurationUnit = Utils.checkNotNull(keyPairInRamDurationUnit, "Unit cannot be null");
            return this;
        }
    }
}
