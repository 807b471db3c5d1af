/*
 * Supplies GetVehicleDataUseCase instances for dependency injection from seven providers, one for
 * each constructor argument. The create method only stores the providers, and nothing is resolved
 * until get is called. At that point get pulls one value from each provider and hands them to
 * newInstance in the order the use case constructor expects. newInstance can also be called
 * directly with ready-made values, which bypasses the providers.
 */
package com.solraria.kaas.library.usecase;

import com.solraria.kaas.ble.KaasBleClient;
import com.solraria.kaas.library.KaasSession;
import com.solraria.kaas.library.d.TaskExecutor;
import com.solraria.kaas.library.internal.SelectedVirtualKeyProvider;
import com.solraria.kaas.library.internal.vehicledata.VehicleDataController;
import com.solraria.kaas.library.a.SessionStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConnectVehicleSession_Factory implements Factory<GetVehicleDataUseCase> {
  private Provider<KaasBleClient> bleClient;

  private Provider<SelectedVirtualKeyProvider> virtualKeyProvider;

  /**
   * Both controller providers have the same VehicleDataController type and are told apart only by
   * their position. Swapping the rabbit and mouse arguments would still compile but would wire the
   * wrong controller.
   */
  private Provider<VehicleDataController> rabbitDataController;

  private Provider<VehicleDataController> mouseDataController;

  private Provider<KaasSession> appProvider;

  private Provider<TaskExecutor> taskExecutor;

  private Provider<SessionStore> sessionStore;

  /**
   * The constructor is private, so instances come from create. Each provider is stored as given.
   */
  private ConnectVehicleSession_Factory(
    Provider<KaasBleClient> bleClient,
    Provider<SelectedVirtualKeyProvider> virtualKeyProvider,
    Provider<VehicleDataController> rabbitDataController,
    Provider<VehicleDataController> mouseDataController,
    Provider<KaasSession> appProvider,
    Provider<TaskExecutor> taskExecutor,
    Provider<SessionStore> sessionStore) {
    this.bleClient = bleClient;
    this.virtualKeyProvider = virtualKeyProvider;
    this.rabbitDataController = rabbitDataController;
    this.mouseDataController = mouseDataController;
    this.appProvider = appProvider;
    this.taskExecutor = taskExecutor;
    this.sessionStore = sessionStore;
  }

  public static ConnectVehicleSession_Factory create(
    Provider<KaasBleClient> bleClient,
    Provider<SelectedVirtualKeyProvider> virtualKeyProvider,
    Provider<VehicleDataController> rabbitDataController,
    Provider<VehicleDataController> mouseDataController,
    Provider<KaasSession> appProvider,
    Provider<TaskExecutor> taskExecutor,
    Provider<SessionStore> sessionStore) {
    return new ConnectVehicleSession_Factory(
        bleClient,
        virtualKeyProvider,
        rabbitDataController,
        mouseDataController,
        appProvider,
        taskExecutor,
        sessionStore);
  }

  @Override
  public GetVehicleDataUseCase get() {
    return newInstance(
        taskExecutor.get(),
        appProvider.get(),
        sessionStore.get(),
        bleClient.get(),
        virtualKeyProvider.get(),
        rabbitDataController.get(),
        mouseDataController.get());
  }

  /**
   * The parameter order matches the use case constructor: executor, session, store, client, key
   * provider, then the rabbit controller before the mouse controller.
   */
  public static GetVehicleDataUseCase newInstance(
      TaskExecutor taskExecutor,
      KaasSession kaasSession,
      SessionStore sessionStore,
      KaasBleClient bleClient,
      SelectedVirtualKeyProvider virtualKeyProvider,
      VehicleDataController rabbitDataController,
      VehicleDataController mouseDataController) {
    return new GetVehicleDataUseCase(
        taskExecutor,
        kaasSession,
        sessionStore,
        bleClient,
        virtualKeyProvider,
        rabbitDataController,
        mouseDataController);
  }
}
