/*
 * Dagger factory that binds SegProtocol to SegProtocolImpl through
 * ConnectionModule.provideSegProtocol, which returns the implementation unchanged.
 */
package com.solraria.kaas.ble.internal.connection;

import com.solraria.kaas.ble.internal.connection.rabbit.transfer.sprot.SegProtocol;
import com.solraria.kaas.ble.internal.connection.rabbit.transfer.sprot.SegProtocolImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class ConnectionModule_ProvideSegProtocolFactory implements Factory<SegProtocol> {
  private final ConnectionModule module;

  private final Provider<SegProtocolImpl> segProtocolImplProvider;

  public ConnectionModule_ProvideSegProtocolFactory(ConnectionModule module, Provider<SegProtocolImpl> segProtocolImplProvider) {
    this.module = module;
    this.segProtocolImplProvider = segProtocolImplProvider;
  }

  @Override
  public SegProtocol get() {
    // Each call requests a SegProtocolImpl from the provider; the transfer service and the
    // operations provider, which both take a SegProtocol, see the same one only if that provider
    // returns a shared instance.
    return provideSegProtocol(module, segProtocolImplProvider.get());
  }

  public static ConnectionModule_ProvideSegProtocolFactory create(ConnectionModule module, Provider<SegProtocolImpl> segProtocolImplProvider) {
    return new ConnectionModule_ProvideSegProtocolFactory(module, segProtocolImplProvider);
  }

  public static SegProtocol provideSegProtocol(ConnectionModule instance, SegProtocolImpl segProtocolImpl) {
    // A null result from the module method becomes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideSegProtocol(segProtocolImpl));
  }
}
