package com.solraria.kaas.core.security.common.keyguard;

import android.content.Context;

/**
 * Holds the keyguard validity (seconds a user authentication lets the OS-authentication vault key
 * be used) and the application context the security layer is built with.
 */
public final class KeyguardValidityHelper {

    private static Context applicationContext;

    private static int keyguardValidity;

    private KeyguardValidityHelper() {
    }

    public static synchronized void setKeyguardValidity(Context context, int seconds) {
        applicationContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        keyguardValidity = seconds;
    }

    public static synchronized Context getContext() {
        return applicationContext;
    }

    public static synchronized int getKeyguardValidity() {
        return keyguardValidity;
    }
}
