/*
 * Resolves RestApi through RepositoryModule.restApi. get() passes in a RestApiImpl from the
 * provider and returns the result after a non-null check.
 */
package com.solraria.kaas.core.repository.internal.di.module;

import com.solraria.kaas.core.repository.net.RestApi;
import com.solraria.kaas.core.repository.net.RestApiImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RestApiFactory implements Factory<RestApi> {
  private final RepositoryModule module;

  /**
   * Asked for a RestApiImpl on every get(), because the factory stores no instance.
   */
  private final Provider<RestApiImpl> provider;

  private RestApiFactory(RepositoryModule module, Provider<RestApiImpl> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static RestApiFactory create(RepositoryModule module,
      Provider<RestApiImpl> provider) {
    return new RestApiFactory(module, provider);
  }

  @Override
  public final RestApi get() {
    // The module method only retypes the implementation, so the object returned is the provider's.
    RestApi proxyResult = module.restApi(provider.get());
    // A null result throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(proxyResult);
  }
}
