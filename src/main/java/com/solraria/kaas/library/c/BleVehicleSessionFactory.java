package com.solraria.kaas.library.c;

import com.solraria.kaas.ble.KaasBleClient;
import com.solraria.kaas.library.KaasSession;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory. Each get() builds a new BleVehicleSession, and nothing is cached.
 */
public final class BleVehicleSessionFactory implements Factory<BleVehicleSession> {

    private Provider<com.solraria.kaas.library.internal.a.BleController> secondProvider;
    private Provider<KaasBleClient> bleClient;

    private Provider<com.solraria.kaas.library.internal.SelectedVirtualKeyProvider> virtualKeyProvider;
    private Provider<com.solraria.kaas.library.internal.a.BleController> firstProvider;
    private Provider<KaasSession> session;
    private Provider<com.solraria.kaas.library.d.TaskExecutor> executor;

    public static BleVehicleSession newInstance(
            com.solraria.kaas.library.d.TaskExecutor executor,
            KaasSession session,
            KaasBleClient bleClient,
            com.solraria.kaas.library.internal.SelectedVirtualKeyProvider virtualKeyProvider,
            com.solraria.kaas.library.internal.a.BleController firstController,
            com.solraria.kaas.library.internal.a.BleController secondController
    ) {
        return new BleVehicleSession(executor, session, bleClient, virtualKeyProvider, firstController, secondController);
    }

    @Override
    public final BleVehicleSession get() {
        // The two BleController arguments share a type, so swapping firstProvider and
        // secondProvider would still compile but wire the controllers the wrong way round.
        return new BleVehicleSession(
                executor.get(),
                session.get(),
                bleClient.get(),
                virtualKeyProvider.get(),
                firstProvider.get(),
                secondProvider.get()
        );
    }
}
