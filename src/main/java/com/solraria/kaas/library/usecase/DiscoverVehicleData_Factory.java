package com.solraria.kaas.library.usecase;

import com.solraria.kaas.ble.KaasBleClient;
import com.solraria.kaas.library.KaasSession;
import com.solraria.kaas.library.d.TaskExecutor;
import com.solraria.kaas.library.internal.VirtualKeyProvider;
import com.solraria.kaas.library.internal.vehicledata.VehicleDataController;
import com.solraria.kaas.library.storage.SessionStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DiscoverVehicleData_Factory implements Factory<DiscoverVehicleData> {
  private Provider<KaasBleClient> bleClient;

  private Provider<VirtualKeyProvider> virtualKeyProvider;

  private Provider<VehicleDataController> rabbitDataController;

  private Provider<VehicleDataController> mouseDataController;

  private Provider<KaasSession> appProvider;

  private Provider<TaskExecutor> taskExecutor;

  private Provider<SessionStore> sessionStore;

  @Override
  public DiscoverVehicleData get() {
    return newInstance(
        taskExecutor.get(),
        appProvider.get(),
        sessionStore.get(),
        bleClient.get(),
        virtualKeyProvider.get(),
        rabbitDataController.get(),
        mouseDataController.get());
  }

  public static DiscoverVehicleData newInstance(
      TaskExecutor taskExecutor,
      KaasSession kaasSession,
      SessionStore sessionStore,
      KaasBleClient bleClient,
      VirtualKeyProvider virtualKeyProvider,
      VehicleDataController rabbitDataController,
      VehicleDataController mouseDataController) {
    return new DiscoverVehicleData(
        taskExecutor,
        kaasSession,
        sessionStore,
        bleClient,
        virtualKeyProvider,
        rabbitDataController,
        mouseDataController);
  }
}
