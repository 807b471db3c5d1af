/*
 * Implements ComponentFactory by packing all six arguments into one RepositoryModule and handing
 * it to the component builder, so each create call returns a new, independent component.
 */
package com.solraria.kaas.core.repository.internal.injection.component;

import android.content.Context;

import com.solraria.kaas.core.repository.CertificatePinner;
import com.solraria.kaas.core.repository.HttpLogLevel;
import com.solraria.kaas.core.repository.internal.di.module.RepositoryModule;

public final class DefaultComponentFactory implements ComponentFactory {
    @Override
    public final SharedDeviceComponent create(
            Context context,
            HttpLogLevel logLevel,
            int retryCount,
            Throwable[] retryErrors,
            long timeoutCall,
            CertificatePinner certificatePinner
    ) {
        // The byte argument only selects Builder's package-private constructor. The module is
        // never null here, so neither the module nor the build check can fail.
        return new RemoteClientDeviceRepository.Builder((byte) 0).module(
                new RepositoryModule(
                        context,
                        logLevel,
                        retryCount,
                        retryErrors,
                        timeoutCall,
                        certificatePinner
                )
        ).build();
    }
}
