/*
 * Provides the HttpLogLevel that was given to RepositoryModule's constructor, read through
 * module.logLevel().
 */
package com.solraria.kaas.core.repository.internal.di.module;

import com.solraria.kaas.core.repository.HttpLogLevel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LogLevelFactory
    implements Factory<HttpLogLevel> {
  private final RepositoryModule module;

  private LogLevelFactory(RepositoryModule module) {
    this.module = module;
  }

  public static LogLevelFactory create(RepositoryModule module) {
    return new LogLevelFactory(module);
  }

  @Override
  public final HttpLogLevel get() {
    HttpLogLevel proxyResult = module.logLevel();
    // A null log level passed to the module's constructor shows up here as a NullPointerException.
    return Preconditions.checkNotNullFromProvides(proxyResult);
  }
}
