/*
 * Boxes the retry count from RepositoryModule into an Integer for Dagger.
 */
package com.solraria.kaas.core.repository.internal.di.module;

import dagger.internal.Factory;

public final class RetryNumberFactory
    implements Factory<Integer> {
  private final RepositoryModule module;

  private RetryNumberFactory(RepositoryModule module) {
    this.module = module;
  }

  public static RetryNumberFactory create(RepositoryModule module) {
    return new RetryNumberFactory(module);
  }

  @Override
  public final Integer get() {
    // The cast autoboxes a primitive int, so the result can never be null and needs no null check.
    Integer proxyResult = (Integer) module.retryNumber();
    return proxyResult;
  }
}
