/*
 * Builds VehicleDataChanged use cases, either from Dagger providers or from plain instances. The
 * factory form keeps one provider per constructor argument and, on get(), calls each provider once
 * to build the object; the static instance form skips providers. Arguments follow the
 * VehicleDataChanged constructor order: executor, session, preferences, BLE client, selected-key
 * provider, then the rabbit and mouse controllers.
 */
package com.solraria.kaas.library.c;

import com.solraria.kaas.ble.KaasBleClient;
import com.solraria.kaas.library.KaasSession;
import com.solraria.kaas.library.d.TaskExecutor;
import com.solraria.kaas.library.internal.SelectedVirtualKeyProvider;
import com.solraria.kaas.library.internal.vehicledata.VehicleDataController;
import com.solraria.kaas.library.preferences.KaasPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for VehicleDataChanged. Each get() builds a new instance from the
 * providers, and nothing is cached.
 */
public final class UserAuthenticationControllerFactory implements Factory {
  private Provider<TaskExecutor> taskExecutorProvider;
  private Provider<KaasSession> kaasSessionProvider;
  private Provider<KaasPreferences> sessionStateProvider;
  private Provider<KaasBleClient> bleClientProvider;
  private Provider<SelectedVirtualKeyProvider> selectedVirtualKeyProvider;
  /**
   * These two providers share a type, so here only their position tells them apart.
   * VehicleDataChanged still chooses between the controllers by runtime class.
   */
  private Provider<VehicleDataController> rabbitVehicleDataController;
  private Provider<VehicleDataController> mouseVehicleDataController;

  private UserAuthenticationControllerFactory(
    Provider<TaskExecutor> taskExecutorProvider,
    Provider<KaasSession> kaasSessionProvider,
    Provider<KaasPreferences> sessionStateProvider,
    Provider<KaasBleClient> bleClientProvider,
    Provider<SelectedVirtualKeyProvider> selectedVirtualKeyProvider,
    Provider<VehicleDataController> rabbitVehicleDataController,
    Provider<VehicleDataController> mouseVehicleDataController) {
    this.taskExecutorProvider = taskExecutorProvider;
    this.kaasSessionProvider = kaasSessionProvider;
    this.sessionStateProvider = sessionStateProvider;
    this.bleClientProvider = bleClientProvider;
    this.selectedVirtualKeyProvider = selectedVirtualKeyProvider;
    this.rabbitVehicleDataController = rabbitVehicleDataController;
    this.mouseVehicleDataController = mouseVehicleDataController;
  }

  /**
   * Only stores the providers; none of them is called until get().
   */
  public static UserAuthenticationControllerFactory create(
    Provider<TaskExecutor> taskExecutorProvider,
    Provider<KaasSession> kaasSessionProvider,
    Provider<KaasPreferences> sessionStateProvider,
    Provider<KaasBleClient> bleClientProvider,
    Provider<SelectedVirtualKeyProvider> selectedVirtualKeyProvider,
    Provider<VehicleDataController> rabbitVehicleDataController,
    Provider<VehicleDataController> mouseVehicleDataController) {
    return new UserAuthenticationControllerFactory(
        taskExecutorProvider,
        kaasSessionProvider,
        sessionStateProvider,
        bleClientProvider,
        selectedVirtualKeyProvider,
        rabbitVehicleDataController,
        mouseVehicleDataController);
  }

  /**
   * Builds directly from the given instances and uses no provider.
   */
  public static VehicleDataChanged create(TaskExecutor taskExecutor,
      KaasSession kaasSession,
      KaasPreferences sessionState, KaasBleClient bleClient,
      SelectedVirtualKeyProvider selectedVirtualKeyProvider,
      VehicleDataController rabbitVehicleDataController,
      VehicleDataController mouseVehicleDataController) {
    return new VehicleDataChanged(taskExecutor, kaasSession, sessionState, bleClient,
        selectedVirtualKeyProvider, rabbitVehicleDataController,
        mouseVehicleDataController);
  }

  /**
   * The result is a VehicleDataChanged typed as Object, because Factory is used raw. Whether the
   * arguments are shared between calls depends on what each provider returns.
   */
  @Override
  public final Object get() {
    return new VehicleDataChanged(taskExecutorProvider.get(),
        kaasSessionProvider.get(), sessionStateProvider.get(), bleClientProvider.get(),
        selectedVirtualKeyProvider.get(), rabbitVehicleDataController.get(),
        mouseVehicleDataController.get());
  }
}
