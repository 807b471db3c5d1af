/*
 * Hands out the CertificatePinner held by RepositoryModule: get() reads module.certificatePinner()
 * and rejects null.
 */
package com.solraria.kaas.core.repository.internal.di.module;

import com.solraria.kaas.core.repository.CertificatePinner;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CertificatePinnerFactory
    implements Factory<CertificatePinner> {
  private final RepositoryModule module;

  private CertificatePinnerFactory(RepositoryModule module) {
    this.module = module;
  }

  public static CertificatePinnerFactory create(RepositoryModule module) {
    return new CertificatePinnerFactory(module);
  }

  @Override
  public final CertificatePinner get() {
    // Returns the pinner passed to the module's constructor. If that argument was null, the next
    // line throws NullPointerException.
    CertificatePinner proxyResult = module.certificatePinner();
    return Preconditions.checkNotNullFromProvides(proxyResult);
  }
}
