/*
 * Dagger factory that builds a SessionStore: each get call reads the Context from its provider at
 * that moment and constructs a new store around it.
 */
package com.solraria.kaas.library.a;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SessionStoreFactory implements Factory {
  private final Provider<Context> contextProvider;

  private SessionStoreFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public final Object get() {
    return new SessionStore(contextProvider.get());
  }

  /**
   * The only way to obtain this factory, since its constructor is private.
   */
  public static SessionStoreFactory create(Provider<Context> contextProvider) {
    return new SessionStoreFactory(contextProvider);
  }
}
