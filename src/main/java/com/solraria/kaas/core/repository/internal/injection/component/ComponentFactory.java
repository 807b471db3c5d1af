/*
 * Declares the single step that turns the Android context and network settings (log level, retry
 * count and errors, call timeout, certificate pinner) into a SharedDeviceComponent.
 */
package com.solraria.kaas.core.repository.internal.injection.component;

import android.content.Context;

import com.solraria.kaas.core.repository.CertificatePinner;
import com.solraria.kaas.core.repository.HttpLogLevel;

public interface ComponentFactory {
    SharedDeviceComponent create(
            Context context,
            HttpLogLevel logLevel,
            int retryCount,
            Throwable[] retryErrors,
            long timeoutCall,
            CertificatePinner certificatePinner
    );
}
