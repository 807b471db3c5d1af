/*
 * Dagger factory for SegProtocolImpl, built from a provider of the BLE connection and a provider
 * of the MTU integer. get() reads both providers on every call and constructs a new protocol,
 * whose write length is fixed from the MTU value read at that moment.
 */
package com.solraria.kaas.ble.internal.connection.rabbit.transfer.sprot;

import com.polidea.rxandroidble2.RxBleConnection;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class SegProtocolImpl_Factory implements Factory<SegProtocolImpl> {
  private final Provider<RxBleConnection> rxBleConnectionProvider;

  private final Provider<Integer> maxMtuSizeProvider;

  public SegProtocolImpl_Factory(Provider<RxBleConnection> rxBleConnectionProvider,
      Provider<Integer> maxMtuSizeProvider) {
    this.rxBleConnectionProvider = rxBleConnectionProvider;
    this.maxMtuSizeProvider = maxMtuSizeProvider;
  }

  @Override
  public SegProtocolImpl get() {
    // The Integer is unboxed in the constructor's subtraction, so a provider that returns null
    // fails there with a NullPointerException.
    return newInstance(rxBleConnectionProvider.get(), maxMtuSizeProvider.get());
  }

  public static SegProtocolImpl_Factory create(Provider<RxBleConnection> rxBleConnectionProvider,
      Provider<Integer> maxMtuSizeProvider) {
    return new SegProtocolImpl_Factory(rxBleConnectionProvider, maxMtuSizeProvider);
  }

  public static SegProtocolImpl newInstance(RxBleConnection rxBleConnection, Integer maxMtuSize) {
    return new SegProtocolImpl(rxBleConnection, maxMtuSize);
  }
}
