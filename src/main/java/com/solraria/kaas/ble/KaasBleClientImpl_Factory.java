/*
 * Builds a KaasBleClientImpl from a KaasDeviceProvider and an RxBleClient, taking one value from
 * each provider on every get(), the device provider first. When the client provider leads to
 * ClientModule.provideRxBleClient, every client built shares that module's cached RxBleClient,
 * which is the override if one was set before the first call.
 */
package com.solraria.kaas.ble;

import com.solraria.kaas.ble.internal.KaasDeviceProvider;
import com.polidea.rxandroidble2.RxBleClient;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class KaasBleClientImpl_Factory implements Factory<KaasBleClientImpl> {
  private final Provider<KaasDeviceProvider> kaasDeviceProvider;

  private final Provider<RxBleClient> rxBleClientProvider;

  public KaasBleClientImpl_Factory(Provider<KaasDeviceProvider> kaasDeviceProvider,
      Provider<RxBleClient> rxBleClientProvider) {
    this.kaasDeviceProvider = kaasDeviceProvider;
    this.rxBleClientProvider = rxBleClientProvider;
  }

  @Override
  public KaasBleClientImpl get() {
    // Each call builds a new client; keeping a single one is up to the caller.
    return newInstance(kaasDeviceProvider.get(), rxBleClientProvider.get());
  }

  public static KaasBleClientImpl_Factory create(Provider<KaasDeviceProvider> kaasDeviceProvider,
      Provider<RxBleClient> rxBleClientProvider) {
    return new KaasBleClientImpl_Factory(kaasDeviceProvider, rxBleClientProvider);
  }

  public static KaasBleClientImpl newInstance(KaasDeviceProvider kaasDeviceProvider,
      RxBleClient rxBleClient) {
    return new KaasBleClientImpl(kaasDeviceProvider, rxBleClient);
  }
}
