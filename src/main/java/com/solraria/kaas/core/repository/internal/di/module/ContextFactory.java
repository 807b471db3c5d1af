/*
 * Exposes the Context stored in RepositoryModule through a factory. A static helper does the same
 * read and null check when given only a module instance.
 */
package com.solraria.kaas.core.repository.internal.di.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextFactory implements Factory<Context> {
  private final RepositoryModule module;

  private ContextFactory(RepositoryModule module) {
    this.module = module;
  }

  public static ContextFactory create(RepositoryModule module) {
    return new ContextFactory(module);
  }

  /**
   * Lets callers get the context without creating a factory. A null context throws
   * NullPointerException here, just as it does in get().
   */
  public static Context proxyContext(RepositoryModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.context());
  }

  @Override
  public final Context get() {
    Context proxyResult = module.context();
    return Preconditions.checkNotNullFromProvides(proxyResult);
  }
}
