/*
 * Dagger factory for ConnectVehicleSession, which takes eleven collaborators. The provider-based
 * create wraps providers in a factory whose get resolves all of them and constructs a new
 * ConnectVehicleSession on each call. The instance-based create skips providers and builds the
 * session at once from ready objects. Both paths pass the arguments in the same order.
 */
package com.solraria.kaas.library.c;

import com.solraria.kaas.ble.KaasBleClient;
import com.solraria.kaas.core.repository.VirtualKeyRepository;
import com.solraria.kaas.core.security.SecurityController;
import com.solraria.kaas.library.KaasSession;
import com.solraria.kaas.library.d.TaskExecutor;
import com.solraria.kaas.library.internal.SelectedVirtualKeyProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConnectVehicleSessionFactory implements Factory {
  /**
   * Providers are kept rather than resolved objects, so each dependency is fetched only when get
   * runs; whether that yields a shared or a new object is up to the provider.
   */
  private Provider<TaskExecutor> taskExecutorProvider;
  private Provider<KaasSession> sessionProvider;
  private Provider<com.solraria.kaas.library.a.SessionStore> sessionStoreProvider;
  private Provider<KaasBleClient> bleClientProvider;
  private Provider<VirtualKeyRepository> virtualKeyRepositoryProvider;
  private Provider<SelectedVirtualKeyProvider> selectedVirtualKeyProvider;
  private Provider<com.solraria.kaas.library.internal.c.d.TimeSyncService> timeSyncProvider;
  private Provider<SecurityController> securityControllerProvider;
  private Provider<com.solraria.kaas.library.internal.ecu.EcuMessageSender> ecuMessageSenderProvider;
  private Provider<com.solraria.kaas.library.internal.ecu.EcuCommandSyncer> ecuCommandSyncerProvider;
  private Provider<com.solraria.kaas.library.a.VirtualKeyStore> virtualKeyStoreProvider;

  /**
   * Private, so factories come only from the provider-based create; the fields are assigned here
   * and not reassigned anywhere in this class.
   */
  private ConnectVehicleSessionFactory(
    Provider<TaskExecutor> taskExecutorProvider,
    Provider<KaasSession> sessionProvider,
    Provider<com.solraria.kaas.library.a.SessionStore> sessionStoreProvider,
    Provider<KaasBleClient> bleClientProvider,
    Provider<VirtualKeyRepository> virtualKeyRepositoryProvider,
    Provider<SelectedVirtualKeyProvider> selectedVirtualKeyProvider,
    Provider<com.solraria.kaas.library.internal.c.d.TimeSyncService> timeSyncProvider,
    Provider<SecurityController> securityControllerProvider,
    Provider<com.solraria.kaas.library.internal.ecu.EcuMessageSender> ecuMessageSenderProvider,
    Provider<com.solraria.kaas.library.internal.ecu.EcuCommandSyncer> ecuCommandSyncerProvider,
    Provider<com.solraria.kaas.library.a.VirtualKeyStore> virtualKeyStoreProvider) {
    this.taskExecutorProvider = taskExecutorProvider;
    this.sessionProvider = sessionProvider;
    this.sessionStoreProvider = sessionStoreProvider;
    this.bleClientProvider = bleClientProvider;
    this.virtualKeyRepositoryProvider = virtualKeyRepositoryProvider;
    this.selectedVirtualKeyProvider = selectedVirtualKeyProvider;
    this.timeSyncProvider = timeSyncProvider;
    this.securityControllerProvider = securityControllerProvider;
    this.ecuMessageSenderProvider = ecuMessageSenderProvider;
    this.ecuCommandSyncerProvider = ecuCommandSyncerProvider;
    this.virtualKeyStoreProvider = virtualKeyStoreProvider;
  }

  /**
   * Wraps the eleven providers without resolving any of them, so a provider that fails does so
   * only later, inside get.
   */
  public static ConnectVehicleSessionFactory create(
    Provider<TaskExecutor> taskExecutorProvider,
    Provider<KaasSession> sessionProvider,
    Provider<com.solraria.kaas.library.a.SessionStore> sessionStoreProvider,
    Provider<KaasBleClient> bleClientProvider,
    Provider<VirtualKeyRepository> virtualKeyRepositoryProvider,
    Provider<SelectedVirtualKeyProvider> selectedVirtualKeyProvider,
    Provider<com.solraria.kaas.library.internal.c.d.TimeSyncService> timeSyncProvider,
    Provider<SecurityController> securityControllerProvider,
    Provider<com.solraria.kaas.library.internal.ecu.EcuMessageSender> ecuMessageSenderProvider,
    Provider<com.solraria.kaas.library.internal.ecu.EcuCommandSyncer> ecuCommandSyncerProvider,
    Provider<com.solraria.kaas.library.a.VirtualKeyStore> virtualKeyStoreProvider) {
    return new ConnectVehicleSessionFactory(
        taskExecutorProvider,
        sessionProvider,
        sessionStoreProvider,
        bleClientProvider,
        virtualKeyRepositoryProvider,
        selectedVirtualKeyProvider,
        timeSyncProvider,
        securityControllerProvider,
        ecuMessageSenderProvider,
        ecuCommandSyncerProvider,
        virtualKeyStoreProvider);
  }

  /**
   * Returned as Object because the class implements Factory without a type argument.
   */
  @Override
  public final Object get() {
    // Argument order must follow the ConnectVehicleSession constructor: executor, session, session
    // store, BLE client, repository, selected-key provider, time sync, security controller, ECU
    // message sender, ECU command syncer, virtual key store.
    return new ConnectVehicleSession(
        taskExecutorProvider.get(),
        sessionProvider.get(),
        sessionStoreProvider.get(),
        bleClientProvider.get(),
        virtualKeyRepositoryProvider.get(),
        selectedVirtualKeyProvider.get(),
        timeSyncProvider.get(),
        securityControllerProvider.get(),
        ecuMessageSenderProvider.get(),
        ecuCommandSyncerProvider.get(),
        virtualKeyStoreProvider.get());
  }

  /**
   * Returns a ConnectVehicleSession, not a factory; it shares the name create with the method
   * above and is told apart only by its parameter types.
   */
  public static ConnectVehicleSession create(
      TaskExecutor taskExecutorProvider,
      KaasSession sessionProvider,
      com.solraria.kaas.library.a.SessionStore sessionStoreProvider,
      KaasBleClient bleClientProvider,
      VirtualKeyRepository virtualKeyRepositoryProvider,
      SelectedVirtualKeyProvider selectedVirtualKeyProvider,
      com.solraria.kaas.library.internal.c.d.TimeSyncService timeSyncProvider,
      SecurityController securityControllerProvider,
      com.solraria.kaas.library.internal.ecu.EcuMessageSender ecuMessageSenderProvider,
      com.solraria.kaas.library.internal.ecu.EcuCommandSyncer ecuCommandSyncerProvider,
      com.solraria.kaas.library.a.VirtualKeyStore virtualKeyStoreProvider) {
    // Same argument order as in get, so a change to the ConnectVehicleSession constructor has to
    // be mirrored in both places.
    return new ConnectVehicleSession(
        taskExecutorProvider,
        sessionProvider,
        sessionStoreProvider,
        bleClientProvider,
        virtualKeyRepositoryProvider,
        selectedVirtualKeyProvider,
        timeSyncProvider,
        securityControllerProvider,
        ecuMessageSenderProvider,
        ecuCommandSyncerProvider,
        virtualKeyStoreProvider);
  }
}
