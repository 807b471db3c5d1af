/*
 * Dagger factory for the connection Timeout: get() and the static provideConnectionTimeout both
 * call DeviceModule.provideConnectionTimeout on the module passed to the constructor and reject a
 * null result through checkNotNullFromProvides before it is injected.
 */
package com.solraria.kaas.ble.internal;

import com.polidea.rxandroidble2.Timeout;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class DeviceModule_ProvideConnectionTimeoutFactory implements Factory<Timeout> {
  private final DeviceModule module;

  public DeviceModule_ProvideConnectionTimeoutFactory(DeviceModule module) {
    this.module = module;
  }

  @Override
  public Timeout get() {
    return provideConnectionTimeout(module);
  }

  public static DeviceModule_ProvideConnectionTimeoutFactory create(DeviceModule module) {
    return new DeviceModule_ProvideConnectionTimeoutFactory(module);
  }

  public static Timeout provideConnectionTimeout(DeviceModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideConnectionTimeout());
  }
}
