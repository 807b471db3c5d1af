/*
 * Dagger factory for the connection-state BehaviorRelay. It delegates to the static
 * DeviceModule.provideConnectionStateRelay and rejects a null result, and because it needs no
 * module instance, create() always returns one shared factory.
 */
package com.solraria.kaas.ble.internal;

import com.solraria.kaas.ble.KaasBleConnection;
import com.jakewharton.rxrelay2.BehaviorRelay;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class DeviceModule_ProvideConnectionStateRelayFactory implements Factory<BehaviorRelay<KaasBleConnection.BleConnectionState>> {
  @Override
  public BehaviorRelay<KaasBleConnection.BleConnectionState> get() {
    return provideConnectionStateRelay();
  }

  public static DeviceModule_ProvideConnectionStateRelayFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static BehaviorRelay<KaasBleConnection.BleConnectionState> provideConnectionStateRelay() {
    return Preconditions.checkNotNullFromProvides(DeviceModule.provideConnectionStateRelay());
  }

  // The holder class is initialised on first access from create(), which gives a lazily built
  // singleton under the JVM's class-initialisation rules.
  private static final class InstanceHolder {
    private static final DeviceModule_ProvideConnectionStateRelayFactory INSTANCE = new DeviceModule_ProvideConnectionStateRelayFactory();
  }
}
