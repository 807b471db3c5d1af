/*
 * Dagger factory that builds a CredentialStore: each get call reads the Context from its provider
 * at that moment and constructs a new store around it.
 */
package com.solraria.kaas.library.a;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CredentialStoreFactory implements Factory {
  private final Provider<Context> contextProvider;

  private CredentialStoreFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public final Object get() {
    return new CredentialStore(contextProvider.get());
  }

  /**
   * The only way to obtain this factory, since its constructor is private.
   */
  public static CredentialStoreFactory create(Provider<Context> contextProvider) {
    return new CredentialStoreFactory(contextProvider);
  }
}
