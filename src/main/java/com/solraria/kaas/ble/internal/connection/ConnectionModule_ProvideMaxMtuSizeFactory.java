/*
 * Dagger factory for the max_mtu_size Integer: each get() calls provideMaxMtuSize on the stored
 * module, which reads the connection's current MTU.
 */
package com.solraria.kaas.ble.internal.connection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class ConnectionModule_ProvideMaxMtuSizeFactory implements Factory<Integer> {
  private final ConnectionModule module;

  public ConnectionModule_ProvideMaxMtuSizeFactory(ConnectionModule module) {
    this.module = module;
  }

  @Override
  public Integer get() {
    return provideMaxMtuSize(module);
  }

  public static ConnectionModule_ProvideMaxMtuSizeFactory create(ConnectionModule module) {
    return new ConnectionModule_ProvideMaxMtuSizeFactory(module);
  }

  public static Integer provideMaxMtuSize(ConnectionModule instance) {
    // A null Integer from the module method raises a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideMaxMtuSize());
  }
}
