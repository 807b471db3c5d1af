/*
 * Dagger factory for one ConnectionModule's RxBleConnection: get() returns the connection object
 * the module was constructed with.
 */
package com.solraria.kaas.ble.internal.connection;

import com.polidea.rxandroidble2.RxBleConnection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class ConnectionModule_ProvideRxBleConnectionFactory implements Factory<RxBleConnection> {
  private final ConnectionModule module;

  public ConnectionModule_ProvideRxBleConnectionFactory(ConnectionModule module) {
    this.module = module;
  }

  @Override
  public RxBleConnection get() {
    return provideRxBleConnection(module);
  }

  public static ConnectionModule_ProvideRxBleConnectionFactory create(ConnectionModule module) {
    return new ConnectionModule_ProvideRxBleConnectionFactory(module);
  }

  public static RxBleConnection provideRxBleConnection(ConnectionModule instance) {
    // Throws a NullPointerException if the module was built with a null connection, so the failure
    // shows up during injection and not later inside a service.
    return Preconditions.checkNotNullFromProvides(instance.provideRxBleConnection());
  }
}
