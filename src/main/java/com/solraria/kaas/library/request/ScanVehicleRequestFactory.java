/*
 * Builds a new ScanVehicleRequest from five providers on each get(). A static create overload
 * builds one directly from dependencies that are already resolved. Both paths call the same
 * constructor with the same argument order, so a change to ScanVehicleRequest's constructor must
 * be mirrored in both.
 */
package com.solraria.kaas.library.request;

import com.solraria.kaas.ble.KaasBleClient;
import com.solraria.kaas.library.KaasSession;
import com.solraria.kaas.library.d.TaskExecutor;
import com.solraria.kaas.library.internal.SelectedVirtualKeyProvider;
import com.solraria.kaas.library.a.SessionStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ScanVehicleRequestFactory implements Factory<ScanVehicleRequest> {
    private Provider<SelectedVirtualKeyProvider> selectedVirtualKeyProvider;
    private Provider<KaasSession> kaasSessionProvider;
    private Provider<KaasBleClient> bleClientProvider;
    private Provider<TaskExecutor> taskExecutorProvider;
    /**
     * Supplies the SessionStore that is handed to the request as its session flags argument.
     */
    private Provider<SessionStore> sessionStateProvider;

    private ScanVehicleRequestFactory(
        Provider<SelectedVirtualKeyProvider> selectedVirtualKeyProvider,
        Provider<KaasSession> kaasSessionProvider,
        Provider<KaasBleClient> bleClientProvider,
        Provider<TaskExecutor> taskExecutorProvider,
        Provider<SessionStore> sessionStateProvider) {
        this.selectedVirtualKeyProvider = selectedVirtualKeyProvider;
        this.kaasSessionProvider = kaasSessionProvider;
        this.bleClientProvider = bleClientProvider;
        this.taskExecutorProvider = taskExecutorProvider;
        this.sessionStateProvider = sessionStateProvider;
    }

    /**
     * The two create methods share a name but differ in result: this one returns the factory and
     * keeps the providers unresolved, while the other returns a finished request.
     */
    public static ScanVehicleRequestFactory create(
        Provider<SelectedVirtualKeyProvider> selectedVirtualKeyProvider,
        Provider<KaasSession> kaasSessionProvider,
        Provider<KaasBleClient> bleClientProvider,
        Provider<TaskExecutor> taskExecutorProvider,
        Provider<SessionStore> sessionStateProvider) {
        return new ScanVehicleRequestFactory(
                selectedVirtualKeyProvider,
                kaasSessionProvider,
                bleClientProvider,
                taskExecutorProvider,
                sessionStateProvider);
    }

    @Override
    public final ScanVehicleRequest get() {
        // Each provider is queried on every get(), in constructor parameter order, so this factory
        // caches no dependency between requests.
        TaskExecutor executor = taskExecutorProvider.get();
        KaasSession kaasSession = kaasSessionProvider.get();
        SessionStore sessionFlags = sessionStateProvider.get();
        KaasBleClient bleClient = bleClientProvider.get();
        SelectedVirtualKeyProvider virtualKeyProvider = selectedVirtualKeyProvider.get();
        return new ScanVehicleRequest(
                executor,
                kaasSession,
                sessionFlags,
                bleClient,
                virtualKeyProvider);
    }

    /**
     * Needs no factory instance and resolves nothing, so the caller must supply every dependency
     * itself.
     */
    public static ScanVehicleRequest create(TaskExecutor executor, KaasSession kaasSession, SessionStore sessionFlags,
        KaasBleClient bleClient, SelectedVirtualKeyProvider virtualKeyProvider) {
        return new ScanVehicleRequest(
                executor,
                kaasSession,
                sessionFlags,
                bleClient,
                virtualKeyProvider);
    }
}
