package com.solraria.kaas.core.security.controller;

import com.solraria.kaas.core.security.controller.desfire.DesfireAuthenticator;
import com.solraria.kaas.core.security.controller.storage.DeviceStore;
import com.solraria.kaas.core.security.controller.tls.TlsSessionManager;
import com.solraria.kaas.core.security.core.CryptoCore;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SecurityControllerInjector implements MembersInjector {
  private Provider<TlsSessionManager> sessionManager;

  private Provider<DeviceStore> deviceStore;

  private Provider<KeyMaterialSource> keyMaterialSource;

  private Provider<CryptoCore> cryptoCore;

  private Provider<DesfireAuthenticator> ecuCommands;

  @Override
  public final void injectMembers(Object instance) {
    injectSessionManager((SecurityControllerImpl) instance, sessionManager.get());
    injectEcuCommands((SecurityControllerImpl) instance, ecuCommands.get());
    injectKeyMaterialSource((SecurityControllerImpl) instance, keyMaterialSource.get());
    injectCryptoCore((SecurityControllerImpl) instance, cryptoCore.get());
    injectDeviceStore((SecurityControllerImpl) instance, deviceStore.get());
  }

  public static void injectSessionManager(
      SecurityControllerImpl ecp, TlsSessionManager sessionManager) {
      ecp.sessionManager = sessionManager;
  }

  public static void injectEcuCommands(SecurityControllerImpl ecp, DesfireAuthenticator ecuCommands) {
    ecp.ecuCommands = ecuCommands;
  }

  public static void injectKeyMaterialSource(
      SecurityControllerImpl ecp, KeyMaterialSource keyMaterialSource) {
    ecp.keyMaterialSource = keyMaterialSource;
  }

  public static void injectCryptoCore(SecurityControllerImpl ecp, CryptoCore cryptoCore) {
    ecp.cryptoCore = cryptoCore;
  }

  public static void injectDeviceStore(SecurityControllerImpl ecp, DeviceStore deviceStore) {
      ecp.deviceStore = deviceStore;
  }
}
