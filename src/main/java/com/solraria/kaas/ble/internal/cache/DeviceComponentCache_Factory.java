/*
 * Supplies DeviceComponentCache objects for Dagger through one shared factory, whose get() builds
 * a new cache on every call.
 */
package com.solraria.kaas.ble.internal.cache;

import dagger.internal.Factory;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class DeviceComponentCache_Factory implements Factory<DeviceComponentCache> {
  @Override
  public DeviceComponentCache get() {
    return newInstance();
  }

  public static DeviceComponentCache_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static DeviceComponentCache newInstance() {
    return new DeviceComponentCache();
  }

  // Created on first use of create(); JVM class initialisation makes that single instance
  // thread-safe.
  private static final class InstanceHolder {
    private static final DeviceComponentCache_Factory INSTANCE = new DeviceComponentCache_Factory();
  }
}
