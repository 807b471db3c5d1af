/*
 * Gives the MAC address held by a DeviceModule through the module's provider method and Dagger's
 * null check, which throws on null. KaasDeviceProvider builds modules only with a non-null
 * address, so the check passes on that path.
 */
package com.solraria.kaas.ble.internal;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class DeviceModule_ProvideMacAddressFactory implements Factory<String> {
  private final DeviceModule module;

  public DeviceModule_ProvideMacAddressFactory(DeviceModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return provideMacAddress(module);
  }

  public static DeviceModule_ProvideMacAddressFactory create(DeviceModule module) {
    return new DeviceModule_ProvideMacAddressFactory(module);
  }

  public static String provideMacAddress(DeviceModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideMacAddress());
  }
}
