/*
 * Wires six injected providers into a ReadVehicleData. create only stores the providers, and get
 * resolves each one and passes the values to the ReadVehicleData constructor. newInstance does the
 * same from values the caller already holds. The constructor takes the executor, the session, the
 * BLE client, the virtual-key provider and then the two VehicleDataController values, which is not
 * the order in which create takes its providers.
 */
package com.solraria.kaas.library.c;

import com.solraria.kaas.ble.KaasBleClient;
import com.solraria.kaas.library.KaasSession;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory. Each get() builds a new ReadVehicleData, and nothing is cached.
 */
public final class BleVehicleSessionFactory implements Factory<ReadVehicleData> {

    /**
     * Supplies the sixth and last constructor argument. It is declared before firstProvider here,
     * but get passes it after.
     */
    private Provider<com.solraria.kaas.library.internal.vehicledata.VehicleDataController> secondProvider;
    private Provider<KaasBleClient> bleClient;

    private Provider<com.solraria.kaas.library.internal.SelectedVirtualKeyProvider> virtualKeyProvider;
    /**
     * Supplies the fifth constructor argument. It has the same type as secondProvider, so only the
     * field name tells the two controllers apart.
     */
    private Provider<com.solraria.kaas.library.internal.vehicledata.VehicleDataController> firstProvider;
    private Provider<KaasSession> session;
    private Provider<com.solraria.kaas.library.d.TaskExecutor> executor;

    /**
     * Private, so instances come only through create.
     */
    private BleVehicleSessionFactory(
        Provider<com.solraria.kaas.library.internal.vehicledata.VehicleDataController> secondProvider,
        Provider<KaasBleClient> bleClient,
        Provider<com.solraria.kaas.library.internal.SelectedVirtualKeyProvider> virtualKeyProvider,
        Provider<com.solraria.kaas.library.internal.vehicledata.VehicleDataController> firstProvider,
        Provider<KaasSession> session,
        Provider<com.solraria.kaas.library.d.TaskExecutor> executor) {
        this.secondProvider = secondProvider;
        this.bleClient = bleClient;
        this.virtualKeyProvider = virtualKeyProvider;
        this.firstProvider = firstProvider;
        this.session = session;
        this.executor = executor;
    }

    /**
     * Takes the providers in field order, with the second controller first rather than in
     * constructor order. No provider is resolved until get is called.
     */
    public static BleVehicleSessionFactory create(
        Provider<com.solraria.kaas.library.internal.vehicledata.VehicleDataController> secondProvider,
        Provider<KaasBleClient> bleClient,
        Provider<com.solraria.kaas.library.internal.SelectedVirtualKeyProvider> virtualKeyProvider,
        Provider<com.solraria.kaas.library.internal.vehicledata.VehicleDataController> firstProvider,
        Provider<KaasSession> session,
        Provider<com.solraria.kaas.library.d.TaskExecutor> executor) {
        return new BleVehicleSessionFactory(
                secondProvider,
                bleClient,
                virtualKeyProvider,
                firstProvider,
                session,
                executor);
    }

    /**
     * Builds from values that are already resolved, with no providers. The controllers go in as
     * firstController then secondController, matching the order get uses.
     */
    public static ReadVehicleData newInstance(
            com.solraria.kaas.library.d.TaskExecutor executor,
            KaasSession session,
            KaasBleClient bleClient,
            com.solraria.kaas.library.internal.SelectedVirtualKeyProvider virtualKeyProvider,
            com.solraria.kaas.library.internal.vehicledata.VehicleDataController firstController,
            com.solraria.kaas.library.internal.vehicledata.VehicleDataController secondController
    ) {
        return new ReadVehicleData(
                executor,
                session,
                bleClient,
                virtualKeyProvider,
                firstController,
                secondController);
    }

    @Override
    public final ReadVehicleData get() {
        // The two VehicleDataController arguments share a type, so swapping firstProvider and
        // secondProvider would still compile but wire the controllers the wrong way round.
        return new ReadVehicleData(
                executor.get(),
                session.get(),
                bleClient.get(),
                virtualKeyProvider.get(),
                firstProvider.get(),
                secondProvider.get()
        );
    }
}
