/*
 * Dagger factory for OperationsProviderImpl: each get() takes a SegProtocol from its provider and
 * constructs a new instance, whose request-id counter starts at zero.
 */
package com.solraria.kaas.ble.internal.connection.rabbit.transfer.operations;

import com.solraria.kaas.ble.internal.connection.rabbit.transfer.sprot.SegProtocol;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class OperationsProviderImpl_Factory implements Factory<OperationsProviderImpl> {
  private final Provider<SegProtocol> segProtocolProvider;

  public OperationsProviderImpl_Factory(Provider<SegProtocol> segProtocolProvider) {
    this.segProtocolProvider = segProtocolProvider;
  }

  @Override
  public OperationsProviderImpl get() {
    return newInstance(segProtocolProvider.get());
  }

  // Only stores the provider.
  public static OperationsProviderImpl_Factory create(Provider<SegProtocol> segProtocolProvider) {
    return new OperationsProviderImpl_Factory(segProtocolProvider);
  }

  // Constructs from a SegProtocol the caller already has, without using the provider.
  public static OperationsProviderImpl newInstance(SegProtocol segProtocol) {
    return new OperationsProviderImpl(segProtocol);
  }
}
