/*
 * Resolves EcuMessageRepository for the graph. It fetches an EcuMessageDataRepository, passes it
 * through RepositoryModule.ecuMessageRepository, and returns the result only if it is non-null.
 */
package com.solraria.kaas.core.repository.internal.di.module;

import com.solraria.kaas.core.repository.EcuMessageRepository;
import com.solraria.kaas.core.repository.data.EcuMessageDataRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EcuMessageRepositoryFactory
    implements Factory<EcuMessageRepository> {
  private final RepositoryModule module;

  /**
   * Queried on every get(). This factory caches nothing, so repeated calls hit both the provider
   * and the module.
   */
  private final Provider<EcuMessageDataRepository> provider;

  private EcuMessageRepositoryFactory(RepositoryModule module,
      Provider<EcuMessageDataRepository> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static EcuMessageRepositoryFactory create(RepositoryModule module,
      Provider<EcuMessageDataRepository> provider) {
    return new EcuMessageRepositoryFactory(module, provider);
  }

  @Override
  public final EcuMessageRepository get() {
    // The module method returns its argument typed as the interface, so this is the same object
    // the provider produced.
    EcuMessageRepository proxyResult = module.ecuMessageRepository(provider.get());
    // Throws NullPointerException if that result is null.
    return Preconditions.checkNotNullFromProvides(proxyResult);
  }
}
