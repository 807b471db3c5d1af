/*
 * Resolves VirtualKeyRepository for the graph. get() pulls a VirtualKeyDataRepository from the
 * provider, passes it through RepositoryModule.virtualKeyRepository, and returns the result once
 * it has passed a null check.
 */
package com.solraria.kaas.core.repository.internal.di.module;

import com.solraria.kaas.core.repository.VirtualKeyRepository;
import com.solraria.kaas.core.repository.data.VirtualKeyDataRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VirtualKeyRepositoryFactory
    implements Factory<VirtualKeyRepository> {
  private final RepositoryModule module;

  /**
   * Queried on every get(), so instance sharing depends on the provider this factory was built
   * with.
   */
  private final Provider<VirtualKeyDataRepository> provider;

  private VirtualKeyRepositoryFactory(RepositoryModule module,
      Provider<VirtualKeyDataRepository> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static VirtualKeyRepositoryFactory create(RepositoryModule module,
      Provider<VirtualKeyDataRepository> provider) {
    return new VirtualKeyRepositoryFactory(module, provider);
  }

  @Override
  public final VirtualKeyRepository get() {
    // The provider must run first, since its result is the module method's argument. That method
    // returns the same object typed as the interface.
    VirtualKeyRepository proxyResult = module.virtualKeyRepository(provider.get());
    // Throws NullPointerException if the binding produced null.
    return Preconditions.checkNotNullFromProvides(proxyResult);
  }
}
