/*
 * PlatformSerial implementation that only stores the int mode given at construction.
 */
package com.solraria.kaas.core.security.service.platform;

public final class MarshmallowPlatformSerial implements PlatformSerial {

    private final int mode;

    public MarshmallowPlatformSerial(int mode) {
        this.mode = mode;
    }
}
