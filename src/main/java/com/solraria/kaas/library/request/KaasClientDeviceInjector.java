/*
 * Sets the clientDeviceRepository field of an UpdateClientDevice that was constructed elsewhere.
 * The static method lets callers inject a repository they already hold without going through a
 * provider.
 */
package com.solraria.kaas.library.request;

import com.solraria.kaas.core.repository.ClientDeviceRepository;
import com.solraria.kaas.library.c.UpdateClientDevice;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Writes the repository straight into the UpdateClientDevice field, so that field must stay
 * accessible from this package.
 */
public final class KaasClientDeviceInjector implements MembersInjector<UpdateClientDevice> {
    private Provider<ClientDeviceRepository> clientDeviceRepositoryProvider;

    private KaasClientDeviceInjector(
        Provider<ClientDeviceRepository> clientDeviceRepositoryProvider) {
        this.clientDeviceRepositoryProvider = clientDeviceRepositoryProvider;
    }

    public static KaasClientDeviceInjector create(
        Provider<ClientDeviceRepository> clientDeviceRepositoryProvider) {
        return new KaasClientDeviceInjector(clientDeviceRepositoryProvider);
    }

    public static void injectClientDeviceRepository(UpdateClientDevice instance,
        ClientDeviceRepository clientDeviceRepository) {
        instance.clientDeviceRepository = clientDeviceRepository;
    }

    @Override
    public final void injectMembers(UpdateClientDevice instance) {
        // A repository is fetched from the provider on every call, so whether instances share one
        // depends on the provider's scope.
        injectClientDeviceRepository(instance, clientDeviceRepositoryProvider.get());
    }
}
