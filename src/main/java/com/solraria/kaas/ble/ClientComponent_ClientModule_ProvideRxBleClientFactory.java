/*
 * Adapts the client module's RxBleClient method to Dagger's Factory interface, so other factories
 * can take it as a Provider<RxBleClient>. No value is cached here: each get() calls the module
 * method again through the static helper.
 */
package com.solraria.kaas.ble;

import com.polidea.rxandroidble2.RxBleClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ClientComponent_ClientModule_ProvideRxBleClientFactory implements Factory<RxBleClient> {
  private final ClientComponent.ClientModule module;

  public ClientComponent_ClientModule_ProvideRxBleClientFactory(
      ClientComponent.ClientModule module) {
    this.module = module;
  }

  @Override
  public RxBleClient get() {
    return provideRxBleClient(module);
  }

  public static ClientComponent_ClientModule_ProvideRxBleClientFactory create(
      ClientComponent.ClientModule module) {
    return new ClientComponent_ClientModule_ProvideRxBleClientFactory(module);
  }

  public static RxBleClient provideRxBleClient(ClientComponent.ClientModule instance) {
    // Throws NullPointerException if the module method returns null, so callers never receive a
    // null client.
    return Preconditions.checkNotNullFromProvides(instance.provideRxBleClient());
  }
}
