/*
 * Builds a KaasDeviceProvider from a device component cache and a provider of device component
 * builders. get() takes one cache value but passes the builder provider itself rather than a
 * builder, so KaasDeviceProvider can ask for a fresh builder each time a new Bluetooth name
 * appears. Each get() yields a new KaasDeviceProvider.
 */
package com.solraria.kaas.ble.internal;

import com.solraria.kaas.ble.internal.cache.DeviceComponentCache;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class KaasDeviceProvider_Factory implements Factory<KaasDeviceProvider> {
  private final Provider<DeviceComponentCache> deviceComponentCacheProvider;

  private final Provider<DeviceComponent.Builder> deviceComponentBuilderProvider;

  public KaasDeviceProvider_Factory(Provider<DeviceComponentCache> deviceComponentCacheProvider,
      Provider<DeviceComponent.Builder> deviceComponentBuilderProvider) {
    this.deviceComponentCacheProvider = deviceComponentCacheProvider;
    this.deviceComponentBuilderProvider = deviceComponentBuilderProvider;
  }

  @Override
  public KaasDeviceProvider get() {
    // Whether two KaasDeviceProviders share one cache depends on how the cache provider is scoped.
    return newInstance(deviceComponentCacheProvider.get(), deviceComponentBuilderProvider);
  }

  public static KaasDeviceProvider_Factory create(
      Provider<DeviceComponentCache> deviceComponentCacheProvider,
      Provider<DeviceComponent.Builder> deviceComponentBuilderProvider) {
    return new KaasDeviceProvider_Factory(deviceComponentCacheProvider, deviceComponentBuilderProvider);
  }

  public static KaasDeviceProvider newInstance(DeviceComponentCache deviceComponentCache,
      Provider<DeviceComponent.Builder> deviceComponentBuilder) {
    return new KaasDeviceProvider(deviceComponentCache, deviceComponentBuilder);
  }
}
