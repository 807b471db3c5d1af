/*
 * Keeps one process-wide SecurityComponent in a static field, built by init from a Context and
 * mode. getInstance returns null until init has run, and each later init call replaces the
 * component.
 */
package com.solraria.kaas.core.security.internal.di;

import android.content.Context;

import com.solraria.kaas.core.security.internal.di.component.SecurityClientFactory;
import com.solraria.kaas.core.security.internal.di.component.SecurityComponent;

public final class SecurityHolder {

    private static SecurityComponent instance;

    static {
        new SecurityClientFactory();
    }

    public static SecurityComponent getInstance() {
        return instance;
    }

    public static void init(Context context, int mode) {
        instance = new SecurityClientFactory().createComponent(context, mode);
    }

}
