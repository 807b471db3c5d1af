package com.solraria.kaas.library.request;

import com.solraria.kaas.ble.KaasBleClient;
import com.solraria.kaas.library.KaasSession;
import com.solraria.kaas.library.d.TaskExecutor;
import com.solraria.kaas.library.internal.SelectedVirtualKeyProvider;
import com.solraria.kaas.library.session.SessionFlags;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() builds a new ScanVehicleRequest and fetches every dependency from its provider again.
 */
public final class ScanVehicleRequestFactory implements Factory<ScanVehicleRequest> {
    private Provider<SelectedVirtualKeyProvider> selectedVirtualKeyProvider;
    private Provider<KaasSession> kaasSessionProvider;
    private Provider<KaasBleClient> bleClientProvider;
    private Provider<TaskExecutor> taskExecutorProvider;
    private Provider<SessionFlags> sessionStateProvider;

    @Override
    public final ScanVehicleRequest get() {
        TaskExecutor executor = (TaskExecutor) taskExecutorProvider.get();
        KaasSession kaasSession = (KaasSession) kaasSessionProvider.get();
        // The flags come from sessionStateProvider. The constructor order is executor, session,
        // flags, BLE client, key provider.
        SessionFlags sessionFlags = (SessionFlags) sessionStateProvider.get();
        KaasBleClient bleClient = (KaasBleClient) bleClientProvider.get();
        SelectedVirtualKeyProvider virtualKeyProvider = (SelectedVirtualKeyProvider) selectedVirtualKeyProvider.get();
        return new ScanVehicleRequest(executor, kaasSession, sessionFlags, bleClient, virtualKeyProvider);
    }

    /**
     * Builds the request directly, without providers. It takes the same argument order as get().
     */
    public static ScanVehicleRequest create(TaskExecutor executor, KaasSession kaasSession, SessionFlags sessionFlags,
        KaasBleClient bleClient, SelectedVirtualKeyProvider virtualKeyProvider) {
        return new ScanVehicleRequest(executor, kaasSession, sessionFlags, bleClient, virtualKeyProvider);
    }
}
