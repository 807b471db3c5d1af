/*
 * Holds one connection's authentication controller and maximum MTU, both fixed once built. A
 * Builder takes both values in its constructor and build() copies them into a new config. No check
 * is made, so a null controller or any MTU value passes through unchanged.
 */
package com.solraria.kaas.ble;

import com.solraria.kaas.ble.internal.authentication.AuthenticationController;

/**
 * Settings of one connection: who authenticates it and the MTU to ask for.
 */
public final class KaasDeviceConfig {

    private final AuthenticationController authenticationController;
    private final int maxBleMtuSize;

    private KaasDeviceConfig(Builder builder) {
        this.authenticationController = builder.authenticationController;
        this.maxBleMtuSize = builder.maxBleMtuSize;
    }

    public AuthenticationController getAuthenticationController() {
        return authenticationController;
    }

    public int getMaxBleMtuSize() {
        return maxBleMtuSize;
    }

    public static final class Builder {

        private final AuthenticationController authenticationController;
        private final int maxBleMtuSize;

        public Builder(AuthenticationController authenticationController, int maxBleMtuSize) {
            this.authenticationController = authenticationController;
            this.maxBleMtuSize = maxBleMtuSize;
        }

        /**
         * Each build() returns a separate config carrying the same two values.
         */
        public KaasDeviceConfig build() {
            return new KaasDeviceConfig(this);
        }
    }
}
