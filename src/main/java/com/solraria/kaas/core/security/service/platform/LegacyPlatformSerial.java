/*
 * PlatformSerial implementation that keeps the Context passed at construction and defines no
 * methods.
 */
package com.solraria.kaas.core.security.service.platform;

import android.content.Context;

public final class LegacyPlatformSerial implements PlatformSerial {

    private final Context context;

    public LegacyPlatformSerial(Context context) {
        this.context = context;
    }
}
