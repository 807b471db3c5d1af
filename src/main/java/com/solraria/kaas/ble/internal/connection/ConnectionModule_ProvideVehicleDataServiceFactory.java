/*
 * Dagger factory that binds VehicleDataService to VehicleDataServiceImpl: get() asks its provider
 * for an implementation and returns it through ConnectionModule.provideVehicleDataService after a
 * null check.
 */
package com.solraria.kaas.ble.internal.connection;

import com.solraria.kaas.ble.internal.connection.rabbit.VehicleDataService;
import com.solraria.kaas.ble.internal.connection.rabbit.vehicledata.VehicleDataServiceImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class ConnectionModule_ProvideVehicleDataServiceFactory implements Factory<VehicleDataService> {
  private final ConnectionModule module;

  private final Provider<VehicleDataServiceImpl> vehicleDataServiceImplProvider;

  public ConnectionModule_ProvideVehicleDataServiceFactory(ConnectionModule module, Provider<VehicleDataServiceImpl> vehicleDataServiceImplProvider) {
    this.module = module;
    this.vehicleDataServiceImplProvider = vehicleDataServiceImplProvider;
  }

  @Override
  public VehicleDataService get() {
    // The provider is asked on each call, so RabbitBleConnection and any other caller get whatever
    // instance it supplies at that moment.
    return provideVehicleDataService(module, vehicleDataServiceImplProvider.get());
  }

  public static ConnectionModule_ProvideVehicleDataServiceFactory create(ConnectionModule module, Provider<VehicleDataServiceImpl> vehicleDataServiceImplProvider) {
    // Keeps the module and the provider for later get() calls; nothing is built yet.
    return new ConnectionModule_ProvideVehicleDataServiceFactory(module, vehicleDataServiceImplProvider);
  }

  public static VehicleDataService provideVehicleDataService(ConnectionModule instance, VehicleDataServiceImpl vehicleDataServiceImpl) {
    // Throws a NullPointerException if the binding method returns null, so no null service reaches
    // the connection.
    return Preconditions.checkNotNullFromProvides(instance.provideVehicleDataService(vehicleDataServiceImpl));
  }
}
