/*
 * Dagger members injector that fills the five @Inject fields of SecurityControllerImpl from
 * providers. create builds an injector from five providers. injectMembers calls get on each
 * provider and passes the result to the matching static method, which assigns the package-visible
 * field directly. Each static method can also be called on its own to set a single field.
 */
package com.solraria.kaas.core.security.controller;

import com.solraria.kaas.core.security.controller.storage.DeviceStore;
import com.solraria.kaas.core.security.core.CryptoCore;
import com.solraria.kaas.core.security.desfire.session.DesfireAuthenticator;
import com.solraria.kaas.core.security.internal.tls.TlsClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SecurityControllerInjector implements MembersInjector {
  private Provider<TlsClient> sessionManager;

  private Provider<DeviceStore> deviceStore;

  private Provider<KeyMaterialSource> keyMaterialSource;

  private Provider<CryptoCore> cryptoCore;

  private Provider<DesfireAuthenticator> desfireAuthenticator;

  public SecurityControllerInjector(Provider<TlsClient> sessionManager,
      Provider<DeviceStore> deviceStore, Provider<KeyMaterialSource> keyMaterialSource,
      Provider<CryptoCore> cryptoCore, Provider<DesfireAuthenticator> desfireAuthenticator) {
    this.sessionManager = sessionManager;
    this.deviceStore = deviceStore;
    this.keyMaterialSource = keyMaterialSource;
    this.cryptoCore = cryptoCore;
    this.desfireAuthenticator = desfireAuthenticator;
  }

  /**
   * Returns the raw-typed injector as MembersInjector<SecurityControllerImpl>, so callers get a
   * typed reference.
   */
  public static MembersInjector<SecurityControllerImpl> create(Provider<TlsClient> sessionManager,
      Provider<DeviceStore> deviceStore, Provider<KeyMaterialSource> keyMaterialSource,
      Provider<CryptoCore> cryptoCore, Provider<DesfireAuthenticator> desfireAuthenticator) {
    return new SecurityControllerInjector(sessionManager, deviceStore, keyMaterialSource, cryptoCore, desfireAuthenticator);
  }

  /**
   * The instance is cast to SecurityControllerImpl, so any other type throws ClassCastException.
   * Each field gets the result of its own get() call, and whether that result is shared depends on
   * the provider.
   */
  @Override
  public final void injectMembers(Object instance) {
    injectSessionManager((SecurityControllerImpl) instance, sessionManager.get());
    injectDesfireAuthenticator((SecurityControllerImpl) instance, desfireAuthenticator.get());
    injectKeyMaterialSource((SecurityControllerImpl) instance, keyMaterialSource.get());
    injectCryptoCore((SecurityControllerImpl) instance, cryptoCore.get());
    injectDeviceStore((SecurityControllerImpl) instance, deviceStore.get());
  }

  public static void injectSessionManager(
      SecurityControllerImpl instance, TlsClient sessionManager) {
      instance.sessionManager = sessionManager;
  }

  public static void injectDesfireAuthenticator(SecurityControllerImpl instance, DesfireAuthenticator desfireAuthenticator) {
    instance.desfireAuthenticator = desfireAuthenticator;
  }

  public static void injectKeyMaterialSource(
      SecurityControllerImpl instance, KeyMaterialSource keyMaterialSource) {
    instance.keyMaterialSource = keyMaterialSource;
  }

  public static void injectCryptoCore(SecurityControllerImpl instance, CryptoCore cryptoCore) {
    instance.cryptoCore = cryptoCore;
  }

  public static void injectDeviceStore(SecurityControllerImpl instance, DeviceStore deviceStore) {
      instance.deviceStore = deviceStore;
  }
}
