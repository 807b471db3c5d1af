/*
 * Dagger factory for the AuthService binding: each get() asks its provider for an AuthServiceImpl
 * and passes it through ConnectionModule.provideAuthService, checking that the result is not null.
 */
package com.solraria.kaas.ble.internal.connection;

import com.solraria.kaas.ble.internal.connection.rabbit.AuthService;
import com.solraria.kaas.ble.internal.connection.rabbit.auth.AuthServiceImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class ConnectionModule_ProvideAuthServiceFactory implements Factory<AuthService> {
  private final ConnectionModule module;

  private final Provider<AuthServiceImpl> authServiceImplProvider;

  public ConnectionModule_ProvideAuthServiceFactory(ConnectionModule module, Provider<AuthServiceImpl> authServiceImplProvider) {
    this.module = module;
    this.authServiceImplProvider = authServiceImplProvider;
  }

  @Override
  public AuthService get() {
    // Asks the provider again on every call, so whether callers share one AuthServiceImpl depends
    // on what that provider returns.
    return provideAuthService(module, authServiceImplProvider.get());
  }

  public static ConnectionModule_ProvideAuthServiceFactory create(ConnectionModule module, Provider<AuthServiceImpl> authServiceImplProvider) {
    return new ConnectionModule_ProvideAuthServiceFactory(module, authServiceImplProvider);
  }

  public static AuthService provideAuthService(ConnectionModule instance, AuthServiceImpl authServiceImpl) {
    // checkNotNullFromProvides throws a NullPointerException when the module method returns null,
    // so a null service is never injected.
    return Preconditions.checkNotNullFromProvides(instance.provideAuthService(authServiceImpl));
  }
}
