/*
 * Dagger factory that hands out the module's certificate pinner by calling certificatePinner() on
 * every get(); it keeps no instance of its own.
 */
package com.solraria.kaas.library.internal.d.a;

import com.solraria.kaas.core.repository.CertificatePinner;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CertificatePinnerFactory implements Factory<CertificatePinner> {
    private final AppModule module;

    private CertificatePinnerFactory(AppModule module) {
        this.module = module;
    }

    public static CertificatePinnerFactory create(AppModule module) {
        return new CertificatePinnerFactory(module);
    }

    @Override
    public final CertificatePinner get() {
        // checkNotNullFromProvides throws a NullPointerException if the module returns null.
        return Preconditions.checkNotNullFromProvides(this.module.certificatePinner());
    }
}
