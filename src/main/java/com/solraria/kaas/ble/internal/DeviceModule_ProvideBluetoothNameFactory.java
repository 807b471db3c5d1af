/*
 * Dagger factory for the bluetooth name String of a device scope: get() and the static
 * provideBluetoothName both call DeviceModule.provideBluetoothName on the held module and reject a
 * null result through checkNotNullFromProvides.
 */
package com.solraria.kaas.ble.internal;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class DeviceModule_ProvideBluetoothNameFactory implements Factory<String> {
  private final DeviceModule module;

  public DeviceModule_ProvideBluetoothNameFactory(DeviceModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return provideBluetoothName(module);
  }

  public static DeviceModule_ProvideBluetoothNameFactory create(DeviceModule module) {
    return new DeviceModule_ProvideBluetoothNameFactory(module);
  }

  public static String provideBluetoothName(DeviceModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideBluetoothName());
  }
}
