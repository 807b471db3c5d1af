/*
 * Wraps a resource regular expression, fixed by its builder, that TransferServiceImpl uses to
 * filter notifications.
 */
package com.solraria.kaas.ble.internal.connection.rabbit.transfer;

/**
 * Selects the device notifications whose resource matches a regular expression.
 */
public final class Notification {

    private final String resourcePattern;

    private Notification(Builder builder) {
        this.resourcePattern = builder.resourcePattern;
    }

    public boolean matches(String resource) {
        // Matches the whole string, so "time/.*" accepts "time/st" but not "x/time/st". A null
        // resource never matches, and an invalid pattern throws here, not in build().
        return resource != null && resource.matches(resourcePattern);
    }

    public static final class Builder {

        private final String resourcePattern;

        public Builder(String resourcePattern) {
            this.resourcePattern = resourcePattern;
        }

        public Notification build() {
            return new Notification(this);
        }
    }
}
