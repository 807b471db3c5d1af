/*
 * Resolves RtcSyncRepository for the graph. get() takes an RtcSyncDataRepository from the
 * provider, passes it to RepositoryModule.rtcSyncRepository, and returns the non-null result.
 */
package com.solraria.kaas.core.repository.internal.di.module;

import com.solraria.kaas.core.repository.RtcSyncRepository;
import com.solraria.kaas.core.repository.data.RtcSyncDataRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RtcSyncRepositoryFactory
    implements Factory<RtcSyncRepository> {
  private final RepositoryModule module;

  /**
   * Queried again on each get(), since nothing is cached in this factory.
   */
  private final Provider<RtcSyncDataRepository> provider;

  private RtcSyncRepositoryFactory(RepositoryModule module,
      Provider<RtcSyncDataRepository> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static RtcSyncRepositoryFactory create(RepositoryModule module,
      Provider<RtcSyncDataRepository> provider) {
    return new RtcSyncRepositoryFactory(module, provider);
  }

  @Override
  public final RtcSyncRepository get() {
    // The module returns its argument typed as the interface, so the caller receives the
    // provider's object.
    RtcSyncRepository proxyResult = module.rtcSyncRepository(provider.get());
    // A null result throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(proxyResult);
  }
}
