/*
 * Dagger factory that binds OperationsProvider to OperationsProviderImpl: get() obtains an
 * implementation from its provider and returns it through the module method, with a null check on
 * the result.
 */
package com.solraria.kaas.ble.internal.connection;

import com.solraria.kaas.ble.internal.connection.rabbit.transfer.operations.OperationsProvider;
import com.solraria.kaas.ble.internal.connection.rabbit.transfer.operations.OperationsProviderImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class ConnectionModule_ProvideOperationsProviderFactory implements Factory<OperationsProvider> {
  private final ConnectionModule module;

  private final Provider<OperationsProviderImpl> operationsProviderImplProvider;

  public ConnectionModule_ProvideOperationsProviderFactory(ConnectionModule module, Provider<OperationsProviderImpl> operationsProviderImplProvider) {
    this.module = module;
    this.operationsProviderImplProvider = operationsProviderImplProvider;
  }

  @Override
  public OperationsProvider get() {
    // The provider is asked on every call; each OperationsProviderImpl keeps its own request-id
    // counter, so callers holding different instances number their requests independently.
    return provideOperationsProvider(module, operationsProviderImplProvider.get());
  }

  // Only stores the module and the provider; nothing is created until get() is called.
  public static ConnectionModule_ProvideOperationsProviderFactory create(ConnectionModule module, Provider<OperationsProviderImpl> operationsProviderImplProvider) {
    return new ConnectionModule_ProvideOperationsProviderFactory(module, operationsProviderImplProvider);
  }

  public static OperationsProvider provideOperationsProvider(ConnectionModule instance, OperationsProviderImpl operationsProviderImpl) {
    // Throws a NullPointerException if provideOperationsProvider returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideOperationsProvider(operationsProviderImpl));
  }
}
