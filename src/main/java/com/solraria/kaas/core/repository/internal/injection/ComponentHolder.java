/*
 * Keeps one process-wide SharedDeviceComponent in a static field: initialize builds it from the
 * given context and network settings through DefaultComponentFactory, and getComponent returns the
 * one built last. Until initialize has run, getComponent returns null, so initialize must come
 * first.
 */
package com.solraria.kaas.core.repository.internal.injection;

import android.content.Context;

import com.solraria.kaas.core.repository.CertificatePinner;
import com.solraria.kaas.core.repository.HttpLogLevel;
import com.solraria.kaas.core.repository.internal.injection.component.DefaultComponentFactory;
import com.solraria.kaas.core.repository.internal.injection.component.SharedDeviceComponent;

public final class ComponentHolder {

    // A factory is created when the class loads, but the instance is not kept.
    static {
        new DefaultComponentFactory();
    }

    private static SharedDeviceComponent component;

    public static SharedDeviceComponent getComponent() {
        return component;
    }

    public static void initialize(
            Context context,
            HttpLogLevel logLevel,
            int retryCount,
            Throwable[] retryErrors,
            long timeoutCall,
            CertificatePinner certificatePinner
    ) {
        // Each call builds a new component, so objects cached by the previous one are not reused,
        // while callers still holding the old component keep its instances.
        component = new DefaultComponentFactory().create(
                context,
                logLevel,
                retryCount,
                retryErrors,
                timeoutCall,
                certificatePinner
        );
    }
}
