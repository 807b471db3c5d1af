/*
 * Builds a KaasDeviceImpl from six providers: the RxBleClient, the KaasBleClient, the device's
 * connection-state relay, a connection component builder, a connection Timeout and the MAC
 * address. Each get() takes one value from every provider, in constructor order, and builds a new
 * device. When the relay provider is DeviceModule's DeviceScope binding, every device built within
 * one device component shares a single relay. The Timeout comes from an unscoped binding and is
 * new each time.
 */
package com.solraria.kaas.ble.internal;

import com.solraria.kaas.ble.KaasBleClient;
import com.solraria.kaas.ble.KaasBleConnection;
import com.solraria.kaas.ble.internal.connection.ConnectionComponent;
import com.jakewharton.rxrelay2.BehaviorRelay;
import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.Timeout;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class KaasDeviceImpl_Factory implements Factory<KaasDeviceImpl> {
  private final Provider<RxBleClient> rxBleClientProvider;

  private final Provider<KaasBleClient> kaasBleClientProvider;

  private final Provider<BehaviorRelay<KaasBleConnection.BleConnectionState>> connectionStateRelayProvider;

  // get() takes one builder from this provider for each device it builds.
  private final Provider<ConnectionComponent.Builder> connectionComponentBuilderProvider;

  private final Provider<Timeout> connectionTimeoutProvider;

  // Unqualified here; in the device graph, DeviceModule binds the address as string_mac_address.
  private final Provider<String> macAddressProvider;

  public KaasDeviceImpl_Factory(Provider<RxBleClient> rxBleClientProvider,
      Provider<KaasBleClient> kaasBleClientProvider,
      Provider<BehaviorRelay<KaasBleConnection.BleConnectionState>> connectionStateRelayProvider,
      Provider<ConnectionComponent.Builder> connectionComponentBuilderProvider,
      Provider<Timeout> connectionTimeoutProvider, Provider<String> macAddressProvider) {
    this.rxBleClientProvider = rxBleClientProvider;
    this.kaasBleClientProvider = kaasBleClientProvider;
    this.connectionStateRelayProvider = connectionStateRelayProvider;
    this.connectionComponentBuilderProvider = connectionComponentBuilderProvider;
    this.connectionTimeoutProvider = connectionTimeoutProvider;
    this.macAddressProvider = macAddressProvider;
  }

  @Override
  public KaasDeviceImpl get() {
    // The six values are positional and must follow KaasDeviceImpl's constructor order. All six
    // types differ, so a swap would not compile.
    return newInstance(rxBleClientProvider.get(), kaasBleClientProvider.get(), connectionStateRelayProvider.get(), connectionComponentBuilderProvider.get(), connectionTimeoutProvider.get(), macAddressProvider.get());
  }

  public static KaasDeviceImpl_Factory create(Provider<RxBleClient> rxBleClientProvider,
      Provider<KaasBleClient> kaasBleClientProvider,
      Provider<BehaviorRelay<KaasBleConnection.BleConnectionState>> connectionStateRelayProvider,
      Provider<ConnectionComponent.Builder> connectionComponentBuilderProvider,
      Provider<Timeout> connectionTimeoutProvider, Provider<String> macAddressProvider) {
    // Each create() returns a new factory bound to the given providers.
    return new KaasDeviceImpl_Factory(rxBleClientProvider, kaasBleClientProvider, connectionStateRelayProvider, connectionComponentBuilderProvider, connectionTimeoutProvider, macAddressProvider);
  }

  public static KaasDeviceImpl newInstance(RxBleClient rxBleClient, KaasBleClient kaasBleClient,
      BehaviorRelay<KaasBleConnection.BleConnectionState> connectionStateRelay,
      ConnectionComponent.Builder connectionComponentBuilder, Timeout connectionTimeout,
      String macAddress) {
    return new KaasDeviceImpl(rxBleClient, kaasBleClient, connectionStateRelay, connectionComponentBuilder, connectionTimeout, macAddress);
  }
}
