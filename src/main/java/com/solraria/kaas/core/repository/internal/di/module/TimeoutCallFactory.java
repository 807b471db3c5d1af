/*
 * Boxes the call timeout from RepositoryModule into a Long for Dagger.
 */
package com.solraria.kaas.core.repository.internal.di.module;

import dagger.internal.Factory;

public final class TimeoutCallFactory
    implements Factory<Long> {
  private final RepositoryModule module;

  private TimeoutCallFactory(RepositoryModule module) {
    this.module = module;
  }

  public static TimeoutCallFactory create(RepositoryModule module) {
    return new TimeoutCallFactory(module);
  }

  @Override
  public final Long get() {
    // The cast autoboxes a primitive long, so the value is never null and needs no null check.
    Long proxyResult = (Long) module.timeoutCall();
    return proxyResult;
  }
}
