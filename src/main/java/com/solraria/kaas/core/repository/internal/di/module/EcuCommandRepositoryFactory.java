/*
 * Resolves EcuCommandRepository for the graph. get() obtains an EcuCommandDataRepository from the
 * provider, hands it to RepositoryModule.ecuCommandRepository, and returns what that method gives
 * back once it has passed a null check.
 */
package com.solraria.kaas.core.repository.internal.di.module;

import com.solraria.kaas.core.repository.EcuCommandRepository;
import com.solraria.kaas.core.repository.data.EcuCommandDataRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EcuCommandRepositoryFactory
    implements Factory<EcuCommandRepository> {
  private final RepositoryModule module;

  /**
   * Source of the data-layer implementation. It is queried on every get(), so any sharing of
   * instances depends on how this provider was built.
   */
  private final Provider<EcuCommandDataRepository> provider;

  private EcuCommandRepositoryFactory(RepositoryModule module,
                                      Provider<EcuCommandDataRepository> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static EcuCommandRepositoryFactory create(RepositoryModule module,
                                                   Provider<EcuCommandDataRepository> provider) {
    return new EcuCommandRepositoryFactory(module, provider);
  }

  @Override
  public final EcuCommandRepository get() {
    // The provider must be called first, because the module method needs the implementation as its
    // argument.
    EcuCommandRepository proxyResult = module.ecuCommandRepository(provider.get());
    // A null binding result throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(proxyResult);
  }
}
